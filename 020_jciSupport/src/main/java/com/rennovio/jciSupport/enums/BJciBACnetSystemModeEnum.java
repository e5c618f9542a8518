/*
 * Defines six system modes as a Niagara frozen enum with ordinals 1 to 6. Each int constant backs
 * a singleton instance. The make factories resolve an ordinal or tag through CoolOnly's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetSystemModeEnum extends BFrozenEnum
{
	public final static int COOL_ONLY = 1;
	public final static int HEAT_ONLY = 2;
	public final static int FAN_ONLY = 3;
	public final static int WATER_FLUSH = 4;
	public final static int PURGE = 5;
	/**
	 * This enum has no vent mode, so AUTO is 6 here while the application mode enum puts VENT at 6
	 * and AUTO at 7.
	 */
	public final static int AUTO = 6;
	public final static BJciBACnetSystemModeEnum CoolOnly = new BJciBACnetSystemModeEnum(COOL_ONLY);
	public final static BJciBACnetSystemModeEnum HeatOnly = new BJciBACnetSystemModeEnum(HEAT_ONLY);
	public final static BJciBACnetSystemModeEnum FanOnly = new BJciBACnetSystemModeEnum(FAN_ONLY);
	public final static BJciBACnetSystemModeEnum WaterFlush = new BJciBACnetSystemModeEnum(WATER_FLUSH);
	public final static BJciBACnetSystemModeEnum Purge = new BJciBACnetSystemModeEnum(PURGE);
	public final static BJciBACnetSystemModeEnum Auto = new BJciBACnetSystemModeEnum(AUTO);


	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetSystemModeEnum.class);

	/**
	 * The default is CoolOnly, ordinal 1.
	 */
	public final static BJciBACnetSystemModeEnum DEFAULT = CoolOnly;

	// Factories
	public final static BJciBACnetSystemModeEnum make(int ordinal) { return (BJciBACnetSystemModeEnum)CoolOnly.getRange().get(ordinal, false); }
	/**
	 * Both factories search CoolOnly's range; for example, make(6) returns Auto.
	 */
	public final static BJciBACnetSystemModeEnum make(String tag) { return (BJciBACnetSystemModeEnum)CoolOnly.getRange().get(tag); }

	// Constructor
	private BJciBACnetSystemModeEnum(int ordinal) { super(ordinal); }
}
