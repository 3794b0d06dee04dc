/*
 * Holds one row of map placement data: x and y strings, room name, map name, map path and id, all
 * filled from a database cursor, with a copy method and typed getters.
 */
package com.norbera.common;

import android.database.Cursor;

public class MapsData extends TableData
{
  private String idVal             = "";                                                                           
  private String mapx              = "";
  private String mapy              = "";
  private String roomname          = "";
  private String mapname           = "";
  private String mappath           = "";

  public MapsData copy()
  {
    MapsData tmpMapsData = new MapsData();
    tmpMapsData.idVal             = idVal;
    tmpMapsData.mapx              = mapx;
    tmpMapsData.mapy              = mapy;
    tmpMapsData.roomname          = roomname;
    tmpMapsData.mapname           = mapname;
    tmpMapsData.mappath           = mappath;
    return tmpMapsData;
  }
  
  @Override
  public boolean Init(Cursor cursor) 
  {
    // Columns 1 to 6 are read; column 0 is not used.
    mapx = cursor.getString(1);
    mapy = cursor.getString(2);
    roomname = cursor.getString(3);
    mapname = cursor.getString(4);
    mappath = cursor.getString(5);
    idVal = cursor.getString(6);
    // The row counts as valid only when its id column is neither null nor empty.
    return(true && idVal != null && !idVal.equals(""));
  }
  
  String GetId() 
    { return idVal; } 
  int GetMapX()
  {
    // Coordinates are stored as text and parsed on each call, so a non-numeric value throws
    // NumberFormatException here.
    return Integer.parseInt(mapx);
  } 
  int GetMapY()
  {
    return Integer.parseInt(mapy);
  } 
  String GetRoomName() 
    { return roomname; }
  String GetMapName() 
  { return mapname; }
  String GetMapPath() 
  { return mappath; }
}
