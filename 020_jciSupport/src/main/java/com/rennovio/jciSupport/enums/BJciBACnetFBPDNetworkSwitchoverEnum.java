/*
 * Defines a two-value Niagara frozen enum choosing between Fbpd and Valve. The ordinals are 1 and
 * 2, each backing one singleton. The make factories map an ordinal or a tag back to those
 * singletons via Fbpd's range.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetFBPDNetworkSwitchoverEnum extends BFrozenEnum
{
	/**
	 * Ordinals begin at 1, not 0.
	 */
	public final static int FBPD = 1;
	public final static int VALVE = 2;

	public final static BJciBACnetFBPDNetworkSwitchoverEnum Fbpd = new BJciBACnetFBPDNetworkSwitchoverEnum(FBPD);
	public final static BJciBACnetFBPDNetworkSwitchoverEnum Valve = new BJciBACnetFBPDNetworkSwitchoverEnum(VALVE);

	public final Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BJciBACnetFBPDNetworkSwitchoverEnum.class);

	/**
	 * The default is Fbpd, ordinal 1.
	 */
	public final static BJciBACnetFBPDNetworkSwitchoverEnum DEFAULT = Fbpd;

	// Factories
	public final static BJciBACnetFBPDNetworkSwitchoverEnum make(int ordinal) { return (BJciBACnetFBPDNetworkSwitchoverEnum)Fbpd.getRange().get(ordinal, false); }
	/**
	 * make(2) returns Valve; both factories search the range obtained through Fbpd.
	 */
	public final static BJciBACnetFBPDNetworkSwitchoverEnum make(String tag) { return (BJciBACnetFBPDNetworkSwitchoverEnum)Fbpd.getRange().get(tag); }

	// Constructor
	private BJciBACnetFBPDNetworkSwitchoverEnum(int ordinal) { super(ordinal); }
}
