/*
 * Message row whose accessors read values from the inherited Get store by key: val, type, ts and
 * perm. Init from a cursor reads nothing and reports false.
 */
package com.norbera.common;

import android.database.Cursor;

//------------------------------------------------------------------------------
public class MessageData extends TableData
{
    //--------------------------------------------------------------------------
	@Override
	boolean Init(Cursor cursor)
	{
		return false;
	}
	
    //--------------------------------------------------------------------------
	public String GetMsg()
	{
		return Get("val");
	}
	
    //--------------------------------------------------------------------------
	public String GetType()
	{
		return Get("type");
	}
	
    //--------------------------------------------------------------------------
	public String GetTs()
	{
		return Get("ts");
	}

    //--------------------------------------------------------------------------
	public String GetPerm()
	{
		return Get("perm");
	}

    //--------------------------------------------------------------------------
	public boolean GetIsNew()
	{
		// A message is new only when perm is exactly nfrom, with case counted. Get("perm") must
		// not return null here, or equals throws.
		return (Get("perm").equals("nfrom"));
	}
	
}
