/*
 * Defines seven application modes as a Niagara frozen enum, with ordinals running from 1 to 7.
 * Each int constant is paired with a singleton instance built from the same number. The two make
 * factories map an ordinal or a tag back to one of those singletons through the enum's shared
 * range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetApplicationModeEnum extends BFrozenEnum
{
	/**
	 * Ordinals start at 1, so no constant uses 0. AUTO is 7 here, but the system mode enum uses 6
	 * for its auto, so ordinals cannot be passed between the two types.
	 */
	public final static int COOL_ONLY = 1;
	public final static int HEAT_ONLY = 2;
	public final static int FAN_ONLY = 3;
	public final static int WATER_FLUSH = 4;
	public final static int PURGE = 5;
	public final static int VENT = 6;
	public final static int AUTO = 7;
	public final static BJciBACnetApplicationModeEnum CoolOnly = new BJciBACnetApplicationModeEnum(COOL_ONLY);
	public final static BJciBACnetApplicationModeEnum HeatOnly = new BJciBACnetApplicationModeEnum(HEAT_ONLY);
	public final static BJciBACnetApplicationModeEnum FanOnly = new BJciBACnetApplicationModeEnum(FAN_ONLY);
	public final static BJciBACnetApplicationModeEnum WaterFlush = new BJciBACnetApplicationModeEnum(WATER_FLUSH);
	public final static BJciBACnetApplicationModeEnum Purge = new BJciBACnetApplicationModeEnum(PURGE);
	public final static BJciBACnetApplicationModeEnum Vent = new BJciBACnetApplicationModeEnum(VENT);
	public final static BJciBACnetApplicationModeEnum Auto = new BJciBACnetApplicationModeEnum(AUTO);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetApplicationModeEnum.class);

	/**
	 * DEFAULT is the CoolOnly instance itself, ordinal 1.
	 */
	public final static BJciBACnetApplicationModeEnum DEFAULT = CoolOnly;

	// Factories
	public final static BJciBACnetApplicationModeEnum make(int ordinal) { return (BJciBACnetApplicationModeEnum)CoolOnly.getRange().get(ordinal, false); }
	/**
	 * Both factories search the range reached through CoolOnly, which holds every constant of this
	 * type; for example, make(5) returns the Purge singleton.
	 */
	public final static BJciBACnetApplicationModeEnum make(String tag) { return (BJciBACnetApplicationModeEnum)CoolOnly.getRange().get(tag); }

	// Constructor
	private BJciBACnetApplicationModeEnum(int ordinal) { super(ordinal); }
}
