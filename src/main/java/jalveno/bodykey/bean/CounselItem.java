/*
 * Plain holder for one counsel entry. The constructor copies its four arguments into public
 * mutable fields without checks, so nulls pass straight through.
 */
package jalveno.bodykey.bean;

public class CounselItem {
    public String strCounsel;
    public String strDatetimes;
    public String strType;
    public boolean bIsNewCounsel;

    public CounselItem(String _strCounsel, String _strDatetimes, String _strType, boolean _bIsNewCounsel) {
        strCounsel = _strCounsel;
        strDatetimes = _strDatetimes;
        strType = _strType;
        bIsNewCounsel = _bIsNewCounsel;
    }
}
