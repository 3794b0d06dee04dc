package com.norbera.common;

import java.util.Arrays;

/**
 * The manifest's "images" item: each Image element names an image ("s") and gives its path or URL
 * ("path").
 */
public class ImagesXml extends NorbeRaXml {
	private static final String elemNameArray = "Image";

	public ImagesXml(String url, String name) {
		// Only Image elements are collected, all as sub-items of item 0.
		super(url, name, "Images", Arrays.asList(ImagesXml.elemNameArray.split(",")), false);
	}

	public String GetImageName(int pos) {
		// A pos past the end gives an empty string; a negative pos is not checked.
		if (pos < GetNumSubItems(0))
			return GetElement(0, pos).GetAttribute("s");
		return "";
	}

	public String GetImagePath(int pos) {
		if (pos < GetNumSubItems(0))
			return GetElement(0, pos).GetAttribute("path");
		return "";
	}
}
