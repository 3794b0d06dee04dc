/*
 * Holds one organisation row read from a database cursor and exposes its columns through
 * package-level getters. Init copies cursor columns 1 to 9 into string fields and reports whether
 * the row has an id. The media column is a comma-separated string. GetNumMedia splits it once into
 * mediaList, and GetMedia(index) reads from that list, so indexed lookups return "" until
 * GetNumMedia has been called.
 */
package com.norbera.common;

import android.database.Cursor;

public class OrgData extends TableData
{

    private String      idVal      = "";
    private String      title      = "";
    private String      desc       = "";
    private String      type       = "";
    private String      location   = "";
    private String      url        = "";
    private String      email      = "";
    private String      img        = "";
    private String      active     = "";
    private String      media      = "";
    /**
     * Built lazily from media by GetNumMedia and null until then.
     */
    private String[]    mediaList  = null;

    @SuppressWarnings("unused")
    private String      name       = "";


    @Override
    public boolean Init(Cursor cursor)
    {
        // Column 0 is not read; the fields map to columns 1 to 9 in order.
        idVal       = cursor.getString( 1);
        title       = cursor.getString( 2);
        desc        = cursor.getString( 3);
        type        = cursor.getString( 4);
        url         = cursor.getString( 5);
        email       = cursor.getString( 6);
        img         = cursor.getString( 7);
        active      = cursor.getString( 8);
        media       = cursor.getString( 9);
        
        // A row counts as valid only when its id is non-null and non-empty.
        return (idVal != null && !idVal.equals("") );
    }

    String GetId()
    {
        return idVal;
    }

    String GetTitle()
    {
        return title;
    }

    String GetDesc()
    {
        return desc;
    }

    @SuppressWarnings("unused")
    String GetType()
    {
        return type;
    }

    @SuppressWarnings("unused")
    String GetLocation()
    {
        return location;
    }

    @SuppressWarnings("unused")
    String GetURL()
    {
        return url;
    }

    @SuppressWarnings("unused")
    String GetEmail()
    {
        return email;
    }

    @SuppressWarnings("unused")
    String GetImage()
    {
        return img;
    }

    String GetActive()
    {
        return active;
    }
    
    String GetMedia(int index)
    {
        // An index of -1 returns the raw comma-separated string instead of one entry.
        if(index == -1) return media;

        // Example: with media "a,b,c" and GetNumMedia already called, GetMedia(1) gives "b" and
        // GetMedia(5) gives "". Indexes below -1 are not checked, so callers pass -1 or a
        // non-negative index.
        return (mediaList != null && index < mediaList.length) ? mediaList[index] : "";
    }

    String GetMedia()
    {
        return GetMedia(-1);
    }

    int GetNumMedia()
    {

        if(mediaList == null)
        {
            if(media == null) return 0;
            // String.split keeps a single empty entry for "", so an empty media column counts as
            // 1. It drops trailing empty entries, so "a,b," counts as 2.
            mediaList = media.split(",");

            return mediaList.length;
        }
        return mediaList.length;
    }
}
