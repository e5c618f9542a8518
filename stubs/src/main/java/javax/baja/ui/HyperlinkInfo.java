// Stand-in for the host widget toolkit: the ord a hyperlink goes to and the input event that asked for it.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BInputEvent;

public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord, BInputEvent event)
  {
    this.ord = ord;
    this.event = event;
  }

  public HyperlinkInfo(BOrd ord) { this(ord, null); }

  public BOrd getOrd() { return ord; }
  public BInputEvent getInputEvent() { return event; }

  public String toString() { return "HyperlinkInfo[" + ord + "]"; }

  private final BOrd ord;
  private final BInputEvent event;
}
