package com.norbera.common;

/**
 * Organisation table keyed on orgid, ordered and searched by title, joining the exhibitors and
 * media index tables.
 */
public class OrgTable extends NorbeRaTable
{
    OrgTable(NorbeRaDatabase database, String filename)
    {
        super(database, filename);

        //set table data
        tablePrimaryKey         = "orgid";
        tableOrderField         = "title";
        tableSearchField        = "title";

        //if you need additional tables from the db, add them here
        AddTable("exhibitors");
        AddTable("exhibitors_media_index");

        //build out the primary list, duplicate in order by
        tablePrimaryDataFieldList.add("orgid");  
        tableAlternateNameFieldList.add("");
        tableOrderByFieldList.add("");
        //do next index
        tablePrimaryDataFieldList.add("mediaid");  
        tableAlternateNameFieldList.add("");
        tableOrderByFieldList.add("");
        //if you need another key for the final data, add it here...

        //init the array
        for(int idx = 0; idx < maxRowsToStore; idx++)
            tableDataList.add(new OrgData());        
        for(int idx = 0; idx < searchMaxRowsToStore; idx++)
            searchTableDataList.add(new OrgData());        

    }
}
