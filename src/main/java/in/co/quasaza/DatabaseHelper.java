/*
 * Keeps a local SQLite cache in mehandi.db with three tables: Photo posts keyed by objectId,
 * category choices and rating flags. Callers get the shared helper from getInstance, write rows
 * with InsertData or UpdateData, and read them back as Cursors. Each data method fetches the
 * writable database again into the static db field, which close and deletePhotoData then shut.
 */
package in.co.quasaza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	static SQLiteDatabase db;

	private static DatabaseHelper mInstance = null;

	/**
	 * Creates the helper on the first call only; later calls return that same object and ignore
	 * their context argument.
	 */
	public static DatabaseHelper getInstance(Context ctx) {

		// Use the application context, which will ensure that you
		// don't accidentally leak an Activity's context.
		if (mInstance == null) {
			mInstance = new DatabaseHelper(ctx.getApplicationContext());
		}
		return mInstance;
	}

	public DatabaseHelper(Context context) {
		// Version 6: opening a file stored under an older version runs onUpgrade, which wipes and
		// recreates every table.
		super(context, "mehandi.db", null, 6);
	}

	public long UpdateData(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		db = this.getWritableDatabase();
		return db.update(tableName, values, whereClause, null);
	}

	/**
	 * With CONFLICT_REPLACE, a row whose unique key already exists, such as a Photo with the same
	 * objectId, is replaced rather than rejected; the result is the new row id, or -1 on error.
	 */
	public long InsertData(String tablename, ContentValues values,
			String nullhack) {
		db = this.getWritableDatabase();
		return db.insertWithOnConflict(tablename, nullhack, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void open() {
		db = this.getWritableDatabase();
	}

	public void close() {
		if (db != null)
			db.close();
	}

	public Cursor getDefaultRateUsInfo() {
		String query = "select * from Rate_Us";
		db = this.getWritableDatabase();
		return db.rawQuery(query, null);
	}

	public Cursor getDefaultCategoryInfo() {
		String query = "select * from Table_ChangeCategory";
		db = this.getWritableDatabase();
		return db.rawQuery(query, null);
	}

	/**
	 * Closes the shared connection afterwards; the next data method reopens it through
	 * getWritableDatabase.
	 */
	public void deletePhotoData() {
		db = this.getWritableDatabase();
		db.execSQL("DELETE FROM Photo");
		db.close();

	}

	/**
	 * Newest posts come first by dateLong; the caller must close the returned Cursor.
	 */
	public Cursor get_data_by_category() {
		String query = "SELECT * FROM Photo ORDER BY dateLong DESC";
		db = this.getWritableDatabase();
		return db.rawQuery(query, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Table holding the cached posts
		final String SQL_CREATE_PHOTO_TABLE = "CREATE TABLE Photo("

		+ "objectId" + " TEXT UNIQUE PRIMARY KEY, "

		+ "postType" + " VARCHAR, " + "caption" + " VARCHAR, "

		+ "content" + " VARCHAR, " + "contentBgColor" + " VARCHAR, "

		+ "imgUrl" + " VARCHAR, "

		+ "fileUrl" + " VARCHAR, "

		+ "dateString" + " VARCHAR, " + "dateLong" + " INTEGER, "

		+ "userObjectId" + " TEXT, "

		+ "name" + " TEXT, "

		+ "status" + " TEXT, " + "userImgUrl" + " VARCHAR, "

		+ "like" + " INTEGER, " + "whatsapp" + " INTEGER, " + "share"
				+ " INTEGER" + ")";

		db.execSQL(SQL_CREATE_PHOTO_TABLE);

		final String SQL_CREATE_Table_ChangeCategory = "CREATE TABLE Table_ChangeCategory(id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, category Text, sub_category Text, post_type Text)";

		final String SQL_Rate_Us = "CREATE TABLE Rate_Us(id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, rated Text)";

		db.execSQL(SQL_CREATE_Table_ChangeCategory);
		db.execSQL(SQL_Rate_Us);

	}

	/**
	 * Any version increase discards all cached rows; onCreate then rebuilds the three tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + "Photo");
		db.execSQL("DROP TABLE IF EXISTS " + "Rate_Us");
		db.execSQL("DROP TABLE IF EXISTS " + "Table_ChangeCategory");

		onCreate(db);

	}

}
