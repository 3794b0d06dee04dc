/*
 * Configures the generic table for mapfiles rows: mappath keys each row, mapname is searched and
 * position sets the order.
 */
package com.norbera.common;

public class MapFilesTable extends NorbeRaTable {

	MapFilesTable(NorbeRaDatabase database, String tableName) {
		super(database, tableName);
		
		tablePrimaryKey = "mappath";
		tableSearchField = "mapname";
		tableOrderField = "position";
		
		AddTable("mapfiles");

	    //Add the fields that are the primary key
		tablePrimaryDataFieldList.add("mappath");
		
	    tableAlternateNameFieldList.add("");
		
		
	    // Both row lists get one empty MapFilesData per slot, up to their limits.
	    for( int i = 0; i < this.maxRowsToStore; i++ )
	    	tableDataList.add(new MapFilesData());
	    for( int i = 0; i < this.searchMaxRowsToStore; i++ )
	    	searchTableDataList.add(new MapFilesData());
	    
	    
	}


}
