/*
 * Defines a fixed Niagara frozen enum of LON priority levels, with thirteen singleton instances
 * each bound to an int ordinal. Callers get values through the static fields or through the two
 * make lookups, which both search the range obtained from prLevel0. The private constructor keeps
 * the declared instances as the only ones.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciLonPriorityLevelEnum extends BFrozenEnum {

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	////////////////////////////////////////////////////////////////
	// Range
	////////////////////////////////////////////////////////////////
	
	public static final int PR_LEVEL_0 = 0;
	public static final int PR_LEVEL_1 = 1;
	public static final int PR_LEVEL_2 = 2;
	public static final int PR_LEVEL_3 = 3;
	/**
	 * From here on, ordinals no longer match the digit in the name: PR_1 is 4, and PR_6 is 8
	 * because there is no PR_5.
	 */
	public static final int PR_1 = 4;
	public static final int PR_2 = 5;
	public static final int PR_3 = 6;
	public static final int PR_4 = 7;
	public static final int PR_6 = 8;
	public static final int PR_8 = 9;
	public static final int PR_10 = 10;
	public static final int PR_16 = 11;
	/**
	 * This is the only negative ordinal and sits outside the contiguous block from 0 to 11.
	 */
	public static final int PR_NUL = -1;

	public static final BJciLonPriorityLevelEnum prLevel0 = new BJciLonPriorityLevelEnum(PR_LEVEL_0);
	public static final BJciLonPriorityLevelEnum prLevel1 = new BJciLonPriorityLevelEnum(PR_LEVEL_1);
	public static final BJciLonPriorityLevelEnum prLevel2 = new BJciLonPriorityLevelEnum(PR_LEVEL_2);
	public static final BJciLonPriorityLevelEnum prLevel3 = new BJciLonPriorityLevelEnum(PR_LEVEL_3);
	public static final BJciLonPriorityLevelEnum pr1 = new BJciLonPriorityLevelEnum(PR_1);
	public static final BJciLonPriorityLevelEnum pr2 = new BJciLonPriorityLevelEnum(PR_2);
	public static final BJciLonPriorityLevelEnum pr3 = new BJciLonPriorityLevelEnum(PR_3);
	public static final BJciLonPriorityLevelEnum pr4 = new BJciLonPriorityLevelEnum(PR_4);
	public static final BJciLonPriorityLevelEnum pr6 = new BJciLonPriorityLevelEnum(PR_6);
	public static final BJciLonPriorityLevelEnum pr8 = new BJciLonPriorityLevelEnum(PR_8);
	public static final BJciLonPriorityLevelEnum pr10 = new BJciLonPriorityLevelEnum(PR_10);
	public static final BJciLonPriorityLevelEnum pr16 = new BJciLonPriorityLevelEnum(PR_16);
	public static final BJciLonPriorityLevelEnum prNul = new BJciLonPriorityLevelEnum(PR_NUL);
	
	public static final BJciLonPriorityLevelEnum make(int ordinal)
	{
		// Resolves by ordinal rather than by name, so make(8) returns pr6, not a level numbered 8.
		return (BJciLonPriorityLevelEnum)prLevel0.getRange().get(ordinal, false);
	}
	
	public static final BJciLonPriorityLevelEnum make(String tag)
	{
		// Searches the same range by tag text instead of by ordinal.
		return (BJciLonPriorityLevelEnum)prLevel0.getRange().get(tag);
	}

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	public final Type getType() { return TYPE; }
	/**
	 * Registers the class with the Baja type system, and getType returns this same value for every
	 * instance.
	 */
	public static final Type TYPE = Sys.loadType(BJciLonPriorityLevelEnum.class);

	/**
	 * Points at prLevel0, so the default is ordinal 0.
	 */
	public static final BJciLonPriorityLevelEnum DEFAULT = prLevel0;

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	private BJciLonPriorityLevelEnum(int ordinal)
	{
		super(ordinal);
	}

}
