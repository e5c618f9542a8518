/*
 * Defines a two-value Niagara frozen enum, Shutdown or Enable, with ordinals 1 and 2. Each ordinal
 * backs one singleton. The make factories resolve an ordinal or tag through Shutdown's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetUnitEnableEnum extends BFrozenEnum
{
	/**
	 * Ordinals begin at 1, not 0.
	 */
	public final static int SHUTDOWN = 1;
	public final static int ENABLE = 2;

	public final static BJciBACnetUnitEnableEnum Shutdown = new BJciBACnetUnitEnableEnum(SHUTDOWN);
	public final static BJciBACnetUnitEnableEnum Enable = new BJciBACnetUnitEnableEnum(ENABLE);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetUnitEnableEnum.class);

	/**
	 * The default is Shutdown, ordinal 1, not Enable.
	 */
	public final static BJciBACnetUnitEnableEnum DEFAULT = Shutdown;

	// Factories
	public final static BJciBACnetUnitEnableEnum make(int ordinal) { return (BJciBACnetUnitEnableEnum)Shutdown.getRange().get(ordinal, false); }
	/**
	 * make(2) returns Enable; both lookups read the range reached through Shutdown.
	 */
	public final static BJciBACnetUnitEnableEnum make(String tag) { return (BJciBACnetUnitEnableEnum)Shutdown.getRange().get(tag); }

	// Constructor
	private BJciBACnetUnitEnableEnum(int ordinal) { super(ordinal); }
}
