/*
 * Configures the shared table machinery for exhibitors and adds exhibitor-specific queries. It
 * looks up an exhibitor's locations and media ids by orgid, and adds a location match to the
 * generic search. The constructor names the seven backing tables and gives each one an entry in
 * three field lists, in the same order. Data objects for this table are created as ExhibitorData.
 */
package com.norbera.common;

import java.util.ArrayList;

public class ExhibitorsTable extends NorbeRaTable {

	ExhibitorsTable(NorbeRaDatabase epDatabase, String tableBeingUsed) {
		super(epDatabase, tableBeingUsed);
		
		this.tablePrimaryKey = "orgid";
		this.tableSearchField = "title";

		this.tableQuickSearchFields.add("title");

		this.tablePrioritySearchFields.add("title");		

		this.tableSearchFields.add("title");
		this.tableSearchFields.add("type");
		this.tableSearchFields.add("description");

		this.tableOrderField = "title";
		
		this.tableFilterableFieldList.add("metaid1");
		this.tableFilterableFieldList.add("metaid2");
		this.tableFilterableFieldList.add("metaid3");
		this.tableFilterableFieldList.add("metaid4");
		
		this.AddTable("exhibitors");
		this.AddTable("exhibitors_media_index");
		this.AddTable("exhibitors_location_index");
		this.AddTable("exhibitors_metadata1_index");
		this.AddTable("exhibitors_metadata2_index");
		this.AddTable("exhibitors_metadata3_index");
		this.AddTable("exhibitors_metadata4_index");

		
		// Each field list gets one entry per table, in AddTable order: orgid for exhibitors,
		// mediaid for the media index, location for the location index, and metaid1 to metaid4 for
		// the metadata indexes.
		this.tablePrimaryDataFieldList.add("orgid");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		this.tablePrimaryDataFieldList.add("mediaid");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		this.tablePrimaryDataFieldList.add("location");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		this.tablePrimaryDataFieldList.add("metaid1");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		this.tablePrimaryDataFieldList.add("metaid2");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		this.tablePrimaryDataFieldList.add("metaid3");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		this.tablePrimaryDataFieldList.add("metaid4");
		this.tableAlternateNameFieldList.add("");
		this.tableOrderByFieldList.add("");

		// Both result lists are prefilled with empty ExhibitorData objects, up to the inherited
		// row limits.
		for (int c = 0; c < this.maxRowsToStore; c++)
			tableDataList.add(new ExhibitorData());

		for (int c = 0; c < this.searchMaxRowsToStore; c++)
			searchTableDataList.add(new ExhibitorData());
	}

	@Override
	public TableData CreateDataObject() {
		return new ExhibitorData();
	}

	@Override
	public int GetItemIdsFromSearch(String filterString, ArrayList<String>fieldList, ArrayList<String> idList) {
		// Runs the generic search into idList, then adds ids of exhibitors whose location equals
		// the filter, so the returned size covers both.
		super.GetItemIdsFromSearch(filterString,fieldList,idList);
		GetItemIdsFromLocation(filterString,idList);
		return(idList.size());
	}
	
	public int GetLocationsFromId(String id, ArrayList<String> datalist) {
		String[] sqlArray = new String[1];
		sqlArray[0] = (
			    "SELECT a.location FROM exhibitors_location_index a WHERE orgid='"
		); 
		// Escape quotes so the id stays inside the SQL literal
		sqlArray[0] += (id != null) ? id.replace("'", "''") : id;
		// At most 15 locations are returned, ordered by name. An id a'b is sent as a''b, and a
		// null id is concatenated as the text null.
		sqlArray[0] += "' ORDER BY a.location LIMIT 15 OFFSET 0";
		epDatabase.GetList(sqlArray[0], datalist, false);

		return(datalist.size());
	}
 
	public int GetMediaFromId(String id, ArrayList<String> datalist) {
		String[] sqlArray = new String[1];
		sqlArray[0] = (
			    "SELECT a.mediaid FROM exhibitors_media_index a WHERE orgid='"
		); 
		// Escape quotes so the id stays inside the SQL literal
		sqlArray[0] += (id != null) ? id.replace("'", "''") : id;
		// Media ids come back in their stored position order, at most 15.
		sqlArray[0] += "' ORDER BY a.position LIMIT 15 OFFSET 0";
		epDatabase.GetList(sqlArray[0], datalist, false);

		return(datalist.size());
	}

	int GetItemIdsFromLocation(String filterString, ArrayList<String> idList) {
		int numRetrieved = 0;
		
		if (filterString != null && !filterString.equals("")) {
    		
			// The term is conditioned for the query and lowercased, and it must equal the
			// lowercased location exactly rather than match part of it.
			String tempString = EPUtility.ConditionSearchTermForQuery(filterString);

			String[] sqlArray = new String[1];
			sqlArray[0] = ""; 
			// sqlArray starts empty and is handed to SelectId for the primary key before the FROM
			// clause is appended.
			this.SelectId(tablePrimaryKey, sqlArray);
			sqlArray[0] += " FROM exhibitors_location_index a WHERE LOWER(a.location) = '";
			sqlArray[0] += tempString.toLowerCase();
			sqlArray[0] += "' ORDER BY a.location LIMIT 15 OFFSET 0";
			epDatabase.GetList(sqlArray[0], idList, false);

			numRetrieved = idList.size();
    	}  else {
    		// Set the number retrieved to zero if no filter string has been entered
    		this.idList.clear();
    		numRetrieved = 0;
    	}

		return (numRetrieved);
	}
    
	@Override
	public String GetTitleFromData(TableData tableData) {
		// The cast needs an ExhibitorData; any other TableData throws ClassCastException.
		ExhibitorData item = (ExhibitorData)tableData;
		
		return item.GetTitle();
	}
}
