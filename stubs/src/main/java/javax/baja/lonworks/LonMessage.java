// Stand-in for the host LonWorks driver's message: a message received from the LON network.
package javax.baja.lonworks;

public abstract class LonMessage
{
}
