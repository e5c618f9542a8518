package com.tridium.platcrypto.socket;

/**
 * SSLv3 client sockets, made from the class name alone.
 */
public class CryptoClientSslSocketFactory
  extends CryptoClientNoArgSocketFactory
{
  public CryptoClientSslSocketFactory()
    throws Exception
  {
    super("sslv3");
  }
}
