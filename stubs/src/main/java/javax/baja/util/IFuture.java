// Stand-in for the host framework's handle on posted work.
package javax.baja.util;

public interface IFuture
{
}
