// Stand-in for the host widget toolkit: the side a widget sits on, such as the tabs of a tabbed pane.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlign
  extends BFrozenEnum
{
  public static final int TOP = 0;
  public static final int LEFT = 1;
  public static final int BOTTOM = 2;
  public static final int RIGHT = 3;

  public static final BAlign top = new BAlign(TOP);
  public static final BAlign left = new BAlign(LEFT);
  public static final BAlign bottom = new BAlign(BOTTOM);
  public static final BAlign right = new BAlign(RIGHT);

  public static final BAlign DEFAULT = top;

  public static BAlign make(int ordinal) { return (BAlign)top.getRange().get(ordinal, false); }
  public static BAlign make(String tag) { return (BAlign)top.getRange().get(tag); }

  private BAlign(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlign.class);
}
