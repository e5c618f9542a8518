// Stand-in for the host framework's component model: receives the events of the components it subscribes to.
package javax.baja.sys;

import java.util.ArrayList;

public class Subscriber
{
  public void event(BComponentEvent event) {}

  public void subscribe(BComponent c)
  {
    if (!c.subscribers.contains(this)) { c.subscribers.add(this); if (c.subscribers.size() == 1) c.subscribed(); }
    if (!subscribed.contains(c)) subscribed.add(c);
  }

  /** Subscribes to c and its descendants down to depth levels. */
  public void subscribe(BComponent c, int depth)
  {
    subscribe(c);
    if (depth > 0) for (BComponent kid : c.getChildComponents()) subscribe(kid, depth - 1);
  }

  /** Subscribe to the components and their descendants down to depth levels. */
  public void subscribe(BComponent[] cs, int depth, Context cx)
  {
    for (BComponent c : cs)
    {
      subscribe(c);
      if (depth > 0) subscribe(c.getChildComponents(), depth - 1, cx);
    }
  }

  public boolean isSubscribed(BComponent c) { return subscribed.contains(c); }

  /**
   * Resolve the ords against the space and subscribe the components found; returns them in the ords' order.
   */
  public BComponent[] subscribe(javax.baja.space.BComponentSpace space, javax.baja.naming.BOrd[] ords, int depth, Context cx)
  {
    BComponent[] cs = new BComponent[ords.length];
    for (int i = 0; i < ords.length; i++) cs[i] = (BComponent)ords[i].get(space, cx);
    subscribe(cs, depth, cx);
    return cs;
  }

  public void unsubscribe(BComponent c)
  {
    if (c.subscribers.remove(this) && c.subscribers.isEmpty()) c.unsubscribed();
    subscribed.remove(c);
  }

  public void unsubscribeAll()
  {
    for (BComponent c : new ArrayList<>(subscribed)) unsubscribe(c);
  }

  private final ArrayList<BComponent> subscribed = new ArrayList<>();
}
