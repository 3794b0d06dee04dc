/*
 * Speaker table variant for members, keyed by personid, ordered and searched by last name with
 * case ignored in ordering, and filterable on metaid1 and metaid2. It registers the members table
 * with a media index and two metadata index tables, preallocates MembersData rows, and builds an
 * alphabet index from a cursor sorted by last name.
 */
package com.norbera.common;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

//------------------------------------------------------------------------------
public class MembersTable extends SpeakerTable
{
	//--------------------------------------------------------------------------
	MembersTable(NorbeRaDatabase database, String name)
	{
		super(database, name);
		
		// Table And Data Style
		//
		tablePrimaryKey = "personid";
		tableOrderField = "lastname";  // For Ordering Id List of Data Items
		tableSearchField = "lastname";

		tableQuickSearchFields.add("lastname");
		tableQuickSearchFields.add("firstname");
		//
		tablePrioritySearchFields.add("lastname");
		tablePrioritySearchFields.add("firstname");
		//
		tableSearchFields.add("lastname");
		tableSearchFields.add("firstname");
		tableSearchFields.add("title");
		tableSearchFields.add("org");
		tableSearchFields.add("description");
		//
		orderNoCase = true;

		// Fields available for filtering
		tableFilterableFieldList.add("metaid1");
		tableFilterableFieldList.add("metaid2");
		
		// Registered under fixed names rather than the name argument.
		AddTable("members");
		AddTable("members_media_index");
		AddTable("members_metadata1_index");
		AddTable("members_metadata2_index");

		// Database Fields
		//
		tablePrimaryDataFieldList.add("personid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");
		//
		tablePrimaryDataFieldList.add("mediaid");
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

		// Add as many MembersData objects as there are rows
		//
		for (int idx=0; idx<maxRowsToStore; idx++)
			tableDataList.add(new MembersData());

		for (int idx=0; idx<searchMaxRowsToStore; idx++)		
			searchTableDataList.add(new MembersData());
	} 
	
	//--------------------------------------------------------------------------
	@Override
	AlphabetIndexer GetAlphabetIndexer()
	{
    	// Sorted by last name, then first name
    	String queryStr = "SELECT lastname, firstname FROM members ORDER BY UPPER(lastname), UPPER(firstname) ASC";
    	// AlphabetIndexer needs a cursor sorted by the indexed column, which is why the query
    	// orders by UPPER(lastname). The alphabet string begins with a space, so there is a first
    	// section ahead of A.
    	Cursor cursor = epDatabase.GetCursor(queryStr);
    	AlphabetIndexer alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("lastname"),
    			" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    	return alphaIndexer;
	}
}
