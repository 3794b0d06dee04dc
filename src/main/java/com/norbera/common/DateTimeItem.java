/*
 * Holds one dated time slot as strings: date, start, stop, title, an id, and three extra fields.
 * GetStartInt and GetStopInt convert the start and stop strings with EPUtility.TimeSinceMidnight
 * on first use and cache the results.
 */
package com.norbera.common;

class DateTimeItem {
	String date;
	String start;
	String stop;
	String title;
	String idStr;
	String additional1;
	String additional2;
	String additional3;
	
	/**
	 * -1 marks "not yet computed"; if the conversion itself returns -1, the value is recomputed on
	 * every call.
	 */
	int startInt = -1;
	int stopInt = -1;

	public DateTimeItem() {

	}

	/**
	 * This overload sets the three additional fields to empty strings instead of leaving them
	 * null.
	 */
	void Init(String date1, String start1, String stop1, String title1,
			String idStr1) {
		date = date1;
		start = start1;
		stop = stop1;
		title = title1;
		idStr = idStr1;
		
		additional1 = "";
		additional2 = "";
		additional3 = "";

	}

	// Used for adding the additional1, additional2 and additional3 fields
	void Init(String date1, String start1, String stop1, String title1,
			String idStr1, String _additional1, String _additional2, String _additional3) {
		date = date1;
		start = start1;
		stop = stop1;
		title = title1;
		idStr = idStr1;
		additional1 = _additional1;
		additional2 = _additional2;
		additional3 = _additional3;

	}

	String GetId() {
		return idStr;
	}

	String GetTitle() {
		return title;
	}

	String GetStart() {
		return start;
	}
	
	int GetStartInt() {
		if (startInt == -1) {
			startInt = EPUtility.TimeSinceMidnight(start);
		}
		return startInt;
	}

	String GetStop() {
		return stop;
	}
	
	int GetStopInt() {
		if (stopInt == -1) {
			stopInt = EPUtility.TimeSinceMidnight(stop);
		}
		return stopInt;
	}

	String GetDate() {
		return date;
	}
	
	String GetAdditional1() {
		return additional1;
	}
	
	String GetAdditional2() {
		return additional2;
	}
	
	String GetAdditional3() {
		return additional3;
	}

}
