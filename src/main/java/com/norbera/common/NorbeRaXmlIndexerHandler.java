/*
 * Callback building the UID stored in each index line.
 */
package com.norbera.common;

import java.util.ArrayList;

public interface NorbeRaXmlIndexerHandler
{
	String CreateUID(String name, ArrayList<String> attribNames, ArrayList<String> attribVals, int index);
}
