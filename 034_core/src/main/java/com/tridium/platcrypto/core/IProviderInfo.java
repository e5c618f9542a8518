package com.tridium.platcrypto.core;

/**
 * The security provider a certificate manager works with.
 */
public interface IProviderInfo
{
}
