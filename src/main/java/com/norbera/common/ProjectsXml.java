/*
 * Each Project is a sub-item of element 0 under the Projects root. Every getter reads one
 * attribute of it through GetField, which returns "" for an out-of-range index. GetIndexSearch
 * matches a project's code exactly and its name by substring.
 */
package com.norbera.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * projects.xml: the events a client offers, one Project element each, its fields as attributes.
 */
public class ProjectsXml extends NorbeRaXml {
	private static final String elemNameArray = "Project";

	public ProjectsXml(String url, String name) {
		super(url, name, "Projects", Arrays.asList(ProjectsXml.elemNameArray.split(",")), false);
	}

	/**
	 * Negative or too-large positions give "" instead of an exception, so callers can loop without
	 * bounds checks.
	 */
	private String GetField(int pos, String attr) {
		if (pos >= 0 && pos < GetNumSubItems(0))
			return GetElement(0, pos).GetAttribute(attr);
		return "";
	}

	public String GetProjectAppName(int pos) { return GetField(pos, "appname"); }
	public String GetProjectStart(int pos) { return GetField(pos, "start"); }
	public String GetProjectStop(int pos) { return GetField(pos, "stop"); }
	public String GetProjectConfid(int pos) { return GetField(pos, "confid"); }
	public String GetProjectPath(int pos) { return GetField(pos, "path"); }
	public String GetProjectOrg(int pos) { return GetField(pos, "org"); }
	public String GetProjectMasterState(int pos) { return GetField(pos, "state"); }
	public String GetProjectVersion(int pos) { return GetField(pos, "version"); }
	public String GetProjectActive(int pos) { return GetField(pos, "active"); }
	public String GetProjectHidden(int pos) { return GetField(pos, "hidden"); }
	public String GetProjectExpress(int pos) { return GetField(pos, "express"); }
	public String GetProjectEvent(int pos) { return GetField(pos, "event"); }
	public String GetProjectDescription(int pos) { return GetField(pos, "description"); }

	/**
	 * Adds the index of every project whose code (confid) is the word, or whose name holds it,
	 * ignoring case; returns whether any matched.
	 */
	public boolean GetIndexSearch(String word, ArrayList<Integer> outIdx) {
		// Lowercasing with Locale.US keeps matching independent of the device language's case
		// rules.
		String w = word.trim().toLowerCase(Locale.US);
		// A blank word matches nothing and adds nothing.
		if (w.length() == 0) return false;
		// outIdx is appended to and never cleared, so the result reports only whether this call
		// added matches.
		int before = outIdx.size();
		for (int idx = 0; idx < GetNumSubItems(0); idx++) {
			// For the word " Harm ", the search term is "harm": confid "harmonize13" is not equal
			// to it, but the name "Harmonize" contains it, so that index is added.
			if (GetProjectConfid(idx).toLowerCase(Locale.US).equals(w)
					|| GetProjectAppName(idx).toLowerCase(Locale.US).contains(w)) {
				outIdx.add(idx);
			}
		}
		return outIdx.size() > before;
	}
}
