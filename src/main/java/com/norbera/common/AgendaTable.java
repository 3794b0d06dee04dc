/*
 * Sets up the agenda table for the shared NorbeRaTable machinery and adds agenda-specific queries.
 * The constructor registers the joined index tables and the field lists the base class reads, then
 * pre-fills the row lists that result queries write into. The day helpers read distinct date
 * values with the date selector cleared, while the time searches first set that selector to the
 * requested day, so it stays on the table for later queries. The search methods return 0 or false
 * when epDatabase is null.
 */
package com.norbera.common;

import java.util.ArrayList;

//
// ========================================================================================
// 
public class AgendaTable extends NorbeRaTable
{
	AgendaTable(NorbeRaDatabase db, String table)
	{
		super(db, table);
		
		/*
		 * Set the expected order of reading in data from database
		 */
		AddTable("agenda");
		// Each AddTable call is followed by one entry in each of the three parallel lists, so
		// index i of every list describes the i-th registered table; skipping an entry misaligns
		// them.
		tablePrimaryDataFieldList.add("sessionid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		AddTable("agenda_category_index");
		tablePrimaryDataFieldList.add("categoryid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		AddTable("agenda_exhibitor_index");
		tablePrimaryDataFieldList.add("orgid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		AddTable("agenda_media_index");
		tablePrimaryDataFieldList.add("mediaid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("position");
		//
		AddTable("agenda_speaker_index");
		tablePrimaryDataFieldList.add("personid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("position");
		//
		AddTable("agenda_metadata1_index");
		tablePrimaryDataFieldList.add("metaid1");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		AddTable("agenda_metadata2_index");
		tablePrimaryDataFieldList.add("metaid2");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		AddTable("agenda");
		tablePrimaryDataFieldList.add("parent");
		tableAlternateNameFieldList.add("children");
		tableOrderByFieldList.add("");
		
		tablePrimaryKey = "sessionid";
		tableSearchField = "title";
		tableOrderField = "start";
		
		tableQuickSearchFields.add("title");
		tablePrioritySearchFields.add("title");

		tableSearchFields.add("title");
		tableSearchFields.add("description");	
		tableSearchFields.add("sessnum");
		tableSearchFields.add("location");

		tableFilterableFieldList.add("date");
		tableFilterableFieldList.add("parent");
		tableFilterableFieldList.add("categoryid");
		tableFilterableFieldList.add("metaid1");
		tableFilterableFieldList.add("metaid2");
		
		// Fills the result lists with empty AgendaData rows: maxRowsToStore for normal results and
		// searchMaxRowsToStore for searches.
		for (int i = 0; i < maxRowsToStore; i++)
			tableDataList.add(new AgendaData());

		for (int i = 0; i < searchMaxRowsToStore; i++)
			searchTableDataList.add(new AgendaData());
	}
	//
	// ------------------------------------------------------------------------------------
	//	
	int GetNumDays()
	{
		// Clearing the date selector first makes the count cover every day, not only the one an
		// earlier search selected.
		ClearSelector("date");
        ArrayList<String> dayDateList = GetDistinctValueList("date");
		return(dayDateList.size());
	}
	//
	// ------------------------------------------------------------------------------------
	//	
	int GetDayIndex(String dayDate)
	{
		ClearSelector("date");
		ArrayList<String> dayDateList = GetDistinctValueList("date");
		for (int i = 0; i < dayDateList.size(); i++)
			if (dayDateList.get(i).equals(dayDate))
				return(i);
		// -1 means the date is not among the distinct values.
		return(-1);
	}
	//
	// ------------------------------------------------------------------------------------
	//	
	String GetDayDate(int dayIndex)
	{
		ClearSelector("date");
		ArrayList<String> dayDateList = GetDistinctValueListAsc("date");
		if (dayDateList != null)
		{
			// Out-of-range indexes give an empty string; with dates [d1, d2, d3], index 3 returns
			// "".
			if ((dayIndex < dayDateList.size()) && (dayDateList.size() > 0))
				return(dayDateList.get(dayIndex));
		}
		return("");
	}
	//
	// ------------------------------------------------------------------------------------
	//	
	int GetSubSessionList(String sessionId, String orderField, ArrayList<TableData> tableDataList)
	{
		int rc = 0;
		if (epDatabase != null)
		{
			// The query is built in a one-element array so the base-class helpers can append to
			// it. A null sessionId compares parent with the text null.
			String[] sql = { "" };
			SelectAllConcat(sql, "sessionid");
			FromAll(sql);
			// Quotes in the id are doubled so it stays a single SQL string literal
			sql[0] += "WHERE a.parent = '" + (sessionId == null ? "null" : sessionId.replace("'", "''")) + "' ";
			// Selector conditions are joined to the parent condition with AND only when selectors
			// exist; WhereIn runs in both branches.
			if (SelectorsEmpty() == false)
			{
				sql[0] += " AND ";
				WhereSelectors(sql, false);
				WhereIn(sql, false);
			}
			else
			{
				WhereIn(sql, false);
			}
			GroupBy(sql);	
			// Sessions with an empty secondary order value are sorted last
			sql[0] += " ORDER BY a.start, CASE WHEN ";
			// Example: two sessions starting together with order values '' and 'B' get CASE keys 1
			// and 0, so 'B' comes first.
			sql[0] += GetTableAliasFromFieldName(orderField) + "." + orderField;			
			sql[0] += " = '' THEN 1 ELSE 0 END, ";
			sql[0] += GetTableAliasFromFieldName(orderField) + "." + orderField;
			// The row limit is the list's current size, so the caller must pre-size tableDataList;
			// rc is what GetItemList returns.
			rc = epDatabase.GetItemList(sql[0], "", 0, tableDataList.size(), tableDataList);								
		}
		return(rc);
	}
	//
	// ------------------------------------------------------------------------------------
	//	
	int SearchTime(String day, String start, String end, ArrayList<TableData> searchTableDataList, boolean useSelectors)
	{
		if (epDatabase == null)
			return(0);
		
		// The day is stored as a selector on the table and stays set after this call.
		AddSelector("date", day);
		String sql = BuildTimeSearchQuery("start", start, "start", end, useSelectors);
		return(epDatabase.GetItemList(sql, "start", 0, searchTableDataList.size(), searchTableDataList));
	}
	//
	// ------------------------------------------------------------------------------------
	//
	boolean SearchDateTimeIds(String day, String start, String end, String primarySortField, String secondarySortField, String sortOrder, ArrayList <String> searchResultIds, boolean useSelectors)
	{
		if (epDatabase == null)
			return(false);
		
		// Unlike SearchTimeIds, the day goes into the query as a date condition instead of through
		// AddSelector.
		String sql = BuildDateTimeSearchQueryForIds("date", day, "start", start, "start", end, useSelectors);		
		return(epDatabase.GetList(sql, primarySortField, secondarySortField, sortOrder, searchResultIds, true));
	}
	//
	// ------------------------------------------------------------------------------------
	//
	boolean SearchTimeIds(String day, String start, String end, String primarySortField, String secondarySortField, String sortOrder, ArrayList<String> searchResultIds, boolean useSelectors)
	{
		if (epDatabase == null)
			return(false);
		
		AddSelector("date", day);
		String sql = BuildTimeSearchQueryForIds("start", start, "start", end, useSelectors);		
		return(epDatabase.GetList(sql, primarySortField, secondarySortField, sortOrder, searchResultIds, true));
	}
	
	//
	// ------------------------------------------------------------------------------------
	//
	int SearchTimeCount(String day, String start, String end)
	{
		if (epDatabase == null)
			return(0);
		
		AddSelector("date", day);
		// The count query takes no useSelectors flag, unlike the searches.
		String sql = BuildSearchTimeCountQuery("start", start, "start", end);		
		return(epDatabase.GetNumItems(sql));
	}
	//
	// ------------------------------------------------------------------------------------
	//	
	boolean GetTableDataWithPrimaryAndCategory(String id, AgendaData ExRecord)
	{
		String[] sql = { "" };
		// GROUP_CONCAT joins the session's distinct category ids into one categoryid column; the
		// LEFT OUTER JOIN keeps sessions that have no category.
		sql[0] += "SELECT a.*, GROUP_CONCAT(DISTINCT b.categoryid) AS categoryid FROM ";
		// Index 0 is the first registered table, agenda.
		sql[0] += tableNameList.get(0);
		sql[0] += " a LEFT OUTER JOIN agenda_category_index b ON a.sessionid = b.sessionid ";
		WhereId(id, sql);
		return(epDatabase.GetItem(sql[0], ExRecord));
	}				
}
