// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi.http;

import java.io.InputStream;

// Told how an asynchronous request ended
public interface HttpJobCallback {
	void asyncSuccessForUrl(HttpJob job, InputStream in);
	void asyncFailureForUrl(HttpJob job, Exception e);
}
