/*
 * Registers a provider that maps the keystore type "TKS" to the Tks class.
 */
package com.tridium.crypto;

import java.security.Provider;

public class TksProvider extends Provider
{

	public TksProvider()
	{
		super("TKP", 1.0D, "Vendorco Keystore Provider");
		put("KeyStore.TKS", "com.tridium.crypto.Tks");
	}
}
