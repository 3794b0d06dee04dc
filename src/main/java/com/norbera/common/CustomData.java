package com.norbera.common;

/**
 * A row of the "custom" table of client HTML pages, which has the media table's columns.
 */
public class CustomData extends MediaData {
}
