/*
 * Declares an empty interface that EventFindActivity implements so it can pass itself to
 * NorbeRaLaunchFactory.LaunchURN.
 */
package com.norbera.common;

public interface NorbeRaLaunchFactoryHandler 
{	
}
