/*
 * Defines five emergency modes as a Niagara frozen enum with ordinals 1 to 5. Each int constant
 * backs one singleton instance. The make factories resolve an ordinal or a tag to those singletons
 * through the range of Normal.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetEmergencyModeEnum extends BFrozenEnum
{	
	public final static int NORMAL = 1;
	public final static int PRESSURIZE = 2;
	public final static int DEPRESSURIZE = 3;
	/**
	 * PURGE is 4 here but 5 in the application mode enum, so a purge ordinal from one type does
	 * not match the other.
	 */
	public final static int PURGE = 4;
	public final static int SHUTDOWN = 5;

	public final static BJciBACnetEmergencyModeEnum Normal = new BJciBACnetEmergencyModeEnum(NORMAL);
	public final static BJciBACnetEmergencyModeEnum Pressurize = new BJciBACnetEmergencyModeEnum(PRESSURIZE);
	public final static BJciBACnetEmergencyModeEnum Depressurize = new BJciBACnetEmergencyModeEnum(DEPRESSURIZE);
	public final static BJciBACnetEmergencyModeEnum Purge = new BJciBACnetEmergencyModeEnum(PURGE);
	public final static BJciBACnetEmergencyModeEnum Shutdown = new BJciBACnetEmergencyModeEnum(SHUTDOWN);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetEmergencyModeEnum.class);

	/**
	 * The default is Normal, ordinal 1.
	 */
	public final static BJciBACnetEmergencyModeEnum DEFAULT = Normal;

	// Factories
	public final static BJciBACnetEmergencyModeEnum make(int ordinal) { return (BJciBACnetEmergencyModeEnum)Normal.getRange().get(ordinal, false); }
	/**
	 * Lookups go through Normal's range, which holds all five constants; make(3) yields
	 * Depressurize.
	 */
	public final static BJciBACnetEmergencyModeEnum make(String tag) { return (BJciBACnetEmergencyModeEnum)Normal.getRange().get(tag); }

	// Constructor
	private BJciBACnetEmergencyModeEnum(int ordinal) { super(ordinal); }
}
