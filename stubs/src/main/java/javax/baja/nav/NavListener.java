// Stand-in for the host framework's nav listener: told of the nav events of the nav tree.
package javax.baja.nav;

public interface NavListener
{
  public void navEvent(NavEvent event);
}
