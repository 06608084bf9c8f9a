/*
 * Ranking row with a rank string; the constructor copies all five arguments unchecked, and bMine
 * is a boxed Boolean that may be null.
 */
package jalveno.bodykey.bean;

public class IndividualChallengeItem {
    public String strName;
    public String strScore;
    public Boolean bMine;
    public String strModifyDate;
    public String rank;

    public IndividualChallengeItem(String _strName, String _strScore, Boolean _bMine, String _strModifyDate, String _rank) {
        strName = _strName;
        strScore = _strScore;
        bMine = _bMine;
        strModifyDate = _strModifyDate;
        rank=_rank;
    }
}
