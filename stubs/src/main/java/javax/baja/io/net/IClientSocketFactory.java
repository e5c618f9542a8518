// Stand-in for the host framework's client socket factory marker (the certificate manager hands in one that is also a javax.net.SocketFactory).
package javax.baja.io.net;

public interface IClientSocketFactory
{
}
