/*
 * Holds one settings row: a name, a phone string and four boxed Boolean flags, all copied
 * unchecked by the constructor; a null flag throws if it is unboxed.
 */
package jalveno.bodykey.bean;

public class SettingsRankingItem {
    public Boolean bTitle;
    public String strName;
    public String strPhone;
    public Boolean bNew;
    public Boolean bShare;
    public Boolean bOpen;

    public SettingsRankingItem(Boolean _bTitle, String _strName, String _strPhone, Boolean _bNew, Boolean _bShare, Boolean _bOpen) {
        bTitle = _bTitle;
        strName = _strName;
        strPhone = _strPhone;
        bNew = _bNew;
        bShare = _bShare;
        bOpen = _bOpen;
    }
}
