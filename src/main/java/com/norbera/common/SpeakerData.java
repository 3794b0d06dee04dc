/*
 * Holds one speaker row read from a database cursor. Init copies the named columns into fields,
 * resets the cached name and media split, and reports whether the row has a non-empty id. The
 * display name is built as "first last" on first request and cached until the next Init. Media ids
 * arrive as one comma-separated string: GetNumMedia splits it lazily, GetMedia(int) reads the
 * split, and GetMedia() joins the entries back as a quoted list.
 */
package com.norbera.common;

import android.database.Cursor;

public class SpeakerData extends TableData
{
	private String idVal = "";
	private String first  = "";
	private String last = "";
	private String title = "";
	private String org = "";
	private String desc = "";
	private String email = "";
	private String image = "";
	private String url = "";
	private String active = "";
	private String country = "";
	private String degree = "";
	private String media = "";
	/**
	 * Split form of media; null means not split yet, and only GetNumMedia fills it.
	 */
	private String[] mediaList;
	private String mediaListStr = "";
	private String name = "";

	public boolean Init(Cursor cursor)
	{
		idVal = cursor.getString(cursor.getColumnIndex("personid"));
		first = cursor.getString(cursor.getColumnIndex("firstname"));
		last = cursor.getString(cursor.getColumnIndex("lastname"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		org = cursor.getString(cursor.getColumnIndex("org"));
		desc = cursor.getString(cursor.getColumnIndex("description"));
		email = cursor.getString(cursor.getColumnIndex("email"));
		image = cursor.getString(cursor.getColumnIndex("image"));
		url = cursor.getString(cursor.getColumnIndex("url"));
		media = cursor.getString(cursor.getColumnIndex("mediaid"));
		// Cleared so a reused object splits the new row's media instead of returning the previous
		// row's entries.
		mediaList = null;

		name = "";
		// A row is valid only when personid is non-null and not empty.
		return idVal != null && !idVal.equals("");
	}

	String GetId() { return idVal; }
	String GetName()
	{
		// An empty name marks "not built yet"; Init resets it so a reused object rebuilds the
		// name.
		if(name.length() == 0)
		{
			name = first;
			name += " ";
			name += last;
		}
		return name;
	}
	String GetFirstName() { return first; }
	String GetLastName() { return last; }
	String GetTitle() { return title; }
	String GetOrg() { return org; }
	String GetDescription() { return desc; }
	String GetEmail() { return email; }
	String GetImage() { return image; }
	String GetURL() { return url; }
	String GetActive() { return active; }
	String GetCountry() { return country; }
	String GetDegree() { return degree; }
	String GetMedia(int inIdx)
	{
		// -1 returns the raw comma-separated string; other indexes return "" until GetNumMedia has
		// split media, or when past the end.
		if(inIdx == -1)
			return media;
		else if((mediaList != null) && (inIdx < mediaList.length))
			return mediaList[inIdx];
		else
			return "";
	}
	String GetMedia()
	{
		mediaListStr = "";
		// Each pass calls GetNumMedia, which splits media first, so indexed lookups succeed; media
		// "a,b" gives 'a','b'.
		for(int idx = 0; idx < GetNumMedia(); idx++)
		{
			if(idx > 0)
				mediaListStr += ",";
			mediaListStr += "'";
			mediaListStr += GetMedia(idx);
			mediaListStr += "'";
		}

		return mediaListStr;
	}

	int GetNumMedia()
	{
		// Null or empty media counts as zero entries without splitting.
		if(media == null || (media.length() == 0))
		{
			return 0;
		}

		if(mediaList == null)
		{
			mediaList = media.split(",");
			return mediaList.length;
		}

		return mediaList.length;
	};

}
