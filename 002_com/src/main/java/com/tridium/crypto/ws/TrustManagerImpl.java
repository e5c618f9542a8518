package com.tridium.crypto.ws;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.baja.log.Log;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TridiumX509 trust manager: trusts the certificate chains that lead
 * to a trusted certificate of the trust store that BSslProvider sets
 * in the javax.net.ssl.trustStore properties.
 */
public class TrustManagerImpl implements X509TrustManager
{
  public TrustManagerImpl()
  {
    try
    {
      KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
      InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
      try
      {
        ks.load(in, System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray());
      }
      finally
      {
        in.close();
      }
      TrustManagerFactory f = TrustManagerFactory.getInstance("PKIX");
      f.init(ks);
      trust = (X509TrustManager)f.getTrustManagers()[0];
    }
    catch (Exception e)
    {
      // without its trust store nothing is trusted
      Log.getLog("crypto").error("Cannot load the trust store", e);
    }
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    trust().checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    trust().checkServerTrusted(chain, authType);
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    return trust == null ? new X509Certificate[0] : trust.getAcceptedIssuers();
  }

  private X509TrustManager trust()
    throws CertificateException
  {
    if (trust == null) throw new CertificateException("No trust store loaded");
    return trust;
  }

  private X509TrustManager trust;
}
