// Stand-in for the old JSSE provider class name: current JDKs install their JSSE provider, SunJSSE, themselves.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
  public Provider() { super("SunJSSE", "1.0", "stand-in for the JDK's own SunJSSE"); }
}
