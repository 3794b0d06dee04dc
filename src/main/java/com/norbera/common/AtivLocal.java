/*
 * Maps a three-letter language code and a three-letter country code to one of eighteen int locale
 * constants, numbered 0 to 17. Only the English, Portuguese, French and Spanish branches read the
 * country code. Every other recognised language maps to a single value, and any unrecognised
 * language falls back to EN_US.
 */
package com.norbera.common;

public class AtivLocal
	{
		public static final int EN_US = 0;		
		public static final int PT_BR = 1;
		public static final int NL = 2;		
		public static final int EN_AU = 3;
		public static final int EN_CA = 4;
		public static final int EN_GB = 5;
		public static final int FR = 6;
		public static final int FR_CA = 7;		
		public static final int DE = 8;
		public static final int IT = 9;
		public static final int JA = 10;
		public static final int KO = 11;
		public static final int PT = 12;
		public static final int RU = 13;
		public static final int ZH_CN = 14;
		public static final int ES = 15;
		public static final int ES_MX = 16;
		public static final int SV = 17;
		
        /**
         * Comparisons are exact and case-sensitive, so "ENG" falls through to EN_US. A null type
         * throws NullPointerException, and so does a null code when the language is one that
         * checks it. Example: ("fra", "CAN") gives FR_CA (7), and ("por", "PRT") gives PT (12).
         */
        static int GetLocale(String type, String code)
        	{
        		int retnValue = EN_US;
        		
        		if (type.equals("eng"))
        			{
        				if (code.equals("USA"))
        					retnValue = EN_US;
        				else
        				if (code.equals("CAN"))
        					retnValue = EN_CA;
        				else
        				if (code.equals("AUS"))
        					retnValue = EN_AU;
        				else
        				if (code.equals("GBR"))
        					retnValue = EN_GB;
        				else
        					retnValue = EN_US;
        			}
        		else
        		if (type.equals("por"))
        			{
        				if (code.equals("BRA"))
        					retnValue = PT_BR;
        				else
        					retnValue = PT;
        			}
        		else
        		if (type.equals("dut") || type.equals("nld"))
        			retnValue = NL;
        		else
        		if (type.equals("fre") || type.equals("fra"))
        			{
        				if (code.equals("CAN"))
        					retnValue = FR_CA;
        				else
        					retnValue = FR;
        			}
        		else
        		if (type.equals("ger") || type.equals("deu"))
        			retnValue = DE;
        		else
        		if (type.equals("ita"))
        			retnValue = IT;
        		else
        		if (type.equals("jpn"))
        			retnValue = JA;
        		else
        		if (type.equals("kor"))
        			retnValue = KO;
        		else
        		if (type.equals("rus"))
        			retnValue = RU;
        		else
        		if (type.equals("chi") || type.equals("zho"))
        			retnValue = ZH_CN;
        		else
        		if (type.equals("spa"))
        			{
        				if (code.equals("MEX"))
        					retnValue = ES_MX;
        				else
        					retnValue = ES;
        			}
        		else
        		if (type.equals("swe"))
        			retnValue = SV;        		
        		
        		return(retnValue);
        	}
	}
