/*
 * Adapts NorbeRaTable to a user table keyed by userid and filtered by a confid value, building SQL
 * strings by hand and running them through epDatabase. The constructor configures search and order
 * fields and pre-fills both row caches with UserData objects. The query builders pass the
 * one-element array query_cmd_str to inherited helpers such as SelectId, FromSelected,
 * WhereSelectors, WhereIn, GroupBy and OrderBy, which append to element zero, so the order of
 * those calls fixes the order of the SQL clauses. Every value placed between single quotes has its
 * single quotes doubled first.
 */
package com.norbera.common;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

import java.util.ArrayList;

public class UserTable extends NorbeRaTable {
	
	/**
	 * Excluded from the list built by BuildIdListQueryCollateUnicode; empty until SetMyId is
	 * called.
	 */
	private String myid = "";
	
	//-------------------------------------------------------------------
	// SetMyId
	//-------------------------------------------------------------------
	void SetMyId(String id)
	{
		myid = id;
	}
	
	//-------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------
	UserTable(NorbeRaDatabase epDB, String name) {
		super(epDB, name);
		
		tablePrimaryKey  = "userid";

		tableOrderField  = "last";
		tableSearchField = "last";
		tableSearchFields.add( "first" );
		tableSearchFields.add( "last"  );
		tableQuickSearchFields.add("last");
		tableQuickSearchFields.add("first");
		tablePrioritySearchFields.add("last");
		tablePrioritySearchFields.add("first");
		
		// Fifty cached rows; the loop below creates one UserData for each slot, and the next loop
		// does the same for each search slot.
		maxRowsToStore = 50;
		AddTable("user");

		tablePrimaryDataFieldList.add("userid");

		tableAlternateNameFieldList.add("");
		
		tableOrderByFieldList.add("");
		
		for(int t_idx=0;t_idx<maxRowsToStore;t_idx++)
		{
			tableDataList.add(new UserData());
		}
		
		for(int t_idx=0;t_idx<searchMaxRowsToStore;t_idx++)
		{
			searchTableDataList.add(new UserData());
		}
	}
	//-------------------------------------------------------------------
	// GetItemIdsFromStartCharWithOrder
	//-------------------------------------------------------------------
	int GetItemIdsFromStartCharWithOrder(	String 			qtype,
											String 			start_char, 
											ArrayList<String> 	field_names,
											ArrayList<String> 	id_list) 
	{

		// An empty start string returns 0 without running any query.
		if(start_char.equals("")) 
		{
			idList.clear();
			return 0;
		} 
		else 
		{
			// A one-element array lets each inherited helper append to the same string in turn.
			String[] query_cmd_str={""};
			SelectId(tablePrimaryKey, query_cmd_str);
			FromSelected(query_cmd_str);
			query_cmd_str[0]+=" WHERE confid='";
			query_cmd_str[0]+=qtype.replace("'","''");
			query_cmd_str[0]+="' AND (";
			// Each field is matched anywhere in its value, not only at the start: with fields
			// first and last and start_char Ann, the clause becomes (first like '%Ann%' OR last
			// like '%Ann%'), each field prefixed by the alias GetTableAliasFromFieldName returns.
			for(int field_idx=0;field_idx<field_names.size();field_idx++) 
			{
				if(field_idx != 0) 
				{
					query_cmd_str[0]+=" OR ";
				}
				query_cmd_str[0]+=GetTableAliasFromFieldName(field_names.get(field_idx));
				query_cmd_str[0]+=".";
				query_cmd_str[0]+=field_names.get(field_idx);
				query_cmd_str[0]+=" like '%";
				query_cmd_str[0]+=start_char.replace("'","''");
				query_cmd_str[0]+="%'";
			}
			query_cmd_str[0]+=") ";
			
			
			if(!SelectorsEmpty()) 
			{
				query_cmd_str[0]+=" AND ";
				WhereSelectors(query_cmd_str,false);
			}
				
			WhereIn(query_cmd_str,false);
			GroupBy(query_cmd_str);
			OrderBy(query_cmd_str);
			
			epDatabase.GetList(query_cmd_str[0],id_list);
		}

		// The count is taken from id_list after GetList has run.
		return id_list.size();
	}
	//-------------------------------------------------------------------
	// BuildIdListQueryCollateUnicode
	//-------------------------------------------------------------------
	String BuildIdListQueryCollateUnicode(String qtype,ArrayList<String> order_field_list) {
		// The select list names only the primary key, so the query starts as SELECT a.userid.
		String [] query_cmd_str={"SELECT a."};
		
		query_cmd_str[0]+=tablePrimaryKey;
		query_cmd_str[0]+=" ";
		
		FromSelected(query_cmd_str);
		
		// The flag passed as true goes to whichever helper opens the condition list, and false to
		// the one that continues it.
		if(SelectorsEmpty()) 
		{
			WhereIn(query_cmd_str,true);
		} 
		else 
		{
			WhereSelectors( query_cmd_str, true );
			WhereIn(query_cmd_str,false);
		}
		
		// Looking for WHERE decides whether the fixed filters below join an existing condition
		// list or start one.
		if(query_cmd_str[0].contains("WHERE")) 
		{
			query_cmd_str[0]+=" AND ";
		} 
		else 
		{
			query_cmd_str[0]+=" WHERE ";
		}
		
		// The fixed filters leave out the current user, rows with an empty name, hidden rows and
		// rows of any other confid.
		query_cmd_str[0]+="userid != '"+myid.replace("'","''")+"' ";
		query_cmd_str[0]+=" AND a.name != '' ";
		query_cmd_str[0]+=" AND a.state != 'hide' ";
		query_cmd_str[0]+=" AND a.confid = '";
		query_cmd_str[0]+=qtype.replace("'","''");
		query_cmd_str[0]+="' ";
		GroupBy(query_cmd_str);
		query_cmd_str[0]+="ORDER BY ";
		
		// Example: order fields last and first give ORDER BY UPPER(a.last), UPPER(a.first) COLLATE
		// UNICODE; in SQL the collation binds only to the final expression.
		for(int order_field_idx=0;order_field_idx<order_field_list.size();order_field_idx++) 
		{			
			if(order_field_idx != 0) 
			{
				query_cmd_str[0]+=",";
			}
			query_cmd_str[0]+=" UPPER(a.";
			query_cmd_str[0]+=order_field_list.get(order_field_idx);
			query_cmd_str[0]+=")";
		}
		query_cmd_str[0]+=" COLLATE UNICODE";
		
		return query_cmd_str[0];
	}
	//-------------------------------------------------------------------
	// GetIdListCollateUnicode
	//-------------------------------------------------------------------
	boolean GetIdListCollateUnicode(String qtype,ArrayList<String> order_field_list,
									ArrayList<String>id_list) 
	{
		String query_cmd_str = BuildIdListQueryCollateUnicode(qtype,order_field_list);

		// id_list is cleared before the query so it holds only this query's ids; the result is
		// GetList's success flag.
		id_list.clear();

		return(epDatabase.GetList(query_cmd_str,id_list));
	}
	//-------------------------------------------------------------------
	// GetAlphabetIndexer
	//-------------------------------------------------------------------
	public AlphabetIndexer GetAlphabetIndexer(String qtype)
	{
		// Rows are sorted by last then first, ignoring case, so the indexer's sections follow the
		// last column.
		String query_cmd_str = "SELECT last, first FROM user WHERE confid='"+qtype.replace("'","''")+"' ";
		query_cmd_str+="ORDER BY UPPER(last), UPPER(first) ASC";
		
		Cursor cursor = epDatabase.GetCursor(query_cmd_str);
		
		// Section positions are looked up in the last column of the cursor using the given
		// alphabet string.
		AlphabetIndexer alphaIndexer = new AlphabetIndexer(cursor,
											cursor.getColumnIndex("last"),
											" ABCDEFGHIJKLMNO\ufffd\ufffd\ufffdPQRSTU\ufffd\ufffd\ufffdVWXYZ") ;

		return(alphaIndexer);
	}
	//-------------------------------------------------------------------
	// CreateDataObject
	//-------------------------------------------------------------------
	@Override
	public TableData CreateDataObject() {
		return(new UserData());
	}
	//-------------------------------------------------------------------
	// GetTitleFromData
	//-------------------------------------------------------------------
	@Override
	public String GetTitleFromData(TableData target) {
		// Casts to UserData, which CreateDataObject and the constructor supply for this table.
		UserData ud = (UserData)target;		
		return(ud.GetName());
	}
	//-------------------------------------------------------------------
	// GetTableDataMainOnly
	//-------------------------------------------------------------------
	boolean GetTableDataMainOnly(String qtype, String primary_key, TableData data_obj) {
		boolean result=false;
		
		// A null key or missing database returns false without querying.
		if((primary_key != null)&&(epDatabase != null))
		{
			String query_cmd_str = BuildQueryForIdMainOnly(primary_key);
			// Restricts the main-only row lookup to the given confid.
			query_cmd_str+=" AND a.confid = '"+qtype.replace("'","''")+"'";

			result=epDatabase.GetItem(query_cmd_str,data_obj);
		}
		return result;
	}
	//-------------------------------------------------------------------
	// GetItemIdsFromSearch
	//-------------------------------------------------------------------
	@Override
	public int GetItemIdsFromSearch(String cmd_str,
									ArrayList<String> field_name,
									ArrayList<String> id_list) {
		
		// The confid comes from the current application data, not from a parameter.
		String confid = ApplicationData.GetCurrentConfid(null).replace("'","''");
		
		String[] search_parts = cmd_str.replace("'","''").split(" ");
		String query_cmd_str;
				
		// Exactly two words are matched in either order: searching Ann Lee builds %Ann%Lee% and
		// %Lee%Ann% against name. Any other word count, a single word included, is matched as the
		// whole phrase.
		if(search_parts.length == 2) 
		{
			String search_part1 = search_parts[0];
			search_part1+="%";
			search_part1+=search_parts[1];
			
			String search_part2 = search_parts[1];
			search_part2+="%";
			search_part2+=search_parts[0];
			
			query_cmd_str="SELECT userid, name FROM ";
			query_cmd_str+=tableNameList.get(0);
			query_cmd_str+=" WHERE (name LIKE '%";
			query_cmd_str+=search_part1;
			query_cmd_str+="%' OR name LIKE '%";
			query_cmd_str+=search_part2;
			query_cmd_str+="%') AND state != 'hide' AND confid = '"+confid+"' ";
			// Returns at most 15 matches, sorted by name ignoring case.
			query_cmd_str+="ORDER BY UPPER(name) ASC LIMIT 15 OFFSET 0 ";
			
			epDatabase.GetList(query_cmd_str, id_list);
		} 
		else 
		{
			query_cmd_str="SELECT userid, name FROM ";
			query_cmd_str+=tableNameList.get(0);
			query_cmd_str+=" WHERE name LIKE '%";
			query_cmd_str+=cmd_str.replace("'","''");
			query_cmd_str+="%' AND state != 'hide' AND confid = '"+confid+"' ";
			query_cmd_str+="ORDER BY UPPER(name) ASC LIMIT 15 OFFSET 0 ";
			
			epDatabase.GetList(query_cmd_str, id_list);
		}
		
		return id_list.size();
	}
}
