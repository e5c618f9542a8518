// Stand-in for the crypto core library's exemption store: the certificates a user allowed though they are not trusted.
package com.tridium.crypto.core.io;

public interface ICoreExemptionStore
{
}
