/*
 * A BucketObject with no items: GetNumBucketItems returns 0, so BucketAlgorithm.Run adds nothing,
 * and each getter returns a fixed 0, false, null or "".
 */
package com.norbera.common;

public class BucketTimeBlocks implements BucketObject {

	@Override
	public int GetNumBucketItems() {
		return 0;
	}

	@Override
	public int GetStart(int idx) {
		return 0;
	}

	@Override
	public int GetEnd(int idx) {
		return 0;
	}

	@Override
	public String GetId(int idx) {
		return null;
	}

	@Override
	public String GetName(int idx) {
		return null;
	}

	@Override
	public String GetSubName(int idx) {
		return null;
	}

	@Override
	public String GetPersonal(int idx) {
		return "";
	}

	@Override
	public int GetColor(int idx) {
		return 0;
	}

	@Override
	public boolean Gradient() {
		return false;
	}

	/**
	 * Returns 0 for any id, unlike the -1 BucketSchedule gives for no match.
	 */
	@Override
	public int GetIndex(String pId) {
		return 0;
	}

	@Override
	public boolean SetIndex(int idx, String date) {
		return false;
	}

}
