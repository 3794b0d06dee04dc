// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi.http;

import java.io.InputStream;

// Carries out one request and hands back the answer
public interface HttpAdapter {
	InputStream doRequest(HttpJob request) throws HttpException;
}
