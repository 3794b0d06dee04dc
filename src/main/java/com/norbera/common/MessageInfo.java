/*
 * Holds a message cell's text, sender names, icon, timestamp and position. The no-argument
 * constructor leaves the strings empty, ts at 0 and index at -1 until Init is called.
 */
package com.norbera.common;

/**
 * One chat message as a message cell shows it. ts is in UTC seconds, -1 while not yet sent.
 */
public class MessageInfo {
	private String msg = "";
	private String name = "";
	private String first = "";
	private String last = "";
	private String icon = "";
	private int ts = 0;
	private int index = -1;
	/**
	 * Public flags the cell reads directly; only Init sets them as a group.
	 */
	public boolean bIsMyMessage = false;
	public boolean bRightJustify = false;
	public boolean bIsNew = false;
	public boolean bHasDropShadow = false;

	public MessageInfo() {
	}

	public MessageInfo(String msg, String name, String first, String last, String icon, int ts, int index,
			boolean isMine, boolean rightJustify, boolean isNew, boolean hasDropShadow) {
		Init(msg, name, first, last, icon, ts, index, isMine, rightJustify, isNew, hasDropShadow);
	}

	/**
	 * Overwrites all eleven fields, so an instance can be refilled and reused. The full
	 * constructor delegates here.
	 */
	public void Init(String msg, String name, String first, String last, String icon, int ts, int index,
			boolean isMine, boolean rightJustify, boolean isNew, boolean hasDropShadow) {
		this.msg = msg;
		this.name = name;
		this.first = first;
		this.last = last;
		this.icon = icon;
		this.ts = ts;
		this.index = index;
		this.bIsMyMessage = isMine;
		this.bRightJustify = rightJustify;
		this.bIsNew = isNew;
		this.bHasDropShadow = hasDropShadow;
	}

	public String GetMsg() { return msg; }
	public String GetName() { return name; }
	public String GetFirst() { return first; }
	public String GetLast() { return last; }
	public String GetIcon() { return icon; }
	public int GetTs() { return ts; }
	public int GetIndex() { return index; }
}
