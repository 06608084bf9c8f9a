package jalveno.bodykey.bean;

/**
 * Food row with one field per column described beside it; the three PK columns together identify a
 * row. Values pass through unchecked, so the column sizes and NN marks are not enforced by this
 * class.
 */
public class Food {
	
	private int SN;                   //INT             PK     --순번 
	private String FoodCode;          //VARCHAR(12)     PK     --식품코드
	private String FoodCodeUnit;      //VARCHAR(15)     PK     --단위별 식품코드
	/**
	 * The is* flags are one-character strings, not booleans; compare them as strings, and note
	 * that an unset flag is null.
	 */
	private String isCrl;             //CHAR(1)         NN     --곡류 여부
	private String isVeg;             //CHAR(1)         NN     --신선채소 여부
	private String isMet;             //CHAR(1)         NN     --육류/고기 여부
	private String isMlk;             //CHAR(1)         NN     --유제품 여부
	private String isFts;             //CHAR(1)         NN     --신선어육 여부
	private String FoodName;          //VARCHAR(100)    NN     --식품명
	private String Unit;              //VARCHAR(8)      NN     --대표단위
	private String UnitDetail;        //VARCHAR(30)     NN     --세부단위
	/**
	 * Nutrient amounts are floats that start at 0, so an unset value cannot be told apart from a
	 * real zero.
	 */
	private float Weight;             //FLOAT           NN     --단위당 중량(g)
	private float Kcal;               //FLOAT           NN     --열량(Kcal)
	private float Car;                //FLOAT           NN     --탄수화물(g)
	private float Tdf;                //FLOAT           NN     --총 식이섬유(g)
	private float Pro;                //FLOAT           NN     --단백질(g)
	private float Fat;                //FLOAT           NN     --지방(g)
	private float SFA;                //FLOAT           NN     --포화지방(g)
	private float UFA;                //FLOAT           NN     --불포화지방(g)
	private float CHOLE;              //FLOAT           NN     --콜레스테롤(mg)
	private float Ca;                 //FLOAT           NN     --칼슘(mg)
	private float Na;                 //FLOAT           NN     --나트륨(mg)
	private float K;                  //FLOAT           NN     --칼륨(mg)
	private float GI;                 //FLOAT           NN     --GI지수
	private String isTsg;             //CHAR(1)         NN     --설탕 첨가 여부
	private String isTFA;             //CHAR(1)         NN     --트랜스지방 첨가 여부

	/**
	 * Though described as a calculated value, UnitFac is held as a String; any arithmetic on it
	 * needs parsing by the caller.
	 */
	private String UnitFac;             //CHAR(10)         NN     --단위 계산값
	private String ModifyDate;            //VARCHAR(19)     NN     --수정일시
	/**
	 * Nothing here applies the N default from the comment; the field stays null until setIsUpdate
	 * is called.
	 */
	private String isUpdate;              	//채집상태 (default N) PK
	private int saveCnt;

	public int getSN() {
		return SN;
	}
	/**
	 * Fields start with capitals while parameters differ only in case, so an unqualified
	 * assignment such as SN = sN still targets the field. A parameter named exactly like the field
	 * would shadow it.
	 */
	public void setSN(int sN) {
		SN = sN;
	}
	public String getFoodCode() {
		return FoodCode;
	}
	public void setFoodCode(String foodCode) {
		FoodCode = foodCode;
	}
	public String getFoodCodeUnit() {
		return FoodCodeUnit;
	}
	public void setFoodCodeUnit(String foodCodeUnit) {
		FoodCodeUnit = foodCodeUnit;
	}
	public String getIsCrl() {
		return isCrl;
	}
	public void setIsCrl(String isCrl) {
		this.isCrl = isCrl;
	}
	public String getIsVeg() {
		return isVeg;
	}
	public void setIsVeg(String isVeg) {
		this.isVeg = isVeg;
	}
	public String getIsMet() {
		return isMet;
	}
	public void setIsMet(String isMet) {
		this.isMet = isMet;
	}
	public String getIsMlk() {
		return isMlk;
	}
	public void setIsMlk(String isMlk) {
		this.isMlk = isMlk;
	}
	public String getIsFts() {
		return isFts;
	}
	public void setIsFts(String isFts) {
		this.isFts = isFts;
	}
	public String getFoodName() {
		return FoodName;
	}
	public void setFoodName(String foodName) {
		FoodName = foodName;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getUnitDetail() {
		return UnitDetail;
	}
	public void setUnitDetail(String unitDetail) {
		UnitDetail = unitDetail;
	}
	public float getWeight() {
		return Weight;
	}
	public void setWeight(float weight) {
		Weight = weight;
	}
	public float getKcal() {
		return Kcal;
	}
	public void setKcal(float kcal) {
		Kcal = kcal;
	}
	public float getCar() {
		return Car;
	}
	public void setCar(float car) {
		Car = car;
	}
	public float getTdf() {
		return Tdf;
	}
	public void setTdf(float tdf) {
		Tdf = tdf;
	}
	public float getPro() {
		return Pro;
	}
	public void setPro(float pro) {
		Pro = pro;
	}
	public float getFat() {
		return Fat;
	}
	public void setFat(float fat) {
		Fat = fat;
	}
	public float getSFA() {
		return SFA;
	}
	public void setSFA(float sFA) {
		SFA = sFA;
	}
	public float getUFA() {
		return UFA;
	}
	public void setUFA(float uFA) {
		UFA = uFA;
	}
	public float getCHOLE() {
		return CHOLE;
	}
	public void setCHOLE(float cHOLE) {
		CHOLE = cHOLE;
	}
	public float getCa() {
		return Ca;
	}
	public void setCa(float ca) {
		Ca = ca;
	}
	public float getNa() {
		return Na;
	}
	public void setNa(float na) {
		Na = na;
	}
	public float getK() {
		return K;
	}
	public void setK(float k) {
		K = k;
	}
	public float getGI() {
		return GI;
	}
	public void setGI(float gI) {
		GI = gI;
	}
	public String getIsTsg() {
		return isTsg;
	}
	public void setIsTsg(String isTsg) {
		this.isTsg = isTsg;
	}
	public String getIsTFA() {
		return isTFA;
	}
	public void setIsTFA(String isTFA) {
		this.isTFA = isTFA;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public String getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	public int getSaveCnt() {
		return saveCnt;
	}
	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}
	public String getUnitFac() {
		return UnitFac;
	}
	public void setUnitFac(String unitFac) {
		UnitFac = unitFac;
	}

}
