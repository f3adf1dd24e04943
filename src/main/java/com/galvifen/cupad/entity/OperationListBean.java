/*
 * Pairs a time string with a text string; both fields are public, so they can be written without
 * the setters.
 */
package com.galvifen.cupad.entity;

import java.io.Serializable;

public class OperationListBean implements Serializable {

	public String time;

	public void setTime(String ti) {
		time = ti;
	}

	public String getTime() {
		return time;
	}

	public String text;

	public void setText(String te) {
		text = te;
	}

	public String getText() {
		return text;
	}

}
