/*
 * Stores offline sports records in one SQLite table of three text columns (date, upload URL,
 * measurement data) through SQLiteOpenHelper. Rows are added one at a time, read back all at once
 * sorted by date, and deleted by date. Each of these methods opens the database and closes it
 * before returning. OfflineSportsUploader reads this list, posts the first row, and deletes that
 * row by date once the server accepts it.
 */
package jalveno.offlinemode.sports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class OfflineSportsDB extends SQLiteOpenHelper {
	public static final String COL_DATE = "DATE"; // 측정일
	public static final String COL_URL = "URL"; // 업로드 url
	public static final String COL_DATA = "DATA"; // 측정 데이터

	public static final String TABLE = "SPORTS_TABLE";
	public static final String DB_NAME = "SPORTS_DB";

	public static final int DB_VERSION = 1;

	public OfflineSportsDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds CREATE TABLE SPORTS_TABLE (DATE varchar(20), URL varchar(1000), DATA
		// varchar(10000)) piece by piece; a failure is only printed, not rethrown.
		String CREATE_TABLE = "CREATE TABLE"; // 테이블 생성
		CREATE_TABLE = CREATE_TABLE + " " + TABLE;
		CREATE_TABLE = CREATE_TABLE + " ";
		CREATE_TABLE = CREATE_TABLE + "(";
		CREATE_TABLE = CREATE_TABLE + COL_DATE + " varchar(20), ";
		CREATE_TABLE = CREATE_TABLE + COL_URL + " varchar(1000), ";
		CREATE_TABLE = CREATE_TABLE + COL_DATA + " varchar(10000)";
		CREATE_TABLE = CREATE_TABLE + ")";

		try {
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Any version change drops the table and all stored rows before recreating it.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE);
		onCreate(db);
	}

	/**
	 * 등록
	 * @param sportsData
	 */
	public void addAnSportsDataByOffline(OfflineSportsVO sportsData) {
		SQLiteDatabase db = getWritableDatabase();

		String sql = "";
		sql = sql + "INSERT INTO" + " " + TABLE;
		sql = sql + " (" + COL_DATE + ", " + COL_URL + ", " + COL_DATA + ")";
		sql = sql + " " + "values";
		sql = sql + "(?, ?, ?)";

		Log.d("OfflineInBodyDB", sql + ", " + sportsData.toString());
		// String.valueOf turns a null field into the text "null", so this method never stores SQL
		// NULL.
		db.execSQL(sql, new Object[] {
				String.valueOf(sportsData.getDate()),
				String.valueOf(sportsData.getUrl()),
				String.valueOf(sportsData.getData()) });
		db.close();
	}

	/**
	 * 데이터 가져오기
	 */
	public ArrayList<OfflineSportsVO> getSportsDataList() {
		SQLiteDatabase db = getReadableDatabase();

		String sql = " SELECT DATE, URL, DATA";
		// DATE is compared as text, so "10" sorts before "9".
		sql = sql + " FROM " + TABLE + " ORDER BY " + COL_DATE + " ASC";

		ArrayList<OfflineSportsVO> SportsDatas = new ArrayList<OfflineSportsVO>();
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) {
			SportsDatas.add(new OfflineSportsVO(
					cursor.getString(0),
					cursor.getString(1),
					cursor.getString(2) ) );
		}

		cursor.close();
		db.close();

		return SportsDatas;
	}

	/**
	 * 데이터 삭제
	 */
	public void deleteOfflineSportsData(OfflineSportsVO sportsData) {
		deleteOfflineSportsData(sportsData.getDate());
	}

	/**
	 * 데이터 삭제
	 * @param date
	 */
	public void deleteOfflineSportsData(String date) {
		// Removes every row whose DATE matches, so records that share a date are deleted together.
		String sql = "DELETE FROM SPORTS_TABLE " + "WHERE DATE=?";

		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, new Object[] { String.valueOf(date) });
		db.close();
	}

}
