/*
 * Wraps the speakers table for list screens and search. The constructor sets the key, order,
 * search and filter fields and prebuilds row objects. List methods build an ordered id query and
 * pass it to a table handle that returns one id per position. Search methods build SQL text
 * against either an "_fts" full-text table (HONEYCOMB and later) or the plain table with LIKE, and
 * the name search appends org matches to the same id list. GetAlphabetIndexer opens a cursor that
 * the caller must later pass to CloseAlphabetIndexer.
 */
package com.norbera.common;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

import java.util.ArrayList;

public class SpeakerTable extends NorbeRaTable
{
	/**
	 * Serves list rows and counts for the id queries built here; ClearHandle empties it.
	 */
	NorbeRaTableHandle epTableHandle = null;

	SpeakerTable(NorbeRaDatabase epDatabase, String tableName)
	{
		super(epDatabase, tableName);

		this.epTableHandle = new NorbeRaTableHandle(epDatabase);

		// Only the name "speakers" gets this configuration; any other name keeps whatever the base
		// constructor set.
		if (tableName.equals("speakers"))
		{
			this.tablePrimaryKey = "personid";
			this.tableOrderField = "lastname";
			this.tableSearchField = "lastname";
			this.tableQuickSearchFields.add("lastname");
			this.tableQuickSearchFields.add("firstname");

			tablePrioritySearchFields.add("lastname");
			tablePrioritySearchFields.add("firstname");

			this.tableSearchFields.add("lastname");
			this.tableSearchFields.add("firstname");
			this.tableSearchFields.add("title");
			this.tableSearchFields.add("org");
			this.tableSearchFields.add("description");
			this.tableOrderField = "lastname";
			this.orderNoCase = true;

			this.tableFilterableFieldList.add("metaid1");
			this.tableFilterableFieldList.add("metaid2");

			AddTable("speakers");
			AddTable("speakers_media_index");
			AddTable("speakers_metadata1_index");
			AddTable("speakers_metadata2_index");

			// Need to have this list
			this.tablePrimaryDataFieldList.add("personid");
			// The primary-data, alternate-name and order-by lists are parallel: each add to one is
			// matched by an add to the other two, so index i lines up across all three.
			this.tableAlternateNameFieldList.add("");
			this.tableOrderByFieldList.add("");

			this.tablePrimaryDataFieldList.add("mediaid");
			this.tableAlternateNameFieldList.add("");
			this.tableOrderByFieldList.add("");

			tablePrimaryDataFieldList.add("metaid1");
			tableAlternateNameFieldList.add("");
			tableOrderByFieldList.add("");

			tablePrimaryDataFieldList.add("metaid2");
			tableAlternateNameFieldList.add("");
			tableOrderByFieldList.add("");

			// create an array of TableData objects for table data i/o
			for (int i = 0; i < maxRowsToStore; i++)
			{
				// Fills maxRowsToStore reusable SpeakerData slots; searchTableDataList gets
				// searchMaxRowsToStore more below.
				this.tableDataList.add(new SpeakerData());
			}

			for (int i = 0; i < searchMaxRowsToStore; i++)
			{
				this.searchTableDataList.add(new SpeakerData());
			}
		}
	}

	public String GetSpeakerListItem(int position)
	{
		String query = this.BuildIdListQueryCollateUnicode("lastname", "firstname");

		return this.epTableHandle.Get(query, position);
	}

	public int GetSpeakerListCount()
	{
		// bRefresh is false only when no selector is set and no where-in set is active; any filter
		// makes the handle recount.
		boolean bRefresh = this.SelectorsEmpty() && !this.WhereInSet() ? false : true;

		String query = this.BuildIdListQueryCollateUnicode("lastname", "firstname");

		return this.epTableHandle.GetCount(query, bRefresh);
	}
	
	public void ClearHandle()
	{
		this.epTableHandle.Clear();
	}

	/*
	 * this returns the list of distinct upper-case first characters of the
	 * last names in the table
	 */
	int GetDistinctStartCharacters(ArrayList<String> list)
	{
		// Upper-casing before DISTINCT merges "a" and "A" into one letter. Results are appended to
		// the caller's list, so the returned size includes any entries it already held.
		String query = "SELECT DISTINCT UPPER(SUBSTR(lastname, 1,1)) as letter FROM ";
		query += this.GetTableName();
		query += " ORDER BY letter";

		this.epDatabase.GetList(query, list);

		return list.size();
	}

	@Override
	public int GetItemIdsFromSearch(String searchTerm, ArrayList<String> searchTableFieldList, ArrayList<String> idArray)
	{
		String query = "";

		// quotes in the term would otherwise end the SQL string literal
		String escapedTerm = searchTerm != null ? searchTerm.replace("'", "''") : null;

		// On HONEYCOMB and later, the "_fts" table's fullname column is searched with MATCH and a
		// trailing '*' as a prefix match; older releases build fullname from firstname and
		// lastname and use LIKE.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			query = "SELECT personid FROM ";
			query += this.GetTableName();
			query += "_fts WHERE fullname MATCH '";
			query += escapedTerm;
			query += "*'";
			query += " ORDER BY UPPER(lastname), UPPER(firstname) ASC LIMIT 15 OFFSET 0 ";
		}
		else
		{
			query = "SELECT personid, firstname || ' ' || lastname AS fullname FROM ";
			query += this.GetTableName();
			query += " WHERE ";
			// The two LIKE patterns match either the start of a word inside the name or the start
			// of the name: for "ann", "Jo Anne" matches '% ann%' and "Ann Lee" matches 'ann%'.
			query += "(fullname LIKE '% ";
			query += escapedTerm;
			query += "%' OR fullname LIKE '";
			query += escapedTerm;
			query += "%' )";
			query += " ORDER BY UPPER(lastname), UPPER(firstname) ASC LIMIT 15 OFFSET 0";
		}

		// This returns at most 15 name matches. Up to 30 org matches are appended after them, so
		// the returned count can exceed 15.
		this.epDatabase.GetList(query, idArray, true);

		// get additional ids from GetItemIdsFromOrg and append to idArray
		this.GetItemIdsFromOrg(searchTerm, idArray);
		
		return idArray.size();
	}

	int GetItemIdsFromOrg(String searchTerm, ArrayList<String> idArray)
	{
		int nReturn = 0;
		String[] query = new String[1];
		
		if (searchTerm != null && !searchTerm.equals(""))
		{
			searchTerm = EPUtility.ConditionSearchTermForQuery(searchTerm);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				query[0] = "";
				// SelectId writes the select list for the primary key into query[0], and the rest
				// of the query is appended after it.
				this.SelectId(this.tablePrimaryKey, query);
				query[0] += " FROM ";
				query[0] += this.GetTableName();
				query[0] += "_fts ";
				query[0] += " a WHERE a.org MATCH '";
				query[0] += searchTerm;
				query[0] += "*' ORDER BY a.org LIMIT 30 OFFSET 0";
			}
			else
			{
				query[0] = "";
				this.SelectId(this.tablePrimaryKey, query);
				query[0] += " FROM ";
				query[0] += this.GetTableName();
				query[0] += " a WHERE a.org LIKE '";
				query[0] += searchTerm;
				query[0] += "%' ORDER BY a.org LIMIT 30 OFFSET 0";
			}
			
			// Example: "IB" builds a query but runs nothing, while "IBM" runs it; either way the
			// return is idArray's current size.
			if (searchTerm.length() > 2)  //  only search orgs for terms longer than two characters
			{
				this.epDatabase.GetList(query[0], idArray, false);
			}

			nReturn = idArray.size();
		}
		else
		{
			// An empty or null term clears the inherited idList and returns 0 without touching
			// idArray.
			this.idList.clear();
		}

		return nReturn;
	}

	AlphabetIndexer GetAlphabetIndexer()
	{
		// The cursor reads the fixed "speakers" table whatever name this instance has. Rows are
		// ordered by upper-cased last name, then first name, so the indexer's search over sorted
		// rows lines up with them. The first section is a space.
		Cursor cursor = epDatabase.GetCursor("SELECT " + "lastname" + ", firstname" + " FROM " + "speakers" + " ORDER BY " + "UPPER(lastname), UPPER(firstname) ASC");
		AlphabetIndexer alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("lastname"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");

		return alphaIndexer;
	}

	@Override
	String BuildIdListQuery(String orderByField)
	{
		String[] query =
		{
			"SELECT a." };

		query[0] += this.tablePrimaryKey;
		query[0] += " ";

		this.FromSelected(query);

		// The true flag goes to whichever helper writes its clause first and false to the one
		// after it, so WhereIn comes first only when no selectors are set.
		if (!this.SelectorsEmpty())
		{
			this.WhereSelectors(query, true);
			this.WhereIn(query, false);
		}
		else
		{
			this.WhereIn(query, true);
		}

		this.GroupBy(query);

		// Rows are ordered case-insensitively by the given field, then by first name, both through
		// alias a.
		query[0] += " ORDER BY UPPER(a.";
		query[0] += orderByField;
		query[0] += "), UPPER(a.firstname) ";

		return query[0];
	}

	void CloseAlphabetIndexer(Cursor cursor)
	{
		// Closes the cursor opened by GetAlphabetIndexer.
		epDatabase.CloseCursor(cursor);
	}

	@Override
	public TableData CreateDataObject()
	{
		return new SpeakerData();
	}

	@Override
	public String GetTitleFromData(TableData data)
	{
		// The cast requires data to be a SpeakerData, such as one from CreateDataObject.
		return ((SpeakerData) data).GetName();
	}
}
