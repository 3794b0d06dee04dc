/*
 * Holds one user-profile record made of ten string fields, filled either from a database cursor or
 * from explicit values. GetFieldList and GetValList return column names and values in the same
 * order, so index i of one pairs with index i of the other. The table field is stored under the
 * column name "eptable".
 */
package com.norbera.common;

import android.database.Cursor;

import java.util.ArrayList;

public class UserProfileItem extends TableData
{
	String confid = "";
	String user = "";
	String perm = "";
	String table = "";
	String type = "";
	String tid = "";
	String idx = "";
	String ts = "";
	String oper = "";
	String val = "";

	
	 // Loads data from cursor into instance variables and returns true
	 // if primary key is valid.

	public boolean Init(Cursor cursor)
	{
		// Each column is looked up by name, so the cursor must sit on a row that has all ten
		// columns. Fields other than confid may come back null and are kept as they are.
		confid = cursor.getString(cursor.getColumnIndex("confid"));
		user = cursor.getString(cursor.getColumnIndex("user"));
		perm = cursor.getString(cursor.getColumnIndex("perm"));
		table = cursor.getString(cursor.getColumnIndex("eptable"));
		type = cursor.getString(cursor.getColumnIndex("type"));
		tid = cursor.getString(cursor.getColumnIndex("tid"));
		idx = cursor.getString(cursor.getColumnIndex("idx"));
		ts = cursor.getString(cursor.getColumnIndex("ts"));
		oper = cursor.getString(cursor.getColumnIndex("oper"));
		val = cursor.getString(cursor.getColumnIndex("val"));
		
		return !(confid == null || confid.equals(""));
	} // Init
	/**
	 * Sets all ten fields without any check and reports nothing; the arguments follow the
	 * GetFieldList order.
	 */
	public void Init(String _confid,String _user,String _perm,String _table,String _type,String _tid,String _idx,String _ts,String _oper,String _val)
	{
		confid = _confid;
		user = _user;
		perm = _perm;
		table = _table;
		type = _type;
		tid = _tid;
		idx = _idx;
		ts = _ts;
		oper = _oper;
		val = _val;
	}
	
	// Public methods
	
	public String GetConfid () { return confid; }
	public String GetUser () { return user; }
	public String GetPerm () { return perm; }
	public String GetTable () { return table; }
	public String GetType() { return type; }
	public String GetTid () { return tid; }
	public String GetIdx () { return idx; }
	public String GetTS () { return ts; }
	public String GetOper () { return oper; }
	public String GetVal () { return val; }
	
	/**
	 * Setters exist for only five fields; table, type, tid, idx and oper change only through Init.
	 */
	public void SetConfid (String confid) { this.confid = confid; }
	public void SetUser (String user) { this.user = user; }
	public void SetPerm (String perm) { this.perm = perm; }
	public void SetTS (String ts) { this.ts = ts; }
	public void SetVal (String val) { this.val = val; }

	
	@Override
	public ArrayList<String> GetFieldList ()
	{
		ArrayList<String> list = new ArrayList<String>();

		// This order must match GetValList; "eptable" carries the table field, as it does in
		// Init(Cursor).
		list.add("confid");
		list.add("user");
		list.add("perm");
		list.add("eptable");
		list.add("type");
		list.add("tid");
		list.add("idx");
		list.add("ts");
		list.add("oper");
		list.add("val");
		
		return list;

	} // GetFieldList

	@Override
	public ArrayList<String> GetValList ()
	{
		ArrayList<String> list = new ArrayList<String>();

		list.add(confid);
		list.add(user);
		list.add(perm);
		list.add(table);
		list.add(type);
		list.add(tid);
		list.add(idx);
		list.add(ts);
		list.add(oper);
		list.add(val);

		return list;

	} // GetValList

	
	
} // class UserProfileItem
