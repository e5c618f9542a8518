/*
 * Defines a two-value Niagara frozen enum, Off or Reset, with ordinals 1 and 2. Each ordinal backs
 * one singleton. The make factories resolve an ordinal or tag through Off's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetSystemResetEnum extends BFrozenEnum
{
	/**
	 * Ordinals begin at 1, not 0.
	 */
	public final static int OFF = 1;
	public final static int RESET = 2;

	public final static BJciBACnetSystemResetEnum Off = new BJciBACnetSystemResetEnum(OFF);
	public final static BJciBACnetSystemResetEnum Reset = new BJciBACnetSystemResetEnum(RESET);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetSystemResetEnum.class);

	/**
	 * The default is Off, ordinal 1.
	 */
	public final static BJciBACnetSystemResetEnum DEFAULT = Off;

	// Factories
	public final static BJciBACnetSystemResetEnum make(int ordinal) { return (BJciBACnetSystemResetEnum)Off.getRange().get(ordinal, false); }
	/**
	 * make(2) returns Reset; both lookups read the range reached through Off.
	 */
	public final static BJciBACnetSystemResetEnum make(String tag) { return (BJciBACnetSystemResetEnum)Off.getRange().get(tag); }

	// Constructor
	private BJciBACnetSystemResetEnum(int ordinal) { super(ordinal); }
}
