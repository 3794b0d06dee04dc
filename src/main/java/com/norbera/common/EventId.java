/*
 * Declares an empty public class with no fields or methods.
 */
package com.norbera.common;

public class EventId 
{	
}
