/*
 * Pairs a Baja component with a name. Both are set by the constructor and read back through two
 * getters.
 */
package com.rennovio.jciCoreParser.util;

import javax.baja.sys.BComponent;

public class PtSchPair
{
	BComponent point;
	String ptName;
	
	public BComponent getPoint() {
		return point;
	}
	/**
	 * 
	 * @return String
	 */
	public String  getName() {
		return ptName;
	}
		
	/**
	 * Constructor
	 */
	public PtSchPair(BComponent pt, String name) 
	{
		point = pt;
		ptName = name;
	}
}//end of class
