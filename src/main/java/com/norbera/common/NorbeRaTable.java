/*
 * Assembles SQLite SELECT statements as text for a set of joined tables and runs them through
 * NorbeRaDatabase to fetch ids, counts, value lists and row data. Most builder methods append one
 * clause to a one-element String array, so callers compose a query by calling the select, from,
 * where, group, order, limit and offset helpers in SQL order. The first table added is the primary
 * table with alias "a", and each later table is LEFT OUTER JOINed to it on tablePrimaryKey.
 * Results are filtered by a global or override SelectorSet and an optional list of ids. Several
 * getters keep the last SQL text with its result, so an identical request skips the database.
 */
package com.norbera.common;

import android.util.Log;

import java.util.ArrayList;

public abstract class NorbeRaTable {
	
	/**
	 * Set from the constructor's table_name; query building reads tableNameList instead.
	 */
	String name = "";
	
	/**
	 * The bounds live in one-element arrays so GetCachedTableData can rewrite them in place for
	 * either the list cache or the search cache. The window covers rows from lower[0] inclusive to
	 * upper[0] exclusive, and both at 0 mean nothing is cached.
	 */
	int[] lower = new int[1]; // min row that we store in list
	int[] upper = new int[1]; // max row that we store in list
	/**
	 * Holds the cached rows starting at row lower[0], so row r sits at position r - lower[0].
	 */
	ArrayList<TableData> tableDataList = new ArrayList<TableData>(); // cache list
	/**
	 * Page size for the list cache, 50 from the constructor; every window starts at a multiple of
	 * it.
	 */
	int maxRowsToStore;
	
	/**
	 * Same role as lower, but for rows returned by GetSearchTableData; ClearTableSearchData resets
	 * it.
	 */
	int[] searchLower = new int[1]; // min row that we store in list
	int[] searchUpper = new int[1]; // max row that we store in list
	/**
	 * Row window filled through GetSearchTableData, indexed by row - searchLower[0].
	 */
	ArrayList<TableData> searchTableDataList = new ArrayList<TableData>(); // cache list 
	int searchMaxRowsToStore;
	
	/**
	 * Returned by FilterableFieldList as this same list object, not a copy.
	 */
	ArrayList<String> tableFilterableFieldList = new ArrayList<String>();  // The list of fields to Add to the selector list
	
	protected NorbeRaDatabase epDatabase;
	/**
	 * tableNameList and the lists below it are parallel and are read with the same index, so the
	 * data field, order field and alternate name lists need an entry for every table; index 0 is
	 * always the primary table. AddTable fills only the name and alias lists.
	 */
	ArrayList<String> tableNameList = new ArrayList<String>();						// list of tables
	ArrayList<String> tablePrimaryDataFieldList = new ArrayList<String>();			// field from each table that stores that table's data.
	ArrayList<String> tableOrderByFieldList = new ArrayList<String>(); 				// field from each table to order the by field.
	ArrayList<String> tableAlternateNameFieldList = new ArrayList<String>();
	/**
	 * Filled by AddTable with one letter per table, in order: "a", "b", "c" and so on.
	 */
	ArrayList<String> tableNameAliasList = new ArrayList<String>();					// alias for each table in the selectors
	/**
	 * Read by OrderBy and passed as the ordering column to GetItemList and GetItem.
	 */
	String tableOrderField;							// The order field for this table
	String tableSearchField;						// The search field for this table
	/**
	 * The columns scanned by WhereSearchFindExclude; the startSearchField and numSearchFields
	 * arguments index into this list.
	 */
	ArrayList<String> tableSearchFields;			// The search fields for this table
	ArrayList<String> tableQuickSearchFields = new ArrayList<String>(); 		// quick search fields
	ArrayList<String> tablePrioritySearchFields = new ArrayList<String>(); 		// high priority search fields
	/**
	 * The column that joins each secondary table to the primary table, that GroupBy collapses rows
	 * on, and that the id and IN filters compare against.
	 */
	String tablePrimaryKey;

	/**
	 * When true, GetTableData(int, String) adds COLLATE LOCALIZED to its ordering expression.
	 */
	boolean orderNoCase = false;
	
	/**
	 * The SQL text whose result is held in valueList; a request with identical text returns
	 * valueList without a database call.
	 */
	String valueListQuery = "";
	ArrayList<String> valueList = new ArrayList<String>();  // The list used when selecting selected values 
	
	/**
	 * Set only after a successful fetch into distinctValueList, so a failed fetch is tried again
	 * on the next request.
	 */
	String[] distinctValueListQuery = new String[1];
	ArrayList<String> distinctValueList = new ArrayList<String>();  // The list used when selecting selected values 

	/**
	 * Scratch buffer shared by BuildDistinctFieldQuery, BuildDistinctFieldQueryAsc and
	 * BuildSelectorQuery; each call rewrites it, so a returned string must be used before the next
	 * build.
	 */
	String []selectorQuery = new String[1];
	/**
	 * Buffer for BuildListQuery, reset to "" on each build.
	 */
	String []listQuery = new String[1];
	
	// not cached:
	
	String lastSelectorQuery;
	String lastListQuery;
	
	/**
	 * Buffer shared by BuildQueryForIdMainOnly, BuildQueryForId and both
	 * BuildQueryForFieldValue(s) methods; each resets it before appending.
	 */
	String[] idQuery = new String[1];
	
	// search results: (local to search instance)
	String[] searchQuery = new String[1];
	
	// not cached:
	int queryCount;
	/**
	 * Buffer rewritten by BuildCountQuery and BuildSearchTimeCountQuery.
	 */
	String[] countQuery = new String[1];
	/**
	 * Together with queryCount, caches the result of GetNumItems keyed on the count SQL text.
	 */
	String lastCountQuery;
	
	String[] idListQuery = new String[1];
	String lastIdQuery;
	/**
	 * Cache key shared by the four list-returning id getters. Each builds a differently shaped
	 * query, so a result cached by one getter is never returned by another.
	 */
	String lastIdListQuery;
	/**
	 * Returned by reference from the cached id getters, so the caller's list is cleared and
	 * refilled by the next cache miss.
	 */
	ArrayList<String> idList = new ArrayList<String>();

	/**
	 * Ids that restrict results to a.tablePrimaryKey IN (...), written by the WhereIn overloads
	 * that take no explicit list.
	 */
	ArrayList<String> whereInList = new ArrayList<String>();

	/**
	 * Global selectors. SelectorsNotSet, GetNumSelectors and the Add/Clear/Set/Remove selector
	 * methods always act on this set, while query building reads GetCurrentSelectorSet, which
	 * prefers an override.
	 */
	SelectorSet selectorSet = new SelectorSet();
	// Only the first override set is used
	ArrayList<SelectorSet> overrideSelectorSet = new ArrayList<SelectorSet>();
	
	

	/**
	 * Chooses the SELECT clause that SelectorQuery writes: a distinct field value, COUNT(*), or
	 * the primary key.
	 */
	public enum EPTable_SelectType_e {
		EPTable_SelectType_Distinct,
		EPTable_SelectType_Count,
		EPTable_SelectType_Primary,
		Num_EPTable_SelectType
	}
	
	/**
	 * Starts both row caches empty with 50-row pages. tableNameList starts empty, so AddTable must
	 * run before any builder that reads table index 0.
	 */
	NorbeRaTable(NorbeRaDatabase epDatabase, String table_name) {
		this.name = table_name;
		maxRowsToStore = 50;
		lower[0] = 0; 
		upper[0] = 0;
		searchMaxRowsToStore = 50;
		searchLower[0] = 0; 
		searchUpper[0] = 0;
		this.epDatabase = epDatabase;
		this.tableSearchFields = new ArrayList<String>();
		distinctValueListQuery[0] = "";
	}
	
	/**
	 * Replaces only the database reference; caches and selectors are kept.
	 */
	void Init(NorbeRaDatabase epDatabase){
		this.epDatabase = epDatabase;
	}

	NorbeRaDatabase GetDatabase() { return epDatabase; }
	
	/**
	 * Copies the elements, so later changes to the caller's list do not alter the filter. Cached
	 * id lists need no reset, because the ids are part of the SQL text used as the cache key.
	 */
	void SetWhereIn(ArrayList<String> whereInList){
		this.whereInList.clear();
		for(int idx = 0; idx < whereInList.size(); idx++){
			this.whereInList.add(whereInList.get(idx));
		}
	}

	void ClearWhereIn(){
		this.whereInList.clear();
	}
	
	/**
	 * Checks only the global set, unlike SelectorsEmpty, which checks an override first.
	 */
	boolean SelectorsNotSet() {
		return selectorSet.Empty();
	}
	
	boolean SelectorsEmpty() {
		// Check for override:
		SelectorSet selSet = GetCurrentSelectorSet();
		return selSet.Empty();
	}
	
	/**
	 * Drops only the value-list caches; id lists, counts and the row windows stay cached.
	 */
	boolean ClearCachedResults() {
		valueList.clear();
		valueListQuery = "";
		distinctValueList.clear();
		distinctValueListQuery[0] = "";
		return true;
	}

	/**
	 * Clears the global selectors and the value-list caches; any override set is left in place.
	 */
	boolean ClearSelectors() {
		selectorSet.Clear();
		valueList.clear();
		valueListQuery = "";
		distinctValueList.clear();
		distinctValueListQuery[0] = "";
		return true;
	}
	
	int GetNumSelectors() {
		return selectorSet.Num();
	}
	
	/**
	 * An index at or past Num() yields "" rather than reaching GetField.
	 */
	String GetSelectorFieldName(int selectorIndex) {
		if (selectorIndex < selectorSet.Num()) {
			return selectorSet.GetField(selectorIndex);
		} else {
			return "";
		}
	}

	/**
	 * Gives "" before the first AddTable call.
	 */
	String GetTableName() {
		if (tableNameList.size() > 0)
			return tableNameList.get(0);
		else
			return "";
	}
	
	/**
	 * The alias letter is 'a' plus the table's position, so the first table gets "a", the second
	 * "b" and the third "c".
	 */
	boolean AddTable(String table_name)
	{
		tableNameList.add(table_name); 
		StringBuffer alias = new StringBuffer();
		char c;
		c = (char) ('a' + (tableNameList.size() - 1));
		alias.append(c);
		tableNameAliasList.add(alias.toString());
		return true;
	}

	ArrayList<String> FilterableFieldList() {
		return tableFilterableFieldList;
	}

	/**
	 * Only element 0 of the array becomes the override; other elements are ignored.
	 */
	void SetOverrideSelectorSet(SelectorSet []selectorSet) {
		overrideSelectorSet.clear();
		overrideSelectorSet.add(selectorSet[0]);
	}
	
	void ClearOverrideSelectorSet() {
		overrideSelectorSet.clear();
	}
	
	SelectorSet GetGlobalSelectorSet() { return selectorSet; }
	
	SelectorSet GetCurrentSelectorSet() {
		// Return any override,
		// and default to the global selectorSet:
		if (overrideSelectorSet.size() > 0)
			return overrideSelectorSet.get(0);
		else
			// return the global:
			return selectorSet;
	}
	
	void PrintSelectors() {
		selectorSet.Print();
	}
	
	/**
	 * A non-empty wrapper is written around the column in WHERE, so wrapper "UPPER" on a field of
	 * the second table gives UPPER(b.field).
	 */
	boolean AddSelector(String field_name, String field_val, String wrapper) {
		return selectorSet.Add(field_name, field_val, wrapper);
	}

	boolean AddSelector(String field_name, String field_val) {
		return AddSelector(field_name, field_val, "");
	}
	
	boolean ClearSelector(String field_name) {
		return selectorSet.Clear(field_name);
	}

	boolean RemoveSelector(String field_name) {
		return selectorSet.Remove(field_name);
	}
	
	String GetSelectorValue(String field_name) {
		return selectorSet.GetValue(field_name);
	}
	
	boolean SetSelectorValue(String field_name, String field_val) {
		return selectorSet.Set(field_name, field_val);
	}
	
	/**
	 * A null list counts as primary-only. Because GetTableNameFromFieldName maps unknown fields to
	 * the primary table, only fields registered as another table's data field make the result
	 * false.
	 */
	boolean FieldsOfPrimaryTableOnly(ArrayList<String> fieldArrayList) {
		boolean bOnly = true;
		if (fieldArrayList != null) {
			for(int idx = 0; idx < fieldArrayList.size(); idx++) {
				String field = fieldArrayList.get(idx);
				boolean bFound = tableNameList.get(0).equals(GetTableNameFromFieldName(field));
				if (!bFound) {
					bOnly = false;
					break;
				}
			}
		}
		return bOnly;
	}
	
	/**
	 * An empty current selector set gives true, which lets SelectorQuery build a single-table
	 * query.
	 */
	boolean SelectorsOfPrimaryTableOnly() {
		boolean bOnly = true;
		SelectorSet selSet = GetCurrentSelectorSet();
		for(int idx = 0; idx < selSet.Num(); idx++) {
			String field = selSet.GetField(idx);
			boolean bFound = tableNameList.get(0).equals(GetTableNameFromFieldName(field));
			if (!bFound) {
				bOnly = false;
				break;
			}
		}
		return bOnly;
	}

	/**
	 * A null field counts as belonging to the primary table.
	 */
	boolean FieldOfPrimaryTableOnly(String field) {
		if (field == null)
			return true;
		
		boolean bFound = tableNameList.get(0).equals(GetTableNameFromFieldName(field));
		return bFound;
	}

	/**
	 * Returns the alias of the first table whose data field equals field_name, unless that table's
	 * name equals the primary table's; every other field maps to the primary alias. With tables
	 * [course, speaker] and data fields [title, name], "name" gives "b", while "title" and any
	 * unknown field give "a".
	 */
	String GetTableAliasFromFieldName(String field_name) {
		for(int idx = 0; idx < tableNameList.size(); idx++) {
			if (tablePrimaryDataFieldList.get(idx).equals(field_name)) {
				if (!tableNameList.get(idx).equals(tableNameList.get(0))) {
					return tableNameAliasList.get(idx);
				}
			}
		}
		// Return primary alias
		return tableNameAliasList.get(0);
	}
	
	/**
	 * Returns the first table whose data field matches, including the primary table; unknown
	 * fields fall back to the primary table name.
	 */
	String GetTableNameFromFieldName(String field_name) {
		for(int idx = 0; idx < tableNameList.size(); idx++) {
			if (tablePrimaryDataFieldList.get(idx).equals(field_name)) {
				return tableNameList.get(idx);
			}
		}
		// Return primary
		return tableNameList.get(0);
	}

	/**
	 * Resets the buffer, so any query built with it must start here.
	 */
	String SelectCount(String queryStr[]) {
		queryStr[0] = "";
		queryStr[0] += "SELECT COUNT(*) ";
		return queryStr[0];
	}

	/**
	 * Appends "SELECT a.<key> " after whatever the buffer already holds.
	 */
	String SelectId(String ids, String queryStr[]) {
		queryStr[0] += "SELECT a.";
		queryStr[0] += tablePrimaryKey;
		queryStr[0] += " ";
		return queryStr[0];
	}
	
	/**
	 * Resets the buffer, unlike SelectDistinctField, which appends. Field "room" with wrapper
	 * "UPPER" gives "SELECT DISTINCT UPPER(a.room) ".
	 */
	String SelectDistinctFieldFromTable(String field_name, String queryStr[], String wrapper) {
		queryStr[0] = "";
		queryStr[0] += "SELECT DISTINCT ";
		if (wrapper.length() != 0) {
			queryStr[0] += wrapper;
			queryStr[0] += "(";
		}
		queryStr[0] += GetTableAliasFromFieldName(field_name);
		queryStr[0] += ".";
		queryStr[0] += field_name;
		if (wrapper.length() != 0) {
			queryStr[0] += ")";
		}
		queryStr[0] += " ";
		return queryStr[0];
	}

	String SelectDistinctFieldFromTable(String field_name, String queryStr[]) {
		return SelectDistinctFieldFromTable(field_name, queryStr, "");
	}

	/**
	 * Appends to the buffer, so the caller must start it at "".
	 */
	String SelectDistinctField(String field_name, String queryStr[], String wrapper) {
		queryStr[0] += "SELECT DISTINCT ";
		if (wrapper.length() != 0) {
			queryStr[0] += wrapper;
			queryStr[0] += "(";
		}
		queryStr[0] += GetTableAliasFromFieldName(field_name);
		queryStr[0] += ".";
		queryStr[0] += field_name;
		if (wrapper.length() != 0) {
			queryStr[0] += ")";
		}
		queryStr[0] += " ";
		return queryStr[0];
	}

	String SelectDistinctField(String field_name, String queryStr[]) {
		return SelectDistinctField(field_name, queryStr, "");
	}

	String SelectAll(String queryStr[], String orderField) {
		return SelectAllConcat(queryStr, orderField);
	}
	
	/**
	 * The primary table contributes a.*. Each secondary table contributes either its raw column,
	 * when that column is orderField, or GROUP_CONCAT(DISTINCT alias.field), which folds the rows
	 * the joins fan out into one comma-joined value per primary record once GroupBy is applied.
	 * With tables course, speaker, track this gives "SELECT a.*, GROUP_CONCAT(DISTINCT b.name) AS
	 * name ,GROUP_CONCAT(DISTINCT c.trackname) AS trackname ".
	 */
	String SelectAllConcat(String queryStr[], String orderField) {
		// Retrieve data from all tables:
		queryStr[0] = "";
		queryStr[0] += "SELECT ";
		for(int idx = 0; idx < tableNameList.size(); idx++) {
			if (idx == 0) {
				if (tableNameList.size() > 1)
					queryStr[0] += "a.*, ";
				else
					queryStr[0] += "a.* ";
			} else {
				boolean bOrderField = false;
				// An empty orderField never matches, so every secondary column is concatenated.
				if (orderField.length() > 0) {
					if (tablePrimaryDataFieldList.get(idx).equals(orderField)) {
						bOrderField = true;
					}
				}
				if (bOrderField) {
					queryStr[0] += " ";
					queryStr[0] += tableNameAliasList.get(idx);
					queryStr[0] += ".";
					queryStr[0] += tablePrimaryDataFieldList.get(idx);
					queryStr[0] = "" + queryStr[0];
					queryStr[0] += " AS ";
					queryStr[0] += tablePrimaryDataFieldList.get(idx);
					queryStr[0] += " ";
				} else {
					queryStr[0] += "GROUP_CONCAT(DISTINCT ";
					queryStr[0] += tableNameAliasList.get(idx);
					queryStr[0] += ".";
					// A secondary entry that repeats the primary table name concatenates the
					// primary data field, index 0, from its own alias.
					if (tableNameList.get(idx).equals(tableNameList.get(0)))
						queryStr[0] += tablePrimaryDataFieldList.get(0);
					else
						queryStr[0] += tablePrimaryDataFieldList.get(idx);
					queryStr[0] += ")";
					queryStr[0] += " AS ";
					// A non-empty alternate name replaces the data field name as the output column
					// name.
					if (tableAlternateNameFieldList.get(idx).length() > 0)
						queryStr[0] += tableAlternateNameFieldList.get(idx);
					else
						queryStr[0] += tablePrimaryDataFieldList.get(idx);
					queryStr[0] += " ";
				}
				// Commas separate only the secondary entries; the a.* entry already writes its own
				// ", " when more tables follow.
				if (idx != tableNameList.size() - 1)
					queryStr[0] += ",";				
			}
		}
		return queryStr[0];
	}

	// generic: 
	String GroupBy(String queryStr[]) {
		// Grouping on the primary key reduces the join fan-out to one row per primary record; the
		// GROUP_CONCAT columns from SelectAllConcat depend on it.
		queryStr[0] += " GROUP BY a.";
		queryStr[0] += tablePrimaryKey;
		queryStr[0] += " ";
		return queryStr[0];
	}

	// generic:
	String Limit(String queryStr[], int range) {
		// SQLite needs LIMIT before OFFSET, so Limit is called first, after GroupBy.
		queryStr[0] += " LIMIT ";
		queryStr[0] += range;
		return queryStr[0];
	}

	// generic:
	String Offset(String queryStr[], int offset) {
		queryStr[0] += " OFFSET ";
		queryStr[0] += offset;
		return queryStr[0];
	}
	

	/**
	 * Writes the table name with no alias; callers that later reference "a." append " a "
	 * themselves.
	 */
	String FromMain(String queryStr[]) {
		queryStr[0] += "FROM ";
		queryStr[0] += tableNameList.get(0);
		queryStr[0] += " ";
		return queryStr[0];
	}
	
	/**
	 * Queries only the field's own table, under the alias that the WHERE helpers will use for that
	 * field, with no joins. For "room" on the primary table this gives "FROM course a ".
	 */
	String FromCorrespondingTable(String field, String queryStr[]) {
		queryStr[0] += "FROM ";
		queryStr[0] += GetTableNameFromFieldName(field);
		queryStr[0] += " ";
		queryStr[0] += GetTableAliasFromFieldName(field);
		queryStr[0] += " ";
		return queryStr[0];
	}
	
	/**
	 * With an empty list it returns "" and leaves the buffer untouched. Otherwise the first
	 * field's table is the base, and each later field's table is joined to it on tablePrimaryKey.
	 */
	String FromSpecifiedTables(ArrayList<String> fieldNames, String queryStr[]) {
		if (fieldNames.size() == 0)
			return "";
		
		String primaryAlias = GetTableAliasFromFieldName(fieldNames.get(0));
		
		// Added join for each row in fieldNames:
		queryStr[0] += "FROM ";
		queryStr[0] += GetTableNameFromFieldName(fieldNames.get(0));
		queryStr[0] += " ";
		queryStr[0] += primaryAlias;
		queryStr[0] += " ";
		for(int idx = 1; idx < fieldNames.size(); idx++) {
			String tableName = GetTableNameFromFieldName(fieldNames.get(idx));
			String tableAlias = GetTableAliasFromFieldName(fieldNames.get(idx));
			queryStr[0] += "LEFT OUTER JOIN ";
			queryStr[0] += tableName;
			queryStr[0] += " ";
			queryStr[0] += tableAlias;
			queryStr[0] += " ON ";
			queryStr[0] += primaryAlias;
			queryStr[0] += ".";
			queryStr[0] += tablePrimaryKey;
			queryStr[0] += " = ";
			queryStr[0] += tableAlias;
			queryStr[0] += ".";
			queryStr[0] += tablePrimaryKey;
			queryStr[0] += " ";
		}
		return queryStr[0];
	}

	
	/**
	 * Joins only the secondary tables named by the current selectors, which keeps id queries
	 * narrower than FromAll; selectors on the primary table add no join.
	 */
	String FromSelected(String queryStr[]) {
		queryStr[0] += "FROM ";
		queryStr[0] += tableNameList.get(0);
		queryStr[0] += " a ";
		// Added join for each row in selectorSet:
		SelectorSet selSet = GetCurrentSelectorSet();
		for(int idx = 0; idx < selSet.Num(); idx++) {
			String field_name = selSet.GetField(idx);
			String tableName = GetTableNameFromFieldName(field_name);
			if (!tableName.equals(tableNameList.get(0))) {
				// LEFT OUTER JOIN <table> <alias> ON a.<key> = <alias>.<key>
				String tableAlias = GetTableAliasFromFieldName(field_name);
				queryStr[0] += "LEFT OUTER JOIN ";
				queryStr[0] += tableName;
				queryStr[0] += " ";
				queryStr[0] += tableAlias;
				queryStr[0] += " ON ";
				queryStr[0] += "a.";
				queryStr[0] += tablePrimaryKey;
				queryStr[0] += " = ";
				queryStr[0] += tableAlias;
				queryStr[0] += ".";
				queryStr[0] += tablePrimaryKey;
				queryStr[0] += " ";
			}
		}
		return queryStr[0];
	}

	/**
	 * Joins every secondary table, so each concatenated column in SelectAllConcat has a source
	 * alias.
	 */
	String FromAll(String queryStr[]) {
		queryStr[0] += "FROM ";
		queryStr[0] += tableNameList.get(0);
		queryStr[0] += " a ";
		// Added join across tables:
		for(int idx = 1; idx < tableNameList.size(); idx++) {
			queryStr[0] += "LEFT OUTER JOIN ";
			queryStr[0] += tableNameList.get(idx);
			queryStr[0] += " ";
			queryStr[0] += tableNameAliasList.get(idx);
			queryStr[0] += " ON ";
			queryStr[0] += "a.";
			queryStr[0] += tablePrimaryKey;
			queryStr[0] += " = ";
			queryStr[0] += tableNameAliasList.get(idx);
			queryStr[0] += ".";
			// When a secondary entry names the primary table again, the join matches a.<key>
			// against that entry's data field column instead of its key.
			if (tableNameList.get(idx).equals(tableNameList.get(0)))
				queryStr[0] += tablePrimaryDataFieldList.get(idx);
			else
				queryStr[0] += tablePrimaryKey;
			queryStr[0] += " ";
		}
		return queryStr[0];
	}

	/**
	 * Orders by tableOrderField under the alias GetTableAliasFromFieldName picks for it.
	 */
	String OrderBy(String sql[]) {
		sql[0] += " ORDER BY ";
		// Use the alias:
		sql[0] += GetTableAliasFromFieldName(tableOrderField);
		sql[0] += ".";
		sql[0] += tableOrderField;
		return sql[0];
	}

	String OrderByField(String sql[], String orderField) {
		sql[0] += " ORDER BY ";
		// Use the alias:
		sql[0] += GetTableAliasFromFieldName(orderField);
		sql[0] += ".";
		sql[0] += orderField;
		return sql[0];
	}

	boolean WhereInSet() {
		if (whereInList.size() == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Uses the member whereInList; the two-list overload below always joins with AND.
	 */
	String WhereIn(String queryStr[], boolean bAddWhere) {
		return WhereIn(queryStr, whereInList, bAddWhere, null);
	}

	String WhereIn(String queryStr[], ArrayList<String> whereInList) {
		return WhereIn(queryStr, whereInList, false, null);
	}	

	// The field name in the whereInList may not be the same as tablePrimaryKey
	// which is why we need to pass fieldName here
	String WhereIn(String queryStr[], ArrayList<String> whereInList, boolean bAddWhere, String fieldName) {
		// Do not write if the list is empty
		if (whereInList.size() > 0) {
			// The caller says whether a WHERE is already written: true starts the clause, false
			// joins it with AND.
			if (bAddWhere)
				queryStr[0] += " WHERE ";
			else
				queryStr[0] += " AND ";
			
			// With key "id", list [12, 40], bAddWhere true and a null fieldName, this writes "
			// WHERE a.id IN ('12','40') ". Each value is written inside single quotes exactly as
			// given.
			if (fieldName != null) {
				queryStr[0] += GetTableAliasFromFieldName(fieldName);
				queryStr[0] += ".";
			} else {
				queryStr[0] += "a.";				
			}
			queryStr[0] += tablePrimaryKey;
			queryStr[0] += " IN (";
			for(int idx = 0; idx < whereInList.size(); idx++) {
				if (idx != 0)
					queryStr[0] += ",";
				queryStr[0] += "'";
				queryStr[0] += whereInList.get(idx);
				queryStr[0] += "'";
			}
			queryStr[0] += ") ";
		}
		return queryStr[0];
	}

	/**
	 * Same shape as WhereIn, using NOT IN, so BuildSearchFindExcludeQuery can skip ids already
	 * found.
	 */
	String WhereNotIn(String queryStr[], boolean bAddWhere) {
		return WhereNotIn(queryStr, whereInList, bAddWhere, null);
	}

	String WhereNotIn(String queryStr[], ArrayList<String> whereInArray) {
		return WhereNotIn(queryStr, whereInArray, false, null);
	}	

	// The field name in the whereInList may not be the same as tablePrimaryKey
	// which is why we need to pass fieldName here
	// generic: (this should currently work for all tables)
	String WhereNotIn(String queryStr[], ArrayList<String> whereInList, boolean bAddWhere, String fieldName) {
		// Do not write if the list is empty
		if (whereInList.size() > 0) {
			// Nothing is written for an empty list, so the caller's WHERE/AND state stays
			// unchanged.
			if (bAddWhere)
				queryStr[0] += " WHERE ";
			else
				queryStr[0] += " AND ";
			
			if (fieldName != null) {
				queryStr[0] += GetTableAliasFromFieldName(fieldName);
				queryStr[0] += ".";
			} else {
				queryStr[0] += "a.";
			}
			queryStr[0] += tablePrimaryKey;
			queryStr[0] += " NOT IN (";
			for(int idx = 0; idx < whereInList.size(); idx++) {
				if (idx != 0)
					queryStr[0] += ",";
				queryStr[0] += "'";
				queryStr[0] += whereInList.get(idx);
				queryStr[0] += "'";
			}
			queryStr[0] += ") ";
		}
		return queryStr[0];
	}

	
	// This is a generic method used for the WHERE clause in:
	//	BuildSearchFindExcludeQuery
	String WhereSearchFindExclude(ArrayList<String> findWordList, 
			ArrayList<String> requiredWordList,
			ArrayList<String> excludeWordList, 
			int startSearchField,
			int numSearchFields,
			boolean findOrClause, 
			Integer []numFound, 
			String queryStr[]) 
	{
		// Builds up to three kinds of condition groups in queryArray and joins them with AND after
		// a single WHERE. Find words form one outer group, joined by OR when findOrClause is set
		// and by AND otherwise. Each required word gets a group that any search field may satisfy.
		// Each excluded word gets a group that all search fields must satisfy. numFound reports
		// the number of groups, so 0 means no WHERE was written.
		ArrayList<String> queryArray = new ArrayList<String>();
		String tmp = "";
		for(int idx = 0; idx < findWordList.size(); idx++) {
			if (idx == 0) tmp += " (";
			// numSearchFields works as an exclusive end index, not a count, and the loop also
			// stops at the list size. With startSearchField 1 and numSearchFields 3, only fields 1
			// and 2 are tested.
			for(int fieldIdx = startSearchField; fieldIdx < tableSearchFields.size() && fieldIdx < numSearchFields; fieldIdx++) {
				if (fieldIdx == startSearchField) tmp += " (";
				tmp += " (";
				// Anywhere in sentence:
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				// Each word is tested three ways: after the x'0a' byte, after a space, or at the
				// start of the value. This matches the word as a prefix of any word in the text,
				// so "bio" matches "biology" but not "symbiosis".
				tmp += " LIKE '%' || x'0a' || '";
				tmp += findWordList.get(idx);
				tmp += "%'";
				tmp += " OR ";
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				tmp += " LIKE '% ";
				tmp += findWordList.get(idx);
				tmp += "%'";
				tmp += " OR ";
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				tmp += " LIKE '";
				tmp += findWordList.get(idx);
				tmp += "%' )";
				// The per-word field group closes on the field at index numSearchFields-1; fields
				// before it are followed by OR.
				if (fieldIdx < numSearchFields - 1) {
					tmp += " OR ";
				} else if (fieldIdx == numSearchFields - 1) {
					tmp += ") ";
				}
			}
			// After the last word the outer group closes; between words, findOrClause chooses OR
			// or AND.
			if (idx == findWordList.size()-1)
				tmp += ") ";
			else if (findOrClause)
				tmp += " OR ";
			else
				tmp += " AND ";
		}
		
		// tmp stays empty when findWordList is empty, so no find group is added.
		if (tmp.length() > 0)
			queryArray.add(tmp);

		// Required:
		for(int idx = 0; idx < requiredWordList.size(); idx++) {
			// Each required word gets its own group across every search field, not only the start
			// to end range, and the groups are ANDed, so every required word must appear
			// somewhere.
			tmp = " (";
			for(int fieldIdx = 0; fieldIdx < tableSearchFields.size(); fieldIdx++) {
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				tmp += " LIKE '%' || x'0a' || '";
				tmp += requiredWordList.get(idx);
				tmp += "%'";
				tmp += " OR ";
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				tmp += " LIKE '% ";
				tmp += requiredWordList.get(idx);
				tmp += "%'";
				tmp += " OR ";
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				tmp += " LIKE '";
				tmp += requiredWordList.get(idx);
				tmp += "%' ";
				if (fieldIdx < tableSearchFields.size() - 1) {
					tmp += " OR ";
				} else {
					tmp += ") ";
				}
			}
			
			queryArray.add(tmp);
		}
		
		for(int idx = 0; idx < excludeWordList.size(); idx++) {
			// (title NOT LIKE "%bio%" AND room NOT LIKE "%bio%" ...)
			tmp = " (";
			for(int fieldIdx = 0; fieldIdx < tableSearchFields.size(); fieldIdx++) {
				tmp += GetTableAliasFromFieldName(tableSearchFields.get(fieldIdx));
				tmp += ".";
				tmp += tableSearchFields.get(fieldIdx);
				// Exclusion is a plain substring test, unlike the prefix tests above, so "bio"
				// excludes rows containing "biology" and also "symbiosis".
				tmp += " NOT LIKE '%";
				tmp += excludeWordList.get(idx); 
				tmp += "%' ";
				if (fieldIdx < tableSearchFields.size() - 1) {
					tmp += " AND ";
				} else {
					tmp += ") ";
				}
			}
			
			queryArray.add(tmp);
		}
		
		// Groups are joined by AND, so a row must pass the find group, every required group and
		// every exclude group.
		if (queryArray.size() > 0) {		
			queryStr[0] += "WHERE ";
			// Add each of the entries in queryArray in the form:
			for(int idx = 0; idx < queryArray.size(); idx++) {
				queryStr[0] += queryArray.get(idx);
				if (idx < queryArray.size() - 1) {
					queryStr[0] += " AND ";
				}
			}
		}
		
		// Callers read this count to decide whether later conditions can start with AND.
		numFound[0] = queryArray.size(); 
		
		return queryStr[0];
	}

	// generic:
	String WhereSearch(String []table_name, String []table_search, String []queryStr) {
		// Pairs table_name[i] with table_search[i] and ORs the pairs, so table_search needs at
		// least as many entries as table_name. It always writes WHERE, so it must be the first
		// condition.
		queryStr[0] += "WHERE ";
		for(int idx = 0; idx < table_name.length; idx++) {
			queryStr[0] += GetTableAliasFromFieldName(table_name[idx]);
			queryStr[0] += ".";
			queryStr[0] += table_name[idx];
			queryStr[0] += " LIKE '%";
			queryStr[0] += table_search[idx];
			queryStr[0] += "%'";
			if (idx < table_name.length - 1) {
				queryStr[0] += " OR ";
			}
		}
		return queryStr[0];
	}

	// generic:
	String WhereTimeBetween(String start_field, String start, String stop_field, String stop, String queryStr[]) {
		// Keeps rows with start_field >= start and stop_field < stop, a half-open range compared
		// against quoted literals. It always writes WHERE, so selector or IN conditions must
		// follow it with AND.
		queryStr[0] += "WHERE a.";
		queryStr[0] += start_field;
		queryStr[0] += " >= '";
		queryStr[0] += start;
		queryStr[0] += "' AND a.";
		queryStr[0] += stop_field;
		queryStr[0] += " < '";
		queryStr[0] += stop;
		queryStr[0] += "' ";
		return queryStr[0];
	}

	/**
	 * Adds a confid match against ApplicationData.GetCurrentConfid(null) in front of the key test,
	 * so only rows for that confid are found.
	 */
	String WhereId(String idVal, String queryStr[]) {
		queryStr[0] += "WHERE a.confid =\"";
		queryStr[0] += ApplicationData.GetCurrentConfid(null);
		queryStr[0] += "\" AND a.";
		queryStr[0] += tablePrimaryKey;
		// Quote with double quotes when the id itself contains a single quote
		if (idVal.contains("'")) {
			queryStr[0] += " =\"";
			queryStr[0] += idVal;
			queryStr[0] += "\" ";
		} else {
			queryStr[0] += " ='";
			queryStr[0] += idVal;
			queryStr[0] += "' ";
		}
		return queryStr[0];
	}
	
	/**
	 * Unlike the one-argument WhereId, this applies no confid test and uses the alias of the
	 * field's table.
	 */
	String WhereId(String field_name, String field_val, String queryStr[]) {
		String tableAlias = GetTableAliasFromFieldName(field_name);
		queryStr[0] += "WHERE ";
		queryStr[0] += tableAlias;
		queryStr[0] += ".";
		queryStr[0] += field_name;
		queryStr[0] += " ='";
		queryStr[0] += field_val;
		queryStr[0] += "' ";
		return queryStr[0];
	}
	
	/**
	 * vals is written as given between the parentheses, so the caller supplies the separators and
	 * any quotes, for example "3,7,9".
	 */
	String WhereIds(String field_name, String vals, String queryStr[]) {
		String tableAlias = GetTableAliasFromFieldName(field_name);
		queryStr[0] += "WHERE ";
		queryStr[0] += tableAlias;
		queryStr[0] += ".";
		queryStr[0] += field_name;
		queryStr[0] += " IN (";
		queryStr[0] += vals;
		queryStr[0] += ") ";
		return queryStr[0];
	}
	
	boolean WhereSelectors(String queryStr[], boolean bAddWhere) {
		return WhereSelectors(queryStr, bAddWhere, null);
	}
	boolean WhereSelectors(String queryStr[], boolean bAddWhere, ArrayList<String> fieldNames) {
		// This generic method both adds WHERE conditions to the query
		// based on the current selectorSet and determines if WHERE should be added (based
		// on if selectorSet is empty.
		boolean ret = false;
		SelectorSet selSet = GetCurrentSelectorSet();
		// A non-null fieldNames keeps only the selectors that SetMatchingFieldList pairs with
		// those names; otherwise every selector is used. The return value is true only when this
		// call wrote WHERE.
		ArrayList<String> fieldNameList = new ArrayList<String>();
		if (fieldNames != null) {
			selSet.SetMatchingFieldList(fieldNames, fieldNameList);
		} else {
			selSet.SetSelectorFieldList(fieldNameList);
		}
		// With bAddWhere false the caller has already written WHERE or AND, and the conditions are
		// appended directly.
		if (fieldNameList.size() > 0 && bAddWhere) {
			queryStr[0] += "WHERE ";
			ret = true;
		}
		
		for(int idx = 0; idx < fieldNameList.size(); idx++) {
			String wrapper = selSet.GetWrapper(fieldNameList.get(idx));
			String field = fieldNameList.get(idx);
			String fieldVal = selSet.GetValue(fieldNameList.get(idx));
			// A value such as "101;102" becomes ( a.room = "101" OR a.room = "102"), and each
			// further selector follows after " AND ".
			String[] elemList = fieldVal.split(";");
			// String.split drops trailing empty strings, so a value made only of semicolons, such
			// as ";;", gives zero elements, and the whole raw value is compared instead.
			if (elemList.length == 0) {
				if (!wrapper.equals("")) {
					queryStr[0] += wrapper;
					queryStr[0] += "(";
				}
				queryStr[0] += GetTableAliasFromFieldName(field);
				queryStr[0] += ".";
				queryStr[0] += field;
				if (!wrapper.equals("")) {
					queryStr[0] += ")";
				}
				queryStr[0] += " = \"";
				queryStr[0] += fieldVal;
				queryStr[0] += "\" ";
				
			} else {
				// Parentheses are added only for several values, so the ORs stay inside one
				// selector and do not bind across the ANDs between selectors.
				if (elemList.length > 1)
					queryStr[0] += "( ";
				// 	Multiple values:
				// (a.field = "value1" OR a.field = "value2")
				for(int elemIdx = 0; elemIdx < elemList.length; elemIdx++) {
					if (!wrapper.equals("")) {
						queryStr[0] += wrapper;
						queryStr[0] += "(";
					}
					queryStr[0] += GetTableAliasFromFieldName(field);
					queryStr[0] += ".";
					queryStr[0] += field;
					if (!wrapper.equals("")) {
						queryStr[0] += ")";
					}
					queryStr[0] += " = \"";
					queryStr[0] += elemList[elemIdx];
					queryStr[0] += "\"";
					if (elemIdx < elemList.length - 1) {
						queryStr[0] += " OR ";
					}
				}
				if (elemList.length > 1)
					queryStr[0] += ") ";
			}
			if (idx != fieldNameList.size() - 1)
				queryStr[0] += " AND ";
		}
		return ret;
	}	

	/**
	 * The SQL is rebuilt on every call, and it includes the selectors and the where-in ids, so any
	 * change to them misses the cache and refills idList.
	 */
	ArrayList<String> GetIdList(String orderByField) {
		ArrayList<String> list;
		String sql = BuildIdListQuery(orderByField);
		if (sql.equals(lastIdListQuery)) {
			list = idList;
		} else {
			lastIdListQuery = sql;
			idList.clear();
			epDatabase.GetList(sql, idList);
			list = idList; 
		}
		return list;
	}

	/**
	 * Cached like the single-field version, ordering by three primary-table columns.
	 */
	ArrayList<String> GetIdList(String orderByField1, String orderByField2, String orderByField3) {
		ArrayList<String> list;
		String sql = BuildIdListQuery(orderByField1, orderByField2, orderByField3);
		if (sql.equals(lastIdListQuery)) {
			list = idList;
		} else {
			lastIdListQuery = sql;
			idList.clear();
			epDatabase.GetList(sql, idList);
			list = idList; 
		}
		return list;
	}

	/**
	 * Cached like GetIdList; blank second-key values sort last.
	 */
	ArrayList<String> GetIdListBlankLast(String orderByField1, String orderByField2, String orderByField3) {
		ArrayList<String> list;
		String sql = BuildIdListQueryBlankLast(orderByField1, orderByField2, orderByField3);
		if (sql.equals(lastIdListQuery)) {
			list = idList;
		} else {
			lastIdListQuery = sql;
			idList.clear();
			epDatabase.GetList(sql, idList);
			list = idList; 
		}
		return list;
	}

	/**
	 * Cached like GetIdList, with case-insensitive ordering on one field.
	 */
	ArrayList<String> GetUpperIdList(String orderByField) {
		ArrayList<String> list;
		String sql = BuildUpperIdListQuery(orderByField);
		if (sql.equals(lastIdListQuery)) {
			list = idList;
		} else {
			lastIdListQuery = sql;
			idList.clear();
			epDatabase.GetList(sql, idList);
			list = idList; 
		}
		return list;
	}

	/**
	 * Uncached: fills the caller's own list and returns the database call's success flag.
	 */
	boolean GetIdList(String orderByField, ArrayList<String> idList) {
		boolean ret = true;
		String sql = BuildIdListQuery(orderByField);
		idList.clear();
		ret = epDatabase.GetList(sql, idList);
		return ret;
	}

	/**
	 * Uncached, case-insensitive ordering; the caller's list is cleared even if the fetch fails.
	 */
	boolean GetIdListCollateUnicode(String orderByField1, String orderByField2, ArrayList<String> idList) {
		boolean ret = true;
		idList.clear();
		String sql = BuildIdListQueryCollateUnicode(orderByField1, orderByField2);
		ret = epDatabase.GetList(sql, idList);
		return ret;
	}

	/**
	 * Returns the stored count without a query when the count SQL text is unchanged.
	 */
	int GetNumItems() {
		int num = 0;
		String sql = BuildCountQuery();
		if (sql.equals(lastCountQuery)) {
			num = queryCount;
		} else {
			if (ApplicationData.EP_DEBUG )
				Log.i("NorbeRaTable", "GetNumCourses Query: "+ sql);
			lastCountQuery = sql;
			queryCount = epDatabase.GetNumItems(sql);
			num = queryCount;
		}
		return num;
	}

	/**
	 * Counts matching rows in the primary table alone, ignoring selectors and joins.
	 */
	int GetNumItemsFromIdPrimaryTable(String field_name, String key) {
		int num = 0;
		String sql = BuildCountQueryForFieldValueFromPrimaryTable(field_name, key);
		num = epDatabase.GetNumItems(sql);
		return num;
	}

	/**
	 * Counts over all joined tables, filtered by the current selectors when any are set.
	 */
	int GetNumItemsFromId(String field_name, String key) {
		int num = 0;
		String sql = BuildCountQueryForFieldValue(field_name, key);
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", sql);
		num = epDatabase.GetNumItems(sql);
		return num;
	}
	
	int GetListFromIds(String fieldValue, ArrayList<TableData> tableDataList, boolean bUseSelectors) {
		return GetListFromIds(fieldValue, tableDataList, "", bUseSelectors);
	}
	
	/**
	 * Passes the list's current size as the row count, so the caller sizes tableDataList before
	 * calling; rows are ordered by tableOrderField.
	 */
	int GetListFromIds(String fieldValue, ArrayList<TableData> tableDataList, String orderField, boolean bUseSelectors) {
		int num = 0;
		String sql = BuildQueryForFieldValues(tablePrimaryKey, fieldValue, bUseSelectors);
		num = epDatabase.GetItemList(sql, tableOrderField, 0, tableDataList.size(), tableDataList);
		return num;
	}

	int GetListFromOrderedIds(String fieldValue, ArrayList<TableData> tableDataList, boolean bUseSelectors) {
		int num = 0;
		String sql = BuildQueryForFieldValues(tablePrimaryKey, fieldValue, bUseSelectors);
		// Orders rows by their position in fieldValue: "7,3,9" appends ORDER BY CASE a.<key> WHEN
		// 7 THEN 0 WHEN 3 THEN 1 WHEN 9 THEN 2 END, so results come back in the caller's order.
		sql += " ORDER BY CASE a.";
		sql += tablePrimaryKey;
		// Split the fieldVal into individual id's:
		String[] idList = fieldValue.split(",");
		for(int i = 0; i < idList.length; i++) {
			sql += " WHEN ";
			sql += idList[i];
			sql += " THEN ";
			sql += i;
		}
		sql += " END";
		num = epDatabase.GetItemList(sql, "", 0, tableDataList.size(), tableDataList);
		return num;
	}
	
	// Get a table item from the passed in position:
	int GetItemFromId(int rowIdx, int max, String field_name, String fieldVal, ArrayList<TableData> tableDataList, String orderField1, String orderField2) {
		String sql = BuildQueryForFieldValue(field_name, fieldVal);
		// Same single-value lookup, ordered by the two given fields and limited to max rows from
		// row 0.
		int num = epDatabase.GetItemList(sql, orderField1, orderField2, 0, max, tableDataList);
		return num;
	}

	// Get a table item from the passed in position:
	int GetItemFromId(int rowIdx, int max, String field_name, String fieldVal, ArrayList<TableData> tableDataList) {
		String sql = BuildQueryForFieldValue(field_name, fieldVal);
		int num = epDatabase.GetItemList(sql, tableOrderField, 0, max, tableDataList);
		return num;
	}

	/**
	 * Fetches one row by primary key over all joined tables, without selectors.
	 */
	boolean GetItemFromId(String id, TableData tableData) {
		String sql = BuildQueryForFieldValue(tablePrimaryKey, id);
		boolean ret = epDatabase.GetItem(sql, tableOrderField, 0, tableData);
		return ret;
	}
	
	int GetItemFromIdWithSelectors(int rowIdx, int max, String field_name, String fieldVal, ArrayList<TableData> tableDataList) {
		String sql = BuildQueryForFieldValueWithSelectors(field_name, fieldVal);
		int num = epDatabase.GetItemList(sql, tableOrderField, 0, max, tableDataList);
		return num;
	}

	/**
	 * With no selectors, key id, table course and where-in [3, 5], this gives "SELECT a.id FROM
	 * course a  WHERE a.id IN ('3','5')  GROUP BY a.id  ORDER BY a.title ".
	 */
	String BuildIdListQuery(String orderByField) {
		String []idListQuery = {"SELECT a."};
		idListQuery[0] += tablePrimaryKey;
		idListQuery[0] += " ";
		FromSelected(idListQuery);
		// When selectors are set, WhereSelectors writes WHERE and the where-in list joins with
		// AND; otherwise the where-in list writes WHERE itself. With both empty, no WHERE is
		// written.
		if (SelectorsEmpty() == false) {
			WhereSelectors(idListQuery, true);
			// WhereIn does not assume WHERE, basically creates everything
			// after AND
			WhereIn(idListQuery, false);
		} else {
			WhereIn(idListQuery, true);
		}
		GroupBy(idListQuery);
		idListQuery[0] += " ORDER BY a.";
		idListQuery[0] += orderByField;
		idListQuery[0] += " ";
		
		return idListQuery[0];
	}

	String BuildIdListQuery(String orderByField1, String orderByField2, String orderByField3) {
		String []idListQuery = {"SELECT a."};
		idListQuery[0] += tablePrimaryKey;
		idListQuery[0] += " ";
		FromSelected(idListQuery);
		if (SelectorsEmpty() == false) {
			WhereSelectors(idListQuery, true);
			// WhereIn does not assume WHERE, basically creates everything
			// after AND
			WhereIn(idListQuery, false);
		} else {
			WhereIn(idListQuery, true);
		}
		GroupBy(idListQuery);
		idListQuery[0] += " ORDER BY a.";
		idListQuery[0] += orderByField1;
		idListQuery[0] += ", a.";
		idListQuery[0] += orderByField2;
		idListQuery[0] += ", a.";
		idListQuery[0] += orderByField3;
		
		return idListQuery[0];
	}

	String BuildIdListQueryBlankLast(String orderByField1, String orderByField2, String orderByField3) {
		String []idListQuery = {"SELECT a."};
		idListQuery[0] += tablePrimaryKey;
		idListQuery[0] += " ";
		FromSelected(idListQuery);
		if (SelectorsEmpty() == false) {
			WhereSelectors(idListQuery, true);
			// WhereIn does not assume WHERE, basically creates everything
			// after AND
			WhereIn(idListQuery, false);
		} else {
			WhereIn(idListQuery, true);
		}
		GroupBy(idListQuery);
		// ORDER BY a.firstName , CASE WHEN a.lastName = '' THEN 1 ELSE 0 END, a.lastName, a.company
		idListQuery[0] += " ORDER BY a.";
		idListQuery[0] += orderByField1;
		// The CASE sorts rows whose second field is '' after the others that share the same first
		// field, for example a first name with an empty last name after the same first name with a
		// last name.
		idListQuery[0] += ", CASE WHEN a.";
		idListQuery[0] += orderByField2;
		idListQuery[0] += " = '' THEN 1 ELSE 0 END";
		idListQuery[0] += ", a.";
		idListQuery[0] += orderByField2;
		idListQuery[0] += ", a.";
		idListQuery[0] += orderByField3;
		
		return idListQuery[0];
	}
	
	String BuildIdListQueryCollateUnicode(String orderByField1, String orderByField2) {
		String []idListQuery = {"SELECT a."};
		idListQuery[0] += tablePrimaryKey;
		idListQuery[0] += " ";
		FromSelected(idListQuery);
		if (SelectorsEmpty() == false) {
			WhereSelectors(idListQuery, true);
			// WhereIn does not assume WHERE, basically creates everything
			// after AND
			WhereIn(idListQuery, false);
		} else {
			WhereIn(idListQuery, true);
		}
		GroupBy(idListQuery);
		// UPPER makes both keys case-insensitive; COLLATE UNICODE follows only the second
		// expression, so it applies to the second key alone.
		idListQuery[0] += " ORDER BY UPPER(a.";
		idListQuery[0] += orderByField1;
		idListQuery[0] += "), UPPER(a.";
		idListQuery[0] += orderByField2;
		idListQuery[0] += ") COLLATE UNICODE";

		return idListQuery[0];
	}

	String BuildUpperIdListQuery(String orderByField) {
		String []idListQuery = {"SELECT a."};
		idListQuery[0] += tablePrimaryKey;
		idListQuery[0] += " ";
		FromSelected(idListQuery);
		if (SelectorsEmpty() == false) {
			WhereSelectors(idListQuery, true);
			// WhereIn does not assume WHERE, basically creates everything
			// after AND
			WhereIn(idListQuery, false);
		} else {
			WhereIn(idListQuery, true);
		}
		GroupBy(idListQuery);
		idListQuery[0] += " ORDER BY UPPER(a.";
		idListQuery[0] += orderByField;
		idListQuery[0] += ") ";
		return idListQuery[0];
	}
	
	/**
	 * Counts primary-table rows whose field equals key, with no joins or selectors.
	 */
	String BuildCountQueryForFieldValueFromPrimaryTable(String field_name, String key) {
		String []idCountQuery = {""};
		SelectCount(idCountQuery);
		FromMain(idCountQuery);
		idCountQuery[0] += " a ";
		WhereId(field_name, key, idCountQuery);
		return idCountQuery[0];
	}
	
	/**
	 * Joins every table so a field of any table can be matched, then adds the current selectors
	 * with AND.
	 */
	String BuildCountQueryForFieldValue(String field_name, String key) {
		String []idCountQuery = {""};
		SelectCount(idCountQuery);
		FromAll(idCountQuery);
		WhereId(field_name, key, idCountQuery);
		if (SelectorsEmpty() == false) {
			idCountQuery[0] += " AND ";
			WhereSelectors(idCountQuery, false);
		}
		return idCountQuery[0];
	}
	
	/**
	 * The grouped subquery returns one row per primary key, so the outer COUNT is not inflated by
	 * join fan-out. The branch depends on the global set through SelectorsNotSet, while
	 * FromSelected and WhereSelectors read the current set. The where-in list is not applied here.
	 */
	String BuildCountQuery() {
		countQuery[0] = ""; 
		SelectCount(countQuery);
		countQuery[0] += " FROM (SELECT a.";
		countQuery[0] += tablePrimaryKey;
		countQuery[0] += " ";
		if (SelectorsNotSet()) {
			FromMain(countQuery);
			countQuery[0] += " a ";
		} else {
			// If FromCorrespondingTable is used on field, then non-descript columns will not work
			// For create table / CVS counting, we need this single value:
			FromSelected(countQuery);
			WhereSelectors(countQuery, true);
			GroupBy(countQuery);	
		}
		countQuery[0] += ") AS cnt ";
		return countQuery[0];
	}
	/**
	 * Counts joined rows directly, without a grouped subquery; the time range is written first
	 * because WhereTimeBetween always starts with WHERE.
	 */
	String BuildSearchTimeCountQuery(String start_field, String start, String stop_field, String stop) {
		countQuery[0] = "";  
		SelectCount(countQuery);
		if (SelectorsEmpty()) {
			FromMain(countQuery);
			countQuery[0] += " a ";
			WhereTimeBetween(start_field, start, stop_field, stop, countQuery);
		} else {
			FromSelected(countQuery);
			WhereTimeBetween(start_field, start, stop_field, stop, countQuery);
			countQuery[0] += " AND ";
			WhereSelectors(countQuery, false);
		}
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildCountQuery: " + countQuery[0]);
		return countQuery[0];
	}

	/**
	 * Primary table only, filtered by confid and key, with no secondary columns.
	 */
	String BuildQueryForIdMainOnly(String key) {
		idQuery[0] = "";
		idQuery[0] += "SELECT * ";
		idQuery[0] += "FROM "; 
		idQuery[0] += tableNameList.get(0);
		idQuery[0] += " a ";
		// Note: selectors are not added in this version
		WhereId(key, idQuery);    	 
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildQueryForIdMainOnly(" + key + ") " + idQuery[0]);
		return idQuery[0];
	}
	
	/**
	 * Selects the concatenated columns of all tables for one key and confid; with no GROUP BY, the
	 * aggregates fold every joined row into a single row.
	 */
	String BuildQueryForId(String key) {
		idQuery[0] = "";
		SelectAllConcat(idQuery, key);
		FromAll(idQuery);
		WhereId(key, idQuery);
		return idQuery[0];
	}

	/**
	 * SelectAll resets idQuery, so the shared buffer holds no text from an earlier build;
	 * selectors are added only when requested and present.
	 */
	String BuildQueryForFieldValue(String field_name, String key, boolean bUseSelectors) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildQueryForFieldValue(" + field_name + "," + key + ")");
		SelectAll(idQuery, field_name);
		FromAll(idQuery);
		WhereId(field_name, key, idQuery);
		if (bUseSelectors && SelectorsEmpty() == false) {
			idQuery[0] += " AND ";
			WhereSelectors(idQuery, false);
		}
		GroupBy(idQuery);
		return idQuery[0];
	}

	String BuildQueryForFieldValueWithSelectors(String field_name, String key) {
		return BuildQueryForFieldValue(field_name, key, true);
	}

	String BuildQueryForFieldValue(String field_name, String key) {
		return BuildQueryForFieldValue(field_name, key, false);
	}

	/**
	 * Same as BuildQueryForFieldValue, but matches a comma list through WhereIds.
	 */
	String BuildQueryForFieldValues(String field_name, String vals, boolean bUseSelectors) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildQueryForFieldValue(" + field_name + "," + vals + ")");
		SelectAll(idQuery, field_name);
		FromAll(idQuery);
		WhereIds(field_name, vals, idQuery);
		if (bUseSelectors && SelectorsEmpty() == false) {
			idQuery[0] += " AND ";
			WhereSelectors(idQuery, false);
		}
		GroupBy(idQuery);
		return idQuery[0];
	}
	
	// Does not use selectors for field:
	String BuildDistinctFieldQuery(String table_field, String wrapper) {
		boolean bUseSelectors = false;
		selectorQuery[0] = "";
		
		if (bUseSelectors) {
			SelectDistinctField(table_field, selectorQuery, wrapper);
			// Use selectors to filter fields
			FromAll(selectorQuery);
		} else {
			// Builds a single-table distinct query, so the value list ignores selectors and joins.
			SelectDistinctFieldFromTable(table_field, selectorQuery, wrapper);
			FromCorrespondingTable(table_field, selectorQuery);
		}
		return selectorQuery[0];
	}

	// Does not use selectors for field:
	String BuildDistinctFieldQueryAsc(String table_field, String wrapper) {
		boolean bUseSelectors = false;
		
		if (bUseSelectors) {
			SelectDistinctField(table_field, selectorQuery, wrapper);
			// Use selectors to filter fields
			FromAll(selectorQuery);
		} else {
			SelectDistinctFieldFromTable(table_field, selectorQuery, wrapper);
			FromCorrespondingTable(table_field, selectorQuery);
		}
		// The ORDER BY names the bare field without an alias.
		selectorQuery[0] += " ORDER BY ";
		selectorQuery[0] += table_field;
		selectorQuery[0] += " ASC";
		return selectorQuery[0];
	}

	String SelectorQuery(String query[], String fieldName, String wrapper, ArrayList<String> fieldNames, String orderByField, EPTable_SelectType_e type) {
		// we are querying the main table only?
		boolean bFound = SelectorsOfPrimaryTableOnly() && FieldsOfPrimaryTableOnly(fieldNames) && FieldOfPrimaryTableOnly(fieldName);
		
		if (bFound) {
			// Build the Query for a single table:
			if (type == EPTable_SelectType_e.EPTable_SelectType_Distinct) {
				// Distinct and count reset the buffer, but the primary-key SELECT below appends,
				// which lets GetNumItemIdsFromSelector wrap it inside "SELECT COUNT(*)  FROM (".
				SelectDistinctFieldFromTable(fieldName, query, wrapper);
			} else if (type == EPTable_SelectType_e.EPTable_SelectType_Count) {
				SelectCount(query);
			} else if (type == EPTable_SelectType_e.EPTable_SelectType_Primary) {
				query[0] += "SELECT ";
				query[0] += GetTableAliasFromFieldName(fieldName);
				query[0] += ".";
				query[0] += tablePrimaryKey; 
				query[0] += " ";
			}
			FromCorrespondingTable(fieldName, query);
			// Consider the selectors first:
			WhereSelectors(query, true);
			// WhereIn does not assume WHERE, basically creates everything
			// after AND
			if (SelectorsEmpty()) {
				// After WhereSelectors, an empty selector set means no WHERE was written, so the
				// where-in list must start one.
				WhereIn(query, whereInList, true, fieldName);
			} else {
				WhereIn(query, whereInList, false, fieldName);
			}
		} else {
			// Build the Query across tables:
			if (type == EPTable_SelectType_e.EPTable_SelectType_Distinct) {
				SelectDistinctField(fieldName, query, wrapper);
			} else if (type == EPTable_SelectType_e.EPTable_SelectType_Count) {
				SelectCount(query);
			} else if (type == EPTable_SelectType_e.EPTable_SelectType_Primary) {
				query[0] += "SELECT ";
				query[0] += GetTableAliasFromFieldName(fieldName);
				query[0] += ".";
				query[0] += tablePrimaryKey;
				query[0] += " ";
			}
			if (fieldNames == null)
				FromAll(query);
			else
				FromSpecifiedTables(fieldNames, query);
			// With fieldNames given, WhereSelectors can write nothing even when selectors exist,
			// so its return value, not SelectorsEmpty, decides between WHERE and AND.
			if (WhereSelectors(query, true, fieldNames)) {
				WhereIn(query, whereInList, false, fieldName);
			} else {
				WhereIn(query, whereInList, true, fieldName);
			}
		}
		return query[0];
	}
	
	String BuildSelectorQuery(String table_field) {
		return BuildSelectorQuery(table_field, "", null, null);
	}

	String BuildSelectorQuery(String table_field, ArrayList<String> fieldNames) {
		return BuildSelectorQuery(table_field, "", fieldNames, null);
	}

	/**
	 * GROUP BY UPPER merges values that differ only in letter case into one row. For "room" on the
	 * primary table with no filters, this gives "SELECT DISTINCT a.room FROM course a  GROUP BY
	 * UPPER(a.room)"; ORDER BY is added only for a non-empty orderByField.
	 */
	String BuildSelectorQuery(String table_field, String wrapper, ArrayList<String> fieldNames, String orderByField) {
		selectorQuery[0] = "";  
		SelectorQuery(selectorQuery, table_field, wrapper, fieldNames, orderByField, EPTable_SelectType_e.EPTable_SelectType_Distinct);
		// Adjust query to add group by and order by:
		selectorQuery[0] += " GROUP BY UPPER(";
		selectorQuery[0] += GetTableAliasFromFieldName(table_field);
		selectorQuery[0] += ".";
		selectorQuery[0] += table_field;
		selectorQuery[0] += ")";
		if (orderByField != null && orderByField.length() > 0)
			selectorQuery[0] += " ORDER BY " + GetTableAliasFromFieldName(orderByField) + "." + orderByField;
		return selectorQuery[0];
	}
	
	/**
	 * All columns with concatenated secondary values, filtered by selectors; the ordering comes
	 * from the orderByField that GetCachedTableData passes to GetItemList.
	 */
	String BuildListQuery() {
		listQuery[0] = "";
		SelectAll(listQuery, "");
		FromAll(listQuery);
		WhereSelectors(listQuery, true);
		GroupBy(listQuery);
		return listQuery[0];
	}

	String BuildSearchFindExcludeQuery(ArrayList<String> findWordList, 
			ArrayList<String> requiredWordList,
			ArrayList<String> excludeWordList,
			ArrayList<String> idList, 
			ArrayList<String> includeIdList,
			int startSearchField, int numSearchFields, 
			int limit,
			int offset,
			boolean findOrClause,
			boolean useSelectors) {
		// Queries the key's own table, which is the primary table with alias "a" unless the key is
		// registered as another table's data field, and returns ids only.
		searchQuery[0] = "SELECT a.";
		searchQuery[0] += tablePrimaryKey;
		searchQuery[0] += " ";
		FromCorrespondingTable(tablePrimaryKey, searchQuery);
		Integer []numFound = new Integer[1];
		WhereSearchFindExclude(findWordList, requiredWordList, excludeWordList, startSearchField, numSearchFields, findOrClause, numFound, searchQuery);
		// NOT IN and the selectors begin with AND, so they are added only when
		// WhereSearchFindExclude wrote a WHERE.
		if (numFound[0].intValue() > 0) {
			// Skip ids that have already been found:
			WhereNotIn(searchQuery, idList, false, tablePrimaryKey);
			if (useSelectors) {
				searchQuery[0] += " AND ";
				WhereSelectors(searchQuery, false);
			}
		}
		// A null includeIdList adds no restriction, while an empty one writes IN (), which matches
		// no rows.
		if (includeIdList != null) {
			if (includeIdList.size() == 0) {
				searchQuery[0] += " AND a." + tablePrimaryKey + " IN () ";
			} else {
				WhereIn(searchQuery, includeIdList);
			}
		}
		// Non-final hook that writes nothing here; a subclass can append extra conditions before
		// grouping.
		ExcludeFromSearch(searchQuery);
		GroupBy(searchQuery);
		Limit(searchQuery, limit);
		Offset(searchQuery, offset);
		return searchQuery[0];
	}

	String BuildSearchQuery(String []search_field, String []search_term, String []order) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildSearchQuery(" + search_field[0] + "," + search_term[0] + "...)\n");
		searchQuery[0] = "";
		SelectAll(searchQuery, "");
		FromAll(searchQuery);
		WhereSearch(search_field, search_term, searchQuery);
		GroupBy(searchQuery);
		searchQuery[0] += " ORDER BY ";
		// Each order field gets its own alias and ASC, joined by " , ".
		for(int idx = 0; idx < order.length; idx++) {
			if (idx != 0)
				searchQuery[0] += " , ";
			searchQuery[0] += GetTableAliasFromFieldName(order[idx]);
			searchQuery[0] += ".";
			searchQuery[0] += order[idx];
			searchQuery[0] += " ASC ";
		}
		return searchQuery[0];
	}

	String BuildSearchQuery(String []search_field, String []search_term) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildSearchQuery(" + search_field[0] + "," + search_term[0] + "...)\n");
		searchQuery[0] = "";
		SelectAll(searchQuery, "");
		FromAll(searchQuery);
		WhereSearch(search_field, search_term, searchQuery);
		GroupBy(searchQuery);
		return searchQuery[0];
	}

	String BuildDateTimeSearchQueryForIds(String date_field, String date, String start_field, String start, String stop_field, String stop, boolean bUseSelectors) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildDateTimeSearchQuery(" + date + "," + start_field + "," + start + "," + stop_field + "," + stop + ")");
		searchQuery[0] = "SELECT a.";
		searchQuery[0] += tablePrimaryKey;
		searchQuery[0] += " ";
		FromSelected(searchQuery);
		WhereTimeBetween(start_field, start, stop_field, stop, searchQuery);
		// The date must equal the given value as well as falling within the time range; the
		// where-in list is then joined with AND.
		searchQuery[0] += " AND " + GetTableAliasFromFieldName(date_field) + "." + date_field + "='" + date + "' ";
		if (bUseSelectors) {
			searchQuery[0] += " AND ";
			WhereSelectors(searchQuery, false);
		}
		WhereIn(searchQuery, false);
		GroupBy(searchQuery);
		return searchQuery[0];
	}

	String BuildTimeSearchQueryForIds(String start_field, String start, String stop_field, String stop, boolean bUseSelectors) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildTimeSearchQuery(" + start_field + "," + start + "," + stop_field + "," + stop + ")");
		searchQuery[0] = "SELECT a.";
		searchQuery[0] += tablePrimaryKey;
		searchQuery[0] += " ";
		FromSelected(searchQuery);
		WhereTimeBetween(start_field, start, stop_field, stop, searchQuery);
		if (bUseSelectors) {
			searchQuery[0] += " AND ";
			WhereSelectors(searchQuery, false);
		}
		WhereIn(searchQuery, false);
		GroupBy(searchQuery);
		return searchQuery[0];
	}

	/**
	 * SelectAll resets searchQuery, and FromAll lets the selectors refer to any table.
	 */
	String BuildTimeSearchQuery(String start_field, String start, String stop_field, String stop, boolean bUseSelectors) {
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "BuildTimeSearchQuery(" + start_field + "," + start + "," + stop_field + "," + stop + ")");
		SelectAll(searchQuery, "");
		FromAll(searchQuery);
		WhereTimeBetween(start_field, start, stop_field, stop, searchQuery);
		if (bUseSelectors) {
			searchQuery[0] += " AND ";
			WhereSelectors(searchQuery, false);
		}
		WhereIn(searchQuery, false);
		GroupBy(searchQuery);
		return searchQuery[0];
	}
	
	public int GetItemIdsFromSearch(String searchString, ArrayList<String> fieldList, ArrayList<String> list) {
		int ret = 0;
		// Try to match queryString against the searchable fields:
		// SELECT a.trackname FROM track a
		//  WHERE (a.trackname || ':' || a.sessionabbrev LIKE '%mes%')
		//  OR (a.abbrev like '%mes%') OR (a.guid like '%mes%') OR (a.trackid like '%mes%')
		//  OR (a.trackname like '%mes%') OR (a.sessionabbrev like '%mes%') OR (a.sessiontitle like '%mes%')
		
		if (searchString.equals("")) {
			list.clear();
			ret = 0;
		} else {
			// Only this conditioned text goes into the LIKE patterns; a field matches if it
			// contains the term anywhere.
			searchString = EPUtility.ConditionSearchTermForQuery(searchString);
			String []sql = {""};
			SelectId(tablePrimaryKey, sql);
			FromSelected(sql);
			sql[0] += " WHERE (";
			for(int i = 0; i < fieldList.size(); i++) {
				if (i != 0)
					sql[0] += " OR ";
				sql[0] += GetTableAliasFromFieldName(fieldList.get(i));
				sql[0] += ".";
				sql[0] += fieldList.get(i);
				sql[0] += " like '%";
				sql[0] += searchString;
				sql[0] += "%'";
			}
			sql[0] += ") ";
			
			// Selectors and the where-in list follow the LIKE group with AND, and the ids come
			// back ordered by tableOrderField.
			if (SelectorsEmpty() == false) {
				sql[0] += " AND ";
				WhereSelectors(sql, false);
			}
			WhereIn(sql, false);
			OrderBy(sql);
			if (ApplicationData.EP_DEBUG)
				Log.i("NorbeRaTable", sql[0]);
			
			epDatabase.GetList(sql[0], list);
			ret = list.size();
		}
		return ret;
	}
	
	// Use this instead when we are using whereIn:
	TableData GetCachedTableData(String sql, 
			String orderByField, 
			ArrayList<TableData> dataList, 
			int idx, 
			int []lower, 
			int []upper, 
			int maxRowsToStore) {
		// Serves row idx from a page-aligned window and reloads a page only when idx falls outside
		// it. With maxRowsToStore 50 and idx 120, the page start is 100; GetItemList loads up to
		// 50 rows, upper becomes 100 plus the loaded count, and dataList position 20 is returned.
		// The window is not tied to sql, so callers clear it when the query changes, and idx needs
		// to be within the query's row count.
		TableData tableData = null;
		// Note each whereIn list idx can only reference a single event:
		// An empty cache (lower and upper both 0) is filled by the reset below.
		if (idx < upper[0] && idx >= lower[0]) {
			// Already in the cache:
			tableData = dataList.get(idx - lower[0]);
		} else if (idx >= upper[0]) {
			// Need to reset the cache:
			int ind = idx / maxRowsToStore;
			lower[0] = maxRowsToStore * ind;
			int num = epDatabase.GetItemList(sql, orderByField, lower[0], maxRowsToStore, dataList);
			// Update the cache:
			upper[0] = lower[0] + num;
			tableData = dataList.get(idx - lower[0]);				
		} else if (idx < lower[0]) {
			// A request before the window reloads the page containing idx; a negative idx resets
			// the page start to 0.
			int ind = idx / maxRowsToStore;
			lower[0] = maxRowsToStore * ind;
			int num;
			if (idx >= 0) {
				num = epDatabase.GetItemList(sql, orderByField, lower[0], maxRowsToStore, dataList);
			} else {
				lower[0] = 0;
				num = epDatabase.GetItemList(sql, orderByField, lower[0], maxRowsToStore, dataList);
			}
			// Update the cache:
			upper[0] = lower[0] + num;
			tableData = dataList.get(idx - lower[0]);				
		} else {
			tableData = null;
		}
		return tableData;
	}	
	
	TableData GetSearchTableData(int idx, 
			String []search_field, 
			String []search_term, 
			String orderByField) {
		String sql = BuildSearchQuery(search_field, search_term);
		if (ApplicationData.EP_DEBUG)
			Log.i("NorbeRaTable", "GetSearchTableData(" + idx + ") Query: "+ sql);
		// The search window has its own bounds and list, so searching does not evict the main list
		// cache.
		return GetCachedTableData(sql, orderByField, searchTableDataList, idx, searchLower, searchUpper, searchMaxRowsToStore);
	}	

	boolean GetTableDataMainOnly(String key, TableData tableData) {
		boolean ret = false;
		// A null key or a missing database returns false without a query.
		if (key != null && epDatabase != null) {
			String sql = BuildQueryForIdMainOnly(key);
			ret = epDatabase.GetItem(sql, tableData);
		}
		return ret;
	}	
	
	boolean GetTableData(String key, TableData tableData) {
		return GetTableData(key, tableData, false);
	}
	
	boolean GetTableData(String key, TableData tableData, boolean orderByOrderByFields) {
		boolean ret = false;
		if (key != null && epDatabase != null) {
			String sql = BuildQueryForId(key);
			ret = epDatabase.GetItem(sql, tableData);
			if (ret) {
				// When requested, the concatenated columns are replaced by ordered lists; a
				// failure there makes the whole call return false.
				if (orderByOrderByFields) {
					// Set the complex field values necessary
					ret = OrderByOrderByFields(key, tableData);
				}
			}
		}
		return ret;
	}
	
	/**
	 * For each table with a non-empty order field, this fetches that table's data field values
	 * whose primary data field column equals key, grouped and sorted by the order field. It joins
	 * them with commas, for example "Lee,Ng", and stores them in tableData under the data field
	 * name, giving a defined order in place of GROUP_CONCAT's. A failed list query is skipped, and
	 * a failed Set stops the loop and returns false.
	 */
	boolean OrderByOrderByFields(String key, TableData tableData) {
		boolean ret = true;
		for(int i = 0; i < tableOrderByFieldList.size(); i++) {
			if (!tableOrderByFieldList.get(i).equals("")) {
		    	// Get the ordered value list:
		    	String sql = "";
				sql += "SELECT ";
				sql += "a." + tablePrimaryDataFieldList.get(i);
	
				sql += " FROM ";
				sql += tableNameList.get(i);
				sql += " a";
	
				sql += " WHERE ";
				sql += "a." + tablePrimaryDataFieldList.get(0); 
				sql += "='";
				sql += key;
				sql += "' GROUP BY ";
				sql += "a." + tablePrimaryDataFieldList.get(i);
				sql += " ORDER BY ";
				sql += "a." + tableOrderByFieldList.get(i);
				ArrayList<String> resultList = new ArrayList<String>();
				if (epDatabase.GetList(sql, resultList)) {
					// Convert the list to a string:
					String orderedList = "";
					for(String val:resultList) {
						if (orderedList != "")
							orderedList += ",";
						orderedList += val;
					}
					// At this point, the tableItem will have the field alternate value
					// that may need to be used by the app:
					ret = tableData.Set(tablePrimaryDataFieldList.get(i), orderedList);
					if (ret == false)
						break;
				}
			}
		}
		return ret;
	}	
	
	TableData GetTableData(int idx, String orderField) {
		String sql = BuildListQuery();
		// The alias is found for the field "title" and then paired with orderField, so both need
		// to be on the same table.
		String orderByField = GetTableAliasFromFieldName("title");
		orderByField += ".";
		orderByField += orderField;
		if (orderNoCase)
			orderByField += " COLLATE LOCALIZED";	
		return GetCachedTableData(sql, orderByField, tableDataList, idx, lower, upper, maxRowsToStore);
	}

	/**
	 * Default returns field_item unchanged; this method is not final, so a subclass can override
	 * it.
	 */
	String GetFullNameFromFieldItem(String field_name, String field_item) {
		return field_item;
	}

	public TableData CreateDataObject() {
		return null;
	}
	
	public String GetTitleFromData(TableData data) {
		return "";
	}

	/**
	 * With both bounds at 0, the next GetCachedTableData call misses and reloads, so the old rows
	 * are never returned.
	 */
	boolean ClearTableData() {
		lower[0] = 0; 
		upper[0] = 0;
		return true;
	}	

	boolean ClearTableSearchData() {
		searchLower[0] = 0; 
		searchUpper[0] = 0;
		return true;
	}	

	protected void ExcludeFromSearch(String[] query) { return; }
	
	ArrayList<String> GetValueListFromCurrentSelectors(String fieldName) {
		return GetValueListFromCurrentSelectors(fieldName, null);
	}

	ArrayList<String> GetValueListFromCurrentSelectors(String fieldName, ArrayList<String> fieldNames) {
		String sql = BuildSelectorQuery(fieldName, fieldNames);
		if (ApplicationData.EP_DEBUG )
			Log.i("NorbeRaTable", "GetValueListFromCurrentSelectors: " + sql);
		// A repeated query with identical SQL text returns the cached list; a different query
		// refills valueList and records the new text.
		if (valueListQuery.equals(sql))
			return valueList;
		valueListQuery = sql; 
		if (ApplicationData.EP_DEBUG )
			Log.i("CourseTable", "GetValueListFromCurrentSelectors(" + fieldName + " Query: "+ sql);
		boolean ret = epDatabase.GetList(sql, valueList);
		if (!ret)
			return valueList;
		else
			return valueList;
	}
	
	ArrayList<String> GetValueListFromCurrentSelectors(String fieldName, String wrapper, ArrayList<String> fieldNames, String orderByField) {
		String sql = BuildSelectorQuery(fieldName, wrapper, fieldNames, orderByField);
		// The new text is recorded after the fetch whatever its result.
		if (valueListQuery.equals(sql) == false) {
			epDatabase.GetList(sql, valueList);
			valueListQuery = sql;
		}
		return valueList;
	}
	
	ArrayList<String> GetDistinctValueList(String fieldName, String wrapper) {
		String sql = BuildDistinctFieldQuery(fieldName, wrapper);
		if (distinctValueListQuery[0].equals(sql) == false) {
			// The key is stored only when GetList succeeds, so a failed fetch is retried on the
			// next call.
			if (epDatabase.GetList(sql, distinctValueList))
				distinctValueListQuery[0] = sql;
		}
		return distinctValueList;
	}

	ArrayList<String> GetDistinctValueListAsc(String fieldName, String wrapper) {
		String sql = BuildDistinctFieldQueryAsc(fieldName, wrapper);
		if (distinctValueListQuery[0].equals(sql) == false) {
			if (epDatabase.GetList(sql, distinctValueList))
				distinctValueListQuery[0] = sql;
		}
		return distinctValueList;
	}

	boolean GetValueListForId(String fieldName, String id_val, ArrayList<String> valList) {
		boolean ret = true;
		String sql = "";
		// Plain single-table query with no alias, confid test or selectors; id_val is written
		// inside single quotes.
		sql += "SELECT ";
		sql += fieldName;
		sql += " FROM ";
		sql += GetTableNameFromFieldName(fieldName);
		sql += " WHERE ";
		sql += tablePrimaryKey;
		sql += " = '";
		sql += id_val;
		sql += "' ";
		ret = epDatabase.GetList(sql, valList);
		return ret;
	}

	ArrayList<String> GetDistinctValueList(String fieldName) {
		return GetDistinctValueList(fieldName, "");
	}

	ArrayList<String> GetDistinctValueListAsc(String fieldName) {
		return GetDistinctValueListAsc(fieldName, "");
	}

	String GetTableSearchField() { return tableSearchField; }
	ArrayList<String> GetTableSearchFields() { return tableSearchFields; }
	ArrayList<String> GetTableQuickSearchFields() { return tableQuickSearchFields; }
	ArrayList<String> GetTablePrioritySearchFields() { return tablePrioritySearchFields; }

	/**
	 * Maps a data field to its table's order field through their shared index; "" when the field
	 * is not a data field.
	 */
	public String GetTableOrderByField(String field) {
		for(int i = 0; i < tablePrimaryDataFieldList.size(); i++) {
			if (tablePrimaryDataFieldList.get(i).equals(field)) {
				return tableOrderByFieldList.get(i);
			}
		}
		return "";
	}
	
	// Search for ids using the passed in parameters and append them to idList:
	int GetTableSearch(ArrayList<String> wordList, 
			ArrayList<String> requiredWordList,
			ArrayList<String> excludeWordList,
			ArrayList<String> idList, 
			ArrayList<String> includeIdList,
			int startSearchField, int numSearchFields, 
			int limit,
			int offset,
			boolean orClause,
			boolean useSelectors) {
		
		// idList does two jobs: its ids are excluded through NOT IN and new results are added to
		// it, so the return value counts ids from earlier calls too. limit and offset page through
		// the remaining matches.
		String sql = BuildSearchFindExcludeQuery(
				wordList, requiredWordList, excludeWordList,
				idList, includeIdList, startSearchField, numSearchFields, 
				limit,
				offset,
				orClause, useSelectors);
		Log.i("NorbeRaTable", "GetTableSearch: " + sql);
		
		// Get the list:
		epDatabase.GetList(sql, idList, false);
		return idList.size();
	}	

	int GetTableSearch(String []search_field, 
			String []search_term, 
			String []orderByField, 
			ArrayList<TableData> searchTableDataList) {
		
		// Only the first search term is conditioned; any other terms are used as given.
		search_term[0] = EPUtility.ConditionSearchTermForQuery(search_term[0]);
		String sql = BuildSearchQuery(search_field, search_term, orderByField);
		// Rows come back in the order of BuildSearchQuery's ORDER BY; the list's current size sets
		// how many rows are requested.
		return epDatabase.GetItemList(sql, "", 0, searchTableDataList.size(), searchTableDataList);
	}
	
	int GetTableSearch(String []search_field, 
			String []search_term, 
			String orderByField, 
			ArrayList<TableData> searchTableDataList) {
		
		search_term[0] = EPUtility.ConditionSearchTermForQuery(search_term[0]);
		String sql = BuildSearchQuery(search_field, search_term);
		// Unordered search; orderByField is passed to GetItemList, and the list's size sets the
		// row count.
		return epDatabase.GetItemList(sql, orderByField, 0, searchTableDataList.size(), searchTableDataList);
	}
	
	int GetNumItemIdsFromSelector(String selectorField, String value, ArrayList<String> fieldNames) {
		
		// This local array shadows the countQuery field, so the field's buffer is untouched. Its
		// element starts null, and SelectCount assigns it before anything is appended.
		String []countQuery = new String[1];
		
		SelectCount(countQuery);
		countQuery[0] += " FROM (";
		
		// The primary-key select appends after " FROM (", making it the subquery whose rows are
		// counted.
		SelectorQuery(countQuery, selectorField, "", fieldNames, "", EPTable_SelectType_e.EPTable_SelectType_Primary);
		
		// WHERE already exists when selectors or the where-in list wrote one, so the selector
		// field test joins with AND; otherwise it starts the clause.
		if (SelectorsEmpty() == false || WhereInSet()) {
			countQuery[0] += " AND ";
		} else {
			countQuery[0] += " WHERE ";
		}
		
		countQuery[0] += GetTableAliasFromFieldName(selectorField);
		countQuery[0] += ".";
		countQuery[0] += selectorField;
		countQuery[0] += "='";
		countQuery[0] += value;
		countQuery[0] += "' ";
		countQuery[0] += ") AS cnt ";

		return epDatabase.GetNumItems(countQuery[0]);
	}	
}
