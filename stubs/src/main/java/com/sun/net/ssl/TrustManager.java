// Stand-in for the old JSSE trust manager marker that current JDKs no longer ship.
package com.sun.net.ssl;

public interface TrustManager
{
}
