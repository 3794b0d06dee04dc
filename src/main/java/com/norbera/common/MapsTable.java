/*
 * Sets up the "maps" table: the room name is both the key and the search field, and empty MapsData
 * slots are created up front for normal and search rows.
 */
package com.norbera.common;

public class MapsTable extends NorbeRaTable
{
  MapsTable(NorbeRaDatabase database, String name) 
  {
    super(database, name);
    tablePrimaryKey = "roomname";           
    tableSearchField = "roomname";          
    
    AddTable("maps");

    
    // Each of these three lists gets one entry, for the single table added above.
    tablePrimaryDataFieldList.add("roomname");
    tableAlternateNameFieldList.add("");
    tableOrderByFieldList.add("");

    
    // For Generic table:
    for(int idx=0;idx<maxRowsToStore;idx++)
      tableDataList.add(new MapsData());

    // For search results:
    for(int idx=0;idx<searchMaxRowsToStore;idx++)
      searchTableDataList.add(new MapsData());
  }
}
