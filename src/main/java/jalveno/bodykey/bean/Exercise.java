package jalveno.bodykey.bean;

/**
 * Exercise record whose fields mirror the column names noted beside them. Numeric factors are
 * floats and default to 0 until set, so an unset factor reads as zero rather than missing.
 */
public class Exercise {

	private int sn;
	private String exeCode;			//EXERCISE_CODE
	private String exeName;			//EXERCISE_NAME
	private String exeName_en;			//EXERCISE_NAME_en
	private float stdMets;			//STD_MET

	/**
	 * Category is free text; no set of allowed values is enforced in this class.
	 */
	private String exeCate;			//Day Category

	/**
	 * The three intensity levels come as factor/text pairs sharing an index; keep factor N with
	 * text N when adding or reordering levels.
	 */
	private float exeIntensityFactor1;	//EXE_INTENSITY_1_FACTOR
	private String exeIntensityTxt1;	//EXE_INTENSITY_TXT_1

	private float exeIntensityFactor2;	//EXE_INTENSITY_2_FACTOR
	private String exeIntensityTxt2;	//EXE_INTENSITY_TXT_2

	private float exeIntensityFactor3;	//EXE_INTENSITY_3_FACTOR
	private String exeIntensityTxt3;	//EXE_INTENSITY_TXT_3

	/**
	 * The leading e in this field also shapes its accessors, geteExeDistanceFactor and
	 * seteExeDistanceFactor; renaming those accessors breaks every caller that uses them.
	 */
	private float eExeDistanceFactor;	//EXE_DISTANCE_FACTOR
	private float exeSetFactor;			//EXE_SET_FACTOR
	private float exeCountFactor;		//EXE_COUNT_FACTOR
	/**
	 * Dates are kept as text; no parsing or format check happens here.
	 */
	private String modifyDate;			//MODIFY_DATE

	/**
	 * saveCnt is declared below its accessors; Java allows this, and it starts at 0.
	 */
	public int getSaveCnt() {
		return saveCnt;
	}

	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}

	private int saveCnt;

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	/**
	 * @return the exeCate
	 */
	public String getExeCate() {
		return exeCate;
	}

	/**
	 * @param exeCate the exeCate to set
	 */
	public void setExeCate(String exeCate) {
		this.exeCate = exeCate;
	}
	/**
	 * @return the exeCode
	 */
	public String getExeCode() {
		return exeCode;
	}
	/**
	 * @param exeCode the exeCode to set
	 */
	public void setExeCode(String exeCode) {
		this.exeCode = exeCode;
	}
	/**
	 * @return the exeName
	 */
	public String getExeName() {
		return exeName;
	}
	/**
	 * @param exeName the exeName to set
	 */
	public void setExeName(String exeName) {
		this.exeName = exeName;
	}
	/**
	 * @return the exeName_en
	 */
	public String getExeName_en() {
		return exeName_en;
	}
	/**
	 * @param exeName_en the exeName_en to set
	 */
	public void setExeName_en(String exeName_en) {
		this.exeName_en = exeName_en;
	}
	/**
	 * @return the stdMets
	 */
	public float getStdMets() {
		return stdMets;
	}
	/**
	 * @param stdMets the stdMets to set
	 */
	public void setStdMets(float stdMets) {
		this.stdMets = stdMets;
	}
	/**
	 * @return the exeIntensityTxt1
	 */
	public String getExeIntensityTxt1() {
		return exeIntensityTxt1;
	}
	/**
	 * @param exeIntensityTxt1 the exeIntensityTxt1 to set
	 */
	public void setExeIntensityTxt1(String exeIntensityTxt1) {
		this.exeIntensityTxt1 = exeIntensityTxt1;
	}
	/**
	 * @return the exeIntensityTxt2
	 */
	public String getExeIntensityTxt2() {
		return exeIntensityTxt2;
	}
	/**
	 * @param exeIntensityTxt2 the exeIntensityTxt2 to set
	 */
	public void setExeIntensityTxt2(String exeIntensityTxt2) {
		this.exeIntensityTxt2 = exeIntensityTxt2;
	}
	/**
	 * @return the exeIntensityTxt3
	 */
	public String getExeIntensityTxt3() {
		return exeIntensityTxt3;
	}
	/**
	 * @param exeIntensityTxt3 the exeIntensityTxt3 to set
	 */
	public void setExeIntensityTxt3(String exeIntensityTxt3) {
		this.exeIntensityTxt3 = exeIntensityTxt3;
	}
	/**
	 * @return the exeIntensityFactor1
	 */
	public float getExeIntensityFactor1() {
		return exeIntensityFactor1;
	}
	/**
	 * @param exeIntensityFactor1 the exeIntensityFactor1 to set
	 */
	public void setExeIntensityFactor1(float exeIntensityFactor1) {
		this.exeIntensityFactor1 = exeIntensityFactor1;
	}
	/**
	 * @return the exeIntensityFactor2
	 */
	public float getExeIntensityFactor2() {
		return exeIntensityFactor2;
	}
	/**
	 * @param exeIntensityFactor2 the exeIntensityFactor2 to set
	 */
	public void setExeIntensityFactor2(float exeIntensityFactor2) {
		this.exeIntensityFactor2 = exeIntensityFactor2;
	}
	/**
	 * @return the exeIntensityFactor3
	 */
	public float getExeIntensityFactor3() {
		return exeIntensityFactor3;
	}
	/**
	 * @param exeIntensityFactor3 the exeIntensityFactor3 to set
	 */
	public void setExeIntensityFactor3(float exeIntensityFactor3) {
		this.exeIntensityFactor3 = exeIntensityFactor3;
	}
	/**
	 * @return the eExeDistanceFactor
	 */
	public float geteExeDistanceFactor() {
		return eExeDistanceFactor;
	}
	/**
	 * @param eExeDistanceFactor the eExeDistanceFactor to set
	 */
	public void seteExeDistanceFactor(float eExeDistanceFactor) {
		this.eExeDistanceFactor = eExeDistanceFactor;
	}
	/**
	 * @return the exeSetFactor
	 */
	public float getExeSetFactor() {
		return exeSetFactor;
	}
	/**
	 * @param exeSetFactor the exeSetFactor to set
	 */
	public void setExeSetFactor(float exeSetFactor) {
		this.exeSetFactor = exeSetFactor;
	}
	/**
	 * @return the exeCountFactor
	 */
	public float getExeCountFactor() {
		return exeCountFactor;
	}
	/**
	 * @param exeCountFactor the exeCountFactor to set
	 */
	public void setExeCountFactor(float exeCountFactor) {
		this.exeCountFactor = exeCountFactor;
	}
	/**
	 * @return the modifyDate
	 */
	public String getModifyDate() {
		return modifyDate;
	}
	/**
	 * @param modifyDate the modifyDate to set
	 */
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

}
