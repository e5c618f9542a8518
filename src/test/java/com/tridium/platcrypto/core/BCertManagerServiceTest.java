package com.tridium.platcrypto.core;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.baja.naming.BISession;
import javax.baja.naming.BIpScheme;
import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.socket.CryptoClientTlsSocketFactory;
import com.tridium.platform.BPlatformServiceContainer;

public class BCertManagerServiceTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static void keytool(String... args)
    throws Exception
  {
    String[] cmd = new String[args.length + 1];
    cmd[0] = System.getProperty("java.home") + "/bin/keytool";
    System.arraycopy(args, 0, cmd, 1, args.length);
    assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor());
  }

  /** The certificate manager's key store and trust store in the folder, holding the key "station" (for 127.0.0.1, password secret1) and its certificate. */
  public static void stores(File dir)
    throws Exception
  {
    String ks = new File(dir, "keystore.p12").getPath(), ts = new File(dir, "truststore.p12").getPath(), cer = new File(dir, "s.cer").getPath();
    keytool("-genkeypair", "-alias", "station", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", ks, "-storetype", "PKCS12", "-storepass", "secret1");
    keytool("-exportcert", "-alias", "station", "-keystore", ks, "-storepass", "secret1", "-file", cer);
    keytool("-importcert", "-noprompt", "-alias", "station", "-file", cer, "-keystore", ts, "-storetype", "PKCS12", "-storepass", "secret1");
    System.setProperty("niagara.crypto.dir", dir.getPath());
    System.setProperty("niagara.crypto.password", "secret1");
  }

  /** A station whose certificate manager runs over those stores. */
  BCertManagerService station()
    throws Exception
  {
    stores(tmp.getRoot());
    station = new BStation();
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    BCertManagerService service = new BCertManagerService();
    platform.add("CertManagerService", service);
    station.start();
    // the container's licence check ("crypto") refused the service; the test starts behind it
    service.serviceStarted();
    return service;
  }

  BStation station;

  @After public void stop() { if (station != null) station.stop(); }

  /** The service's server and client factories, over a local key store and trust store, talk TLS on 127.0.0.1; so do the workbench's. */
  @Test public void tlsOverLocalStores()
    throws Exception
  {
    BCertManagerService service = station();
    assertEquals("CN=127.0.0.1", service.getKeyStore().getCertificate("station").getSubjectX500Principal().getName());
    assertNotNull(service.getTrustStore().getCertificate("station"));

    ServerSocket server = service.getServerSocketFactory(BSslTlsEnum.tlsv1, false, "station").createServerSocket(0, 5);
    new Thread(() -> { try { for (;;) try (Socket s = server.accept()) { new PrintWriter(s.getOutputStream(), true).println(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine() + "!"); } } catch (Exception e) {} }).start();
    try
    {
      assertEquals("service!", talk((SocketFactory)service.getClientSocketFactory(BSslTlsEnum.tlsv1), server, "service"));
      assertEquals("wb!", talk((SocketFactory)BWbCertManager.make().getClientSocketFactory(BSslTlsEnum.tlsv1), server, "wb"));
      assertEquals(CryptoClientTlsSocketFactory.class.getCanonicalName(), service.getClientSocketFactoryClass(BSslTlsEnum.tlsv1));
      try { talk((SocketFactory)BWbAppletCertManager.make().getClientSocketFactory(BSslTlsEnum.tlsv1), server, "applet"); fail("the applet trusts only what the VM trusts"); }
      catch (SSLHandshakeException e) {}
    }
    finally { server.close(); }
  }

  /** The process-wide HTTPS sockets, which the service and the workbench certificate manager set up, speak every TLS version and not SSLv3. */
  @Test public void httpsSocketsSpeakTlsNotSslv3()
    throws Exception
  {
    station();
    assertEquals(Arrays.asList("TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"), Arrays.asList(((SSLSocket)HttpsURLConnection.getDefaultSSLSocketFactory().createSocket()).getEnabledProtocols()));
    BWbCertManager.make();
    assertEquals(Arrays.asList("TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"), Arrays.asList(((SSLSocket)HttpsURLConnection.getDefaultSSLSocketFactory().createSocket()).getEnabledProtocols()));
  }

  /** The service as a workbench sees it through a fox session reads the station's stores through the "crypto" channel: certificates, no keys. */
  @Test public void workbenchSideReadsTheStationsStoresOverFox()
    throws Exception
  {
    station();
    BFoxSession fox = BFoxSession.make(BIpScheme.lookupHost("127.0.0.1"), 1911, false);
    fox.setCredentials(new BUsernameAndPassword("admin", ""));
    fox.connect();
    BComponent root = new BComponent();
    new BComponentSpace("station", null, BOrd.make(fox.getNavOrd() + "|station:")) { public BISession getSession() { return fox; } }.setRootComponent(root);
    BCertManagerService wb = new BCertManagerService();
    root.add("CertManagerService", wb);
    KeyStore keys = wb.getCoreCryptoManager().getKeyStore();
    assertEquals("CN=127.0.0.1", ((X509Certificate)keys.getCertificate("station")).getSubjectX500Principal().getName());
    assertFalse(keys.isKeyEntry("station"));
    assertTrue(wb.getCoreCryptoManager().getTrustStore().isCertificateEntry("station"));
    fox.close();
  }

  static String talk(SocketFactory f, ServerSocket server, String text)
    throws Exception
  {
    try (Socket s = f.createSocket("127.0.0.1", server.getLocalPort()))
    {
      ((SSLSocket)s).startHandshake();
      new PrintWriter(s.getOutputStream(), true).println(text);
      return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
    }
  }
}
