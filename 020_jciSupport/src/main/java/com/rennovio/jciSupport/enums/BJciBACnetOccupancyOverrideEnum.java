/*
 * Defines five occupancy override states as a Niagara frozen enum with ordinals 1 to 5. Each int
 * constant backs a singleton instance. The make factories resolve an ordinal or tag through
 * Occupied's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetOccupancyOverrideEnum extends BFrozenEnum
{
	public final static int OCCUPIED = 1;
	public final static int UN_OCCUPIED = 2;
	/**
	 * STANDBY and NOT_SET are 4 and 5 here, but 3 and 4 in the occupancy schedule enum. Values
	 * must be converted by meaning, not by number, between the two types.
	 */
	public final static int BYPASS = 3;
	public final static int STANDBY = 4;
	public final static int NOT_SET = 5;
	public final static BJciBACnetOccupancyOverrideEnum Occupied = new BJciBACnetOccupancyOverrideEnum(OCCUPIED);
	public final static BJciBACnetOccupancyOverrideEnum UnOccupied = new BJciBACnetOccupancyOverrideEnum(UN_OCCUPIED);
	public final static BJciBACnetOccupancyOverrideEnum Bypass = new BJciBACnetOccupancyOverrideEnum(BYPASS);
	public final static BJciBACnetOccupancyOverrideEnum Standby = new BJciBACnetOccupancyOverrideEnum(STANDBY);
	public final static BJciBACnetOccupancyOverrideEnum NotSet = new BJciBACnetOccupancyOverrideEnum(NOT_SET);

	
	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetOccupancyOverrideEnum.class);

	/**
	 * Unlike most enums in this package, the default is the last value, NotSet (ordinal 5), not
	 * the first.
	 */
	public final static BJciBACnetOccupancyOverrideEnum DEFAULT = NotSet;

	// Factories
	public final static BJciBACnetOccupancyOverrideEnum make(int ordinal) { return (BJciBACnetOccupancyOverrideEnum)Occupied.getRange().get(ordinal, false); }
	/**
	 * Lookups use Occupied's range even though NotSet is the default; make(3) returns Bypass.
	 */
	public final static BJciBACnetOccupancyOverrideEnum make(String tag) { return (BJciBACnetOccupancyOverrideEnum)Occupied.getRange().get(tag); }

	// Constructor
	private BJciBACnetOccupancyOverrideEnum(int ordinal) { super(ordinal); }
}
