/*
 * Turns the inherited media table setup into one for the "mediaext" table and its three metadata
 * index tables. It clears the inherited table names, primary data fields and alternate names, then
 * adds one entry per table in the same order. The key is set to "mediaid", and name is used for
 * both searching and ordering. MediaData slots are created for up to 50 stored rows and for search
 * results.
 */
package com.norbera.common;

public class MediaExtTable extends MediaTable
{
  MediaExtTable(NorbeRaDatabase database, String name) 
  {
    super(database, name);

    tablePrimaryKey = "mediaid";           
    tableSearchField = "name";  
    tableOrderField = "name";
    maxRowsToStore = 50;

    // Table names are cleared first, so only the four tables below are registered.
    tableNameList.clear();   
    AddTable("mediaext");

    AddTable("mediaext_metadata1_index");
    AddTable("mediaext_metadata2_index");
    AddTable("mediaext_metadata3_index");

    
    
    tablePrimaryDataFieldList.clear();
    tableAlternateNameFieldList.clear();

    // The primary data fields line up with the tables added above: mediaid for the main table,
    // then metaid1 to metaid3 for the three index tables.
    tablePrimaryDataFieldList.add("mediaid");
    tableAlternateNameFieldList.add("");
    tableOrderByFieldList.add("");

    tablePrimaryDataFieldList.add("metaid1");
    tableAlternateNameFieldList.add("");
    tableOrderByFieldList.add("");
    
    tablePrimaryDataFieldList.add("metaid2");
    tableAlternateNameFieldList.add("");
    tableOrderByFieldList.add("");

    tablePrimaryDataFieldList.add("metaid3");
    tableAlternateNameFieldList.add("");
    tableOrderByFieldList.add("");

    
    // For Generic table:
    for(int idx=0;idx<maxRowsToStore;idx++)
      tableDataList.add(new MediaData());

    // For search results:
    for(int idx=0;idx<searchMaxRowsToStore;idx++)
      searchTableDataList.add(new MediaData());

  }

}
