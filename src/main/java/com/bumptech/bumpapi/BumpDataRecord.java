package com.bumptech.bumpapi;

import java.util.Hashtable;

/*
 * Contains data for a record
 */
class BumpDataRecord {
	
	/**
	 * Type codes used by BumpDataManager to decide how a record's value is serialised.
	 */
	public static final int BT_NONE = 0;
	public static final int BT_INT = 1;
	public static final int BT_DOUBLE = 2;
	public static final int BT_STRING = 3;
	public static final int BT_DATA = 4;
	public static final int BT_IMAGE = 5;
	
	/**
	 * Maps each type code to its constant name.
	 */
	private static Hashtable<Integer,String> bTypeMap = new Hashtable<Integer,String>();
	static {
		bTypeMap.put(BumpDataRecord.BT_NONE, "BT_NONE");    
		bTypeMap.put(BumpDataRecord.BT_INT, "BT_INT");    
		bTypeMap.put(BumpDataRecord.BT_DOUBLE, "BT_DOUBLE");    
		bTypeMap.put(BumpDataRecord.BT_STRING, "BT_STRING");    
		bTypeMap.put(BumpDataRecord.BT_DATA, "BT_DATA");    
	    bTypeMap.put(BumpDataRecord.BT_IMAGE, "BT_IMAGE");   
	}
	
	public String recName;
	public int sendstatus;
	public int getstatus;
	public byte[] bin_data; // Is set if a binary data block is used for record
	public byte[] image_data; // Is set if an Image block is stored here
	public String string_data; // Is set if a string is appropriate
	public double num; // Is set if a float is appropriate
	public int numint; // Is set if an int is appropriate
	public int bType;
	public int hasdata;
	public int persistent;
	
	// Listener object that is notified whenever we are updated
	public BumpDataManagerListener updateListener;
	
	/**
	 * Accessors for variables in the data record
	 */
	public String getRecName() {
		return recName;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public int getSendstatus() {
		return sendstatus;
	}

	/**
	 * @param sendstatus 1 if we want to send data with next update
	 */
	public void setSendstatus(int sendstatus) {
		this.sendstatus = sendstatus;
	}

	public int getGetstatus() {
		return getstatus;
	}

	public void setGetstatus(int getstatus) {
		this.getstatus = getstatus;
	}

	public byte[] getBin_data() {
		return bin_data;
	}

	public void setBin_data(byte[] bin_data) {
		this.bin_data = bin_data;
		// Every data setter notifies updateListener, which must be set before any of them is
		// called.
		updateListener.recordUpdated(recName);
	}

	public byte[] getImage_data() {
		return image_data;
	}

	public void setImage_data(byte[] image_data) {
		this.image_data = image_data;
		updateListener.recordUpdated(recName);
	}

	public String getString_data() {
		return string_data;
	}

	public void setString_data(String string_data) {
		this.string_data = string_data;
		updateListener.recordUpdated(recName);
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
		updateListener.recordUpdated(recName);
	}

	public int getNumint() {
		return numint;
	}

	public void setNumint(int numint) {
		this.numint = numint;
		updateListener.recordUpdated(recName);
	}

	public int getBType() {
		return bType;
	}

	public void setBType(int type) {
		// The type, status, hasdata and persistent setters do not notify the listener.
		this.bType = type;
	}

	public int getHasdata() {
		return hasdata;
	}

	/**
	 * @param hasdata 1 if the record holds data
	 */
	public void setHasdata(int hasdata) {
		this.hasdata = hasdata;
	}

	public int getPersistent() {
		return persistent;
	}

	public void setPersistent(int persistent) {
		this.persistent = persistent;
	}

	/**
	 * Call this to remove the data
	 */
	public void clearData() {
		// Resets the flags and the byte and string fields, but leaves num and numint unchanged and
		// notifies no listener.
		this.hasdata = 0;
		this.getstatus = 0;
		this.sendstatus = 0;
		this.bin_data = null; 
		this.image_data = null; 
		// After this, string_data is null rather than "".
		this.string_data = null; 
	}
}
