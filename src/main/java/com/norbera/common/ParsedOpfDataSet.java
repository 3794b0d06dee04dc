package com.norbera.common;

import java.util.ArrayList;

/**
 * What an OPF package of a slide deck holds: its title, one chapter per spine itemref, and per
 * chapter a JPG (the slide) and a PNG (its thumbnail), in the manifest's order.
 */
public class ParsedOpfDataSet {
	public int itemRefCnt = 0;
	String title = "";
	final ArrayList<String> jpgFiles = new ArrayList<String>();
	final ArrayList<String> pngFiles = new ArrayList<String>();

	public void Clear() {
		itemRefCnt = 0;
		title = "";
		jpgFiles.clear();
		pngFiles.clear();
	}

	public String GetTitle() {
		return title;
	}

	public int GetNumChapters() {
		// The chapter count comes from the itemrefs, not from the image lists, whose sizes can
		// differ.
		return itemRefCnt;
	}

	public String GetPngFile(int chapterIndex) {
		// An index out of range gives an empty string.
		return (chapterIndex >= 0 && chapterIndex < pngFiles.size()) ? pngFiles.get(chapterIndex) : "";
	}

	public String GetJpgFile(int chapterIndex) {
		return (chapterIndex >= 0 && chapterIndex < jpgFiles.size()) ? jpgFiles.get(chapterIndex) : "";
	}
}
