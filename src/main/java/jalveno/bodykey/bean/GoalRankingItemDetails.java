/*
 * Mutable bean for one member's entry in a goal ranking: id, gender, body fat mass, entry time,
 * location, a plus/minus marker and a membership flag. Every field is a String with a plain getter
 * and setter, so any numeric or boolean meaning must be parsed by the caller.
 */
package jalveno.bodykey.bean;

public class GoalRankingItemDetails {

    // 회원id
    private String members;

    // 회원 성별
    private String membersGender;

    // 회원 BFM
    private String membersBFM;

    // 회원이 데이터 입력한 시간
    private String membersDate;

    private String membersLocation;

    // bfm +/-
    private String bfmplusminus;

    // 회원 isMember check
    private String isMemberData;

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMembersGender() {
        return membersGender;
    }

    public void setMembersGender(String membersGender) {
        this.membersGender = membersGender;
    }

    /**
     * BFM comes back as raw text; a null or non-numeric value is returned unchanged rather than
     * rejected.
     */
    public String getMembersBFM() {
        return membersBFM;
    }

    public void setMembersBFM(String membersBFM) {
        this.membersBFM = membersBFM;
    }

    public String getMembersDate() {
        return membersDate;
    }

    public void setMembersDate(String membersDate) {
        this.membersDate = membersDate;
    }

    public String getMembersLocation() {
        return membersLocation;
    }

    public void setMembersLocation(String membersLocation) {
        this.membersLocation = membersLocation;
    }

    public String getBfmplusminus() {
        return bfmplusminus;
    }

    public void setBfmplusminus(String bfmplusminus) {
        this.bfmplusminus = bfmplusminus;
    }

    /**
     * The flag is text, not a boolean, so it is compared as a string.
     */
    public String getIsMemberData() {
        return isMemberData;
    }

    public void setIsMemberData(String isMemberData) {
        this.isMemberData = isMemberData;
    }
}
