// Stand-in for the host widget toolkit: where a hyperlink opens: in place of the current view, in a new tab or in a new shell.
package javax.baja.ui;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHyperlinkMode
  extends BFrozenEnum
{
  public static final int REPLACE = 0;
  public static final int NEW_TAB = 1;
  public static final int NEW_SHELL = 2;

  public static final BHyperlinkMode replace = new BHyperlinkMode(REPLACE);
  public static final BHyperlinkMode newTab = new BHyperlinkMode(NEW_TAB);
  public static final BHyperlinkMode newShell = new BHyperlinkMode(NEW_SHELL);

  public static final BHyperlinkMode DEFAULT = replace;

  private BHyperlinkMode(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHyperlinkMode.class);
}
