// Stand-in for the host framework's link: held by its target component, it passes the source slot's events (topic fired, action invoked, property changed) to the target slot.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public boolean isEnabled() { return getEnabled(); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BLink() {}

  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this.source = source;
    setSourceOrd(BOrd.make("h:" + source.getHandle()));
    setSourceSlotName(sourceSlot.getName());
    setTargetSlotName(targetSlot.getName());
  }

  public BComponent getSourceComponent()
  {
    if (source == null && !getSourceOrd().isNull()) source = (BComponent)getSourceOrd().get(getTargetComponent());
    return source;
  }

  public BComponent getTargetComponent() { return getParentComponent(); }

  /** Starts passing the source's events to the target. */
  public void activate()
  {
    if (subscriber != null || getTargetComponent() == null) return;
    subscriber = new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (!getEnabled() || e.getSlot() == null || !e.getSlot().getName().equals(getSourceSlotName())) return;
        BComponent target = getTargetComponent();
        Slot t = target == null ? null : target.getSlot(getTargetSlotName());
        boolean fired = e.getId() == BComponentEvent.TOPIC_FIRED || e.getId() == BComponentEvent.ACTION_INVOKED;
        if (t instanceof Action && (fired || e.getId() == BComponentEvent.PROPERTY_CHANGED))
          target.invoke((Action)t, fired ? e.getValue() : null, e.getContext());
        else if (t instanceof Property && e.getId() == BComponentEvent.PROPERTY_CHANGED && e.getValue() != null)
          target.set((Property)t, e.getValue().newCopy(true), e.getContext());
      }
    };
    BComponent source;
    try { source = getSourceComponent(); }
    catch (javax.baja.naming.UnresolvedException e) { subscriber = null; return; }  // not yet in the source's tree (a document being read): activated once it is
    subscriber.subscribe(source);
  }

  public void deactivate()
  {
    if (subscriber != null) subscriber.unsubscribeAll();
    subscriber = null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);

  private BComponent source;
  private Subscriber subscriber;
}
