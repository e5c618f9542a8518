package com.tridium.crypto.me;

import com.sun.net.ssl.X509TrustManager;

import java.security.cert.X509Certificate;

/**
 * TridiumX509 trust manager on the com.sun.net.ssl API: trusts what
 * the workstation trust manager trusts, the chains that lead to a
 * trusted certificate of the configured trust store.
 */
public class TrustManagerImpl implements X509TrustManager
{
  public boolean isClientTrusted(X509Certificate[] chain)
  {
    try
    {
      trust.checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public boolean isServerTrusted(X509Certificate[] chain)
  {
    try
    {
      trust.checkServerTrusted(chain, "UNKNOWN");
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    return trust.getAcceptedIssuers();
  }

  private final com.tridium.crypto.ws.TrustManagerImpl trust = new com.tridium.crypto.ws.TrustManagerImpl();
}
