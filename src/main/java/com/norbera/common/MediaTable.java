/*
 * Maps a media table in the local database, plus three index tables that link each media row to
 * metaid1, metaid2 and metaid3 values. The constructor registers the tables and field lists the
 * base table class works from and preallocates reusable MediaData rows. List paging and counts go
 * through a private table handle, while lookups and writes build SQL strings and hand them to the
 * shared database object. Writes key on confid and mediaid together and try an insert before an
 * update, and each value this class quotes into SQL itself passes through EscapeSql first.
 */
package com.norbera.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

//------------------------------------------------------------------------------
public class MediaTable extends NorbeRaTable
{

	/**
	 * A separate handle on the same database, used for the paged id list and for the counts in
	 * GetMediaListCount and ItemExists; ClearHandle resets it.
	 */
	NorbeRaTableHandle epTableHandle = null;
	
	//--------------------------------------------------------------------------
	MediaTable(NorbeRaDatabase epDatabase, String name)
	{
   
		super(epDatabase, name);

        epTableHandle = new NorbeRaTableHandle(epDatabase);

		// Table And Data Style
		//
		tablePrimaryKey = "mediaid";
		
		// Name is the only field for quick and priority search; the full search also covers
		// description.
		tableQuickSearchFields.add("name");
		tablePrioritySearchFields.add("name");
		//
		tableSearchFields.add("name");
		tableSearchFields.add("description");
		//
		tableSearchField = "name";
		// Sorting and single-field search both use name, and GetTableSearchId passes
		// tableOrderField on to GetList.
		tableOrderField  = "name";
		//
		maxRowsToStore = 50;
		//
		AddTable(name);
		// The tables are registered in this order; the AddMetadata methods address the index
		// tables as tableNameList positions 1 to 3, and the other queries use position 0 as the
		// base table.
		AddTable(name + "_metadata1_index");
		AddTable(name + "_metadata2_index");
		AddTable(name + "_metadata3_index");

		// Database Fields
		//
		tablePrimaryDataFieldList.add("mediaid");
		// Each field adds one entry to all three parallel lists, so index i in each list describes
		// the same field; the empty strings leave the alternate name and order-by entries blank.
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		tablePrimaryDataFieldList.add("metaid1");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		tablePrimaryDataFieldList.add("metaid2");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		tablePrimaryDataFieldList.add("metaid3");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");

		// Add as many MediaData objects as rows
		//
		for (int idx=0; idx<maxRowsToStore; idx++)		
			tableDataList.add(new MediaData());

		// Search results get their own preallocated MediaData objects, searchMaxRowsToStore of
		// them, a value inherited from the base class, apart from the 50 main rows above.
		for (int idx=0; idx<searchMaxRowsToStore; idx++)		
			searchTableDataList.add(new MediaData());
	}

	//--------------------------------------------------------------------------
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String EscapeSql(String value)
	{
		// Example: O'Neil becomes O''Neil, and null is returned unchanged.
		return (value == null) ? null : value.replace("'", "''");
	}
	
	//--------------------------------------------------------------------------
	public String GetMediaListItem(int index)
	{
		// Builds the id list query with the same name argument that GetMediaListCount uses, so
		// index positions line up with that count.
		String sqlStatement = BuildIdListQuery("name");
		return epTableHandle.Get(sqlStatement, index);
	}

	//--------------------------------------------------------------------------
	public int GetMediaListCount()
	{
		// Refresh is false only when no selectors are set and no where-in set is active; any
		// active filter makes the handle recount. Example: one selector with no where-in set gives
		// true.
		boolean bRefresh = 
				(SelectorsEmpty()) && !WhereInSet() ? false : true;

		long ts = System.currentTimeMillis();
		String sqlStatement = BuildIdListQuery("name");
		Log.i("MediaTable", "Build Id List Query took : "+(System.currentTimeMillis()-ts)+"ms");
		return epTableHandle.GetCount(sqlStatement, bRefresh);
	}

	//--------------------------------------------------------------------------
	public void ClearHandle() 
	{
		epTableHandle.Clear();
	}
	
	//--------------------------------------------------------------------------
    @Override
    protected void ExcludeFromSearch(String[] queryStr)
    {
    	// queryStr is a one-element array so the appended clause reaches the caller's string. The
    	// clause assumes the search query aliases this table as a. Rows whose mediatype is NULL
    	// also drop out, because NULL != 'ad' is not true in SQL.
    	queryStr[0] += " AND a.mediatype != 'ad' ";
    }

    //--------------------------------------------------------------------------
    boolean GetTableSearchId(String field, String search, ArrayList<String> idList)
    {
    	// Exact match on one column. The field goes in unquoted and unescaped, so it must be a
    	// column name, while the search value is escaped. The result is whatever GetList reports
    	// after filling idList.
    	String sql  = "SELECT mediaid FROM ";
    		   sql += name;
    		   sql += " WHERE ";
    		   sql += field;
    		   sql += " = '";
    		   sql += EscapeSql(search);
    		   sql += "'";
    	
    	return epDatabase.GetList(sql, tableOrderField, idList, false);
    }
    
    //--------------------------------------------------------------------------
	@Override
	public TableData CreateDataObject() 
	{
		// This factory and the constructor only create MediaData rows, which GetTitleFromData
		// depends on because its cast accepts nothing else.
		return new MediaData();
	}

    //--------------------------------------------------------------------------
	@Override
	public String GetTitleFromData(TableData tableData)
	{
		// Cast as your data object
		return ((MediaData)tableData).GetName();
	}
	
	//------------------------------------------------------------------------------
	public int GetDistinctFieldMapFromIds(String field, ArrayList<String>idList, Map<String, String> map)
	{
		// Builds SELECT DISTINCT field FROM the base table WHERE the primary key is IN a quoted id
		// list, then returns GetMap's result. Example: ids 7 and 9 give IN ('7','9'), and an empty
		// idList gives IN ().
		String sql  = "SELECT DISTINCT ";
		sql += field;
		sql += " FROM ";
		sql += (String) tableNameList.get(0);
		sql += " WHERE ";
		sql += tablePrimaryKey;
		sql += " IN (";

		for (int idx = 0; idx < idList.size(); idx++)
		{
			sql += "'";
			sql += EscapeSql(idList.get(idx));
			sql += "'";

			// A comma follows each id except the last one.
			if (idx < idList.size() - 1)
				sql += ",";	
		}
		
		sql += ") ";
		
		return epDatabase.GetMap(sql, map);
	}
	
	//--------------------------------------------------------------------------
	boolean ItemExists(String confid, String mediaid)
	{
		// Counts rows that match both confid and mediaid, passing true for the refresh flag, as
		// GetMediaListCount does whenever filters are active.
		String sql  = "SELECT COUNT(mediaid) FROM ";
			   sql += (String)tableNameList.get(0);
			   sql += " WHERE confid = '";
			   sql += EscapeSql(confid);
			   sql += "' AND mediaid = '";
			   sql += EscapeSql(mediaid);
			   sql += "'";
		
		int val = epTableHandle.GetCount(sql, true);
		// Any count above zero means the pair already exists.
		return (val > 0);


	}
    //--------------------------------------------------------------------------
	boolean GetTableDataOnlyNameAndMeta3(String uid, MediaData mediaData)
	{
		 // The LEFT OUTER JOIN keeps the media row when it has no metaid3 entries, giving a NULL
		 // metaid3. GROUP BY a.mediaid with GROUP_CONCAT(DISTINCT) folds several entries into one
		 // comma-joined value, so at most one row comes back. Example: entries x, x and y give
		 // metaid3 x,y, in no guaranteed order.
		 String sql  = "SELECT a.mediaid, a.name, a.endtime, a.mediaurl, GROUP_CONCAT(DISTINCT d.metaid3) AS metaid3 FROM ";
		 		sql += (String)tableNameList.get(0);
		 		sql += " a LEFT OUTER JOIN ";
		 		sql += (String)tableNameList.get(0);
		 		sql += "_metadata3_index d ON a.mediaid = d.mediaid WHERE a.mediaid = '";
		 		sql += EscapeSql(uid);
		 		sql += "' GROUP BY a.mediaid";
		 		
		 ArrayList<String> mediaIds = new ArrayList<String>();
		 ArrayList<String> names    = new ArrayList<String>();
		 ArrayList<String> ends     = new ArrayList<String>();
		 ArrayList<String> urls     = new ArrayList<String>();
		 ArrayList<String> metaIds  = new ArrayList<String>();
		 
		 // Only a result of exactly 1 fills mediaData from the first entry of each list; otherwise
		 // mediaData is untouched and false is returned.
		 if (epDatabase.GetFiveLists(sql, mediaIds, names, ends, urls, metaIds) == 1)
		 {
			 mediaData.Init(mediaIds.get(0), names.get(0), ends.get(0), urls.get(0), metaIds.get(0));
			 return true;
		 }
		 
		 return false;

	}
	
    //--------------------------------------------------------------------------
	boolean AddMetadata1(String confid, String mediaid, ArrayList<String> metaList)
	{
		// The key pair confid and mediaid stays the same for every value. Each entry in metaList
		// is written on its own as metaid1, with an insert first and an update if the insert
		// fails.
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("confid");
		keyList.add("mediaid");
		ArrayList<String>keyValList = new ArrayList<String>();
		keyValList.add(confid);
		keyValList.add(mediaid);

		// Stops at the first value for which both insert and update fail and returns false,
		// leaving the earlier values written. An empty metaList writes nothing and returns true.
		for (int idx=0; idx<metaList.size(); idx++)
		{
			ArrayList<String>fieldList = new ArrayList<String>();
			fieldList.add("metaid1");
			ArrayList<String>valList = new ArrayList<String>();
			valList.add(metaList.get(idx));
			if (epDatabase.InsertItem((String)tableNameList.get(1), fieldList, valList, keyList, keyValList) == false) 
				if (epDatabase.UpdateItem((String)tableNameList.get(1), fieldList, valList, keyList, keyValList) == false) 
					return false;
		}

		return true;
	}

    //--------------------------------------------------------------------------
	boolean AddMetadata2(String confid, String mediaid, ArrayList<String> metaList)
	{
		// Same steps as AddMetadata1, writing metaid2 values into the table at tableNameList
		// position 2.
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("confid");
		keyList.add("mediaid");
		ArrayList<String>keyValList = new ArrayList<String>();
		keyValList.add(confid);
		keyValList.add(mediaid);

		for (int idx=0; idx<metaList.size(); idx++)
		{
			ArrayList<String>fieldList = new ArrayList<String>();
			fieldList.add("metaid2");
			ArrayList<String>valList = new ArrayList<String>();
			valList.add(metaList.get(idx));
			if (epDatabase.InsertItem((String)tableNameList.get(2), fieldList, valList, keyList, keyValList) == false) 
				if (epDatabase.UpdateItem((String)tableNameList.get(2), fieldList, valList, keyList, keyValList) == false) 
					return false;
		}

		return true;
	}

    //--------------------------------------------------------------------------
	boolean AddMetadata3(String confid, String mediaid, ArrayList<String> metaList)
	{
		// Same steps as AddMetadata1, writing metaid3 values into the table at tableNameList
		// position 3.
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("confid");
		keyList.add("mediaid");
		ArrayList<String>keyValList = new ArrayList<String>();
		keyValList.add(confid);
		keyValList.add(mediaid);

		for (int idx=0; idx<metaList.size(); idx++)
		{
			ArrayList<String>fieldList = new ArrayList<String>();
			fieldList.add("metaid3");
			ArrayList<String>valList = new ArrayList<String>();
			valList.add(metaList.get(idx));
			if (epDatabase.InsertItem((String)tableNameList.get(3), fieldList, valList, keyList, keyValList) == false) 
				if (epDatabase.UpdateItem((String)tableNameList.get(3), fieldList, valList, keyList, keyValList) == false) 
					return false;
		}

		return true;
	}

	//--------------------------------------------------------------------------
	boolean AddItem(String confid, MediaData mediaData)
	{
		// Try an insert first, fall back to an update
		//
		 ArrayList<String> keyList = new ArrayList<String>();
		 keyList.add("confid");
		 keyList.add("mediaid");
		 ArrayList<String>keyValList = new ArrayList<String>();
		 keyValList.add(confid);
		 keyValList.add(mediaData.GetId());

		 // fieldList and valList are matched by position, so a new column here needs its value at
		 // the same index below.
		 ArrayList<String>fieldList = new ArrayList<String>();
		 fieldList.add("name");
		 fieldList.add("starttime");
		 fieldList.add("endtime");
		 fieldList.add("description");
		 fieldList.add("mediatype");
		 fieldList.add("mediaurl");
		 fieldList.add("mediaimg");
		 fieldList.add("mediaicon");
		 fieldList.add("position");
		 fieldList.add("active");
		 fieldList.add("color");
		 fieldList.add("height");
		 fieldList.add("width");
		 fieldList.add("edited");
		 fieldList.add("added");

		 ArrayList<String>valList = new ArrayList<String>();
		 valList.add(mediaData.GetName());
		 valList.add(mediaData.GetStart());
		 valList.add(mediaData.GetStop());
		 valList.add(mediaData.GetDesc());
		 valList.add(mediaData.GetType());
		 valList.add(mediaData.GetURL());
		 valList.add(mediaData.GetImg());
		 valList.add(mediaData.GetIcon());
		 valList.add(mediaData.GetPos());
		 // The last six columns get fixed values on every write: active 1, color FFFFFF, height
		 // 80, width 320, edited 0 and added 0.
		 valList.add("1");
		 valList.add("FFFFFF");
		 valList.add("80");
		 valList.add("320");
		 valList.add("0");
		 valList.add("0");

		 // True if the insert succeeds; otherwise the update's result.
		 return epDatabase.InsertItem((String)tableNameList.get(0), keyList, keyValList, fieldList, valList) ? true :
				 (epDatabase.UpdateItem((String)tableNameList.get(0), fieldList, valList, keyList, keyValList) ? true : false);
	}

	//--------------------------------------------------------------------------
	boolean AddItem(String confid, String mediaid, String title, String start, 
			String stop, String desc, String type, String url, String img, String icon, String pos)
	{
		 // Try an insert first, fall back to an update
		 //
		 ArrayList<String> keyList = new ArrayList<String>();
		 keyList.add("confid");
		 keyList.add("mediaid");
		 ArrayList<String>keyValList = new ArrayList<String>();
		 keyValList.add(confid);
		 keyValList.add(mediaid);
					
		 // Same columns and fixed values as the MediaData overload, with each value passed as a
		 // separate argument, so the two field lists must be kept in step.
		 ArrayList<String>fieldList = new ArrayList<String>();
		 fieldList.add("name");
		 fieldList.add("starttime");
		 fieldList.add("endtime");
		 fieldList.add("description");
		 fieldList.add("mediatype");
		 fieldList.add("mediaurl");
		 fieldList.add("mediaimg");
		 fieldList.add("mediaicon");
		 fieldList.add("position");
		 fieldList.add("active");
		 fieldList.add("color");
		 fieldList.add("height");
		 fieldList.add("width");
		 fieldList.add("edited");
		 fieldList.add("added");

		 ArrayList<String>valList = new ArrayList<String>();
		 valList.add(title);
		 valList.add(start);
		 valList.add(stop);
		 valList.add(desc);
		 valList.add(type);
		 valList.add(url);
		 valList.add(img);
		 valList.add(icon);
		 valList.add(pos);
		 valList.add("1");
		 valList.add("FFFFFF");
		 valList.add("80");
		 valList.add("320");
		 valList.add("0");
		 valList.add("0");

		 return epDatabase.InsertItem((String)tableNameList.get(0), keyList, keyValList, fieldList, valList) ? true :
				 (epDatabase.UpdateItem((String)tableNameList.get(0), fieldList, valList, keyList, keyValList) ? true : false);
 
	}
}
