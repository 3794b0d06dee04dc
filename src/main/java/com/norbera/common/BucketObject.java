package com.norbera.common;

/**
 * Items are addressed by position, from 0 to GetNumBucketItems() - 1.
 */
public interface BucketObject {
	// true when the item at idx should be bucketed for the given value
	public boolean SetIndex(int idx, String additional);
	public int GetStart(int idx);
	public int GetEnd(int idx);
	public String GetId(int idx);
	public String GetName(int idx);
	public String GetSubName(int idx);
	public String GetPersonal(int idx);
	public int GetColor(int idx);
	public boolean Gradient();
	public int GetIndex(String pId);
	public int GetNumBucketItems();
}
