/*
 * Wraps one Tks instance, held in a final field set by the constructor.
 */
package com.tridium.crypto;

final class TksAccess
{
	
	final Tks outer;
	
	TksAccess(Tks tks)
	{
		outer = tks;
	}
}
