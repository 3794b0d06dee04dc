/*
 * Empty marker interface; DefinesScrollView stores an instance but calls nothing on it.
 */
package com.norbera.common;

public interface DefinesScrollViewHandler
{

}
