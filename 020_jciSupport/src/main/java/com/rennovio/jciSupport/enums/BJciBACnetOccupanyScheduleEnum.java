/*
 * Defines four occupancy schedule states as a Niagara frozen enum with ordinals 1 to 4. Each int
 * constant backs a singleton. The make factories resolve an ordinal or tag through Occupied's
 * range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetOccupanyScheduleEnum extends BFrozenEnum
{
	public final static int OCCUPIED = 1;
	public final static int UNOCCUPIED = 2;
	/**
	 * There is no bypass state here, so STANDBY takes 3 and NOT_SET takes 4.
	 */
	public final static int STANDBY = 3;
	public final static int NOT_SET = 4;
	public final static BJciBACnetOccupanyScheduleEnum Occupied = new BJciBACnetOccupanyScheduleEnum(OCCUPIED);
	public final static BJciBACnetOccupanyScheduleEnum Unoccupied = new BJciBACnetOccupanyScheduleEnum(UNOCCUPIED);
	public final static BJciBACnetOccupanyScheduleEnum Standby = new BJciBACnetOccupanyScheduleEnum(STANDBY);
	public final static BJciBACnetOccupanyScheduleEnum NotSet = new BJciBACnetOccupanyScheduleEnum(NOT_SET);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetOccupanyScheduleEnum.class);

	/**
	 * The default is NotSet, ordinal 4, rather than the first constant.
	 */
	public final static BJciBACnetOccupanyScheduleEnum DEFAULT = NotSet;

	// Factories
	public final static BJciBACnetOccupanyScheduleEnum make(int ordinal) { return (BJciBACnetOccupanyScheduleEnum)Occupied.getRange().get(ordinal, false); }
	/**
	 * Both factories use Occupied's range; make(4) returns NotSet, the same instance as DEFAULT.
	 */
	public final static BJciBACnetOccupanyScheduleEnum make(String tag) { return (BJciBACnetOccupanyScheduleEnum)Occupied.getRange().get(tag); }

	// Constructor
	private BJciBACnetOccupanyScheduleEnum(int ordinal) { super(ordinal); }
}
