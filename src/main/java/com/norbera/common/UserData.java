/*
 * Holds one user row read from a database cursor and splits the stored name into first and last
 * parts.
 */
package com.norbera.common;

import android.database.Cursor;

public class UserData extends TableData {
	private String confid = "";
	private String idVal = "";
    private String first = "";
    private String last = "";
    private String image = "";
    private String name = "";
    private String state = "";

    /**
     * Reads columns 1, 4, 5 and 6 by position, and rejects the row when the id column is null or
     * empty.
     */
    @Override
	public boolean Init(Cursor cursor) {    
            // Pull each column out from the cursor
            idVal = cursor.getString(1);
            image = cursor.getString(4);

            SetName(cursor.getString(5));
            
            state = cursor.getString(6);
            
            if (idVal == null || idVal.equals(""))
            	return false;
            return true;
	}
	
    /**
     * A "last:first" value such as "Smith:Ann" gives first Ann, last Smith and name "Ann Smith";
     * with no colon the whole value becomes last.
     */
    void SetName(String ourName) {
        // Stored as "last:first" or just "last"
    	String [] fl = ourName.split(":");
        if (fl.length == 2) {
        	first = fl[1];
        	last = fl[0];
        	name = first;
        	name += " ";
        	name += last;
        } else if (fl.length == 1) {
        	last = fl[0];
        	name += last;
        }
    }
	
	String	GetConfId() {
		return confid;
	}

	String	GetId() {
		return idVal;
	}

	String GetFirst() {
		return first;
	}

	String GetState() {
		return state;
	}
	
	String GetLast() {
		return last;
	}

	String GetImage() {
		return image;
	}

	String GetName() {
		return first + " " + last;
	}

}
