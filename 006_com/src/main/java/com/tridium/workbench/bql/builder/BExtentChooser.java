/*
 * Serves as the base for widgets that pick the extent, the from clause, of a BQL query, and it is
 * also an agent. Its setExtent, toBql and getBaseType methods are empty defaults for subclasses to
 * override. A subclass calls fireChanged after its widgets change, which notifies the single
 * Support hook the owner has installed, if there is one.
 */
package com.tridium.workbench.bql.builder;

import javax.baja.agent.BIAgent;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;

/**
 * BExtentChooser is used to choose the extent of a bql query.
 */
public class BExtentChooser
  extends BEdgePane
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public Type getBaseType() { return BObject.TYPE; }
  public void cleanup() {}
  
////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  public void setExtent(String extent) {}
  public void rootChanged(BINavNode root) {}
  /**
   * The default yields no BQL; subclasses return the from clause text.
   */
  public String toBql() { return null; }
  
  public Support getSupport() { return support; }
  
  public void setSupport(Support s) { support = s; }

  /**
   * Called when chooser changes widget tree
   */
  public static class Support
  {
    /**
     * The owner overrides this to react; the default ignores the notification.
     */
    public void changed() {}
  }
  
////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  public final void fireChanged() 
  { 
    // With no Support set, change notifications are silently dropped.
    if (support != null) support.changed();
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Support support = null;

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BExtentChooser.class);
}
