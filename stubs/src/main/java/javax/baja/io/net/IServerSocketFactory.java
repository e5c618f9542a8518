// Stand-in for the host framework's server socket factory (the certificate manager hands in one for SSL/TLS).
package javax.baja.io.net;

import java.io.IOException;
import java.net.ServerSocket;

public interface IServerSocketFactory
{
  ServerSocket createServerSocket(int port, int backlog) throws IOException;
}
