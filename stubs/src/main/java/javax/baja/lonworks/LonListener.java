// Stand-in for the host LonWorks driver's listener: told of each message its comm receives for the codes it registered.
package javax.baja.lonworks;

public interface LonListener
{
  void receiveLonMessage(LonMessage msg);
}
