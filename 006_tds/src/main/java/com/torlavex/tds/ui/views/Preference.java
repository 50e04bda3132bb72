/*
 * Serializable pair of a label and an integer width; toString gives, for example,
 * "label:Name,width:120".
 */
package com.torlavex.tds.ui.views;

import java.io.Serializable;

class Preference implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private int width;
	private String label;

	Preference(String label, int width) {
		this.width = width;
		this.label = label;
	}

	public int getWidth() {
		return this.width;
	}

	public String getLabel() {
		return this.label;
	}

	public String toString() {
		return "label:" + this.label + ",width:" + this.width;
	}
}
