/*
 * Parses a fixed two-event iCalendar string into the agenda table and user profile, then exports
 * the schedule back to iCalendar text and compares it with the input. The confid map passed to
 * ReadICS must come back empty for the parse to count, and only then is the export compared.
 * result ends at 0 only when both the parse and the exact text comparison pass; otherwise it is
 * -1. Run returns 0 whatever the outcome.
 */
package com.norbera.unittest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norbera.common.AgendaTable;
import com.norbera.common.ApplicationData;
import com.norbera.common.iCal;

import java.util.HashMap;
import java.util.Map;

public class iCalUnitTest extends UnitTest {

	/*
	 * init
	 */
	public iCalUnitTest(Activity activity, UnitTestHandler handler) 
	{	
		super(activity,handler);

		name = "ICS Parse Test";
	}
	
	/*
	 * Run unit test
	 */
	public int Run(Context context)
	{
		int ret = 0;
		Log("Testing iCal format");
		result = 1;
    	handler.UnitTestUpdate();
    	
        iCal ical = new iCal();

    	/*
    	 * Get info
    	 */
		ApplicationData.GetManifestDownload(context, "com.norbera.unittest");		
		// The same agenda table is used both to read the events in and to write the schedule back
		// out.
		AgendaTable agendaTable = (AgendaTable)ApplicationData.GetTable(context, "agenda"); 
    	
        /*
         * Read ICS file
         */
        String val = "BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:-//SampleVendor/SAMPLEAPP//EN\nBEGIN:VEVENT\nUID:SampleVendor_SampleEvent_2003_sample@calendar.example\nCATEGORIES:MEETING\nSTATUS:CONFIRMED\nDTSTAMP:20110321T184455Z\nDTSTART:20110603T130000Z\nDTEND:20110603T141500Z\nSUMMARY:Implementing a Quality Research Program in a Community Setting\nDESCRIPTION:CME Credits: 1.25 Clinical Trials,Practice Management and Information Technology,Professional Development\nCLASS:PRIVATE\nEND:VEVENT\nBEGIN:VEVENT\nUID:Test_Event0_2004_sample@calendar.example\nCATEGORIES:MEETING\nSTATUS:CONFIRMED\nDTSTAMP:20110321T184455Z\nDTSTART:20110603T130000Z\nDTEND:20110603T141500Z\nSUMMARY:Implementing a Quality Research Program in a Community Setting\nDESCRIPTION:CME Credits: 1.25 Clinical Trials,Practice Management and Information Technology,Professional Development\nCLASS:PRIVATE\nEND:VEVENT\nEND:VCALENDAR\n";  
        Map<String, String> confidMap = new HashMap<String, String>();
        // The keys match the numbers in the two event UIDs, 2003 and 2004.
        confidMap.put("2003", "2003");
        confidMap.put("2004", "2004");
        
        ical.ReadICS(val, ApplicationData.GetUserProfile(), agendaTable, confidMap);

        // every entry of the map is removed once its event has been read
        if (confidMap.size() == 0) {
        	Log("ICS Test: Success");
			// Result stays 1 here, so the test still shows as running while the export is
			// compared.
			result = 1;
			handler.UnitTestFinished(true);
        
	        String defOrgName = ApplicationData.GetDefine(context, "EP_ORG_NAME");
	        String defEPName = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");
	        String icsStr = ical.CreateICS_FromSchedule(context, ApplicationData.GetUserProfile(), agendaTable, "", defOrgName, defEPName, false);
	        
	        Log.i("iCalUnitTest", icsStr);
	        // This is an exact string match, so field order, line breaks and the trailing newline
	        // must all equal the input.
	        if (icsStr.equals(val)) {
	        	Log("ICS Test compare: Success");
				result = 0;
				handler.UnitTestFinished(true);
				ret = result;
	        } else {
	        	Log("ICS Test compare: Failure");
	    		result = -1;
	    		handler.UnitTestFinished(false);
	        }
        } else {
        	Log("ICS Test: Failure");
    		result = -1;
    		handler.UnitTestFinished(false);
        }
        
        return ret;
    }
}
