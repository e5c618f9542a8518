// Stand-in for the old JSSE X.509 trust manager that current JDKs no longer ship.
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

public interface X509TrustManager extends TrustManager
{
  boolean isClientTrusted(X509Certificate[] chain);
  boolean isServerTrusted(X509Certificate[] chain);
  X509Certificate[] getAcceptedIssuers();
}
