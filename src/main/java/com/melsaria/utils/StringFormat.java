/*
 * Two trims: formatString drops the last four characters ("abc.jpg" becomes "abc"), and
 * deleteHeadAndAfter drops the first and last ("[x]" becomes "x"). Strings shorter than four, or
 * two, throw StringIndexOutOfBoundsException.
 */
package com.melsaria.utils;

public class StringFormat {
	 public static String formatString(String src)
	
	    {	
		  
		    StringBuffer sb = new StringBuffer(src);
		    String returnData = sb.delete(sb.length()-4, sb.length()).toString();
		     
	        return returnData;
	        }
	  public static String deleteHeadAndAfter(String src)
	  {
		  StringBuffer stringBuffer = new StringBuffer(src);
		  stringBuffer.deleteCharAt(0);
		  stringBuffer.deleteCharAt(stringBuffer.length()-1);
	    	return stringBuffer.toString() ;
	  }
}
