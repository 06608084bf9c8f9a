/*
 * Holds one friend's ranking row. bMine is a boxed Boolean, so it can be null, and unboxing a null
 * throws.
 */
package jalveno.bodykey.bean;

public class FriendRankingItem {
    public String strName;
    public String strScore;
    public Boolean bMine;
    public String strModifyDate;

    public FriendRankingItem(String _strName, String _strScore, Boolean _bMine, String _strModifyDate) {
        strName = _strName;
        strScore = _strScore;
        bMine = _bMine;
        strModifyDate = _strModifyDate;
    }
}
