package com.tridium.platcrypto.socket;

/**
 * TLS client sockets, made from the class name alone.
 */
public class CryptoClientTlsSocketFactory
  extends CryptoClientNoArgSocketFactory
{
  public CryptoClientTlsSocketFactory()
    throws Exception
  {
    super("tlsv1");
  }
}
