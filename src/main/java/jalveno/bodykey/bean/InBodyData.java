/*
 * Pairs one measurement time with a weight, both kept as unparsed Strings.
 */
package jalveno.bodykey.bean;

public class InBodyData {
    public String strDatetime;
    public String strWeight;

    public InBodyData(String _strDatetime, String _strWeight) {
        strDatetime = _strDatetime;
        strWeight = _strWeight;
    }
}
