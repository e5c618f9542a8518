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

  public HyperlinkInfo(BOrd ord) { this(ord, (BInputEvent)null); }

  public HyperlinkInfo(BOrd ord, BHyperlinkMode mode)
  {
    this(ord, (BInputEvent)null);
    this.mode = mode;
  }

  /** Where the hyperlink opens: as asked, else a new tab for a control-click or a middle click. */
  public BHyperlinkMode getMode()
  {
    if (mode != null) return mode;
    if (event != null && (event.isControlDown() || (event instanceof javax.baja.ui.event.BMouseEvent && ((javax.baja.ui.event.BMouseEvent)event).isButton2Down())))
      return BHyperlinkMode.newTab;
    return BHyperlinkMode.replace;
  }

  public BOrd getOrd() { return ord; }
  public BInputEvent getInputEvent() { return event; }

  public String toString() { return "HyperlinkInfo[" + ord + "]"; }

  private final BOrd ord;
  private final BInputEvent event;
  private BHyperlinkMode mode;
}
