/*
 * Holds one database row as two maps keyed by column name. Plain column text goes in tableMap, and
 * comma-separated ID columns go in tableListMap as TableDataListItem objects. Subclasses fill both
 * maps through InitHelper and carry them into another instance with CopyHelper, and Set and Get
 * read and write by column name.
 */
package com.norbera.common;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class TableData{
	protected Map<String, String> tableMap = new HashMap<String, String>();
	protected Map<String, TableDataListItem> tableListMap = new HashMap<String, TableDataListItem>();
	//---------------------------------------------------------------------------
	protected void InitHelper(Cursor cursor, String[] vals, String[] listVals){
		 for(String val: vals){
			 tableMap.put(val, cursor.getString(cursor.getColumnIndex(val)));
		 }	
		 for (String val: listVals){
		 	tableListMap.put(val, new TableDataListItem(cursor.getString(cursor.getColumnIndex(val))));	
		 }
	}
	//---------------------------------------------------------------------------
	protected void CopyHelper(TableData tableData, String[] vals, String[] listVals){
		for (String val: vals){
		 	tableData.Set(val, this.tableMap.get(val));	
		}
		for (String val: listVals){
		 	tableData.tableListMap.put(val, this.tableListMap.get(val));	
		}
	}
	//---------------------------------------------------------------------------
	boolean Set(String key, String val){
		boolean ok = true;
		if (tableMap.containsKey(key)){
			tableMap.put(key, val);	
		}
		else if (tableListMap.containsKey(key)){
			tableListMap.put(key, new TableDataListItem(val));	
		}
		else{
			ok = false;	
		}
		return ok;
	}
	
	//---------------------------------------------------------------------------
	String Get(String key){
		return tableMap.get(key);	
	}
	//---------------------------------------------------------------------------
	TableDataListItem GetListItem(String key){
		return tableListMap.get(key);	
	}
	//---------------------------------------------------------------------------
	abstract boolean Init(Cursor cursor);
	//---------------------------------------------------------------------------
	protected ArrayList<String> GetFieldList(){
		return null;	
	}
	//---------------------------------------------------------------------------
	protected ArrayList<String> GetValList(){
		return null;	
	}
	//---------------------------------------------------------------------------
	void TableLookup(
			String val,
			String separator,
			ArrayList<String> reference,
			ArrayList<String> lookup,
			ArrayList<String> output
	){
		// A null value still adds one empty string, so output gains an entry for it.
		if (val == null){
			output.add("");	
		}
		else{
			// String.split treats separator as a regex; each piece adds the lookup entry at every
			// matching reference index, so "a,b" with reference [a,b] and lookup [X,Y] adds X then
			// Y.
			String[] vals = val.split(separator);
			if (vals.length == 0){
			}
			else{
				for (int idx = 0; idx < vals.length; ++idx){
					for (int rIdx = 0; rIdx < reference.size(); ++rIdx){
						if (vals[idx].equals(reference.get(rIdx))){
							output.add(lookup.get(rIdx));	
						}
					}
				}
			}
		}
	}
	/**
	 * Returns minutes since midnight from "H:M:S", which may follow one space-separated part;
	 * seconds are ignored, so "09:15:00" gives 9*60+15 = 555, and null or any other shape gives 0.
	 */
	int TimeSinceMidnight(String fieldValue) {
		int nMin = 0;
		if (fieldValue != null) {
			String[] dateTimeElems = fieldValue.split(" ");
			if (dateTimeElems.length == 1) {
				String[] timeElems = dateTimeElems[0].split(":");
				if (timeElems.length == 3) {
					nMin = Integer.parseInt(timeElems[0]) * 60 + Integer.parseInt(timeElems[1]);
				}												
			} else if (dateTimeElems.length == 2) {
				String[] timeElems = dateTimeElems[1].split(":");
				if (timeElems.length == 3) {
					nMin = Integer.parseInt(timeElems[0]) * 60 + Integer.parseInt(timeElems[1]);
				}												
			}												
		}	
		return nMin;		
	}
}
