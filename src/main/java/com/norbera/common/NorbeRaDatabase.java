/*
 * Wraps one SQLite database as a manifest item, and provides helpers that build INSERT, UPDATE and
 * DELETE statements with bound values and run read queries into strings, lists, maps, cursors or
 * TableData objects. The constructor chooses between two modes. A path starting with "./" means a
 * file under the app's local path: it is opened directly, and the asset named DB_NAME is copied
 * over it when it is absent or cannot be opened. Any other path uses a SQLiteOpenHelper named
 * DB_NAME. DB_PATH and DB_NAME are static and shared by all instances, and checkDataBase,
 * openDataBase and copyDataBase read DB_PATH, so OpenFile's file branch must run before them. The
 * query and statement helpers other than DropTable catch the errors raised while running SQL, log
 * them, and return false, 0, "" or null instead of throwing.
 */
package com.norbera.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A ManifestItem of type ManifestTypeDb, so ValidateFile, DeleteFile and OpenFile are the hooks
 * the manifest machinery calls on it.
 */
public class NorbeRaDatabase extends ManifestItem {
	/**
	 * The open connection used by every helper; it stays null until OpenFile or openDataBase
	 * assigns it, and several read helpers return early when it is null.
	 */
	protected SQLiteDatabase db;
	/**
	 * Chooses OPEN_READONLY or OPEN_READWRITE in openDataBase, and getReadableDatabase or
	 * getWritableDatabase in helper mode.
	 */
	protected boolean readOnly = true;
	/**
	 * Helper created in file mode; createDataBase calls getReadableDatabase on it and close()
	 * closes it, so both need OpenFile's file branch to have run first.
	 */
	protected NorbeRaSQLHelper sqlData;
	/**
	 * courseFinish closes this without a null check, so it must be assigned before that call.
	 */
	protected Cursor courseCursor;
	/**
	 * Assigned only in OpenFile's file branch; copyDataBase reads the assets through it, so a copy
	 * needs that branch to have run first.
	 */
	protected Context myContext;
	/**
	 * Static prefix that OpenFile sets to the app's local path; checkDataBase, openDataBase,
	 * copyDataBase and DeleteFile prepend it to a relative name, and every instance sees the last
	 * value set.
	 */
	protected static String DB_PATH = "";
	/**
	 * Names both the asset copied in file mode and the database the helper opens in helper mode;
	 * because it is static, each helper-mode constructor call changes it for all instances.
	 */
	protected static String DB_NAME = "data/course_0.jet";
	/**
	 * True for "./" paths; OpenFile, DeleteFile and ValidateFile branch on it to decide between a
	 * relative file under DB_PATH and the helper or full-path behaviour.
	 */
	public boolean bManifestFile = true;
	/**
	 * Passed to every SQLiteOpenHelper; when a stored database has a lower version, the helper
	 * calls onUpgrade.
	 */
	private static final int DATABASE_VERSION = 3;
  /**
   * Set by the helper's onCreate when it creates a new database, and never reset in this class; it
   * is static, so one creation is seen by all instances.
   */
  public static boolean created = false;
  
	/**
	 * For example, path "./course/a.db" gives filePath "course/a.db", which later resolves to
	 * DB_PATH + "course/a.db"; a null path or one without the "./" prefix selects helper mode.
	 */
	public NorbeRaDatabase(String path, String name, boolean readOnly) {
		super(path, name);
		this.readOnly = readOnly;
		manifestType = ManifestItem.ManifestType.ManifestTypeDb;
		// If passed in path starts with "./", then this is just a file in the manifest.
		if ((path != null) && path.startsWith("./")) {
			filePath = path.substring(2);
			bManifestFile = true;
		}
		else {
			// In helper mode the name given here becomes the helper's database name and the asset
			// name for every instance, because DB_NAME is static.
			DB_NAME = name;
			bManifestFile = false;
		}
	}
	
	/**
	 * The table name is spliced in unquoted and there is no try block, so SQL errors propagate to
	 * the caller; db must already be open.
	 */
	public void DropTable(String table) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}
	
	/**
	 * Reports the shared static flag, so it is true if any helper ever created a database in this
	 * process, not only this instance's.
	 */
	public boolean Created()
  {
    return created;
  }
	
  /*
   * Open the database
   */
	@Override
	public boolean OpenFile(Context context) {
		// Starts as true and is cleared only on the paths shown below where the file could not be
		// made usable.
		boolean bOpened = true;
		
		// File mode opens the copy at DB_PATH + filePath directly; helper mode lets
		// SQLiteOpenHelper locate and create the database.
		if (bManifestFile) {
			myContext = context;
			// DB_PATH must be set before checkDataBase, openDataBase or copyDataBase run, because
			// each builds its path from it.
			DB_PATH = ApplicationData.GetLocalPath(context, "");
			// An existing local file is first test-opened; only when that fails is the asset
			// copied over it.
			if ((filePath != null) && (ManifestItemFactory.FileExistsLocal(filePath, context))) {
				// Open database, to make sure it isn't corrupt.
				sqlData = new NorbeRaSQLHelper(context, filePath);
	
				// checkDataBase opens the file read-write and closes it again, so success only
				// shows that SQLite can open it; openDataBase then reopens it in the mode given by
				// readOnly.
				if (checkDataBase(filePath)){
					if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database valid");
					openDataBase();
				} else {
					// The asset overwrites the unreadable file; if the copy throws, the exception
					// is only logged and the recheck below decides the result.
					try{
						copyDataBase();
					} catch (IOException e) { Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Unable to copy database"); }
					if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database invalid");
					// A second failed check after the copy leaves db unassigned and returns false.
					if (checkDataBase(filePath))
						openDataBase();
					else
						bOpened = false;
				}
			}	
			else {
				// Start time, used only for the debug log of the copy duration.
				long ts = System.currentTimeMillis();
				try{
					copyDataBase();
				} catch (IOException e) { Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Unable to copy database"); }
				if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Copying Database Finished: "+(System.currentTimeMillis() - ts) + "ms");
				// Open database, just to make sure we can.
		    sqlData = new NorbeRaSQLHelper(context, filePath);
	  
				// db is assigned only when the freshly copied file opens; otherwise it keeps its
				// earlier value.
				if (checkDataBase(filePath)) {
					if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database valid");
					openDataBase();
				}
				
				bOpened = false;
			}
		}
		else {
			// The helper is named DB_NAME with DATABASE_VERSION; the get*Database call can create
			// the file, which triggers onCreate and sets created, and it throws if the database
			// cannot be opened.
			NorbeRaSQLHelper openHelper = new NorbeRaSQLHelper(context);
			if (readOnly) {
				db = openHelper.getReadableDatabase();
			}
			else {
				db = openHelper.getWritableDatabase();
			}
			// Test to see where a db file got put...
			String inputPath = db.getPath();
			if (ApplicationData.EP_DEBUG == true) Log.i("BaseDatabase", "Retrieved writeable database at: " + inputPath);
		}
		return bOpened;
	}

	@Override
	protected boolean DeleteFile() {
		// File mode deletes DB_PATH + filePath, while helper mode treats filePath as a full path;
		// for example, DB_PATH "/x/" and filePath "a.db" give "/x/a.db".
		File file = new File(bManifestFile ? DB_PATH + filePath : filePath);
		// File.delete returns false rather than throwing when the file is absent or cannot be
		// removed, and that result is passed straight back.
		boolean bDeleted = file.delete();
		if (bDeleted == true) {
			if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Succesful deletion of invalid database file " + filePath);
		}
		else
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Unable to delete invalid database file " + filePath);
		return bDeleted;
	}
	
	/**
	 * Intentionally has no body in this class.
	 */
	public void PrintInfo() {}

	@Override
	public boolean ValidateFile() {
		// File mode resolves filePath against DB_PATH, while the other mode opens it as given;
		// both only test-open the file read-write and close it.
		return bManifestFile ? checkDataBase(filePath) : checkDatabaseWithFullPath(filePath);
	}

	/**
	 * Only the last path segment is checked, and it is checked under DB_PATH, so DB_PATH must
	 * already be set; for example, "/data/files/c.db" checks DB_PATH + "c.db" after confirming
	 * "/data/files/c.db" exists locally.
	 */
	public static boolean Validate(Context context, String strFullPath) {
		String[] names = strFullPath.split("/");
		String dbName = names[names.length-1];
		return (strFullPath != null) && ManifestItemFactory.FileExistsLocal(strFullPath, context) && checkDataBase(dbName);
	}
	


	/**
	 * Same result as ExecQuery, which returns true only when execSQL raised nothing.
	 */
	public boolean Execute(String sqlStr)
	{
		return ExecQuery(sqlStr);
	}

	/**
	 * Runs one statement with no bound values, so anything in sqlStr is executed as written;
	 * returns true only when execSQL completes without an exception.
	 */
	public boolean ExecQuery(String sqlStr) {
		boolean bStatus = false;

		 if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase", sqlStr);
		 
		try {
			db.execSQL(sqlStr);
		 	bStatus = true;
		} catch (SQLiteException e) {
			// The message is compared exactly, so only this uniqueness failure is kept out of the
			// log outside debug builds; any other SQLite error is always logged.
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return bStatus;
	}
	
	/**
	 * Like ExecQuery, but each value in bindArgs fills the next "?" in sqlStr, in order.
	 */
	private boolean execStatement(String sqlStr, Object[] bindArgs) {
		boolean bStatus = false;

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase", sqlStr);

		try {
			db.execSQL(sqlStr, bindArgs);
			bStatus = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return bStatus;
	}

	/**
	 * keyList and keyValList are parallel; keys ["a","b"] with values ["1","2"] build "DELETE FROM
	 * t WHERE a = ? AND b = ?" bound to "1","2".
	 */
	public boolean DeleteItem(String table, ArrayList<String> keyList, ArrayList<String> keyValList) {
		String statement = "DELETE FROM ";			// statement is being build below.
		statement += table;
		statement += " WHERE ";
		ArrayList<String> bindArgs = new ArrayList<String>();
		
		// keyValList must be at least as long as keyList, because get runs outside any try block;
		// an empty keyList leaves a bare "WHERE", which SQLite rejects, so false comes back.
		for (int ii = 0; ii < keyList.size(); ii++) {
			if (ii != 0)
				statement += " AND ";
			statement += keyList.get(ii);
			statement += " = ?";
			bindArgs.add(keyValList.get(ii));
		}
		
		boolean bStatus = false;
		// A failure is logged inside execStatement and again here, this time with the statement
		// text.
		if (execStatement(statement, bindArgs.toArray()))
			bStatus = true;
		else
			Log.e("NorbeRaDatabase", "Execute failed: " + statement);

		return bStatus;
	}

	/**
	 * The table and column names are spliced into the text, and only keyValue is bound; for
	 * example, ("t","id","7") runs "DELETE FROM t WHERE id = ?" with "7".
	 */
	public boolean RemoveItem(String table, String keyName, String keyValue) {
		boolean success = false;
		String statement;
		statement = "DELETE FROM ";
		statement += table;
		statement += " WHERE ";
		statement += keyName;
		statement += " = ";
		statement += "?";
		
		try {
			db.execSQL(statement, new Object[] { keyValue });
			success = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return success;
	}

	/**
	 * Columns come from the field list and one "?" comes from each value, so both lists from data
	 * must have the same length or SQLite rejects the statement; fields ["id","name"] build
	 * "INSERT INTO t (id, name) VALUES (?, ?)".
	 */
	public boolean InsertItem(String table, TableData data) {
		String statement = "INSERT INTO ";			// statement is being build below.
		statement += table;
		statement += " (";

	 	ArrayList<String> fieldList = data.GetFieldList();
	 	ArrayList<String> valList = data.GetValList();
	 	
		for (int ii = 0; ii < fieldList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += fieldList.get(ii);
		}
		statement += ") ";
		statement += "VALUES (";
		
		for (int ii = 0; ii < valList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += "?";
		}

		statement += ")";
		boolean bStatus = false;
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "InsertItem: " + statement);
		try {
			// The values are bound in the same order as the column names, which is what pairs each
			// value with its column.
			db.execSQL(statement, valList.toArray());
			bStatus = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return bStatus;
	}

	/**
	 * The same construction as the TableData overload, but taking the column names and values
	 * directly; fieldList and valList must be equal in length.
	 */
	public boolean InsertItem(String table, ArrayList<String> fieldList, ArrayList<String> valList) {
		String statement = "INSERT INTO ";			// statement is being build below.
		statement += table;
		statement += " (";

		for (int ii = 0; ii < fieldList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += fieldList.get(ii);
		}
		statement += ") ";
		statement += "VALUES (";
		
		for (int ii = 0; ii < valList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += "?";
		}

		statement += ")";
		boolean bStatus = false;
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "InsertItem: " + statement);
		try {
			db.execSQL(statement, valList.toArray());
			bStatus = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return bStatus;
	}

	/**
	 * Key columns are appended after the fields, and key values after the values, so the bind
	 * order matches; fields ["title"] and keys ["id"] build "INSERT INTO t (title, id) VALUES (?,
	 * ?)".
	 */
	public boolean InsertItem(String table, ArrayList<String> fieldList, ArrayList<String> valList, ArrayList<String> keyList, ArrayList<String> keyValList) {
		String statement = "INSERT INTO ";			// statement is being build below.
		statement += table;
		statement += " (";

		for (int ii = 0; ii < fieldList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += fieldList.get(ii);
		}

		// Each key column is always preceded by ", ", so fieldList must be non-empty whenever
		// keyList is.
		for (int ii = 0; ii < keyList.size(); ii++) {
			statement += ", ";
			statement += keyList.get(ii);
		}

		statement += ") ";
		statement += "VALUES (";
		
		ArrayList<String> bindArgs = new ArrayList<String>();
		for (int ii = 0; ii < valList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += "?";
			bindArgs.add(valList.get(ii));
		}
		
		// The same rule applies to values: valList must be non-empty whenever keyValList is, so
		// the placeholders stay well formed.
		for (int ii = 0; ii < keyValList.size(); ii++) {
			statement += ", ";
			statement += "?";
			bindArgs.add(keyValList.get(ii));
		}
		
		statement += ")";
		boolean bStatus = false;
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "InsertItem: " + statement);
		try {
			db.execSQL(statement, bindArgs.toArray());
			bStatus = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return bStatus;
	}

	/**
	 * Fields ["a","b"] and keys ["k"] build "UPDATE t SET a = ?, b = ? WHERE k = ?", with the
	 * field values bound before the key values to match the order of the placeholders.
	 */
	public boolean UpdateItem(
						 String table,
						 ArrayList<String> fieldList, ArrayList<String> valList,
						 ArrayList<String> keyList, ArrayList<String> keyValList) {
		String statement = "UPDATE ";			// statement is being built below.
		statement += table;
		statement += " SET ";
		ArrayList<String> bindArgs = new ArrayList<String>();
		
		for (int ii = 0; ii < fieldList.size(); ii++) {
			if (ii != 0)
				statement += ", ";
			statement += fieldList.get(ii);
			statement += " = ";
			statement += "?";
			// valList must be at least as long as fieldList, since this get runs before the try
			// block and an out-of-range index would propagate.
			bindArgs.add(valList.get(ii));
		}
		statement += " ";
		statement += "WHERE ";

		// An empty keyList leaves a bare "WHERE", which SQLite rejects, so no row is updated and
		// false is returned.
		for (int ii = 0; ii < keyList.size(); ii++) {
			if (ii != 0)
				statement += " AND ";
			statement += keyList.get(ii);
			statement += " = ?";
			bindArgs.add(keyValList.get(ii));
		}
		
		boolean bStatus = false;
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "UpdateItem: " + statement);
		try {
			db.execSQL(statement, bindArgs.toArray());
			bStatus = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
		}

		return bStatus;
	}

	/**
	 * Returns column 0 of the first row as text, or "" when there are no rows, the query fails or
	 * the database is closed; a SQL NULL there comes back as null.
	 */
	public String GetValue(String sql) {
		Cursor cursor = null;
		String val = "";
		
		if (!this.db.isOpen())
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database not open");
		else {
			try {
				cursor = this.db.rawQuery(sql, null);

				// Only the first row is read; any further rows are discarded when the cursor
				// closes.
				if (cursor.moveToNext()) {
					val = cursor.getString(0);
					cursor.close();
				} else {
					cursor.close();
				}
			} catch (SQLiteException e) {
				if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
					if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				}
				else
					Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
			}
		}
		
		return val;
	}
	
	/**
	 * Reads column 0 of the first row as an int, which suits COUNT queries: "SELECT COUNT(*) FROM
	 * t" over seven rows returns 7; it returns 0 when db is null, closed, empty or the query
	 * fails.
	 */
	public int GetNumItems(String sql) {
		Cursor cursor = null;
		int num = 0;
		
		if (this.db == null)
			return num;
		
		if (!this.db.isOpen())
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database not open");
		else {
			try {
				cursor = this.db.rawQuery(sql, null);

				if (cursor.moveToNext()) {
					num = cursor.getInt(0);
					cursor.close();
				} else {
					cursor.close();
				}
			} catch (SQLiteException e) {
				if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
					if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				}
				else
					Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
			}
		}
		
		return num;
	}
	

  /**
   * Closes the cursor held in courseCursor; calling this while that field is null throws.
   */
  public void courseFinish() {
    courseCursor.close();
  }
  
	/**
	 * Runs only when the file at DB_PATH + filePath cannot be opened; it needs sqlData and
	 * myContext from OpenFile's file branch before it calls the helper and copies the asset over
	 * that path.
	 */
	public void createDataBase() {
	  boolean dbExist = checkDataBase(filePath);
    
	  if (!dbExist) {
		  sqlData.getReadableDatabase();
    	long ts = System.currentTimeMillis();
    	    try {
    	        copyDataBase();
    	    } catch (IOException e) {
     	      Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "copyDataBase() IOException: " + e.getLocalizedMessage());

    	    }
    	  if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Copying Database Finished: "+(System.currentTimeMillis() - ts) + "ms");
    }
	}
	 
	/**
	 * Opens the file at the exact path read-write and closes it at once; returns true only when
	 * openDatabase returned a handle.
	 */
	private static boolean checkDatabaseWithFullPath(String dbNameAndFullPath) {
		SQLiteDatabase checkDB = null;
		boolean bValid = false;

		try {
			// Without the create flag, openDatabase throws for a missing file, so a missing file
			// counts as invalid and no empty database is made.
			checkDB = SQLiteDatabase.openDatabase(dbNameAndFullPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		}

		if (checkDB != null) {
			checkDB.close();
		}

		// The handle is closed before this test, but the reference stays non-null, so it still
		// records that the open succeeded.
		bValid = (checkDB != null) ? true : false;

		return bValid;
	}
	 
	//Check that the DB at DB_PATH + dbName can be opened; return TRUE if so
	private static boolean checkDataBase(String dbName) { 
		// Same test as checkDatabaseWithFullPath, but the path is DB_PATH + dbName, so the result
		// depends on the shared static prefix.
		SQLiteDatabase checkDB = null;
		boolean bValid = false;

		try { 
			// With DB_PATH still "" this opens dbName as given, which is relative rather than
			// under the local directory.
			String dbNameAndPath = DB_PATH + dbName;
			checkDB = SQLiteDatabase.openDatabase(dbNameAndPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
		}
		
		if (checkDB != null) {
			checkDB.close();
		}

		bValid = (checkDB != null) ? true : false;
		
		return bValid;
	}
	/**
	 * Copies the database from the assets folder to DB_PATH + filePath.
	 * This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException{ 
		//Open the asset db as the input stream 
		InputStream myInput = myContext.getAssets().open(DB_NAME); 
		// Path of the local copy 
		String outFileName = DB_PATH + filePath;
		//Open the local copy as the output stream 
		OutputStream myOutput = new FileOutputStream(outFileName); 
		//transfer bytes from the input file to the output file 
		byte[] buffer = new byte[1024]; 
		// Holds the byte count of each read; read returns -1 at end of stream, which ends the
		// loop.
		int length; 
		// Copies in 1024-byte chunks and writes only the bytes actually read, so a short final
		// chunk is not padded; FileOutputStream truncates any existing file first.
		while ((length = myInput.read(buffer))>0){ 
			myOutput.write(buffer, 0, length); 
		} 
		//Close the streams 
		myOutput.flush(); 
		// The output is flushed and closed before the input, so the copied file is complete on
		// disk before the method returns.
		myOutput.close(); 
		myInput.close(); 
	}
	
	/**
	 * Fetches the row at a zero-based position: sql "SELECT * FROM t", sortField "pos" and index 2
	 * give "SELECT * FROM t ORDER BY pos LIMIT 1 OFFSET 2", the third row.
	 */
	boolean GetItem(String sql, String sortField, int index, TableData data) {
		boolean success = false;
		Cursor cursor = null;
		
		if (db == null)
			return success;
		
		String query;
		query = sql;
		query += " ORDER BY ";
		// sortField is required here; an empty value leaves "ORDER BY  LIMIT", which SQLite
		// rejects, so false is returned.
		query += sortField;
		query += " LIMIT 1 OFFSET ";
		query +=	index;

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetItem: " + query);

		if (!this.db.isOpen())
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database not open");
		else {
			try {
				cursor = this.db.rawQuery(query, null);
				if (cursor.moveToNext()) {
					// data fills itself from the current row; the boolean Init returns is not
					// used, so success means only that a row existed.
					data.Init(cursor);
					cursor.close();
					success = true;
					}
				else
					cursor.close();
			} catch (SQLiteException e) {
				if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
					if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				}
				else
					Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
				success = false;
			} catch (Exception e) {
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
				success = false;
			}
		}
			
		return success;
	}
	
	/**
	 * Each row becomes a new map from column name to text value, and the return value is the
	 * number of rows read by this call, or 0 on failure.
	 */
	int GetItemList(String sql, ArrayList<Map<String, String>> data) {
		int ii = 0;
		Cursor cursor = null;
		
		if (db == null)
			return 0;
		
		String query;
		query = sql;

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetItemList: " + query);

		if (!this.db.isOpen())
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database not open");
		else {
			try {
				cursor = this.db.rawQuery(query, null);
				// data should start empty, since row values are written to data.get(ii), the entry
				// at the row's own index, rather than to the map just added.
				while (cursor.moveToNext()) {
					int num = cursor.getColumnCount();
					Map<String, String> map = new HashMap<String, String>();
					data.add(map);
					
					for(int jj = 0; jj < num; jj++){
						String name = cursor.getColumnName(jj);
						String value = cursor.getString(jj);
						data.get(ii).put(name, value);
					}
					ii++;
				}
				cursor.close();
				// Returning here skips the close after the catch blocks, which handles only the
				// failure paths.
				return ii;
			} catch (SQLiteException e) {
				if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
					if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				}
				else
					Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			} catch (Exception e) {
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		return 0;
	}

	/**
	 * Same query with a single sort key, so no second ORDER BY term is added.
	 */
	int GetItemList(
								 String sql,
								 String sortField1,
								 int offset, int max,
								 ArrayList<TableData> data) {
		return GetItemList(sql, sortField1, "", offset, max, data);
	}

	/**
	 * sortField1 "name", no second key, offset 20 and max 10 give "sql ORDER BY name LIMIT 10
	 * OFFSET 20"; the result is the number of rows copied, or 0 on failure.
	 */
	int GetItemList(
			 String sql,
			 String sortField1, String sortField2,
			 int offset, int max,
			 ArrayList<TableData> data) {
		int ii = 0;
		Cursor cursor = null;
		
		if (db == null)
			return 0;
		
		String query;
		query = sql;
		if (sortField1.length() > 0) {
			query += " ORDER BY ";
			query += sortField1;
		}

		if (sortField2.length() > 0) {
			query += ", ";
			query += sortField2;
		}

		// LIMIT and OFFSET are always appended, so sql must not already contain them.
		query += " LIMIT ";
		query += max;
		query += " OFFSET ";
		query += offset;

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetItemList: " + query);

		if (!this.db.isOpen())
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Database not open");
		else {
			try {
				cursor = this.db.rawQuery(query, null);
				while (cursor.moveToNext()) {
					// data must already hold at least as many TableData objects as rows returned,
					// up to max; each is filled in place, and a shorter list throws, which is
					// caught and gives 0.
					TableData tableData = data.get(ii);
					tableData.Init(cursor);
					ii++;
				}
				cursor.close();
			} catch (SQLiteException e) {
				if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
					if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				}
				else
					Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
				ii = 0;
			} catch (Exception e) {
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
				ii = 0;
			}
		}
	
			
		return ii;
	}

	/**
	 * Runs sql as given and returns what data.Init returns for the first row, or false when there
	 * is no row or the query fails.
	 */
	boolean GetItem(String sql, TableData data) {
		boolean success = false;
		Cursor cursor = null;
		
		if (db == null)
			return success;
		
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetItem: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				success = data.Init(cursor);
			}
			cursor.close();
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else {
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null)
					cursor.close();
			}
			success = false;
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
			success = false;
		}
			
		return success;
	}
	
	/**
	 * Column 0 is both key and value, so duplicates collapse: rows "a","b","a" yield two entries
	 * and a return of 2; it returns -1 only for a null sql.
	 */
	int GetMap(String sql, Map<String, String> resultMap) {
		int numItems = 0;
		Cursor cursor = null;
		
		if (sql == null) {
			return -1;
		}
		
		// The map is emptied before the query, so after a failure the caller sees whatever rows
		// were added before the error.
		resultMap.clear();
		String query = sql;
		
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQL: " + sql);

		try {
			cursor = this.db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				resultMap.put(cursor.getString(0), cursor.getString(0));
			}
			cursor.close();
			numItems = resultMap.size();
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return numItems;
	}
	
	/**
	 * Shorthand that clears list before filling it.
	 */
	boolean GetList(String sql, String sortField, ArrayList<String> list) {
		return GetList(sql, sortField, list, true);
	}
	
	/**
	 * Each sort field is prefixed with "a.", so sql must alias its table as a; "x","y","z" append
	 * "ORDER BY a.x, a.y, a.z".
	 */
	boolean GetList(String sql, String sortField1, String sortField2, String sortField3, ArrayList<String> list, boolean clear) {
		boolean success = false;
		Cursor cursor = null;
		
		if ((db == null) ||
		    (sql == null) ||
				(list == null))
			return success;

		if (clear) 
			list.clear();

		String query;
		query = sql;
		query += " ORDER BY a.";
		query += sortField1;
		query += ", a.";
		query += sortField2;
		query += ", a.";
		query += sortField3;

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetList OrderBy3: " + query);

		try {
			cursor = this.db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				// Only column 0 of each row is kept; other selected columns are ignored.
				list.add(cursor.getString(0));
				}

			cursor.close();
			success = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * An empty sortField adds no ORDER BY; with clear false, rows are appended after whatever list
	 * already holds.
	 */
	boolean GetList(String sql, String sortField, ArrayList<String> list, boolean clear) {
		boolean success = false;
		Cursor cursor = null;
		
		if ((db == null) ||
		    (sql == null) ||
				(list == null))
			return success;

		if (clear) 
			list.clear();

		String query;
		query = sql;
		if (sortField.length() > 0) {
			query += " ORDER BY ";
			query += sortField;
		}

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetList: " + query);

		try {
			cursor = this.db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
				}

			cursor.close();
			success = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * Shorthand for the clearing variant with no added ordering.
	 */
	boolean GetList(String sql, ArrayList<String> list) {
		return GetList(sql, list, true);
	}
	
	/**
	 * Runs sql unchanged and collects column 0 of each row; it returns false without touching list
	 * when db, sql or list is null.
	 */
	boolean GetList(String sql, ArrayList<String> list, boolean clear) {
		boolean success = false;
		Cursor cursor = null;
		
		if ((db == null) ||
		    (sql == null) ||
				(list == null))
			return success;

		if (clear)
			list.clear();

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetList1: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
				}

			cursor.close();
			success = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
			}
		
		return success;
	}

	/**
	 * The four lists are filled in parallel from columns 0 to 3, so index i in each belongs to the
	 * same row; the query must return at least four columns.
	 */
	boolean GetList(String sql, ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3, ArrayList<String> list4) {
		boolean success = false;
		Cursor cursor = null;
		
		if ((db == null) ||
		    (sql == null) ||
		    (list1 == null) ||
		    (list2 == null) ||
		    (list3 == null) ||
		    (list4 == null))
			return success;

		// All four lists are cleared before the query, so a failure partway leaves only the rows
		// read so far.
		list1.clear();
		list2.clear();
		list3.clear();
		list4.clear();

		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetList4: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list1.add(cursor.getString(0));
				list2.add(cursor.getString(1));
				list3.add(cursor.getString(2));
				list4.add(cursor.getString(3));
				}

			cursor.close();
			success = true;
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * Returns the number of rows read, which is the size of list1, or 0 when an input is null or
	 * the query fails.
	 */
	int GetTwoLists(String sql, ArrayList<String> list1, ArrayList<String> list2) {
		int success = 0;
		Cursor cursor = null;
		
		if ((sql == null) ||
				(list1 == null))
			return success;

		// list1 is cleared before list2 is checked, so a null list2 still empties list1 before
		// returning 0.
		list1.clear();

		if (list2 != null) {
			list2.clear();
		} else
			return success;
		
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetTwoLists: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list1.add(cursor.getString(0));
				list2.add(cursor.getString(1));
				}

			cursor.close();
			success = list1.size();
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * Same pattern over three columns, with list1, list2 and list3 filled in parallel and their
	 * row count returned.
	 */
	int GetThreeLists(String sql, ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3) {
		int success = 0;
		Cursor cursor = null;
		
		if ((sql == null) ||
				(list1 == null))
			return success;

		list1.clear();

		if (list2 != null) {
			list2.clear();
		} else
			return success;
		
		if (list3 != null) {
			list3.clear();
		} else
			return success;
		
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetThreeLists: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list1.add(cursor.getString(0));
				list2.add(cursor.getString(1));
				list3.add(cursor.getString(2));
				}

			cursor.close();
			success = list1.size();
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * Same pattern over four columns; unlike GetList with four lists it returns the row count
	 * rather than a boolean.
	 */
	int GetFourLists(String sql, ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3, ArrayList<String> list4) {
		int success = 0;
		Cursor cursor = null;
		
		if ((sql == null) ||
				(list1 == null))
			return success;

		list1.clear();

		if (list2 != null) {
			list2.clear();
		} else
			return success;
		
		if (list3 != null) {
			list3.clear();
		} else
			return success;
		
		if (list4 != null) {
			list4.clear();
		} else
			return success;
		
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetThreeLists: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list1.add(cursor.getString(0));
				list2.add(cursor.getString(1));
				list3.add(cursor.getString(2));
				list4.add(cursor.getString(3));
				}

			cursor.close();
			success = list1.size();
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * Same pattern over five columns; the query must return at least five, or the read fails and 0
	 * is returned.
	 */
	int GetFiveLists(String sql, ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3, ArrayList<String> list4, ArrayList<String> list5) {
		int success = 0;
		Cursor cursor = null;
		
		if ((sql == null) ||
				(list1 == null))
			return success;

		list1.clear();

		if (list2 != null) {
			list2.clear();
		} else
			return success;
		
		if (list3 != null) {
			list3.clear();
		} else
			return success;
		
		if (list4 != null) {
			list4.clear();
		} else
			return success;
		
		if (list5 != null) {
			list5.clear();
		} else
			return success;
		
		if (ApplicationData.EP_DEBUG == true) Log.i("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "GetThreeLists: " + sql);

		try {
			cursor = this.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list1.add(cursor.getString(0));
				list2.add(cursor.getString(1));
				list3.add(cursor.getString(2));
				list4.add(cursor.getString(3));
				list5.add(cursor.getString(4));
				}

			cursor.close();
			success = list1.size();
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			if (cursor != null)
				cursor.close();
		}
		
		return success;
	}

	/**
	 * Unlike the other readers, the cursor is returned open, so the caller owns it and must close
	 * it, for example through CloseCursor; it returns null on failure.
	 */
	public Cursor GetCursor(String sql) {
		Cursor cursor = null;
		
		try {
			long ts = System.currentTimeMillis();
			cursor = db.rawQuery(sql, null);
			// This timing line is logged whether or not EP_DEBUG is set.
			Log.i("NorbeRaDatabase", "Raw Query took: "+(System.currentTimeMillis() - ts) + "ms");
		} catch (SQLiteException e) {
			if (e.getLocalizedMessage().equals("columns confid, mediaid, metaid2 are not unique (code 19)")) {
				if (ApplicationData.EP_DEBUG == true) Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			}
			else
				Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "SQLiteException: " + e.getLocalizedMessage());
			cursor = null;
		} catch (Exception e) {
			Log.e("NorbeRaDatabase #" + Thread.currentThread().getStackTrace()[2].getLineNumber(), "Exception: " + e.getLocalizedMessage());
			cursor = null;
		}

		return cursor;
	}

	/**
	 * Closes the given cursor directly; passing null throws.
	 */
	public void CloseCursor(Cursor cursor) {
		cursor.close();
	}

	/**
	 * Opens DB_PATH + filePath in the mode given by readOnly; openDatabase throws if the file
	 * cannot be opened, which OpenFile avoids by calling checkDataBase first.
	 */
	public void openDataBase() {
		String myPath = DB_PATH + filePath;
		if (readOnly)
			db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		else
			db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Closes both the connection and the helper when present, so it can be called after either
	 * mode of OpenFile.
	 */
	public void close() {
		if (db != null)
			db.close();
	  if (sqlData != null)
	    sqlData.close();
	}

	/**
	 * Minimal open helper whose only job is to open or create the database file under the version
	 * number.
	 */
	static class NorbeRaSQLHelper extends SQLiteOpenHelper {

		/**
		 * DB_NAME is read when the helper is built, so it uses the value most recently set by a
		 * constructor.
		 */
		NorbeRaSQLHelper(Context context) {
			super(context, DB_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Uses the given relative path as the database name in place of DB_NAME.
		 */
		NorbeRaSQLHelper(Context context, String path) {
			super(context, path, null, DATABASE_VERSION);
		}

		/**
		 * Creates no tables; it only records in the shared flag that a new database file was made.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			created = true;
		}

		/**
		 * Calls onCreate, which only sets created, so an upgrade leaves existing tables and data
		 * as they were.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example",
					"Upgrading database, this will drop tables and recreate.");
			onCreate(db);
		}
	}

}
