/*
 * Builds a GET query URL from parallel name and value lists and sends it with HttpConnection,
 * either on the calling thread or on a new thread. Neither method returns the response or reports
 * errors, and both return true.
 */
package com.norbera.common;

import android.os.Handler;
import android.util.Log;

import java.util.List;

public class PhpHelper
{
    private HttpConnection  http    = null;
    private Handler         handler = null;
    protected PhpHelperHandler helper = null;

    /**
     * new Handler() binds to the constructing thread's Looper, so this class must be constructed
     * on a thread that has one.
     */
    public PhpHelper()
    {
        http    = new HttpConnection();
        handler = new Handler();
    }

    public PhpHelper(PhpHelperHandler safeHelper)
    {
        handler = new Handler();
        helper  = safeHelper;

        //build the client...
        http = new HttpConnection();
    }

    /**
     * idvals and values must line up, with values at least as long as idvals, and each pair is
     * appended exactly as given. Example: "a.php" with [id, n] and [7, x] gives "a.php?id=7&n=x";
     * empty lists give "a.php?".
     */
    public boolean Request(String phpFile, List<String> idvals, List<String> values)
    {
        String fullUrl  = phpFile;
              fullUrl   += "?";

        for(int idx=0; idx < idvals.size(); idx++)
        {
            fullUrl += idvals.get(idx);
            fullUrl += "=";
            fullUrl += values.get(idx);
            // No separator is added after the last pair.
            if(idx < idvals.size() - 1)
                fullUrl += "&";
        }

        if(ApplicationData.EP_DEBUG)
            Log.i("PhpHelper", "PhpHelper:Request - " + fullUrl);

        // Reuses the shared connection and calls run directly, so the caller's thread waits for
        // it.
        http.get(fullUrl);
        http.run();

        return true;
    }

    public boolean RequestAsync(String phpFile, List<String> idvals, List<String> values)
    {
        String fullUrl  = phpFile;
              fullUrl   += "?";

        for(int idx=0; idx < idvals.size(); idx++)
        {
            fullUrl += idvals.get(idx);
            fullUrl += "=";
            fullUrl += values.get(idx);
            if(idx < idvals.size() - 1)
                fullUrl += "&";
        }

        if(ApplicationData.EP_DEBUG)
            Log.i("PhpHelper", "PhpHelper:Request - " + fullUrl);

        // The request runs on a thread of its own, so the caller's thread never waits for it.
        HttpConnection conn = new HttpConnection();
        // A new connection is made per call, so the thread does not share the instance that
        // Request uses.
        conn.get(fullUrl);
        new Thread(conn).start();

        return true;
    }
}
