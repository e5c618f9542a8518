// Stand-in for the host framework's component model: receives the events of the components it subscribes to.
package javax.baja.sys;

import java.util.ArrayList;

public class Subscriber
{
  public void event(BComponentEvent event) {}

  public void subscribe(BComponent c)
  {
    if (!c.subscribers.contains(this)) c.subscribers.add(this);
    if (!subscribed.contains(c)) subscribed.add(c);
  }

  /** Subscribes to c and its descendants down to depth levels. */
  public void subscribe(BComponent c, int depth)
  {
    subscribe(c);
    if (depth > 0) for (BComponent kid : c.getChildComponents()) subscribe(kid, depth - 1);
  }

  public void unsubscribe(BComponent c)
  {
    c.subscribers.remove(this);
    subscribed.remove(c);
  }

  public void unsubscribeAll()
  {
    for (BComponent c : new ArrayList<>(subscribed)) unsubscribe(c);
  }

  private final ArrayList<BComponent> subscribed = new ArrayList<>();
}
