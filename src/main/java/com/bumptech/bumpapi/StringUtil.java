package com.bumptech.bumpapi;

import java.util.Vector;

/**
 * Utility class to manipulate the string 
 */
class StringUtil{
	
	/**
	 * returns the splitvalue on the basis of substring which is pass as a respective fields
	 */
	public static String[] split(String stringValue,String splitValue){
		Vector<String> vtSplitValues = new Vector<String>(); 
		splitContent(vtSplitValues,stringValue,splitValue);
		
		String[] splitvalue;
		if(vtSplitValues.size() > 0){
			splitvalue = new String[vtSplitValues.size()];
			
			vtSplitValues.copyInto(splitvalue);
		}else{
			splitvalue = new String[]{stringValue};
		}
		return splitvalue;
	}
	
	/** 
	 * private recursive function that actually does the splitting. a vector
	 * of list elements is passed so that external call to the split function
	 * can parse tokens back as a string array
	 */
	private static void splitContent(Vector<String> vtSplitValues,String stringValue,String splitValue){
		
		if(stringValue == null){
			stringValue = "";
		}
		int	startIndex = stringValue.indexOf(splitValue);	
		String content = null;
		if(startIndex != -1){
			content = stringValue.substring(0,startIndex);
			vtSplitValues.addElement(content);
			
			String subString = stringValue.substring(startIndex+splitValue.length());	
			splitContent(vtSplitValues,subString,splitValue);
		}else{
			vtSplitValues.addElement(stringValue);
		}
	}
	
	
	/**
	 * returns the url encoded with MobileUrlEncoder.
	 */
	public static String encode(String url){
		return encode(url,"UTF-8");		
	}
	
	/**
	 * returns the url encoded with MobileUrlEncoder; the encoding type is ignored.
	 */
	public static String encode(String url,String encodingtype){
		return MobileUrlEncoder.urlEncode(url);
	}
	
	/**
	 * replaces the substring in the String
	 */
	public static String replaceAll(String source,String toReplace, String replacement){
		StringBuffer ret = new StringBuffer(source);			
		int idx = source.indexOf(toReplace);			
		if (idx != -1){
			ret.delete(idx, idx + toReplace.length());
			ret.insert(idx, replacement);
			source = ret.substring(0, idx + replacement.length())
				+ replaceAll(ret.substring(idx + replacement.length()), toReplace, replacement);
		}else{
			return ret.toString();
		}
		return source;
	}
	
	/**
	 * Appends ".00" to whole numbers and truncates to at most two decimal places.
	 * Values that are not numbers are returned as given.
	 */
	public static String getFormatedDecimalValue(String value){
		try{
			if (value != null) {
		    value = value.trim();
		    // Parsing only validates; a non-number is returned trimmed. "3" gives "3.00",
		    // "3.14159" gives "3.14", and "3.1" stays as is.
		    Float.parseFloat(value);
		    int startIndex = value.indexOf(".");
		    if(startIndex == -1){
		    	value = value+".00";
		    } else if (value.length() - startIndex > 3) {
		    	
		    	value = value.substring(0,startIndex+3);
		    } 
		  }
			
		}catch (Exception e) {
		}
		
		return value;
	}
	
	/**
	 * Returns the trimmed string value
	 */
	public static String getTrimmedValue(String value){
		if (value != null) {
		    return  value.trim();
		}
		return value;
	}
	/**
	 * Converts a number in scientific notation to plain decimal notation.
	 */
	public static String scientificToNormal(String sciNotationString){
		String normalString = sciNotationString;
		String[] sciSplit = split(sciNotationString, "E");
		if(sciSplit.length == 2){
			String mantiseString = sciSplit[0];
			String exponentString = sciSplit[1];
			String[] mantiseSplit = split(mantiseString, ".");
			if(mantiseSplit.length == 2){
				int wholePartLen = mantiseSplit[0].length();
				int fractionalPartLen = mantiseSplit[1].length();
				String deciamlRemoved = mantiseSplit[0]+mantiseSplit[1];
				
				StringBuffer resBuf = new StringBuffer(deciamlRemoved);
				int intExp = Integer.parseInt(exponentString);
				if(intExp > 0){
					int padZeros = 0;
					if(fractionalPartLen < intExp){
						padZeros = intExp - fractionalPartLen;
					}
					for (int i = 0; i < padZeros; i++) {
						resBuf.insert(deciamlRemoved.length(), "0");
					}
					if(padZeros > 0 ||(fractionalPartLen == intExp)){
						
					}else{
						resBuf.insert(wholePartLen+intExp, ".");
					}
				}else{
					int padZeros = Math.abs(intExp) - wholePartLen;
					for (int i = 0; i < padZeros; i++) {
						resBuf.insert(0, "0");
					}
					if(padZeros > 0){
						resBuf.insert(0, "0.");
					}else{
						resBuf.insert(wholePartLen+intExp, ".");						
					}
				}
				normalString =  resBuf.toString();
			}
		}
		return normalString;
	}
	
	
	/**
	   * format the raw double value into 3 digits precise double value.
	   * as a string.
	   */
	  public static String format(double num) {

	    // round to three decimal places by adding half a unit, then truncating.
	    if (Math.abs(num) < .001) {
	      return "0.000";
	    }
	    
	    String result = Double.toString(num > 0? num+.0005 : num-.0005);
	    // Double.toString uses E notation at 10^7 and above, so the digits are expanded before the
	    // point is located.
	    result = scientificToNormal(result);
	    // The fraction is padded, then cut to three digits: 12.34567 becomes 12.34617, then
	    // "12.346"; -2.0004 gives "-2.000".
	    int point = result.indexOf('.');
	    if (point >0) {
	      result += "000";
	      result = result.substring(0,point+4);
	    } else {
	      result += ".000";
	    }

	    return result;
	  }
	
	
	
}
