/*
 * Plain holder: header defaults to false, and toString gives null until setValue is called.
 */
package com.renvazo.search;

/**
 * One row of the search suggestion list: a suggestion, or the header of a group of them.
 * toString is the text the search box takes when the row is picked.
 */
public class SuggestionValue {

	private String value;
	private boolean header;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return value;
	}
}
