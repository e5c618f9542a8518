/*
 * Defines a two-value Niagara frozen enum, Summer or Winter, with ordinals 1 and 2. Each ordinal
 * backs one singleton. The make factories map an ordinal or tag back to it via Summer's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetSummerWinterEnum extends BFrozenEnum
{	
	/**
	 * Ordinals begin at 1, not 0.
	 */
	public final static int SUMMER = 1;
	public final static int WINTER = 2;

	public final static BJciBACnetSummerWinterEnum Summer = new BJciBACnetSummerWinterEnum(SUMMER);
	public final static BJciBACnetSummerWinterEnum Winter = new BJciBACnetSummerWinterEnum(WINTER);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetSummerWinterEnum.class);

	/**
	 * The default is Summer, ordinal 1.
	 */
	public final static BJciBACnetSummerWinterEnum DEFAULT = Summer;

	// Factories
	public final static BJciBACnetSummerWinterEnum make(int ordinal) { return (BJciBACnetSummerWinterEnum)Summer.getRange().get(ordinal, false); }
	/**
	 * make(2) returns Winter; both lookups read the range reached through Summer.
	 */
	public final static BJciBACnetSummerWinterEnum make(String tag) { return (BJciBACnetSummerWinterEnum)Summer.getRange().get(tag); }

	// Constructor
	private BJciBACnetSummerWinterEnum(int ordinal) { super(ordinal); }
}
