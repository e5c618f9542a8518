package com.tridium.workbench.shell;

import java.util.ArrayList;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * BSideBarPane stacks the open side bars of a shell, one above
 * the other.  Its pickle is the side bars' type specs separated
 * by ';'.
 */
public class BSideBarPane
  extends BSplitPane
{
  public BSideBarPane()
  {
    setOrientation(BOrientation.vertical);
  }

  /** The open side bars, top down. */
  public BWbSideBar[] getSideBars()
  {
    return (BWbSideBar[])bars.toArray(new BWbSideBar[bars.size()]);
  }

  /** The open side bar of the type, or null. */
  public BWbSideBar getSideBar(Type type)
  {
    for (int i=0; i<bars.size(); ++i)
      if (((BWbSideBar)bars.get(i)).getType() == type) return (BWbSideBar)bars.get(i);
    return null;
  }

  public void open(BWbSideBar bar)
  {
    if (getSideBar(bar.getType()) != null) return;
    bars.add(bar);
    rebuild();
  }

  public void close(BWbSideBar bar)
  {
    bars.remove(bar);
    rebuild();
  }

  public void closeAll()
  {
    bars.clear();
    rebuild();
  }

  /** Open the profile's default side bars. */
  public void initFromProfile(BWbProfile profile)
  {
    BWbSideBar[] defaults = profile.getDefaultSideBars();
    for (int i=0; i<defaults.length; ++i) open(defaults[i]);
  }

  public String pickle()
  {
    StringBuffer s = new StringBuffer();
    for (int i=0; i<bars.size(); ++i)
    {
      if (i > 0) s.append(';');
      s.append(((BWbSideBar)bars.get(i)).getType());
    }
    return s.toString();
  }

  /** Open the side bars of the pickle; unknown types are skipped. */
  public void unpickle(String pickle)
  {
    bars.clear();
    String[] specs = pickle == null ? new String[0] : pickle.split(";");
    for (int i=0; i<specs.length; ++i)
    {
      if (specs[i].trim().length() == 0) continue;
      try
      {
        bars.add(Sys.getType(specs[i].trim()).getInstance());
      }
      catch (Exception e)
      {
        System.out.println("WARNING: Cannot open side bar " + specs[i] + ": " + e);
      }
    }
    rebuild();
  }

  /** Tell the side bars that the shell's active view changed. */
  public void activeViewChanged()
  {
    for (int i=0; i<bars.size(); ++i)
    {
      try { ((BWbSideBar)bars.get(i)).activeViewChanged(); }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  /**
   * The first side bar is the top widget; the rest nest in the
   * bottom widget.
   */
  private void rebuild()
  {
    BWidget old = getWidget2();
    setWidget1(new BNullWidget());
    setWidget2(new BNullWidget());
    detach(old);
    BWidget rest = new BNullWidget();
    for (int i=bars.size()-1; i>=1; --i)
    {
      BWidget bar = (BWidget)bars.get(i);
      if (rest instanceof BNullWidget) rest = bar;
      else
      {
        BSplitPane split = new BSplitPane(bar, rest);
        split.setOrientation(BOrientation.vertical);
        rest = split;
      }
    }
    if (bars.size() > 0) setWidget1((BWidget)bars.get(0));
    setWidget2(rest);
    setDividerPosition(bars.size() > 1 ? 100.0 / bars.size() : 100.0);
  }

  /** Empty the nested split panes so their side bars can be reused. */
  private static void detach(BWidget w)
  {
    if (!(w instanceof BSplitPane) || w instanceof BWbSideBar) return;
    BSplitPane split = (BSplitPane)w;
    BWidget w1 = split.getWidget1();
    BWidget w2 = split.getWidget2();
    split.setWidget1(new BNullWidget());
    split.setWidget2(new BNullWidget());
    detach(w1);
    detach(w2);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSideBarPane.class);

  private final ArrayList bars = new ArrayList();
}
