// Stand-in for the host framework's control point: a value (out) with facets and a proxy extension that supplies it; a running point keeps its proxy subscribed.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint
  extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  /** The property holding the point's value. */
  public abstract Property getOutProperty();

  public BStatusValue getStatusValue() { return (BStatusValue)get(getOutProperty()); }

  public BStatus getStatus() { return getStatusValue().getStatus(); }

  public BStatusValue getOutStatusValue() { return getStatusValue(); }

  /** The out value as the facets show it (enum tag, true or false text, units), then its status: "72.5 degF {ok}". */
  public String toString(Context cx)
  {
    BStatusValue sv = getStatusValue();
    BFacets f = getFacets();
    String v = sv.valueToString(cx);
    if (sv instanceof BStatusEnum && f.get(BFacets.RANGE) instanceof BEnumRange)
      v = ((BEnumRange)f.get(BFacets.RANGE)).getDisplayTag(((BStatusEnum)sv).getValue().getOrdinal(), cx);
    else if (sv instanceof BStatusBoolean && f.get(((BStatusBoolean)sv).getValue() ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT) != null)
      v = f.get(((BStatusBoolean)sv).getValue() ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT).toString();
    else if (f.get(BFacets.UNITS) != null)
      v = v + " " + f.get(BFacets.UNITS);
    return v + " " + sv.getStatus();
  }

  public String toString() { return toString(null); }

  public boolean isWritablePoint() { return false; }

  public void descendantsStarted() throws Exception
  {
    getProxyExt().readSubscribed(null);
  }

  /**
   * An operator override of a writable: out takes the value, flagged overridden, until
   * auto or, for a duration above zero, until the duration ends and the auto action runs.
   */
  protected void overrideOut(BValue value, BRelTime duration, Action auto)
  {
    BStatusValue out = getStatusValue();
    if (!out.getStatus().isOverridden()) autoValue = out.getValueValue();
    out.setValueValue(value);
    out.setStatusOverridden(true);
    if (overrideTicket != null) overrideTicket.cancel();
    overrideTicket = duration.getMillis() > 0 ? Clock.schedule(this, duration, auto, null) : null;
  }

  /** The set action of a writable: out takes the value, or, while overridden, takes it at auto. */
  protected void setOut(BValue value)
  {
    if (getStatusValue().getStatus().isOverridden()) autoValue = value;
    else getStatusValue().setValueValue(value);
  }

  /** A writable's out follows its highest priority input (in1 first) whose status is not null, else its fallback. */
  public void changed(Property p, Context cx)
  {
    if (!isWritablePoint() || !p.getName().matches("in[0-9]+|fallback")) return;
    for (int i = 1; get("in" + i) instanceof BStatusValue; i++)
    {
      BStatusValue in = (BStatusValue)get("in" + i);
      if (!in.getStatus().isNull()) { setOut(in.getValueValue()); return; }
    }
    if (get("fallback") instanceof BStatusValue) setOut(((BStatusValue)get("fallback")).getValueValue());
  }

  /** Release an override: out goes back to the value it had before. */
  protected void autoOut()
  {
    if (overrideTicket != null) { overrideTicket.cancel(); overrideTicket = null; }
    BStatusValue out = getStatusValue();
    if (!out.getStatus().isOverridden()) return;
    out.setValueValue(autoValue);
    out.setStatusOverridden(false);
  }

  private BValue autoValue;
  private Clock.Ticket overrideTicket;
}
