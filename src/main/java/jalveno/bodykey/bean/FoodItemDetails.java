/*
 * Mutable bean for one logged food entry: meal time, name, code, unit, quantity, weight and
 * calories. Every value, numbers included, is kept as a String behind a plain getter and setter
 * with no checks, so any arithmetic needs the caller to parse it and to handle null or non-numeric
 * text.
 */
package jalveno.bodykey.bean;

public class FoodItemDetails {

    // 총열량
    private String foodKcal;

    // 아침, 점심, 저녁, 간식
    private String mealTime;

    // 음식명
    private String foodName;

    // 상태유지값
    // 음식 세부내용
    private String foodSN;

    // 단위명
    private String foodUnit;

    // 1 : unit은 인원 count 형태
    // 0 : unit은 사전에 있는 형태
    private String foodQuanFactor;

    // 단위당 중량 (ml, g 단위)
    private String foodWeight;

    // 음식 코드.
    private String foodCode;

    // 음식 수량.
    private String foodQuan;

    // model type 구분
    // comment : 코멘트 타입
    // : 기본형
    private String newType;

    /**
     * No set of values is documented for this field; whatever string is set is returned unchanged.
     */
    private String inputType;

    public String getFoodSN() {
        return foodSN;
    }

    public void setFoodSN(String foodSN) {
        this.foodSN = foodSN;
    }

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    /**
     * Calories come back as text; null or non-numeric text is not caught here.
     */
    public String getFoodKcal() {
        return foodKcal;
    }

    public void setFoodKcal(String foodKcal) {
        this.foodKcal = foodKcal;
    }

    /**
     * Quantity is a String, so fractional or empty input passes through unparsed.
     */
    public String getFoodQuan() {
        return foodQuan;
    }

    public void setFoodQuan(String foodQuan) {
        this.foodQuan = foodQuan;
    }

    /**
     * The flag is returned as text, so "1" and "0" are string values; other values or null are not
     * rejected.
     */
    public String getFoodQuanFactor() {
        return foodQuanFactor;
    }

    public void setFoodQuanFactor(String foodQuanFactor) {
        this.foodQuanFactor = foodQuanFactor;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public String getFoodWeight() {
        return foodWeight;
    }

    public void setFoodWeight(String foodWeight) {
        this.foodWeight = foodWeight;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
