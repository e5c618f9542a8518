package javax.baja.crypto;

import static org.junit.Assert.*;

import com.tridium.crypto.ws.TrustManagerImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.baja.sys.BStation;

import org.junit.Test;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.cert.PublicKeyAlgorithmIdentifier;
import com.unboundid.util.ssl.cert.SignatureAlgorithmIdentifier;

public class CryptoServiceTest
{
  @Test
  public void sslProviderServesTheTksKeystore() throws Exception
  {
    File home = Files.createTempDirectory("bajahome").toFile();
    new File(home, "security").mkdir();
    String oldHome = System.setProperty("baja.home", home.getPath());
    BStation station = new BStation();
    BCryptoService service = new BCryptoService();
    station.getServices().add("CryptoService", service);
    station.start();
    BSslProvider ssl = service.getSsl();
    assertNotNull(Security.getProvider("TKP"));
    File store = new File(home, "security/ssl.tks");
    assertEquals(store.getPath(), System.getProperty("javax.net.ssl.keyStore"));
    assertEquals(store.getPath(), System.getProperty("javax.net.ssl.trustStore"));
    assertEquals("TKS", System.getProperty("javax.net.ssl.trustStoreType"));

    ObjectPair<com.unboundid.util.ssl.cert.X509Certificate, KeyPair> pair = selfSigned();
    Certificate cert = pair.getFirst().toCertificate();
    char[] pw = "tridium".toCharArray();
    KeyStore ks = KeyStore.getInstance("TKS");
    ks.load(null, pw);
    ks.setKeyEntry("tridium", pair.getSecond().getPrivate(), pw, new Certificate[] { cert });
    ks.setCertificateEntry("trusted", cert);
    try (FileOutputStream out = new FileOutputStream(store)) { ks.store(out, pw); }

    KeyStore back = KeyStore.getInstance("TKS");
    back.load(Files.newInputStream(store.toPath()), pw);
    assertEquals(pair.getSecond().getPrivate(), back.getKey("tridium", pw));
    assertArrayEquals(new Certificate[] { cert }, back.getCertificateChain("tridium"));
    assertTrue(back.isCertificateEntry("trusted"));
    assertEquals(cert, back.getCertificate("trusted"));

    ServerSocket server = ssl.createServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread echo = new Thread(() -> {
      try (Socket s = server.accept())
      {
        String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        new PrintWriter(s.getOutputStream(), true).println("echo " + line);
      }
      catch (IOException e) {}
    });
    echo.start();
    try (Socket client = ssl.createSocket("127.0.0.1", server.getLocalPort()))
    {
      new PrintWriter(client.getOutputStream(), true).println("hello");
      assertEquals("echo hello", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
    }
    server.close();

    // the TridiumX509 trust manager trusts the store's certificate and nothing else
    TrustManagerImpl trust = new TrustManagerImpl();
    trust.checkServerTrusted(new X509Certificate[] { (X509Certificate)cert }, "RSA");
    try
    {
      trust.checkServerTrusted(new X509Certificate[] { (X509Certificate)selfSigned().getFirst().toCertificate() }, "RSA");
      fail();
    }
    catch (CertificateException e) {}
    station.stop();
    if (oldHome == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", oldHome);
  }

  @Test
  public void tksBodyNeedsItsPasswordAndSurvivesShortReads() throws Exception
  {
    Security.addProvider(new com.tridium.crypto.TksProvider());
    KeyStore ks = KeyStore.getInstance("TKS");
    ks.load(null, null);
    ks.setCertificateEntry("a", selfSigned().getFirst().toCertificate());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ks.store(out, "secret".toCharArray());
    byte[] bytes = out.toByteArray();

    try
    {
      KeyStore.getInstance("TKS").load(new ByteArrayInputStream(bytes), "other".toCharArray());
      fail();
    }
    catch (IOException e) {}

    // a stream that hands out one byte a read, as a socket may
    KeyStore back = KeyStore.getInstance("TKS");
    back.load(new FilterInputStream(new ByteArrayInputStream(bytes))
    {
      public int read(byte[] b, int off, int len) throws IOException { return super.read(b, off, Math.min(len, 1)); }
    }, "secret".toCharArray());
    assertEquals(ks.getCertificate("a"), back.getCertificate("a"));
  }

  @Test
  public void embeddedProviderLogsWhySslIsMissing()
  {
    // this VM's system class loader takes no jar, so the setup stops at crypto.jar
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try { new com.tridium.crypto.me.SslProviderImpl(); }
    finally { System.setErr(err); }
    assertTrue(log.toString(), log.toString().contains("Error creating provider: java.lang.ClassCastException"));
  }

  private static ObjectPair<com.unboundid.util.ssl.cert.X509Certificate, KeyPair> selfSigned() throws Exception
  {
    long now = System.currentTimeMillis();
    return com.unboundid.util.ssl.cert.X509Certificate.generateSelfSignedCertificate(SignatureAlgorithmIdentifier.SHA_256_WITH_RSA,
      PublicKeyAlgorithmIdentifier.RSA, 2048, new DN("CN=127.0.0.1"), now - 60000L, now + 86400000L);
  }
}
