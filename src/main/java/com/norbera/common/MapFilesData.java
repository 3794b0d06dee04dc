/*
 * Holds one row of the mapfiles table as strings, filled from a database cursor and handed out
 * through package-level getters. Init loads a row, copy makes a separate object with the same
 * values, and the width and height getters turn their text into numbers.
 */
package com.norbera.common;

import android.database.Cursor;

public class MapFilesData extends TableData {

    //Fields to store for Map File Data
    //TABLE mapfiles 
    //   [  _id INTEGER PRIMARY KEY AUTOINCREMENT, mapname TEXT NOT NULL, mappath TEXT NOT NULL, width INTEGER,   
    //	 height INTEGER,   version TEXT, position TEXT, proof_version TEXT ] 

    private String mapname;
    private String mappath;
    private String width;
	private String height;
	private String version;
    private String position;
    private String proof_version;

    
    //Constructor
    public MapFilesData() {
    	
    	mapname = "";
    	mappath = "";
		width = "";
		height = "";
		version = "";
		position = "";
		proof_version = "";

    }
    
    public MapFilesData copy() {
        MapFilesData tmpMapFilesData = new MapFilesData();
        tmpMapFilesData.mapname = mapname;
        tmpMapFilesData.mappath = mappath;
        tmpMapFilesData.width = width;
        tmpMapFilesData.height = height;
        tmpMapFilesData.version = version;
        tmpMapFilesData.position = position;
        tmpMapFilesData.proof_version = proof_version;

        return(tmpMapFilesData);
    }

    @Override
    public boolean Init(Cursor cur) {
    	// Column 0 is the _id key and is skipped; columns 1 to 7 follow the schema order above, so
    	// a change in column order would shift every field.
    	mapname = cur.getString(1);
    	mappath = cur.getString(2);
    	width = cur.getString(3);
		height = cur.getString(4);
		version = cur.getString(5);
		position = cur.getString(6);
		proof_version = cur.getString(7);

        // A row with a null or empty map name reports failure, though its values are still stored.
        return( mapname != null && mapname.equals("") == false );
    }
    
    int GetWidth() {
    	// Throws NumberFormatException when the column is empty, null or not a whole number,
    	// including before any Init, since the constructor sets empty strings.
    	return Integer.parseInt(width);
    }
    int GetHeight() {
    	return Integer.parseInt(height);
    }
    String GetMapName() {
    	return mapname;
    }
    String GetMapPath() {
    	return mappath;
    }
    String GetVersion() {
    	return version;
    }
    String GetPosition() {
    	return position;
    }
    String GetProofVersion() {
    	return proof_version;
    }
}
