package examples;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.baja.crypto.BCryptoService;
import javax.baja.crypto.BSslProvider;
import javax.baja.sys.BStation;
import javax.net.ssl.SSLSocket;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.cert.PublicKeyAlgorithmIdentifier;
import com.unboundid.util.ssl.cert.SignatureAlgorithmIdentifier;
import com.unboundid.util.ssl.cert.X509Certificate;

/**
 * Runs the crypto service of 002_com in a station: its SSL provider
 * installs the TKS keystore provider and points JSSE at
 * <bajaHome>/security/ssl.tks; the example writes a new key and
 * certificate there through Tks, reads them back, then sends a line
 * over an SSL server and client socket made by the provider on
 * 127.0.0.1.
 *
 *   java examples.CryptoExample <bajaHome> [message]
 */
public class CryptoExample
{
  public static void main(String[] args)
    throws Exception
  {
    System.setProperty("baja.home", args[0]);
    new File(args[0], "security").mkdirs();

    BStation station = new BStation();
    BCryptoService service = new BCryptoService();
    station.getServices().add("CryptoService", service);
    station.start();
    BSslProvider ssl = service.getSsl();
    System.out.println("keyStore   " + System.getProperty("javax.net.ssl.keyStore") + " (" + System.getProperty("javax.net.ssl.keyStoreType") + ")");
    System.out.println("trustStore " + System.getProperty("javax.net.ssl.trustStore") + " (" + System.getProperty("javax.net.ssl.trustStoreType") + ")");

    // a key and its self-signed certificate, stored with the provider's password
    long now = System.currentTimeMillis();
    ObjectPair<X509Certificate, java.security.KeyPair> pair = X509Certificate.generateSelfSignedCertificate(
      SignatureAlgorithmIdentifier.SHA_256_WITH_RSA, PublicKeyAlgorithmIdentifier.RSA, 2048,
      new DN("CN=127.0.0.1"), now - 60000L, now + 86400000L);
    Certificate cert = pair.getFirst().toCertificate();
    char[] pw = ssl.getKeyStorePassword().getValue().toCharArray();
    KeyStore tks = KeyStore.getInstance(ssl.getKeyStoreType());
    tks.load(null, pw);
    tks.setKeyEntry("tridium", pair.getSecond().getPrivate(), pw, new Certificate[] { cert });
    tks.setCertificateEntry("trusted", cert);
    FileOutputStream out = new FileOutputStream(System.getProperty("javax.net.ssl.keyStore"));
    tks.store(out, pw);
    out.close();

    KeyStore back = KeyStore.getInstance(ssl.getKeyStoreType());
    FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"));
    back.load(in, pw);
    in.close();
    System.out.println("read back  " + Collections.list(back.aliases()) + " from " + back.getProvider().getName()
      + ", key " + back.getKey("tridium", pw).getAlgorithm() + " matches " + back.getKey("tridium", pw).equals(pair.getSecond().getPrivate())
      + ", trusted cert matches " + back.getCertificate("trusted").equals(cert));

    final ServerSocket server = ssl.createServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread echo = new Thread("echo")
    {
      public void run()
      {
        try (Socket s = server.accept())
        {
          String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
          PrintWriter w = new PrintWriter(s.getOutputStream(), true);
          w.println("echo: " + line);
        }
        catch (Exception e) { e.printStackTrace(); }
      }
    };
    echo.start();
    SSLSocket client = (SSLSocket)ssl.createSocket("127.0.0.1", server.getLocalPort());
    PrintWriter w = new PrintWriter(client.getOutputStream(), true);
    w.println(args.length > 1 ? args[1] : "hello");
    String reply = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8")).readLine();
    System.out.println("ssl        " + client.getSession().getProtocol() + " " + client.getSession().getCipherSuite()
      + ", server " + client.getSession().getPeerPrincipal());
    System.out.println("reply      " + reply);
    client.close();
    server.close();
    station.stop();
  }
}
