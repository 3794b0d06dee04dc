/*
 * Speaker list screen pointed at the members table: it loads application data, then fetches the
 * members table and stores it in speakerTable for display.
 */
package com.norbera.common;

import android.content.Context;

//------------------------------------------------------------------------------
public class MemberListViewActivity extends SpeakerListViewActivity
{
	//--------------------------------------------------------------------------
	@Override
	protected SpeakerTable GetSpeakersTable(Context context)
	{
    	ApplicationData.Get(context);
    	table = "members";
		speakerTable = (SpeakerTable)ApplicationData.GetTable(this, table);
		return speakerTable;
	}

}
