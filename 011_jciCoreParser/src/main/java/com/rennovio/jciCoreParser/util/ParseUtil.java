/*
 * Static string helpers: one splits text into an array of tokens, the other replaces a fixed set
 * of characters with dashes.
 */
package com.rennovio.jciCoreParser.util;

import java.util.StringTokenizer;

public class ParseUtil 
{

	public ParseUtil() 
	{

	}
	
	/**
	 * A null delimiter falls back to StringTokenizer's default whitespace split and ignores
	 * retdelim. countTokens sizes the array before nextToken fills it.
	 */
	public static String [] tocanizeString(String stringToParse, String delimter, boolean retdelim)
	{
		StringTokenizer parser;		
		if (delimter == null)
		{
			parser = new StringTokenizer(stringToParse);
		}
		else
		{
			parser = new StringTokenizer(stringToParse, delimter, retdelim);
		}
		String[] tokens = new String[parser.countTokens()];
		for (int idx = 0; idx < tokens.length; idx++) 
			tokens[idx] = parser.nextToken();
	  		
		return tokens;
	}

	/**
	 * Each listed character becomes '-', so "a.b/c" gives "a-b-c", or "a.b-c" when allowperiod is
	 * true.
	 */
	public static String removeInvalidChars(String processLine, boolean allowperiod)
	{
		String invalidChars;
		if (allowperiod)
			invalidChars = new String("@?*#/:");
		else
			invalidChars = new String(".@?*#/:");
		
		String finalString = new String("");	
		for (int i = 0; i < processLine.length(); i++)
		{
			String tmp = null;
			if ( invalidChars.indexOf(processLine.charAt(i)) != -1)
				tmp = finalString + '-';
			else
				tmp = finalString + processLine.charAt(i);
				finalString = tmp;	
		}						    				
		return finalString;			    			
	}
	
	
}//end of class
