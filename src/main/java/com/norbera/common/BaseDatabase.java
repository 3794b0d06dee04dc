/*
 * Wraps one SQLiteDatabase on the file "userprofile.db", which a private SQLiteOpenHelper opens
 * either read-only or writable. Open must run before the other calls, because every query method
 * uses the handle it sets. Write methods build INSERT, UPDATE or DELETE text and run it with
 * execSQL. Read methods run rawQuery and copy rows into caller-supplied TableData objects or
 * string lists. Most of these methods catch exceptions, log them and report failure through their
 * return value (false, 0, "" or null) rather than throwing.
 */
package com.norbera.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.norbera.common.NorbeRaDatabase.NorbeRaSQLHelper;
import android.util.Log;

import java.util.ArrayList;

public class BaseDatabase {
	/**
	 * This flag is static, so every instance shares it. Only the helper's onCreate sets it,
	 * whether called directly or through onUpgrade. Nothing here resets it, so it tells whether
	 * the file was created or upgraded at any point in this process.
	 */
	public static boolean created = false;
	NorbeRaSQLHelper sqlData;
	private SQLiteDatabase db;
	/**
	 * Decides whether Open calls getReadableDatabase or getWritableDatabase; the constructor
	 * overwrites this default.
	 */
	boolean readOnly = true;
	Cursor courseCursor;
	
	// **********************************************************************
	public BaseDatabase(Context ctx, boolean readOnly) {
		super();
		this.readOnly = readOnly;
	}
	
	public boolean Created() {
		return created;
	}
	
	// **********************************************************************
	private static String DATABASE_NAME = "userprofile.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade when the stored one is lower.
	 */
	private static final int DATABASE_VERSION = 3;
		
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		 
		@Override
		public void onCreate(SQLiteDatabase db) {
			created = true;
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example", "Upgrading database, this will drop tables and recreate.");
			onCreate(db);
		}
	}

	// **********************************************************************
	public boolean Open(Context ctx) {	
		ApplicationData.GetCurrentConfid(ctx);
		OpenHelper openHelper = new OpenHelper(ctx);
		
		if (readOnly)
			db = openHelper.getReadableDatabase();	
		else
			db = openHelper.getWritableDatabase();
			
		String inputPath = db.getPath();
		
		if (ApplicationData.EP_DEBUG)
			Log.i("BaseDatabase", "Retrieved writeable database at: " + inputPath);
		
		return(true);
	}

	// **********************************************************************
  	public void DropTable(String table) {
  		db.execSQL("DROP TABLE IF EXISTS " + table);
  	}

	// *******************************************************************
  	public boolean ExecQuery(String query) {
  		boolean retnValue = false;
  		
		try {
			db.execSQL(query);
			retnValue = true;
		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
		}

  		return(retnValue);
  	}
  	
	// *******************************************************************
  	public boolean RemoveItem(String table, String field, String val) {
  		
  		boolean retnValue = false;
  		
  		String query = "DELETE FROM ";
  		query += table;
  		query += " WHERE ";
  		query += field;
  		query += " = ";
  		query += val;

		try {
			db.execSQL(query);
			retnValue = true;
		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
		}

  		return(retnValue);
  	}
  	
	// *******************************************************************
  	public boolean InsertItem(String table, TableData tableData) {
  		String query = "INSERT INTO ";
  		query += table;
  		query += " (";
  		ArrayList<String> fieldList = tableData.GetFieldList();
		for (int i = 0; i < fieldList.size(); i++)
			{
				if (i != 0)
					query += ", ";
				query += fieldList.get(i);
			}
		query += ") ";
		query += "VALUES (";
  		
		ArrayList<String> valList = tableData.GetValList();
		for (int i = 0; i < valList.size(); i++)
			{
				if (i != 0)
					query += ", ";
				query += "?";
			}
		query += ")";

		if (ApplicationData.EP_DEBUG)
			Log.i("BaseDatabase", "InsertItem: " + query);

		boolean retnValue = false;
		
		try {
			db.execSQL(query, valList.toArray());
			retnValue = true;
		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
		}

		return(retnValue);
  	}

	// *******************************************************************
  	public boolean InsertItem(String table, ArrayList<String> fieldList, ArrayList<String> valList) {
  		String query = "INSERT INTO ";
  		query += table;
  		query += " (";

		for (int i = 0; i < fieldList.size(); i++)
			{
				if (i != 0)
					query += ", ";
				query += fieldList.get(i);
			}
		query += ") ";
		query += "VALUES (";
  		
		for (int i = 0; i < valList.size(); i++)
			{
				if (i != 0)
					query += ", ";
				query += "?";
			}
		query += ")";

		if (ApplicationData.EP_DEBUG)
			Log.i("BaseDatabase", "InsertItem: " + query);

		boolean retnValue = false;
		
		try {
			db.execSQL(query, valList.toArray());
			retnValue = true;
		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
		}

		return(retnValue);
  	}

	// *******************************************************************
  	public boolean UpdateItem(String table, ArrayList<String> fieldList, ArrayList<String> valList, ArrayList<String> keyList, ArrayList<String> keyValList) {
  		String query = "UPDATE ";
  		query += table;
  		query += " SET ";
  		ArrayList<Object> bindArgs = new ArrayList<Object>();
  		
  		// Load values
  		for (int i = 0; i < fieldList.size(); i++)
			{
				if (i != 0)
					query += ", ";
				query += fieldList.get(i);
				query += " = ?";
				bindArgs.add(valList.get(i));
			}
		query += " ";
		
  		// Load key
		query += "WHERE ";
  		for (int i = 0; i < keyList.size(); i++)
			{
				if (i != 0)
					query += " AND ";
				query += keyList.get(i);
				query += " = ?";
				bindArgs.add(keyValList.get(i));
			}
		
		if (ApplicationData.EP_DEBUG)
			Log.i("BaseDatabase", "UpdateItem: " + query);

		boolean retnValue = false;
		
		try {
			db.execSQL(query, bindArgs.toArray());
			retnValue = true;
		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
		}

		return(retnValue);
  	}
  	
	// ******************************************************************************************
	public String GetValue(String sqlStatement) {
		String retnValue = "";
		
		Cursor cursor = null;
		
		// The DB must already be open
		if (db.isOpen() == false) {
			Log.e("BaseDatabase", "Database not open");
		} else {
			try {
				cursor = db.rawQuery(sqlStatement, null);
		
				if (cursor.moveToNext()) {
					retnValue = cursor.getString(0);
					cursor.close();
				} else
					cursor.close();
				} catch (SQLiteException e) {
					Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
					if (cursor != null) {
						cursor.close();
					}
				}
		}
			
		return(retnValue);
	}
	
	// ******************************************************************************************
	public int GetNumItems(String sqlStatement) {
		int retnValue = 0;
		Cursor cursor = null;
		
		// The DB must already be open
		if (db.isOpen() == false) {
			Log.e("BaseDatabase", "Database not open");
			return(retnValue);
		}

		try {
			cursor = db.rawQuery(sqlStatement, null);
	
			if (cursor.moveToNext()) {
				retnValue = cursor.getInt(0);
				cursor.close();
			} else
				cursor.close();
		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		}

		return(retnValue);
	}
	
	// ******************************************************************************************
	public void courseFinish()
		{
			courseCursor.close();
		}
	
	// *******************************************************************
  	boolean GetItem(String sqlStatement, String orderByField, int offset, TableData tableData) {
  		boolean retnValue = false;
  		Cursor cursor = null;
  		String tmpSqlStatement = sqlStatement;
  		
  		tmpSqlStatement += " ORDER BY ";
  		tmpSqlStatement += orderByField;
  		tmpSqlStatement += " LIMIT 1 OFFSET ";
  		tmpSqlStatement += offset;
  		
  		if (ApplicationData.EP_DEBUG)
  			Log.i("BaseDatabase", "GetItem: " + tmpSqlStatement);
  		
  		// The DB must already be open
  		if (db.isOpen() == false) {
  			Log.e("BaseDatabase", "Database not open");
  		} else {
  			try {
	  			cursor = db.rawQuery(tmpSqlStatement, null);
	  	
	  			if (cursor.moveToNext()) {
	  				tableData.Init(cursor);
	  				cursor.close();
	  				retnValue = true;
	  			} else
	  				cursor.close();
	  		} catch (SQLiteException e) {
				Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null) {
					cursor.close();
				}
	  		} catch (Exception e) {
				Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
				if (cursor != null) {
					cursor.close();
				}
	  		}
  		}
  		
  		return(retnValue);
  	}
  	
	// *******************************************************************
  	int GetItemList(String sqlStatement, String orderByField, int offset, int max, ArrayList<TableData> tableDataList) {
  		Cursor cursor = null;
  		int cnt = 0;
  		String tmpSqlStatement = sqlStatement;
  		
  		tmpSqlStatement += " ORDER BY ";
  		tmpSqlStatement += orderByField;
  		tmpSqlStatement += " LIMIT ";
  		tmpSqlStatement += max;
  		tmpSqlStatement += " OFFSET ";
  		tmpSqlStatement += offset;
  		
  		if (ApplicationData.EP_DEBUG)
  			Log.i("BaseDatabase", "GetItemList: " + tmpSqlStatement);
  		
  		// The DB must already be open
  		if (db.isOpen() == false) {
  			Log.e("BaseDatabase", "Database not open");
  		} else
  			try {
		  		cnt = 0;
			
	  			cursor = db.rawQuery(tmpSqlStatement, null);
	  	
	  			while (cursor.moveToNext()) {
	  				tableDataList.get(cnt).Init(cursor);
	  				cnt++;
	  			}
	  		
	  			cursor.close();
	  		} catch (SQLiteException e) {
				Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
				if (cursor != null) {
					cursor.close();
				}
				cnt = 0;
	  		} catch (Exception e) {
				Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
				if (cursor != null) {
					cursor.close();
				}
				cnt = 0;
	  		}
  		
  		return(cnt);
  	}

	// *******************************************************************
  	boolean GetItem(String sqlStatement, TableData tableData) {
  		boolean retnValue = false;
  		Cursor cursor = null;
  		
  		if (ApplicationData.EP_DEBUG)
  			Log.i("BaseDatabase", "GetItem: " + sqlStatement);
  		
  		try {
  			cursor = db.rawQuery(sqlStatement, null);
  	
  			if (cursor.moveToNext()) {
  				tableData.Init(cursor);
  				cursor.close();
  				retnValue = true;
  			} else
  				cursor.close();
  		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
  		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
  		}
  		
   		return(retnValue);
  	}
  	
	// *******************************************************************
  	int GetList(String sqlStatement, ArrayList<String> resultList) {
  		int retnValue = 0;
  		Cursor cursor = null;
  		
  		if (sqlStatement == null)
  			return(retnValue);
  		
  		if (resultList == null)
  			return(retnValue);
  		
  		resultList.clear();
  		
  		if (ApplicationData.EP_DEBUG)
  			Log.i("BaseDatabase", "GetList: " + sqlStatement);
  		
  		try {
  			cursor = db.rawQuery(sqlStatement, null);
  	
  			while (cursor.moveToNext()) {
  				resultList.add(cursor.getString(0));
  			}
  			
  			cursor.close();
  			retnValue = resultList.size();
  		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		}	
  		
   		return(retnValue);
  	}
  	
	// *******************************************************************
  	int GetTwoLists(String sqlStatement, ArrayList<String> resultList1, ArrayList<String> resultList2) {
  		int retnValue = 0;
  		Cursor cursor = null;
  		
  		if (sqlStatement == null)
  			return(retnValue);
  		
  		if (resultList1 == null)
  			return(retnValue);
  		resultList1.clear();
  		
  		if (resultList2 == null)
  			return(retnValue);
  		resultList2.clear();
  		
  		if (ApplicationData.EP_DEBUG)
  			Log.i("BaseDatabase", "GetList: " + sqlStatement);
  		
  		try {
  			cursor = db.rawQuery(sqlStatement, null);
  	
  			while (cursor.moveToNext()) {
  				resultList1.add(cursor.getString(0));
  				resultList2.add(cursor.getString(1));
  			}
  			
  			cursor.close();
  			retnValue = resultList1.size();
  		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		}	

  		return(retnValue);
  	}
  	
	// *******************************************************************
  	int GetThreeLists(String sqlStatement, ArrayList<String> resultList1, ArrayList<String> resultList2, ArrayList<String> resultList3) {
  		int retnValue = 0;
  		Cursor cursor = null;
  		
  		if (sqlStatement == null)
  			return(retnValue);
  		
  		if (resultList1 == null)
  			return(retnValue);
  		resultList1.clear();
  		
  		if (resultList2 == null)
  			return(retnValue);
  		resultList2.clear();
  		
  		if (resultList3 == null)
  			return(retnValue);
  		resultList3.clear();
  		
  		if (ApplicationData.EP_DEBUG)
  			Log.i("BaseDatabase", "GetList: " + sqlStatement);
  		
  		try {
  			cursor = db.rawQuery(sqlStatement, null);
  	
  			while (cursor.moveToNext()) {
  				resultList1.add(cursor.getString(0));
  				resultList2.add(cursor.getString(1));
  				resultList3.add(cursor.getString(2));
  			}
  			
  			cursor.close();
  			retnValue = resultList1.size();
  		} catch (SQLiteException e) {
			Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
			if (cursor != null) {
				cursor.close();
			}
		}	

  		return(retnValue);
  	}

	// **********************************************************************
  	public Cursor GetCursor(String query)
  		{
  			Cursor resultSet = null;

  			if (ApplicationData.EP_DEBUG)
  				Log.i("BaseDatabase", "GetCursor: " + query);

  			try {
  				resultSet = db.rawQuery(query, null);
  			} catch (SQLiteException e) {
  				Log.e("BaseDatabase", "SQLiteException: " + e.getLocalizedMessage());
  			} catch (Exception e) {
  				Log.e("BaseDatabase", "Exception: " + e.getLocalizedMessage());
  			} 

  			return(resultSet);
  		}
  	
	// **********************************************************************
  	public void CloseCursor(Cursor resultSet)
  		{
  			resultSet.close();
  		}
  	
	// **********************************************************************
	public void close() {
		if (db != null)
			db.close();
			
        sqlData.close();
    }
    
	// **********************************************************************
}
