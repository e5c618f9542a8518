package com.tridium.workbench.shell;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;

/**
 * BScrollingToolbarPane wraps a BToolBar in a pane for association with a BNiagaraWbShell.
 *
 */
public class BScrollingToolbarPane extends BScrollingWidgetPane
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BScrollingToolbarPane.thisClass == null ? (thisClass = classForName("com.tridium.workbench.shell.BScrollingToolbarPane")) : BScrollingToolbarPane.thisClass);

/* <editor-fold desc="Type override"> */
 public Type getType() { return TYPE; }

/* </editor-fold> */

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////  
 
  public BScrollingToolbarPane()
  {
    super(null);
    // Java requires the super call before the throw. This constructor always throws.
    throw new IllegalStateException();
  }

  public BScrollingToolbarPane(int size, BToolBar toolbar)
  {
    super(size, toolbar);
    // Overrides the centre alignment set by the superclass, so the toolbar hugs the left.
    gridPane.setHalign(BHalign.left);
  }

  public Property addMergedToolbar(BToolBar toolBar)
  {
    // sep
    gridPane.add("sep", new BSeparator(BOrientation.vertical), null);
    // The slot names are fixed, so the pane holds one separator and one merged toolbar at a time.
    return gridPane.add("merged", toolBar, null);
  }

  public void removeMergedToolbar(Property mergedToolBar)
  {
    // remove the separator and the merged toolbar
    gridPane.remove("sep", null);
    // The separator is removed by name, and the toolbar by the Property that addMergedToolbar
    // returned.
    gridPane.remove(mergedToolBar, null);
  }

 /**
  * @implementation Needed to support classForName
  */
  static Class thisClass;
  
 /**
  * @implementation Needed to support classForName
  */
  static Class classForName(String name)
  {
    try
    { return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }
  
} // end class BScrollingToolbarPane
