package com.tridium.platcrypto.socket;

/**
 * SSLv3 and TLS client sockets, made from the class name alone.
 */
public class CryptoClientSslTlsSocketFactory
  extends CryptoClientNoArgSocketFactory
{
  public CryptoClientSslTlsSocketFactory()
    throws Exception
  {
    super("sslv3andtlsv1");
  }
}
