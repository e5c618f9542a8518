/*
 * An N2 point that adds a region string and an object-number string to FXAppPoint.
 * shouldIncludePoint rejects a point whose region or object number is the literal "none". The
 * six-argument constructor sets the inherited fields itself, while the five-argument one delegates
 * to FXAppPoint's five-argument constructor.
 */
package com.rennovio.jciCoreParser.util;

public class FXN2Point extends FXAppPoint
{
	public String currentN2Region;
	public String currentN2ObjNumber;
	/**
	 * Set to "none" by initialize, which both constructors call.
	 */
	private String noValue;

	public void setCurrentN2Region(String region)
	{
		this.currentN2Region = region;
	}

	public String getCurrentN2Region()
	{
		return currentN2Region;
	}

	public void setCurrentN2ObjNum(String objNumber)
	{
		this.currentN2ObjNumber = objNumber;
	}

	public String getCurrentN2ObjNum()
	{
		return currentN2ObjNumber;
	}

	public boolean equals(Object o) // see if the parsed points are equal
	{
		FXN2Point tobj;

		if (o != null)
		{
			if (o instanceof FXN2Point)
			{
				tobj = (FXN2Point) o;
				return (originalname.equals(tobj.originalname));
			}

			else
				return (false);
		}

		else
			return (false);
	}

	// determines whether a point parsed is valid for our application
	// these functions are subclass specific
	public boolean shouldIncludePoint()
	{

		// Calling equals on noValue means a null region or object number is compared without error
		// and does not exclude the point; region "none" does exclude it.
		if (noValue.equals(currentN2Region))
			return (false);
		if (noValue.equals(currentN2ObjNumber))
			return (false);

		return (true);
	}

	private final void initialize()
	{
		noValue = "none";
	}

	/**
	 * Only the implicit FXAppPoint() runs here, so pointOrder stays 0 rather than 10000 and the
	 * enum arrays stay null.
	 */
	public FXN2Point(String name, String type, String direction, String n2Region, String n2ObjNumber, int nvorcp)
	{
		initialize();
		currentname = name;
		originalname = name;
		description = name;
		currentSNVTTYPE = type;
		currentDirection = direction;
		currentN2Region = n2Region;
		currentN2ObjNumber = n2ObjNumber;
		this.nvorcp = nvorcp;

		shouldAlarm = false;
		shouldTot = false;
		shouldTrend = false;
		value = null;
		trendIntervalInfo = null;
		trendCOVInfo = null;
		isGlobal = false;
	}

	/**
	 * Takes the name-based defaults, including pointOrder 10000; the region and object number stay
	 * null, which shouldIncludePoint accepts.
	 */
	public FXN2Point(String name, String type, String direction, String pkey, int nvorcp)
	{
		super(name, type, direction, pkey, nvorcp);
		initialize();
	}

}
