/*
 * Defines a two-value Niagara frozen enum, Normal or EnergyHoldOff. The ordinals are 1 and 2, each
 * backing one singleton. The make factories map an ordinal or a tag back to those singletons via
 * Normal's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetEnergyHoldOffModeEnum extends BFrozenEnum
{
	/**
	 * Ordinals begin at 1, not 0, matching the other enums in this package.
	 */
	public final static int NORMAL = 1;
	public final static int ENERGY_HOLD_OFF = 2;

	public final static BJciBACnetEnergyHoldOffModeEnum Normal = new BJciBACnetEnergyHoldOffModeEnum(NORMAL);
	public final static BJciBACnetEnergyHoldOffModeEnum EnergyHoldOff = new BJciBACnetEnergyHoldOffModeEnum(ENERGY_HOLD_OFF);
	
	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetEnergyHoldOffModeEnum.class);

	/**
	 * The default is Normal, ordinal 1.
	 */
	public final static BJciBACnetEnergyHoldOffModeEnum DEFAULT = Normal;

	// Factories
	public final static BJciBACnetEnergyHoldOffModeEnum make(int ordinal) { return (BJciBACnetEnergyHoldOffModeEnum)Normal.getRange().get(ordinal, false); }
	/**
	 * make(2) returns EnergyHoldOff; both factories read the range reached through Normal.
	 */
	public final static BJciBACnetEnergyHoldOffModeEnum make(String tag) { return (BJciBACnetEnergyHoldOffModeEnum)Normal.getRange().get(tag); }

	// Constructor
	private BJciBACnetEnergyHoldOffModeEnum(int ordinal) { super(ordinal); }
}
