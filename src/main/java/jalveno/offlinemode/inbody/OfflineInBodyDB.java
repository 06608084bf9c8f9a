/*
 * Keeps a SQLite queue of pending uploads, one row per entry holding a date key, a target URL and
 * a JSON body, all as text. Rows are added one at a time, read back ordered by DATE, and removed
 * by DATE once sent. Each method opens the database itself and closes it before returning, so
 * callers hold no handle between calls.
 */
package jalveno.offlinemode.inbody;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class OfflineInBodyDB extends SQLiteOpenHelper {

	public static final String DB_NAME = "INBODY_DB";
	public static final String TABLE = "INBODY_TABLE";
	public static final int DB_VERSION = 1;

	public static final String COL_DATE = "DATE";
	public static final String COL_URL = "URL";
	public static final String COL_DATA = "DATA";

	public OfflineInBodyDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "";

		// The table has no primary key, so several rows can share the same DATE.
		CREATE_TABLE += "CREATE TABLE " + TABLE;
		CREATE_TABLE += " (";
		CREATE_TABLE += COL_DATE + " varchar(20), ";
		CREATE_TABLE += COL_URL + " varchar(1000), ";
		CREATE_TABLE += COL_DATA + " varchar(10000)";
		CREATE_TABLE += ")";

		try {
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, discarding every queued row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void addAnInBodyDataByOffline(OfflineInBodyVO inbodyData) {

		SQLiteDatabase db = this.getWritableDatabase();

		String sql = "";
		sql += "INSERT INTO " + TABLE;
		sql += " (" + COL_DATE + ", " + COL_URL + ", " + COL_DATA + ")";
		sql += " values";
		sql += "(?, ?, ?)";
		Log.d("OfflineInBodyDB", sql + ", " + inbodyData.toString());
		// String.valueOf turns a null field into the text "null", so these columns never receive
		// SQL NULL from this method.
		db.execSQL(sql, new Object[] { String.valueOf(inbodyData.getDate()), String.valueOf(inbodyData.getUrl()),
				String.valueOf(inbodyData.getData()) });
		db.close();
	}

	public ArrayList<OfflineInBodyVO> getInBodyDataList() {

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "";
		sql += " SELECT " + COL_DATE + ", " + COL_URL + ", " + COL_DATA;
		// DATE is a varchar column, so rows are ordered as text; this matches time order only when
		// all dates share one fixed-width format.
		sql += " FROM " + TABLE + " ORDER BY DATE ASC";
		ArrayList<OfflineInBodyVO> inbodyDatas = new ArrayList<OfflineInBodyVO>();
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			inbodyDatas.add(new OfflineInBodyVO(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}

		cursor.close();
		db.close();

		return inbodyDatas;
	}

	public void deleteOfflineInBodyData(OfflineInBodyVO inbodyData) {
		deleteOfflineInBodyData(inbodyData.getDate());
	}

	public void deleteOfflineInBodyData(String date) {
		// Every row whose DATE matches is removed, not just one.
		String sql = "DELETE FROM " + TABLE + " WHERE " + COL_DATE + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, new Object[] { String.valueOf(date) });
		db.close();
	}
}
