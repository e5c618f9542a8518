/*
 * Holds one enumeration entry (a set number, a value and a name string) plus two two-state flags
 * that always start false. clone gives a field-by-field copy, and toString prints the name, set
 * and value.
 */
package com.rennovio.jciCoreParser.imports;

////////////////////////////////////////////////////////////////////////////////////////////////
/*
Contains information about the type of binary enumeration
*/
////////////////////////////////////////////////////////////////////////////////////////////////
public class DataTypeEnum implements Cloneable
{
	public int enumSet;
	public int enumVal;
	public String sEnum;
	public boolean useHiTwoState;
	public boolean useDefaultTwoState;

	/**
	 * reset clears the name to an empty string, sets enumSet to -1 and clears both flags, but
	 * leaves enumVal as it was.
	 */
	public void reset()
	{
		sEnum = "";
		enumSet = -1;
		useDefaultTwoState = false;
		useHiTwoState = false;
	}

	public Object clone() throws CloneNotSupportedException
	{
		//shallow clone is ok for this class
		return super.clone();
	}
	
	public String toString()
	{
		return new StringBuffer("enum name ").append(sEnum).append(" enum set ").append(enumSet).append(" enum val ").append(enumVal).toString();
	}
	
	public DataTypeEnum()
	{
		useHiTwoState = false;
		useDefaultTwoState = false;
	}
							

	public DataTypeEnum( int esSet, int esVal, String esEnum)
	{
		this.enumSet			= esSet;
		this.enumVal			= esVal;
		this.sEnum 				= esEnum;
		useHiTwoState = false;
		useDefaultTwoState = false;
	}
}
