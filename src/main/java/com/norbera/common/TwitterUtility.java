package com.norbera.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.BasicAuthorization;

/**
 * Static helpers that post tweets through twitter4j. They use an access token cached in the
 * activity's preferences.
 */
public class TwitterUtility {
	
	// Twitter authentication info
	private static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static String TWITTER_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
	private static String TWITTER_ACCOUNT_ACCESS_TOKEN_ID = "cachedXAuthAccessTokenKey";
	private static String TWITTER_ACCOUNT_ACCESS_SECRET_ID = "cachedXAuthAccessSecret";
	
	/**
	 * Filled by HasTwitterAccess or GetTwitterAccess. Tweet sends whatever is here, so one of them
	 * must run first in the process.
	 */
	private static String TWITTER_ACCOUNT_ACCESS_TOKEN = "";
	private static String TWITTER_ACCOUNT_ACCESS_SECRET = "";
	
	// Token functions
	public static String GetToken() { return TWITTER_ACCOUNT_ACCESS_TOKEN; }
	public static String GetTokenSecret() { return TWITTER_ACCOUNT_ACCESS_SECRET; }
	
	// Return true if the event has known twitter access for the device
	public static boolean HasTwitterAccess(Activity activity) {
		
		// Get the current preferences
		SharedPreferences pref = activity.getPreferences(0);
		
		// Try to get the user credentials
		TWITTER_ACCOUNT_ACCESS_TOKEN = pref.getString(TWITTER_ACCOUNT_ACCESS_TOKEN_ID,"");
		TWITTER_ACCOUNT_ACCESS_SECRET = pref.getString(TWITTER_ACCOUNT_ACCESS_SECRET_ID,"");
		// Access counts only when both the token and the secret are non-empty.
		if (TWITTER_ACCOUNT_ACCESS_TOKEN.equals("")) {
			return false;
		}
		if (TWITTER_ACCOUNT_ACCESS_SECRET.equals("")) {
			return false;
		}
		return true;
	}
	
	// Tweet activity stuff
	// ************************************************************************
	
	// Tweet message
	public static boolean Tweet(String message) {

		boolean result = false;

		// Retrieve the Twitter Authentication info
		String twitterconsumerkey = TWITTER_CONSUMER_KEY;
		String twittersecretkey = TWITTER_CONSUMER_SECRET_KEY;
		
		// Set the consumer credentials
		System.setProperty("twitter4j.oauth.consumerKey", twitterconsumerkey);
		System.setProperty("twitter4j.oauth.consumerSecret", twittersecretkey);
		
		try {
			
			// Create a new twitter identity factory
			TwitterFactory factory  = new TwitterFactory();
			
			// Get a new twitter instance
			Twitter twitter = factory.getInstance();
			
			// Create an access token using saved credentials
			AccessToken accestoken = new AccessToken(GetToken(),GetTokenSecret());
			
			// Get the current authorization
			twitter.getAuthorization();

			// Set the new access token
			twitter.setOAuthAccessToken(accestoken);


			// Send Tweet
			Status  status = twitter.updateStatus(message);
			// An id of 0 is treated as failure. Any exception also makes the method return false.
			if(status.getId() == 0){
				System.out.println("Error occured while posting tweets to twitter");        }
			else
			{
				result = true;
			}
		} catch (Exception e) {
			Log.e("TweetActivity", "Exception: "+ e.getLocalizedMessage());
		}
		return result;

	}
	
	// This call must be made off the UI thread
	public static boolean GetTwitterAccess(Activity activity,String usr,String pwd) {
		
		// Trades the username and password for an OAuth access token. On success the token is
		// stored in the static cache and in preferences.
		boolean result = false;
		
		String twitterconsumerkey = TWITTER_CONSUMER_KEY;
		String twittersecretkey = TWITTER_CONSUMER_SECRET_KEY;
		
		// Set the consumer credentials
		System.setProperty("twitter4j.oauth.consumerKey", twitterconsumerkey);
		System.setProperty("twitter4j.oauth.consumerSecret", twittersecretkey);
		
		try {
			
			// Create a basic authenticator using the user credentials
			BasicAuthorization userAuth = new BasicAuthorization(usr, pwd);
			
			// Get a new twitter instance
			Twitter twitter = new TwitterFactory().getInstance(userAuth);
			
			// Get an access token authenticated by twitter
			AccessToken token = twitter.getOAuthAccessToken();
			
			// Crack out the returned values
			String accessToken = token.getToken();
			String accessSecretToken = token.getTokenSecret();
			
			// If credentials are valid ...
			if (accessToken != null && accessSecretToken != null) {
				
				Log.e("TweetActivity", "User Credentials are correct, storing key");	

				// Get an editor for the current preferences
				SharedPreferences.Editor editor = activity.getPreferences(0).edit();

				// Save the credentials for future use
				TWITTER_ACCOUNT_ACCESS_TOKEN = accessToken;
				TWITTER_ACCOUNT_ACCESS_SECRET = accessSecretToken;
				editor.putString(TWITTER_ACCOUNT_ACCESS_TOKEN_ID, accessToken);
				editor.putString(TWITTER_ACCOUNT_ACCESS_SECRET_ID,accessSecretToken);
				// commit writes synchronously, which is acceptable here because this runs off the
				// UI thread.
				editor.commit();
				
				result = true;
				
			} else {
				Log.e("TweetActivity", "User Credentials are wrong");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return result;
	}
}
