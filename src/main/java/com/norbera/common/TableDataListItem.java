/*
 * Wraps a comma-separated ID string and splits it lazily on first access. The pieces are cached
 * until Init sets a new string. Get() renders them as a comma-joined list of single-quoted items.
 */
package com.norbera.common;

public class TableDataListItem{
	private String ids = "";
	private String[] idList;
	private String idListStr;
	//---------------------------------------------------------------------------
	TableDataListItem(){
	}
	//---------------------------------------------------------------------------
	TableDataListItem(String val){
		this.Init(val);	
	}
	//---------------------------------------------------------------------------
	void Init(String val){
		ids = val;
		idList = null;
		idListStr = "";	
	}
	//---------------------------------------------------------------------------
	int GetNum(){
		// Get(0) forces the split; an empty or null string leaves idList null, so the count is 0.
		Get(0);
		return idList != null ? idList.length : 0;	
	}
	//---------------------------------------------------------------------------
	String Get(int index){
		if ((idList == null) && (ids != null)){
			if (ids.length() == 0){
				idList = null;	
			}
			else{
				idList = ids.split(",");
			}
		}
		return (idList != null && index < idList.length) ? idList[index] : "";	
	}
	//---------------------------------------------------------------------------
	String Get(){
		// Rebuilt on each call, so ids "3,7" gives '3','7'.
		idListStr = "";
		for (int idx = 0; idx < GetNum(); ++idx){
			if (idx > 0){
				idListStr += ",";	
			}
			idListStr += "'";
			idListStr += Get(idx);
			idListStr += "'";
		}
		return idListStr;
	}
}
