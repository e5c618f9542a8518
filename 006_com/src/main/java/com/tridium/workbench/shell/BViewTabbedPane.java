/*
 * Holds the shell's open view tabs, where each dynamic child property that is a `BViewTab` is one
 * tab. Adding or removing a tab updates which shell tab commands are enabled. Changing the
 * selection pushes the new tab's state into the shell. Mouse handling supports reordering by drag,
 * which swaps properties, and closing with button 2. A tab context menu is also provided. Static
 * helpers turn an ord and its target into a short tab title.
 */
package com.tridium.workbench.shell;

import java.util.ArrayList;

import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;

/**
  * A TabbedPane of all the active WbViews in the shell.
  *
  */
public class BViewTabbedPane
  extends BTabbedPane
{
  
////////////////////////////////////////////////////////////////
// Public 
////////////////////////////////////////////////////////////////

  public BViewTabbedPane()
  {
    // The pane cannot work without a shell and owning pane, so the no-argument constructor always
    // fails.
    throw new IllegalStateException(); 
  }
  
  public BViewTabbedPane(BNiagaraWbShell shell, BWbPane pane)
  {
    this.shell = shell;
    this.pane  = pane;

    setShowSingleTab(false);
    setPaintFullBorder(false);
    setTabSupport(new Support(this));
    // Creates the first tab at once, so `tab()` has a selected tab from the start.
    addTab();

    BButton closeTabButton = new BButton(shell.commands.closeTab, false, true);
    closeTabButton.setButtonStyle(BButtonStyle.toolBar);
    
    setTabControl(closeTabButton);
  }
  
  /** Current tab */
  public BViewTab tab() { return (BViewTab)getSelectedLabelPane(); }
  
  /** Get all the tabs */
  public BViewTab[] getTabs()
  {
    ArrayList<BViewTab> list = new ArrayList<BViewTab>();
    // Walks the child properties in their current order, which drag reordering changes, and keeps
    // only `BViewTab` values.
    for(Cursor c=getProperties(); c.nextComponent();)
      if (c.get() instanceof BViewTab) { BViewTab tab = (BViewTab)c.get(); list.add((BViewTab)c.get()); }
    return list.toArray(new BViewTab[list.size()]);
  }

  /** Get all the modified tabs - has been at least one modification */
  public BViewTab[] getModifiedTabs()
  {
    ArrayList<BViewTab> list = new ArrayList<BViewTab>();
    for(Cursor c=getProperties(); c.nextComponent();)
    {
      if (c.get() instanceof BViewTab)
      { 
        BViewTab tab = (BViewTab)c.get();
        // Tabs with no loaded view are never reported as modified.
        if (tab.view != null && tab.view.isModified()) list.add((BViewTab)c.get());
      }
    }
    return list.toArray(new BViewTab[list.size()]);
  }
  
  /** Find tab instance in array - reference equality used */
  public static int indexOf(BViewTab[] tabs, BViewTab tab)
  {
    for(int i=0; i<tabs.length; ++i)
      if (tabs[i] == tab) return i;
    return -1;
  }

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////  

  public void selectionModified(BLabelPane sel)
  {
    super.selectionModified(sel);
    // Refreshes the shell for the newly selected tab, then primes its view if one is loaded.
    tab().updateShell();
    if (tab().view != null) tab().view.prime();
  }
  
  public void added(Property prop, Context cx)
  {
    super.added(prop, cx);
    numberOfTabsUpdated();
  }

  public void removed(Property prop, BValue oldValue, Context cx)
  {
    super.removed(prop, oldValue, cx);
    numberOfTabsUpdated();
  } 

  void numberOfTabsUpdated()
  {
    // The close, close-others, next, previous and refresh tab commands are enabled only while two
    // or more tabs exist, so none of them is enabled with a single tab.
    boolean multipleTabs = getTabs().length > 1;
    shell.commands.closeTab.setEnabled(multipleTabs);
    shell.commands.closeOtherTabs.setEnabled(multipleTabs);
    shell.commands.nextTab.setEnabled(multipleTabs);
    shell.commands.prevTab.setEnabled(multipleTabs);
    shell.commands.refreshTabs.setEnabled(multipleTabs);
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////  

  public void paint(Graphics g)
  {
    super.paint(g);
    
    BViewTab tab = tab();
    if (tab == null || tab.fault == null) return;
    
    String fault = tab.fault;
    
    double w = getWidth(), h = getHeight();
    BLabel msg = new BLabel(fault, BHalign.left);
    msg.setImage(faultIcon);
    msg.computePreferredSize();
    double mw = msg.getPreferredWidth(), mh = msg.getPreferredHeight();
    // Places the fault box near the bottom-right corner, at least 10 from the top and left edges.
    // Example: pane 800x600 with a 200x32 message gives text at (580,548), inside a 220x52 box at
    // (570,538).
    double mx = Math.max(10, w-mw-20);
    double my = Math.max(10, h-mh-20);

    // The label is laid out at the origin and painted after translating `g`, so it lands at
    // (mx,my) without being added to the pane.
    msg.setBounds(0,0,mw,mh);
    msg.doLayout(null);

    // A translucent yellow fill (alpha 180) lets the view underneath show through.
    g.setBrush(BColor.make(255, 255, 0, 180));
    g.fillRect(mx-10, my-10, mw+20, mh+20);
    
    g.setBrush(BColor.black);
    g.strokeRect(mx-10, my-10, mw+20, mh+20);

    g.translate(mx, my);
    msg.paint(g);
  }
  
////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////  

  public void mouseDragged(BMouseEvent e)
  {
    if (dragged == null) 
    {
      super.mouseDragged(e);
      return;
    }

    BViewTab over = (BViewTab)tabAt(e.getX(), e.getY());

    // smart swap: avoid thrashing by making swaps less agressive
    if (over instanceof BViewTab && (over != lastSwap || Clock.millis()-lastSwapTimestamp > 1000))
    {
      lastSwap = null;
      Property[] p = getDynamicPropertiesArray();
      int j = -1, k = -1;
      // Finds the property positions of the hovered tab (j) and the dragged one (k). When the
      // pointer is over the dragged tab itself, only j is set, so no swap happens.
      for(int i=0; i<p.length; ++i)
      {
        if (p[i] == over.getPropertyInParent()) j = i;
        else if (p[i] == dragged.getPropertyInParent()) k = i;
      }

      if (j != -1 && k != -1)
      {
        Property swap = p[j];
        p[j] = p[k];
        p[k] = swap;
        lastSwap = over;
        lastSwapTimestamp = Clock.millis();
      }

      reorder(p);
    }
    
    // drag
    super.mouseDragged(e);
  }  
  
  public void mouseDragStarted(BMouseEvent e)
  {    
    BLabelPane over = tabAt(e.getX(), e.getY());
    if (over instanceof BViewTab) 
    {
      // Only a drag that starts on a tab records `dragged`; otherwise `mouseDragged` just hands
      // the event to the superclass.
      dragged = (BViewTab)over;
      lastSwap = null;
    }
    super.mouseDragStarted(e);
  }

  public void mouseReleased(BMouseEvent e)
  {
    dragged = null;
    super.mouseReleased(e); 
  }
  
  public void mousePressed(BMouseEvent e)
  {
    // Button 2 closes the tab under the pointer through `closeTab`, which still asks the shell to
    // confirm.
    if (e.isButton2Down())
    {
      BLabelPane tab = tabAt(e.getX(), e.getY());
      if (tab != null) 
        ((BViewTab)tab).closeTab();
    }
    else
    {
      super.mousePressed(e);
    }
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////  

  public void selectNextTab()
  {
    BViewTab[] tabs   = getTabs();
    int oldIndex = indexOf(tabs, tab());
    // Wraps to the first tab. Example: with 3 tabs, index 2 goes to 0; if the current tab is not
    // found, index -1 also goes to 0.
    int newIndex = (oldIndex+1)%tabs.length; 
    selectLabelPane(tabs[newIndex]);
  }
  
  public void selectPrevTab()
  {
    BViewTab[] tabs = getTabs();
    int oldIndex = indexOf(tabs, tab());
    int newIndex = oldIndex-1;
    // Wraps to the last tab. Example: with 3 tabs, index 0 goes to 2.
    if (newIndex < 0) newIndex = tabs.length-1;
    selectLabelPane(tabs[newIndex]);
  }
  
  public BViewTab addTab()
  {
    BViewTab tab = new BViewTab(shell);
    add(null, tab);
    selectLabelPane(tab);
    return tab;
  }
  
  public void removeTab(BViewTab tab)
  {
    // Only this pane's own children may be removed.
    if (tab.getParent() != this) throw new IllegalStateException();
    // Moves the selection off the closing tab first, so the selection stays on a tab that remains.
    if (tab == tab()) selectPrevTab();
    remove(tab.getPropertyInParent());
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private static final int MAX_NAME = 25;
  
  public static String toTabName(BOrd ord, OrdTarget target)
  {
    String name = null;

    try
    {    
      // Prefers the navigation display name of the resolved object. Otherwise it falls back to the
      // ord text, and on any exception it uses the ord's string form.
      if (target != null && target.get() != null)
      {
        BObject obj = target.get();
        if (obj instanceof BINavNode)
        {
          BINavNode node = (BINavNode)obj;
          name = node.getNavDisplayName(null);
        }
      } 

      if (name == null)
        name = toTabNameFromOrd(ord);
    }
    catch(Exception e) { e.printStackTrace(); name = ""+ord; }
    
    // Long names keep their last 25 characters behind "...". Example:
    // "Drivers/SomeNetwork/Device1" (27 characters) becomes "...ivers/SomeNetwork/Device1".
    if (name.length() > MAX_NAME)
      name = "..." + name.substring(name.length()-MAX_NAME, name.length());
       
    return name;
  }
  
  private static String toTabNameFromOrd(BOrd ord)
  {
    if (ord.isNull()) return "null";

    // local variables
    OrdQuery[] q = ord.parse();
    int len = q.length;
    int lastIndex = len-1;
    OrdQuery last = q[lastIndex];
    String view = null;
    
    // multi views have the view name as a query in the path
    if (last instanceof ViewQuery && len >= 2) 
    {
      String viewId = ((ViewQuery)last).getViewId();
      if (viewId != null)
      {
        int colon = viewId.indexOf(':');
        if (colon > 0)
        { 
          view = viewId.substring(colon+1);
        }
      }

      lastIndex--;
      last = q[lastIndex];
    }
    
    String name = last.toString();
    // A long last query is cut after its first slash. Example: "slot:/Drivers/SomeNetwork/Device1"
    // becomes "Drivers/SomeNetwork/Device1", which `toTabName` may shorten further.
    if (name.length() > MAX_NAME)
    {
      int slash = name.indexOf('/');
      if (slash > 0) name = name.substring(slash+1);
    }
    
    return name;
  }    
  
////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////  
  
  static class Support extends TabSupport
  {
    Support(BViewTabbedPane pane) { this.pane = pane; }

    /**
     * Builds a context menu for the clicked tab: the shared new-tab command, then close and
     * close-others commands made for that tab.
     */
    public void tabPopup(BLabelPane labelPane, BMouseEvent e)
    {
      BViewTab tab = (BViewTab)labelPane;

      BMenu menu = new BMenu();
      
      // new tab
      menu.add(null, pane.shell.commands.newTab);
      
      // separator
      menu.add(null, new BSeparator());
      
      // close tabs
      menu.add(null, pane.shell.commands.makeCloseTab(tab));
      menu.add(null, pane.shell.commands.makeCloseOtherTabs(tab));
      
      menu.open(pane, e.getX(), e.getY());
    }    
    
    private final BViewTabbedPane pane;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  BViewTab dragged = null;
  long lastSwapTimestamp = -1;
  /**
   * The tab most recently swapped with and when; together they limit repeated swaps in
   * `mouseDragged`.
   */
  BViewTab lastSwap = null;
  
  static final BImage faultIcon = BImage.make("module://icons/x32/warning.png");

  private BNiagaraWbShell shell;
  private BWbPane pane;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BViewTabbedPane.class);  
  public Type getType() { return TYPE; }
}
