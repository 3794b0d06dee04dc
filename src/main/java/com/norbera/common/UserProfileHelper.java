/*
 * Keeps view and click counters for a table item in a UserProfile, indexed by up.GetUID(). An
 * existing counter is incremented by "1". A missing one is created with value "1", and
 * HasBeenViewed just tests whether a viewed entry exists.
 */
package com.norbera.common;

public class UserProfileHelper
{	
	static public void IncrementViewed(UserProfile up, String perm, String table, String tid)
	{
		if (up.ItemExists(table, "viewed", tid))
		{
			up.Increment(table, "viewed", tid, up.GetUID(), "1");
		}
		
		else // init
		{
			// Both branches make the same call; any perm other than "priv" or "privt" creates
			// nothing, so that item's counter does not start.
			if (perm.equals("priv"))
				up.AddWithPerm(perm, table, "viewed", tid, up.GetUID(), "store", "1");
			else if (perm.equals("privt"))
				up.AddWithPerm(perm, table, "viewed", tid, up.GetUID(), "store", "1");
		}
	} // IncrementViewed

	static public void IncrementClicked(UserProfile up, String perm, String table, String tid)
	{
		if (up.ItemExists(table, "clicked", tid))
		{
			up.Increment(table, "clicked", tid, up.GetUID(), "1");
		}
		else // init
		{
			if (perm.equals("priv"))
				up.AddWithPerm(perm, table, "clicked", tid, up.GetUID(), "store", "1");
			else if (perm.equals("privt"))
				up.AddWithPerm(perm, table, "clicked", tid, up.GetUID(), "store", "1");
		}
	} // IncrementClicked

	static public boolean HasBeenViewed(UserProfile up, String table, String tid)
	{
		return up.ItemExists(table, "viewed", tid);
	}
	
} // class UserProfileHelper
