package com.norbera.common;

/**
 * The "custom" table of client HTML pages: a media table of its own name with its metadata
 * index tables.
 */
public class CustomTable extends MediaTable {

	/**
	 * Package-private, so only this package makes these tables; the name comes from the caller.
	 */
	CustomTable(NorbeRaDatabase database, String name) {
		super(database, name);
	}
}
