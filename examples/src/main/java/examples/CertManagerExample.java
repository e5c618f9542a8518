package examples;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.BStation;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.core.BWbAppletCertManager;
import com.tridium.platcrypto.core.BWbCertManager;
import com.tridium.platform.BPlatformServiceContainer;

/**
 * Runs the certificate manager service of 034_core in a station over the key store and
 * trust store in DIR (keystore.p12 holding the key ALIAS, truststore.p12 its certificate,
 * both opened with niagara.crypto.password), then has a TLS server on 127.0.0.1 made by the
 * service's factory answer clients made by the service, the workbench and the applet
 * certificate managers, and by the no-argument factory class.
 *
 *   java -Dniagara.crypto.dir=DIR -Dniagara.crypto.password=PASS examples.CertManagerExample ALIAS
 */
public class CertManagerExample
{
  public static void main(String[] args)
    throws Exception
  {
    BStation station = new BStation();
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    BCertManagerService service = new BCertManagerService();
    platform.add("CertManagerService", service);
    station.start();
    // the container's licence check ("crypto") refused the service; what follows it:
    service.serviceStarted();

    System.out.println("key " + args[0] + ": " + service.getKeyStore().getCertificate(args[0]).getSubjectX500Principal());
    System.out.println("trusted " + args[0] + ": " + (service.getTrustStore().getCertificate(args[0]) != null));
    System.out.println("provider: " + service.getProviderInfo());

    final ServerSocket server = service.getServerSocketFactory(BSslTlsEnum.tlsv1, false, args[0]).createServerSocket(0, 10);
    Thread echo = new Thread("echo")
    {
      public void run()
      {
        while (true)
        {
          try (Socket s = server.accept())
          {
            String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            new PrintWriter(s.getOutputStream(), true).println("echo " + line);
          }
          catch (Exception e) { if (server.isClosed()) return; }
        }
      }
    };
    echo.start();

    talk("service", (SocketFactory)service.getClientSocketFactory(BSslTlsEnum.tlsv1), server.getLocalPort());
    talk("workbench", (SocketFactory)BWbCertManager.make().getClientSocketFactory(BSslTlsEnum.tlsv1), server.getLocalPort());
    talk("applet", (SocketFactory)BWbAppletCertManager.make().getClientSocketFactory(BSslTlsEnum.tlsv1), server.getLocalPort());
    String cls = service.getClientSocketFactoryClass(BSslTlsEnum.sslv3andtlsv1);
    talk(cls, (SocketFactory)Class.forName(cls).getDeclaredConstructor().newInstance(), server.getLocalPort());
    server.close();
    station.stop();
  }

  static void talk(String who, SocketFactory factory, int port)
  {
    try (Socket s = factory.createSocket("127.0.0.1", port))
    {
      ((SSLSocket)s).startHandshake();
      new PrintWriter(s.getOutputStream(), true).println("hello from " + who);
      String reply = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
      System.out.println(who + " over " + ((SSLSocket)s).getSession().getProtocol() + ": " + reply);
    }
    catch (Exception e)
    {
      System.out.println(who + " refused: " + e);
    }
  }
}
