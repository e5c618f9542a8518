// Stand-in for the host framework's knobs: a link seen from its source component (the link's target and slots).
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class Knob
{
  Knob(BLink link) { this.link = link; }

  /** The target component's handle ord in its space. */
  public BOrd getTargetOrd() { return link.getTargetComponent().getOrdInSpace(); }

  public String getSourceSlotName() { return link.getSourceSlotName(); }

  public String getTargetSlotName() { return link.getTargetSlotName(); }

  private final BLink link;
}
