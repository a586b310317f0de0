package com.melsaria.bean;

/**
 * One service text (price, description or rule HTML) read from the local data table.
 * Empty, not null, when no row matched.
 */
public class Content {
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
