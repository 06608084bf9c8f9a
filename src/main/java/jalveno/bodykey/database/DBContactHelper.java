/*
 * Keeps a local SQLite store of exercise and food reference rows and serves it to the rest of the
 * app. Rows come in as preformatted SQL value tuples through the two insert methods, are read back
 * as Exercise or Food beans by column position, and are counted, looked up, bumped or deleted by
 * their code columns. The table name passed to each method picks the branch: "Exercise" means the
 * exercise table, and any other name is treated as the food table. Methods that open their own
 * connection close it, while those given a database by the caller leave closing to it, except the
 * two clear methods.
 */
package jalveno.bodykey.database;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.bean.Food;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBContactHelper extends SQLiteOpenHelper {

	// Database name
	public static final String DATABASE_NAME = "InBodyDB";
	// Table name
    public static final String TABLE_EXE = "Exercise";
    public static final String TABLE_FOOD = "Food";

    // ////////////////////////////////////////////////////
    // Common strings
    // ////////////////////////////////////////////////////
    private static final String KEY_SN = "SN";

    // ////////////////////////////////////////////////////
    // Exercise
    // ////////////////////////////////////////////////////
    private static final String KEY_ExeCate = "ExeCate";
    private static final String KEY_ExeCode = "ExeCode";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * database.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBContactHelper(Context context) {
		// A null cursor factory means the platform's default Cursor is used for every query.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the positional indexes that readColums reads: SN 0, ExeCate 1,
		// ExeCode 2 and so on through ModifyDate 15, SaveCnt 16 and regDate 17.
		String CREATE_EXERCISE_TABLE = "CREATE TABLE " + TABLE_EXE + " (";
		CREATE_EXERCISE_TABLE += KEY_SN + " INTEGER PRIMARY KEY NOT NULL UNIQUE,";
		CREATE_EXERCISE_TABLE += "ExeCate varchar(50),";      //구분
		CREATE_EXERCISE_TABLE += "ExeCode varchar(50),";      //코드
		CREATE_EXERCISE_TABLE += "ExeName varchar(50) default '',"; //운동명
        CREATE_EXERCISE_TABLE += "ExeName_En varchar(50) default '',"; //운동명
		CREATE_EXERCISE_TABLE += "StdMets real default 0,"; //기준METS값
		CREATE_EXERCISE_TABLE += "ExeIntensityTxt1 varchar(20) default '',"; //낮음강도단위
		CREATE_EXERCISE_TABLE += "ExeIntensityTxt2 varchar(20) default '',"; //중간강도단위
		CREATE_EXERCISE_TABLE += "ExeIntensityTxt3 varchar(20) default '',"; //높음강도단위
		CREATE_EXERCISE_TABLE += "ExeIntensityFactor1 real default 0,"; //낮음강도계수
		CREATE_EXERCISE_TABLE += "ExeIntensityFactor2 real default 0,"; //중간강도계수
		CREATE_EXERCISE_TABLE += "ExeIntensityFactor3 real default 0,"; //높음강도계수
		CREATE_EXERCISE_TABLE += "ExeDistanceFactor real default 0,";   //거리계수
		CREATE_EXERCISE_TABLE += "ExeSetFactor real default 0,";        //세트계수
		CREATE_EXERCISE_TABLE += "ExeCountFactor real default 0,";      //횟수계수
		CREATE_EXERCISE_TABLE += "ModifyDate varchar(20),";     //수정일자
		CREATE_EXERCISE_TABLE += "SaveCnt INTEGER default 0,";    //사용수
		CREATE_EXERCISE_TABLE += "regDate DATE )";
		// Each CREATE runs in its own try, so a failure on the exercise table still lets the food
		// table be created.
		try {
			db.execSQL(CREATE_EXERCISE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Food columns by index: SN 0, FoodName 1, FoodCode 2, the six flags 3 to 8, UnitFac 9,
		// Unit 10, Weight 11 through K 22, isNa 23 to isTsg 26, ModifyDate 27, isUpdate 28,
		// SaveCnt 29 and regDate 30.
		String CREATE_FOOD_TABLE = "CREATE TABLE "+TABLE_FOOD+" (";
		CREATE_FOOD_TABLE += KEY_SN + " INTEGER PRIMARY KEY NOT NULL UNIQUE,";
		CREATE_FOOD_TABLE += "\tFoodName varchar(200) ,";             //음식명
		CREATE_FOOD_TABLE += "\tFoodCode varchar(50) ," ;             //음식코드
		CREATE_FOOD_TABLE += "\tisCrl INTEGER ,";	          		  //곡류여부
		CREATE_FOOD_TABLE += "\tisVeg INTEGER ,";	          		  //채소여부
		CREATE_FOOD_TABLE += "\tisFruit INTEGER ,";	          	      //과일여부
		CREATE_FOOD_TABLE += "\tisMet INTEGER ,";	          		  //고기여부
		CREATE_FOOD_TABLE += "\tisMlk INTEGER ,";	          		  //우유여부
		CREATE_FOOD_TABLE += "\tisFts INTEGER ,";	          		  //유지
		CREATE_FOOD_TABLE += "\tUnitFac INTEGER ,";                   //섭취량단위
		CREATE_FOOD_TABLE += "\tUnit varchar(50) ,";                  //섭취량단위명
		CREATE_FOOD_TABLE += "\tWeight real default 0 ,";             //g당량
		CREATE_FOOD_TABLE += "\tKcal real default 0 ,";	              //에너지
		CREATE_FOOD_TABLE += "\tCar real default 0 ,";                //탄수화물
		CREATE_FOOD_TABLE += "\tTdf real default 0 ,";                //식이섬유
		CREATE_FOOD_TABLE += "\tPro real default 0 ,";                //단백질
		CREATE_FOOD_TABLE += "\tFat real default 0 ,";                //지방
		CREATE_FOOD_TABLE += "\tSFA real default 0 ,";                //포화지방산
		CREATE_FOOD_TABLE += "\tUFA real default 0 ,";                //불포화지방산
		CREATE_FOOD_TABLE += "\tCHOLE real default 0 ,";              //콜레스테롤
		CREATE_FOOD_TABLE += "\tCa real default 0 ,";                 //칼슘
		CREATE_FOOD_TABLE += "\tNa real default 0 ,";                 //나트륨
		CREATE_FOOD_TABLE += "\tK real default 0 ,";                  //칼륨
		CREATE_FOOD_TABLE += "\tisNa varchar(1) ,";                   //나트륨함유여부
		CREATE_FOOD_TABLE += "\tisChol varchar(1) ,";                 //콜레스테롤불포화
		CREATE_FOOD_TABLE += "\tisTFA varchar(1) ,";                  //트랜스지방산함유여부
		CREATE_FOOD_TABLE += "\tisTsg varchar(1) ,";                  //트랜스지방
		CREATE_FOOD_TABLE += "\tModifyDate varchar(20),";             //수정일
		CREATE_FOOD_TABLE += "\tisUpdate varchar(1),";                //최종업데이트
		CREATE_FOOD_TABLE += "\tSaveCnt INTEGER default 0,";          //사용횟수
		CREATE_FOOD_TABLE += "\tregDate DATE )";
		try {
			db.execSQL(CREATE_FOOD_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exercise table is dropped; the following onCreate then fails to create the
		// existing food table, the exception is caught and printed, and the food rows are kept.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXE);

		// Create tables again
		onCreate(db);
	}

	/*
	 * Inserts rows given as a values string into the table
	 * */
	public void addRow(SQLiteDatabase dbC, String tbName,String insertStr, String isUpdate, String delCode) {
		// insertStr is appended verbatim after "values", so it must hold one or more parenthesised
		// tuples in the listed column order: 15 values for exercise, 28 for food. SN is left out
		// so SQLite assigns it, SaveCnt takes its default 0 and regDate stays null.
		String query;

		if( tbName.equals("Exercise")){

			query  =  "INSERT INTO  "+tbName+" (ExeCate,ExeCode,ExeName,ExeName_En,StdMets ,ExeIntensityTxt1,ExeIntensityTxt2,ExeIntensityTxt3,ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3,ExeDistanceFactor,ExeSetFactor,ExeCountFactor,ModifyDate" +
					") values " +
					"" + insertStr;

			dbC.execSQL(query);
			Log.d("tag", query);

		}else {

			query  =  "INSERT INTO "+tbName+" (FoodName,FoodCode,isCrl,isVeg,isFruit,isMet,isMlk,isFts,UnitFac,Unit,Weight,Kcal,Car," +
					"Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,isNa,isChol,isTFA,isTsg,ModifyDate,isUpdate" +
					") values " +
					"" + insertStr;

			// The food query is logged before it runs, so a failing statement still appears in the
			// log; the exercise query is logged only after it succeeds.
			Log.d("tag", query);
			dbC.execSQL(query);

		}
	}


	/**
	 * Local deleteFoodByFoodName
	 * */
	public void deleteFoodByFoodName(String foodName) {
		// Deletes every food row whose name matches exactly, not just the first, then closes the
		// connection.
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("Food", "FoodName = ?",
				new String[]{foodName});
		db.close();
	}

	/*
	 * Inserts rows, including SaveCnt and regDate, given as a values string
	 * */
	public void addRowLocal(SQLiteDatabase dbC, String tbName,String insertStr) {
		// Same as addRow but each tuple also carries SaveCnt and regDate, so exercise tuples need
		// 17 values and food tuples 30.
		String query;

		if( tbName.equals("Exercise")){

			query  =  "insert into "+tbName+" (ExeCate,ExeCode,ExeName,ExeName_En,StdMets ,ExeIntensityTxt1,ExeIntensityTxt2,ExeIntensityTxt3,ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3,ExeDistanceFactor,ExeSetFactor,ExeCountFactor,ModifyDate"
					+ ", SaveCnt,regDate) values "
					+ insertStr;

			dbC.execSQL(query); 			//Execute the query
		}else {
			query  =  "insert into "+tbName+" (FoodName,FoodCode,isCrl,isVeg,isFruit,isMet,isMlk,isFts,UnitFac,Unit,Weight,Kcal,Car," +
					"Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,isNa,isChol,isTFA,isTsg,ModifyDate,isUpdate"
					+ ", SaveCnt,regDate)  values "  //Building query
					+ insertStr;
			dbC.execSQL(query); 			//Execute the query
		}
	}
	/*
	 * This code is the contents(information) of the table
	 * */
	public ArrayList<Object> readColums(String tbName, String strWhere, String strOrder) {
		// strWhere and strOrder are placed straight into the SQL, so both must be non-empty valid
		// fragments; an empty order gives "ORDER BY  LIMIT 100", which fails and yields an empty
		// list.
		ArrayList<Object> objArr = new ArrayList<Object>();
		try{
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "SELECT * FROM " + tbName + " WHERE "+strWhere+" ORDER BY "+strOrder+" LIMIT 100";

			if(tbName.equals("Exercise")){
				selectQuery = "SELECT * FROM " + tbName + " WHERE "+strWhere+" ORDER BY "+strOrder+" LIMIT 100";
            } else {

				// For food, the where clause "1=1" is swapped for a FoodCode prefix filter with no
				// ORDER BY or LIMIT, so that case can return more than 100 rows in table order.
				if ("1=1".equals(strWhere)) {
					selectQuery = "SELECT * FROM " + tbName + " WHERE FoodCode LIKE 'A%'";
				}else{
					selectQuery = "SELECT * FROM " + tbName + " WHERE " + strWhere + " ORDER BY " + strOrder + " LIMIT 100";
				}
			}

			Cursor cursor = db.rawQuery(selectQuery, null);

			// The inner finally closes the cursor even when a parse fails part way, and the outer
			// catch then returns whatever beans were added before the failure.
			try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
			if(tbName.equals("Exercise")){
				do {
						Exercise data = new Exercise();
						// The SN column is an integer primary key, so its text form always parses
						// as an int.
						data.setSn(Integer.parseInt(cursor.getString(0)));
						data.setExeCate(cursor.getString(1));
						data.setExeCode(cursor.getString(2));
						data.setExeName(cursor.getString(3));
						data.setExeName_en(cursor.getString(4));
						// Float.parseFloat throws on a null column, so a row whose numeric column
						// was inserted as NULL stops the read; columns left out of the insert get
						// their default 0 instead.
						data.setStdMets(Float.parseFloat(cursor.getString(5)));
						data.setExeIntensityTxt1(cursor.getString(6));
						data.setExeIntensityTxt2(cursor.getString(7));
						data.setExeIntensityTxt3(cursor.getString(8));
						data.setExeIntensityFactor1(Float.parseFloat(cursor.getString(9)));
						data.setExeIntensityFactor2(Float.parseFloat(cursor.getString(10)));
						data.setExeIntensityFactor3(Float.parseFloat(cursor.getString(11)));
                        data.seteExeDistanceFactor(Float.parseFloat(cursor.getString(12)));
                        data.setExeSetFactor(Float.parseFloat(cursor.getString(13)));
                        data.setExeCountFactor(Float.parseFloat(cursor.getString(14)));

                        // ModifyDate has no default, so a row inserted without it yields null
                        // here.
                        data.setModifyDate(cursor.getString(15));

                        objArr.add(data);
					} while (cursor.moveToNext());
				}else {
					do {
						Food data = new Food();

						data.setSN(Integer.parseInt(cursor.getString(0)));
						data.setFoodName(cursor.getString(1));
						data.setFoodCode(cursor.getString(2));
						data.setIsCrl(cursor.getString(3));
						data.setIsVeg(cursor.getString(4));
						data.setIsMet(cursor.getString(6));
						data.setIsMlk(cursor.getString(7));
						data.setIsFts(cursor.getString(8));
						data.setUnitFac(cursor.getString(9));
						data.setUnit(cursor.getString(10));
						data.setWeight(Float.parseFloat(cursor.getString(11)));
						data.setKcal(Float.parseFloat(cursor.getString(12)));
						data.setCar(Float.parseFloat(cursor.getString(13)));
						data.setTdf(Float.parseFloat(cursor.getString(14)));
						data.setPro(Float.parseFloat(cursor.getString(15)));
						data.setFat(Float.parseFloat(cursor.getString(16)));                //지방
						data.setSFA(Float.parseFloat(cursor.getString(17)));                //포화지방산
						data.setUFA(Float.parseFloat(cursor.getString(18)));                //불포화지방산
						data.setCHOLE(Float.parseFloat(cursor.getString(19)));              //콜레스테롤
						data.setCa(Float.parseFloat(cursor.getString(20)));                 //칼슘
						data.setNa(Float.parseFloat(cursor.getString(21)));                 //나트륨
						data.setK(Float.parseFloat(cursor.getString(22)));                //칼륨
						// Indexes 23 and 24, isNa and isChol, are not read, so those bean fields
						// keep whatever Food's constructor sets.
						data.setIsTFA(cursor.getString(25));                   //트랜스지방산함유여부
						data.setIsTsg(cursor.getString(26));                   //트랜스지방
						data.setModifyDate(cursor.getString(27));

						objArr.add(data);
					} while (cursor.moveToNext());
				}
			}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objArr;
	}


	/*
	* Reads the first matching row of the given table as a Food, or null if none
	* */
	public Food readFoodInfo(String tbName, String strWhere, String strOrder) {

		SQLiteDatabase db = this.getReadableDatabase();
		// "limit 1" means the do-while body runs at most once; strOrder decides which of several
		// matching rows is returned.
		String selectQuery = "SELECT  * FROM " + tbName + " WHERE "+strWhere+" ORDER BY "+strOrder+" limit 1";
		Cursor cursor = db.rawQuery(selectQuery, null);

		Food data = new Food();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				data.setSN(Integer.parseInt(cursor.getString(0)));
				data.setFoodName(cursor.getString(1));
				data.setFoodCode(cursor.getString(2));
				data.setIsCrl(cursor.getString(3));
				data.setIsVeg(cursor.getString(4));
				data.setIsMet(cursor.getString(6));
				data.setIsMlk(cursor.getString(7));
				data.setIsFts(cursor.getString(8));
				data.setUnitFac(cursor.getString(9));
				data.setUnit(cursor.getString(10));
				data.setWeight(Float.parseFloat(cursor.getString(11)));
				data.setKcal(Float.parseFloat(cursor.getString(12)));
				data.setCar(Float.parseFloat(cursor.getString(13)));
				data.setTdf(Float.parseFloat(cursor.getString(14)));
				data.setPro(Float.parseFloat(cursor.getString(15)));
				data.setFat(Float.parseFloat(cursor.getString(16)));  //지방
				data.setSFA(Float.parseFloat(cursor.getString(17))); //포화지방산
				data.setUFA(Float.parseFloat(cursor.getString(18))); //불포화지방산
				data.setCHOLE(Float.parseFloat(cursor.getString(19))); //콜레스테롤
				data.setCa(Float.parseFloat(cursor.getString(20)));  //칼슘
				data.setNa(Float.parseFloat(cursor.getString(21)));  //나트륨
				data.setK(Float.parseFloat(cursor.getString(22)));  //칼륨
				data.setIsTFA(cursor.getString(25));  //트랜스지방산함유여부
				data.setIsTsg(cursor.getString(26));  //트랜스지방
				data.setModifyDate(cursor.getString(27));


			} while (cursor.moveToNext());

			cursor.close();
		}else{
			// Returning null rather than an empty Food lets callers tell a missing row apart from
			// a row with blank values.
			data = null;
			cursor.close();
		}
		return data;
	}
	/**
	 * Increments the use count of a row and stamps its registration date
	 * */
	public void updateContact(String tbName, String strData) {

		SQLiteDatabase db = this.getWritableDatabase();
		String upData = "";
		if("Exercise".equals(tbName)){
			// SQLite column names are case-insensitive, so saveCnt matches SaveCnt.
			// DATETIME('NOW') stores the current UTC time as text, e.g. "YYYY-MM-DD HH:MM:SS", and
			// strData is bound as the SN of the row to change.
			upData = "update " + tbName + " set saveCnt = saveCnt + 1, regDate = DATETIME('NOW') where SN = ?";
		}else {
			upData = "update " + tbName + " set saveCnt = saveCnt + 1, regDate = DATETIME('NOW') where SN = ?";
		}
		db.execSQL(upData, new Object[] { strData });
		db.close();
	}

	/*
	* Deletes rows of the table by exercise or food code
	* */
	public void deleteContact(String getTable, String strData) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Every row with the matching code is removed, not only the first, and the connection is
		// closed afterwards.
		if(getTable.equals("Exercise")){
			db.delete(getTable, "ExeCode = ?",
					new String[] { strData });
		}else {
			db.delete(getTable, "FoodCode = ?",
					new String[] { strData });
		}
		db.close();
	}

	/*
	 * Local DB Get Row Count
	 * */
	public int getContactsCount(String tablename) {

		// count(*) always returns exactly one row, so the zero initial value only matters if the
		// query returns nothing.
		String countQuery = "SELECT  count(*) FROM "+tablename;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.rawQuery(countQuery, null);

		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();

		return count;
	}

	/*
	* Returns "1" if a row with the given code exists, otherwise "0".
	* */
	public String getReturnReadColumn(String tbName, String getCode) {

		String SQLSt;
		String countQuery = "SELECT  * FROM "+tbName+" where ";
		// The result is the string "0" or "1", not a boolean or a count; "limit 1" stops the scan
		// at the first match.
		String returnStr = "0";

		if(tbName.equals("Exercise")){
			SQLSt = "ExeCode";
		}else {
			SQLSt = "FoodCode";
		}

		countQuery += SQLSt +" = ? limit 1" ;

		SQLiteDatabase sdb = this.getReadableDatabase();
		// String.valueOf keeps a null code as the text "null" rather than passing null to the
		// binding.
		Cursor cursor = sdb.rawQuery(countQuery, new String[] { String.valueOf(getCode) });


		if (cursor.moveToFirst()) {
			returnStr = "1";
		}

		cursor.close();
		return returnStr;
	}

	/*
	* Deletes rows of the table with the given code.
	* */
	public void getdeleteReadColumn(SQLiteDatabase sdb, String tbName, String getCode) {

		String SQLSt;
		// Uses the caller's database and does not close it, so several deletes and inserts can
		// share one open connection or transaction.
		String countQuery = "DELETE FROM "+tbName+" where ";

		if(tbName.equals("Exercise")){
			SQLSt = "ExeCode";
		}else {
			SQLSt = "FoodCode";
		}

		countQuery += SQLSt +" = ?" ;

		sdb.execSQL(countQuery, new Object[] { getCode });
	}

	/*
	 * This code is initialized the food table.
	 * */
	public void clearDatabase(SQLiteDatabase sdb) {

			// Passing a null where clause deletes every food row but keeps the table and its
			// schema.
			sdb.delete(TABLE_FOOD, null, null);

		// The caller's database is closed here, so the caller must not use that handle afterwards.
		sdb.close();
	}

	/*
 	 * This code is initialized the exercise table.
 	 * */
	public void clearDatabaseExe(SQLiteDatabase sdb) {

			// Deletes every exercise row and then closes the caller's handle, like clearDatabase
			// does for food.
			sdb.delete(TABLE_EXE, null, null);

		sdb.close();
	}

}
