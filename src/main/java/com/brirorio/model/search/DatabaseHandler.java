/*
 * Keeps a local SQLite table of game names, ids and categories and answers search-suggestion
 * queries against it. SQLiteOpenHelper creates the table in onCreate and rebuilds it empty in
 * onUpgrade when the version constant rises. create inserts a row only when checkIfExists finds no
 * row with the same name, and both methods open and close the database themselves. getSuggestions
 * and getGame return open cursors built with SQLiteQueryBuilder, the former using the alias map
 * from the constructor to rename columns for the platform's search suggestions.
 */
package com.brirorio.model.search;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

	protected static final String DATABASE_NAME = "brirorio";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which drops
	 * every stored row.
	 */
	private static final int DATABASE_VERSION = 22;

	public static final String TAG = "DatabaseHandler.java";

	private SQLiteDatabase sqliteDBInstance = null;

	/**
	 * Table and column names are instance fields used to build every SQL string here; onCreate
	 * runs only once per database, so changing one without raising DATABASE_VERSION leaves
	 * existing databases with the old schema.
	 */
	public String tableName = "locations";

	public String id = "_id";
	public String gameName = "name";
	public String gameId = "gameid";
	public String category = "category";

	public HashMap<String, String> mAliasMap;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The keys are the names requested in getSuggestions' projection. "_ID" maps gameId, not the
		// autoincrement _id, to the _id column. The suggestion row id is therefore the game id.
		mAliasMap = new HashMap<String, String>();
		mAliasMap.put("_ID", gameId + " as "
				+ BaseColumns._ID);
		mAliasMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, gameName
				+ " as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		mAliasMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, category
				+ " as " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		mAliasMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
				gameId + " as "
						+ SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String createTableSql = "";

		// Build the table sql and execute the command.
		createTableSql += "CREATE TABLE " + tableName;

		createTableSql += " ( ";

		// _id autoincrements, so ids are never reused; gameid is plain text with no uniqueness
		// constraint, and duplicates are held off only by the name check in create.
		createTableSql += id + " INTEGER PRIMARY KEY AUTOINCREMENT, ";

		createTableSql += gameName + " TEXT, ";

		createTableSql += gameId + " TEXT, ";

		createTableSql += category + " TEXT ";

		createTableSql += " ) ";

		db.execSQL(createTableSql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop the old table and create it again.
		String drop_query = "DROP TABLE IF EXISTS " + tableName;

		db.execSQL(drop_query);

		// Calling onCreate right after the drop recreates an empty table; no rows from the old
		// version are carried over.
		this.onCreate(db);

	}

	/**
	 * Returns true only when a new row was inserted; a name already present returns false without
	 * touching the table. Example: create("Chess", "42", "Board") twice returns true, then false.
	 */
	public boolean create(String gameName, String gameId, String category) {

		boolean createSuccessful = false;
		// The duplicate check is by name only, so the same game id under two different names gives
		// two rows.
		if (!this.checkIfExists(gameName)) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(this.gameName, gameName);
			values.put(this.gameId, gameId);
			values.put(this.category, category);

			// insert returns the new row id, or -1 on failure; autoincrement ids start at 1, so
			// result > 0 separates success from failure.
			long result = db.insert(tableName, null, values);
			if (result > 0) {
				createSuccessful = true;
			} else {
				createSuccessful = false;
			}
			// Closing here means every create call reopens the database through
			// getWritableDatabase.
			db.close();

			if (createSuccessful) {
				Log.e(TAG, gameName + " created.");
			}
		}
		return createSuccessful;
	}

	public boolean checkIfExists(String objectName) {

		boolean recordExists = false;

		SQLiteDatabase db = this.getWritableDatabase();

		// The name is bound as a parameter, not spliced into the SQL; String.valueOf turns a null
		// name into the text null, which then matches only a row with that literal name.
		String checkQuery = "SELECT " + id + " FROM " + tableName + " WHERE "
				+ gameName + " = ?";

		// Cursor is our Resultset
		Cursor cursor = db.rawQuery(checkQuery, new String[] { String.valueOf(objectName) });

		if (cursor != null) {
			// Any matching row counts; more than one can exist only if rows were added without
			// going through create.
			if (cursor.getCount() > 0) {
				recordExists = true;
			} else {
				recordExists = false;
			}

		}

		cursor.close();
		db.close();

		return recordExists;

	}

	/**
	 * Builds a comma-separated list of len question marks for an IN clause: len 3 gives "?,?,?"
	 * with an initial capacity of 3*2-1 = 5; len below 1 throws.
	 */
	String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	public Cursor getSuggestions(String[] selectionArgs, Uri uri) {
		String selection = "(" + gameName + " "
				+ "like " + "?) OR"
				+ "+ (" + category + " "
				+ "like ?)";

		// Only the first argument is wrapped in % wildcards, turning "che" into "%che%" for a
		// substring match; the array is changed in place, so the caller sees the wrapped value.
		if (selectionArgs != null)
			selectionArgs[0] = "%" + selectionArgs[0] + "%";

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(tableName);
		// With the projection map set, each requested column is replaced by its alias expression,
		// so the cursor's columns carry the names SearchManager expects.
		queryBuilder.setProjectionMap(mAliasMap);

		// Rows are ordered by name ascending and capped at 10 by the limit argument.
		Cursor c = queryBuilder.query(this.getReadableDatabase(), new String[] {
				"_ID", SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID }, selection,
				selectionArgs, null, null, gameName
						+ " asc ", "10");

		return c;
	}

	/**
	 * Looks up one row by game id and returns a cursor with at most one row holding gameid then
	 * name; the caller must close it.
	 */
	public Cursor getGame(String id) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(tableName);

		Cursor c = queryBuilder.query(this.getReadableDatabase(), new String[] {
				gameId,
				gameName }, gameId + " = ?",
				new String[] { id }, null, null, null, "1");

		return c;

	}

	/** Closes the cached database instance if it is open. */
	public void closeDB() {
		if (sqliteDBInstance != null && sqliteDBInstance.isOpen())
			sqliteDBInstance.close();
	}

}
