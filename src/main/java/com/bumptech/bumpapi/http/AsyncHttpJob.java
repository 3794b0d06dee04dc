/*
 * An HTTP job that also carries the callback a consumer thread calls with the response stream or
 * the failure.
 */
package com.bumptech.bumpapi.http;

public class AsyncHttpJob extends HttpJob {
	private final HttpJobCallback delegate;

	public HttpJobCallback getDelegate() {
		return delegate;
	}

	public AsyncHttpJob(String url,int timeOutInMillis,boolean allowCaching,HttpJobCallback delegate) {
		super(url, timeOutInMillis, allowCaching);
		this.delegate=delegate;
		
	}
	
}
