/*
 * Holds one adapter class set through setCurrentImplementation. Each makeHttpAdapter call builds a
 * new instance of it and fails until a class is set.
 */
package com.bumptech.bumpapi.http;

public class HttpFactory {
	private static Class<HttpAdapter> http_adapter_class;
	
	public static HttpAdapter makeHttpAdapter() throws Exception{
		if(http_adapter_class==null){
			throw new Exception("No Implementation found for HttpAdapter");
		}
		
		return http_adapter_class.newInstance();
	}
	
	public static void setCurrentImplementation(Class<HttpAdapter> http_impl){
		http_adapter_class=http_impl;
	}
}
