/*
 * Caches one database cursor per SQL statement string, so counts and cell values for the same
 * query reuse one cursor. GetCount is the only method that fills the cache, so it must run for a
 * statement before Get can return data. Get returns an empty string for a statement that is not
 * cached, a null cursor or a row the cursor cannot move to. Clear, also called from onDestroy,
 * closes every cached cursor and empties the map.
 */
package com.norbera.common;

import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NorbeRaTableHandle {
	private NorbeRaDatabase epDatabase = null;
	
	/**
	 * Keyed by exact SQL text. A null cursor is still stored as an entry, so that statement is not
	 * queried again until a forced refresh.
	 */
	private Map<String, Cursor> mapCursors = new HashMap<String, Cursor>();
	
	public NorbeRaTableHandle(NorbeRaDatabase database)
	{
		epDatabase = database;
	}//---------------------------------------------------------------------
	
	public int GetCount(String sqlStatement, boolean bForceRefresh)
	{
		// A cached cursor is reused unless a refresh is forced; a forced refresh replaces the map
		// entry and closes the old cursor.
		if (bForceRefresh || !mapCursors.containsKey(sqlStatement))
		{
		    long startTime = System.currentTimeMillis();
			// put returns the replaced cursor, which is closed only after the new one is stored.
			Cursor oldCursor = mapCursors.put(sqlStatement, epDatabase.GetCursor(sqlStatement));
			if (oldCursor != null)
			{
				oldCursor.close();
			}
		    long endTime = System.currentTimeMillis();

		    Log.i("NorbeRaTableHandle", "Get Cursor took: " + (endTime - startTime)
					+ "ms");			
		    
		} 
		
		int count = 0;
		
		//Running DataBase Query - if we have a cursor.. 
		if (mapCursors.get(sqlStatement)!=null)
		{
			
			long startTime = System.currentTimeMillis();
			
			Cursor localCursor =  mapCursors.get(sqlStatement);
			
		    long endTime = System.currentTimeMillis();

		    Log.i("NorbeRaTableHandle", "Get Cursor took: " + (endTime - startTime)
					+ "ms");					
			
			startTime = System.currentTimeMillis();
			
			count = localCursor.getCount();
			
		    endTime = System.currentTimeMillis();
		    Log.i("NorbeRaTableHandle", "Get Count took: " + (endTime - startTime)
					+ "ms");					
			
		}
		return count;
	}//-----------------------------------------------------------------------
	
	public String Get(String sqlStatment, int row)
	{
		int column = 0;
		// Column 0 is used, so Get(sql, 2) returns the first column of the third row.
		return Get(sqlStatment, row, column);
	}//-----------------------------------------------------------------------
	
	public String Get(String sqlStatment, int row, int column)
	{
		String value = "";
		
		// moveToPosition returns false for a negative row or one at or past the count, which
		// leaves value as "".
		if (mapCursors.containsKey(sqlStatment) && mapCursors.get(sqlStatment) != null
				&& mapCursors.get(sqlStatment).moveToPosition(row))
		{
			value = mapCursors.get(sqlStatment).getString(column);
		}
		
		return value;
	}//----------------------------------------------------------------------
	
	public void Clear()
	{		
		// Every cursor is closed before the map is cleared, so none is dropped while still open.
		for (String sqlStatement : mapCursors.keySet())
		{
			Cursor cursor = mapCursors.get(sqlStatement);
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		mapCursors.clear();	
	}//-----------------------------------------------------------------------
	
	public void onDestroy()
	{
		Clear();
	}//-----------------------------------------------------------------------	

}
