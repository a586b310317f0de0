/*
 * Holds help text as one public string that starts empty and can be assigned directly or through
 * getContent and setContent.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_700Help                                                                                             //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_700Help {
	
	public String Content = "";

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
}
