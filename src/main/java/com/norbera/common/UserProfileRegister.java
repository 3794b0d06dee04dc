/*
 * Submits a user registration form as an HTTP POST and reports the outcome to a
 * UserProfileRegisterHandler. Register stores the handler, reads the registration endpoint from
 * ApplicationData, appends fixed query parameters and hands five name/value pairs to an HttpPost2
 * that calls back into this object. HttpPostSuccess parses the response body as ResponseXml and
 * either signals success or maps the server's error name onto one of the 5000-range codes.
 * HttpPostError and onCancelled report failure through the same handler, so Register must run
 * before any callback arrives.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

public class UserProfileRegister	extends AsyncTask<URL, Context, String>
					  				implements HttpPostHandler {
	
	/**
	 * Error codes passed to UserProfileRegisterFailure; 5000 is also the fallback when a response
	 * cannot be parsed or carries an error name that is not recognised.
	 */
	public static final int UP_REG_ERRCODE_INVALID_SERVER_RESPONSE		= 5000;
	public static final int UP_REG_ERRCODE_INVALID_FORM					= 5001;
	public static final int UP_REG_ERRCODE_INVALID_EMAIL				= 5002;
	public static final int UP_REG_ERRCODE_EMAIL_ALREADY_REGISTERED		= 5003;
	public static final int UP_REG_ERRCODE_PASSWORDS_DO_NOT_MATCH		= 5004;
	public static final int UP_REG_ERRCODE_REGISTRATION_FAILURE			= 5005;
	public static final int UP_REG_ERRCODE_INVALID_ID					= 5006;
	public static final int UP_REG_ERRCODE_CANCELLED					= 5007;
	public static final int UP_REG_ERRCODE_INVALID_DATA					= 5008;
	
	/**
	 * Set by every Register call and read by every callback; it stays null until Register runs.
	 */
	UserProfileRegisterHandler upRegHandler;
	
	HttpPost2 userProfileRegPost = null;
	
	Activity activity = null;
	
	public UserProfileRegister(Activity v)
	{
		activity = v;
	}
	
	/**
	 * Replaces the activity used to look up the endpoint and issue the request; only later
	 * Register calls see the change.
	 */
	public void SetActivity(Activity a)
	{
		activity = a;
	}
	
	/**
	 * Returns true only when an endpoint is configured and HttpPost2.Request accepts the request;
	 * the outcome itself arrives later through HttpPostSuccess or HttpPostError. The handler is
	 * stored even when false is returned.
	 */
	public boolean Register(	String un, String pw, String pw2,
								String first, String last,
								UserProfileRegisterHandler v
						   )
	{
		String url;
		upRegHandler = v;
		
		// Get URL
		url = ApplicationData.GetDefine(activity,"EP_USERPROFILE_REGISTRATION_URL");

		// An absent or empty endpoint ends registration with false before any request object is
		// built.
		if(	(url==null) ||
			(url.equals(""))
		  )
		{
			Log.e("UserProfile","Invalid UserProfile URL");
			return(false);
		}
		else
		{
			// Map localhost to the emulator's host address
			url = url.replace("http://localhost:8888/","http://10.0.2.2:8888/");
			
			// Build Request
			url += "?webapi=true&action=register&type=attendee";
			
			userProfileRegPost = new HttpPost2(url,this);			
			// The two lists are parallel: the name at each index is sent with the value at the
			// same index, so any added field must go into both lists at the same position.
			ArrayList<String> postDataName  = new ArrayList<String>();
			ArrayList<String> postDataValue = new ArrayList<String>();
			postDataName.add("firstname");
			postDataName.add("lastname");
			postDataName.add("username");
			postDataName.add("password");
			postDataName.add("password2");
			postDataValue.add(first);
			postDataValue.add(last);
			postDataValue.add(un);
			postDataValue.add(pw);
			postDataValue.add(pw2);			
			if( userProfileRegPost.Request(activity,url,postDataName,postDataValue) )
			{
				return(true);
			}
			else
			{
				if( ApplicationData.EP_DEBUG ) Log.i("UserProfile","Unable to update UserProfile");
			}
		}
		return(false);
	}
	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		
	}

	@Override
	protected String doInBackground(URL... params) {
		
		Log.e("UserProfile","UserProfileRegister running ...");
		
		return "Done ...";
	}
	
	@Override
	public void HttpPostSuccess(String filename) {
		try
		{
			// The parameter carries the response body, which is turned into UTF-8 bytes so
			// ResponseXml can parse it from a stream.
			InputStream is = new ByteArrayInputStream(filename.getBytes("UTF-8")); 
			ResponseXml upXml = new ResponseXml();
			
			if(	upXml.Parse(is)	)
			{
				if( upXml.IsSuccess() )
				{
					upRegHandler.UserProfileRegisterSuccess();
				}
				else
				{
					// Example: an error name of EMAIL_ALREADY_REGISTERED yields code 5003 together
					// with the server's message, while a name not listed below keeps 5000.
					String errName = upXml.GetData();
					int errCode = UP_REG_ERRCODE_INVALID_SERVER_RESPONSE;

					// Map Server Codes here
					if( errName.equals("INVALID_ID") )
					{
						errCode = UP_REG_ERRCODE_INVALID_ID;
					}
					else if( errName.equals("INVALID_FORM") )
					{
						errCode = UP_REG_ERRCODE_INVALID_FORM;
					}
					else if( errName.equals("INVALID_EMAIL") )
					{
						errCode = UP_REG_ERRCODE_INVALID_EMAIL;
					}
					else if( errName.equals("EMAIL_ALREADY_REGISTERED") )
					{
						errCode = UP_REG_ERRCODE_EMAIL_ALREADY_REGISTERED;
					}
					else if( errName.equals("PASSWORDS_DO_NOT_MATCH") )
					{
						errCode = UP_REG_ERRCODE_PASSWORDS_DO_NOT_MATCH;
					}
					else if( errName.equals("REGISTRATION_FAILURE") )
					{
						errCode = UP_REG_ERRCODE_REGISTRATION_FAILURE;
					}
					upRegHandler.UserProfileRegisterFailure(errCode,upXml.GetMsg());
				}
			}
			else
			{
				upRegHandler.UserProfileRegisterFailure(UP_REG_ERRCODE_INVALID_SERVER_RESPONSE,"Invalid Server Response");
			}
		}
		catch(UnsupportedEncodingException uee)
		{
			Log.e("UserProfile","UnsupportedEncodingException: " + uee.getLocalizedMessage() );
			upRegHandler.UserProfileRegisterFailure(UP_REG_ERRCODE_INVALID_SERVER_RESPONSE,"Invalid Server Response");
		}
	}
	
	@Override
	public void HttpPostError(String errmsg) {
		// The transport's error text is not passed on; each transport error reaches the handler as
		// 5000 with a fixed message.
		upRegHandler.UserProfileRegisterFailure(UP_REG_ERRCODE_INVALID_SERVER_RESPONSE,"Invalid Server Response");
	}
	   
	@Override
	protected void onCancelled() {
		// Reports code 5007 through the handler that Register stored.
		upRegHandler.UserProfileRegisterFailure(UP_REG_ERRCODE_CANCELLED,"Cancelled");
	}
}
