// Stand-in for the host framework's socket factory: server and client sockets of one kind (plain, SSL).
package javax.baja.io.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public interface ISocketFactory
{
  ServerSocket createServerSocket(int port) throws IOException;
  ServerSocket createServerSocket(int port, int backlog) throws IOException;
  ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException;
  Socket createSocket(InetAddress address, int port) throws IOException;
  Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException;
  Socket createSocket(String host, int port) throws IOException, UnknownHostException;
  Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException;
  Socket createSocket(InetAddress address, int port, int timeout) throws IOException;
  Socket createSocket(String host, int port, int timeout) throws IOException, UnknownHostException;
}
