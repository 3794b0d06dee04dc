/*
 * Converts between a user's agenda schedule and iCalendar text whose event UIDs hold org,
 * conference, session id and user as underscore-separated fields before an @. ValidICS counts
 * well-formed UIDs. ReadICS adds each UID's session id to the profile's agenda schedule and
 * removes it from a caller's map. CreateICS_FromSchedule joins a header, one WriteICS_Entry per
 * scheduled session and a footer. No state is kept between calls.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class iCal
{
    /**
     * Linear scan that returns the first index whose string equals session_id, or -1 if none does.
     */
    public int GetSessionIndex(ArrayList<String> in_array, String session_id)
    {
        int num_sessions = in_array.size();
        for (int s = 0; s < num_sessions; s++)
        {
            if (in_array.get(s).equals(session_id))
                return s;
        }
        return -1;
    }

    public int ValidICS(String data)
    {
        int session_count = 0;

        // UID layout: ORG_CONF_SESSION_USER@host
        int startIndex = 0;
        int lastPos = 0;
        int startPos = data.indexOf("UID:", startIndex);

        // Stops once the search no longer advances.
        while (startPos != lastPos)
        {
            // A start of -1 means no UID: remains; the loop then runs once more, so lastPos also
            // becomes -1 and the test ends it.
            if (startPos != -1)
            {
                int endPos = data.indexOf("@", startPos);
                // A UID: with no @ after it leaves startIndex unchanged, so the next search finds
                // the same position and the loop stops there.
                if (endPos != -1 && startPos < endPos)
                {
                    if (ApplicationData.EP_DEBUG)
                        Log.i("iCal", "endPos: " + endPos);

                    // The slice keeps the UID: prefix, so UID:acme_conf1_S42_dev7@host splits into
                    // UID:acme, conf1, S42 and dev7, and the session id is S42.
                    String[] uid_array = data.substring(startPos, endPos).split("_");
                    // Exactly four fields are required here, so a UID with extra underscores is
                    // not counted, though ReadICS accepts it.
                    if (uid_array.length == 4)
                    {
                        String session_id = uid_array[2];
                        if (ApplicationData.EP_DEBUG)
                            Log.i("iCal", "ValidICS: " + session_id);

                        session_count++;
                    }
                    startIndex = endPos;
                }
            }
            lastPos = startPos;
            startPos = data.indexOf("UID:", startIndex);
        }
        return session_count;
    }

    public boolean ReadICS(String data, UserProfile userdata, AgendaTable ag,
            Map<String, String> sessionMap)
    {
        // UID layout: ORG_CONF_SESSION_USER@host
        if (!data.startsWith("BEGIN:VCALENDAR"))
        {
            // Anything that does not begin with the calendar header is rejected before any UID is
            // read or the profile is changed.
            Log.e("iCal", "Invalid ICS file received: " + data);
            return false;
        }

        int session_count = 0;

        int startIndex = 0;
        int lastPos = 0;
        int startPos = data.indexOf("UID:", startIndex);

        // Stops once the search no longer advances.
        while (startPos != lastPos)
        {
            if (startPos != -1)
            {
                int endPos = data.indexOf("@", startPos);
                if (endPos != -1 && startPos < endPos)
                {
                    String[] uid_array = data.substring(startPos, endPos).split("_");
                    // Four or more fields pass, so when org or conference contains an underscore,
                    // index 2 no longer holds the session id.
                    if (uid_array.length >= 4)
                    {
                        String session_id = uid_array[2];

                        // stored is set only when Add succeeds in this call; ids already in the
                        // schedule, and failed adds, take the else branch of the log below.
                        boolean stored = false;
                        if (!userdata.ItemExists("agenda", "schedule", session_id))
                        {
                            if (userdata.Add("agenda", "schedule", session_id, "0", "store", session_id))
                            {
                                stored = true;
                                session_count++;
                            }
                        }
                        else
                        {
                            session_count++;
                        }
                        // Ids found in the file are removed whether stored or not, so afterwards
                        // sessionMap keeps only entries absent from the file.
                        if (sessionMap != null)
                            sessionMap.remove(session_id);

                        if (stored)
                        {
                            if (ApplicationData.EP_DEBUG)
                                Log.i("iCal", "Added session: " + session_id);
                        }
                        else
                        {
                            if (ApplicationData.EP_DEBUG)
                                Log.i("iCal", "Unable to add session: " + session_id);
                        }

                    }
                    startIndex = endPos;
                }
            }
            lastPos = startPos;
            startPos = data.indexOf("UID:", startIndex);
        }
        // The result reflects only the header check, so a calendar with no matching UIDs still
        // returns true.
        return true;
    }

    String WriteICS_Header(String org, String conf)
    {
        String stream = "";
        stream += "BEGIN:VCALENDAR" + "\n";
        stream += "VERSION:2.0" + "\n";
        stream += "PRODID:-//" + conf + "/" + "NORBERA//EN" + "\n";
        return stream;
    }

    String WriteICS_Entry(String org, String uid, String conf, String device,
            String valStamp, String valStart, String valEnd,
            String valOrganizer, String valEmail, String valSummary,
            String valDesc)
    {
        String stream = "";
        stream += "BEGIN:VEVENT" + "\n";
        // This is the layout the parsers above read back, with uid as the third field.
        stream += "UID:" + org + "_" + conf + "_" + uid + "_" + device
                + "@schedule.example" + "\n"; // org, conference, session id and user
        // Each optional line is written only for a non-empty value, so an all-empty call yields
        // just BEGIN, UID and END. A timestamp also adds the category and status lines.
        if (!valStamp.equals(""))
        {
            stream += "CATEGORIES:MEETING" + "\n";
            stream += "STATUS:CONFIRMED" + "\n";
            stream += "DTSTAMP:" + valStamp + "\n"; // date/time the entry was written
        }
        // valEmail is written as given, even when it is empty.
        if (!valOrganizer.equals(""))
            stream += "ORGANIZER;CN=" + valOrganizer + ":MAILTO:" + valEmail
                    + "\n"; // speaker name and e-mail
        if (!valStart.equals(""))
            stream += "DTSTART:" + valStart + "\n"; // Session start
        if (!valEnd.equals(""))
            stream += "DTEND:" + valEnd + "\n"; // Session end
        if (!valSummary.equals(""))
            stream += "SUMMARY:" + valSummary + "\n"; // Session title
        if (!valDesc.equals(""))
        {
            // Newlines become the two characters backslash and n, which keeps the description on
            // one content line; CLASS:PRIVATE is written only with a description.
            stream += "DESCRIPTION:" + valDesc.replace("\n", "\\n") + "\n"; // Session
                                                                            // description
            stream += "CLASS:PRIVATE" + "\n";
        }
        stream += "END:VEVENT" + "\n";
        return stream;
    }

    String WriteICS_Footer()
    {
        String stream = "";
        stream += "END:VCALENDAR";
        return stream;
    }

    /*
     ** If additional is false only the org, conference, session id and device id
     ** are written; no session details are read from the agenda.
     */
    public String CreateICS_FromSchedule(Context appcontext,
            UserProfile userdata, AgendaTable ag, String device_id, String orgname,
            String confname, boolean additional)
    {
        String data = "";
        ArrayList<String> in_array = new ArrayList<String>();
        // Fills in_array with the schedule's session ids; the loop below assumes it holds at least
        // the returned count.
        int schedule_count = userdata.GetFieldArrayFromType("agenda", "schedule", in_array);

        String for_org = orgname;
        String for_conf = confname;

        String for_device = device_id;
        String for_timestamp = "";
        String for_summary = "";
        String for_start = "";
        String for_end = "";
        String for_desc = "";
        String for_organizer = "";
        String for_email = "";
        String tmp = "";

        // An empty schedule yields an empty string, with no header or footer.
        if (schedule_count == 0) // If there is no schedule just return.
            return data;

        // Called with org "2" and conf set to the organisation name, so PRODID carries the
        // organisation name.
        data = WriteICS_Header("2", for_org);

        for (int s = 0; s < schedule_count; s++)
        {
            AgendaData ad = new AgendaData();
            String for_session = in_array.get(s);

            if (additional)
            {
                // Sessions the agenda table can't resolve are skipped, so with additional set the
                // output may have fewer entries than the schedule.
                if (ag.GetTableData(for_session, ad))
                {
                    String sdate = ad.GetDate();
                    tmp = EPUtility.TsiTo24HourTimeNoSec(ad.GetStartInt());
                    // Start and end share the session date and differ only in the times taken from
                    // the start and stop values; both are converted below with
                    // GetUTCFromDateTime2.
                    for_start = sdate + " " + tmp;

                    tmp = EPUtility.TsiTo24HourTimeNoSec(ad.GetStopInt());
                    for_end = sdate + " " + tmp;

                    for_organizer = ad.GetSpeaker(0);

                    tmp = EPUtility.GetCurrentDate2(appcontext)
                            + " " + EPUtility.GetCurrentTime(appcontext);
                    for_timestamp = EPUtility.GetUTCFromDateTime2(appcontext,
                            tmp);
                    for_start = EPUtility.GetUTCFromDateTime2(appcontext, for_start);
                    for_end = EPUtility.GetUTCFromDateTime2(appcontext, for_end);

                    for_summary = ad.GetTitle();
                    for_desc = ad.GetDesc();

                    data = data + WriteICS_Entry(for_org, for_session,
                            for_conf, for_device, for_timestamp, for_start,
                            for_end, for_organizer, for_email, for_summary,
                            for_desc);
                }

            }
            else
            {
                // Without additional details, each entry carries only the UID.
                data = data + WriteICS_Entry(for_org, for_session, for_conf,
                        for_device, "", "", "", "", "", "", "");
            }
        }
        data = data + WriteICS_Footer();

        if (ApplicationData.EP_DEBUG)
            Log.i("iCal", data);

        return data;
    }

} // end class
