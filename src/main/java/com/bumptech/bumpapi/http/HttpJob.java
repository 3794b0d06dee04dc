/*
 * Describes one HTTP request: URL, timeout, caching flag, optional body and multipart boundary. It
 * also holds a cancel flag, start time, tag and random id, which the request and consumer code
 * read and set while the job runs.
 */
package com.bumptech.bumpapi.http;

import java.util.Random;

public class HttpJob {
	public static final int DEFAULT_TIME_OUT_IN_MILLIS=15*1000;
	private int timeout;
	private boolean allowCaching;
	private String url;
	private boolean cancelJob=false;
	private byte[] requestBody;
	private String jobTag;
	private double jobStartTime;
	private String postBoundary;
	private boolean isMultipart=false;
	/**
	 * Drawn once per job from 0 to 99999 and kept as text, so two jobs can share an id.
	 */
	private final String requestId=String.valueOf(new Random().nextInt(100000));
	public byte[] getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(byte[] requestBody) {
		this.requestBody = requestBody;
	}

	public void setJobTag(String tag){
		jobTag=tag;
	}
	
	public String getJobTag(){
		return jobTag;
	}
	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isAllowCaching() {
		return allowCaching;
	}

	public void setAllowCaching(boolean allowCaching) {
		this.allowCaching = allowCaching;
	}
	
	public HttpJob(String url,int timeOutInMillis,boolean allowCaching) {
		this.timeout=timeOutInMillis;
		// A zero or negative timeout falls back to 15000 ms; for example, 0 gives 15000.
		if(timeOutInMillis<=0){
			timeout=DEFAULT_TIME_OUT_IN_MILLIS;
		}
		this.allowCaching=allowCaching;
		this.url=url;
		
	}

	public String getRequestId() {
		return requestId;
	}

	protected boolean isCancelJob() {
		return cancelJob;
	}

	protected void setCancelJob(boolean cancelJob) {
		this.cancelJob = cancelJob;
	}
	
	public void setJobStartTime(double time){
		jobStartTime=time;
	}
	
	public double getJobStartTime(){
		return jobStartTime;
	}
	
	public String getPostBoundary() {
		return postBoundary;
	}

	/**
	 * Setting a boundary also switches the job to multipart, and nothing switches it back.
	 */
	public void setPostBoundary(String boundary) {
		this.postBoundary = boundary;
		isMultipart=true;
	}
	
	public boolean isMultipart(){
		return isMultipart;
	}
}
