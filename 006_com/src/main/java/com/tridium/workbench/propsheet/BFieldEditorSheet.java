/*
 * Shows a loaded complex or component as a tree of property entries inside a scrolling pane,
 * writes edits back on save, and keeps the tree in step with live component events. Loading builds
 * the root entry and records the component's slot path; both are shared state that event handling
 * reads to find the entry an event belongs to. Subscriptions go to the nearest enclosing component
 * view. handleComponentEvent maps each event to an entry by following slot names prefixed with
 * "e_", then applies it as an update, addition, removal, rename or reorder.
 */
package com.tridium.workbench.propsheet;

import com.tridium.space.BGateway;
import com.tridium.space.BIGatewaySpace;
import com.tridium.workbench.util.WbViewEventWorker;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BFieldEditorSheet is the entry point for
 * the Field Editor Property Sheet, and works
 * the mechanics of building the view, processing
 * user interaction with the view, and handling
 * events for on-screen changes to the BComplex.
 */
public class BFieldEditorSheet extends BWbEditor
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BFieldEditorSheet.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  static 
  {
    // One gray brush shared by every sheet, painted behind the root entry.
    fill = BColor.make(0xCCCCCC).toBrush();
  }
  
  public BFieldEditorSheet()
  {
    // The default subscribes one level deep.
    this(1);
  }
  
  public BFieldEditorSheet(int subscribeDepth)
  {
    super();
    // This depth is used when registering components for events; components added later are
    // registered one level shallower.
    this.subscribeDepth = subscribeDepth;
    unsubscribeOnCollapse = false;
    
    BScrollPane scroll = new BScrollPane();
    // Both scroll bars move 15 per unit step and 150 per block step.
    scroll.getHscrollBar().setUnitIncrement(15);
    scroll.getHscrollBar().setBlockIncrement(150);
    scroll.getVscrollBar().setUnitIncrement(15);
    scroll.getVscrollBar().setBlockIncrement(150);
    this.setContent(scroll);

  }
  
  /**
   * Readonly state is not applied by this sheet.
   */
  public void doSetReadonly(boolean b)
  {
  }  

  /**
   * Load root entry.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
    BScrollPane scroll = (BScrollPane) this.getContent();
    // Cleared first so that a value that is not a component keeps no path from an earlier load;
    // with a null path, componentToEntry finds no entry and events are dropped.
    this.targetSlotPath = null;
    if(obj.isComponent())
    {
      this.targetSlotPath = obj.asComponent().getSlotPath();
    }
    root = new BRootEntry(this, obj);
    BBorderPane borders = new BBorderPane(root, 2, 0, 0, 2);
    borders.setFill(fill);
    scroll.setContent(borders);
    root.init();
  }  
  /**
   * Save root entry and children.
   */
  public BObject doSaveValue(BObject obj, Context cx)
    throws Exception
  {
    // Precondition: only a null context is accepted; any other context throws before anything is
    // saved.
    if(cx != null) throw new IllegalStateException("Don't know if this is supposed to happen?");
    BComponent comp = null;
    if(obj.isComplex())
    {
      comp = obj.asComplex().getParentComponent();
    }
    // A mounted owning component wraps the save in a transaction opened and closed on that
    // component, so the entries' writes go through that transaction context; otherwise the entries
    // save with the given context directly.
    if(comp != null && comp.isMounted())
    {
      Context tx = null;
      tx = Transaction.start(comp, cx);
      root.save(tx);
      // Cleared only after a successful save, so a failing save leaves the entries dirty.
      root.clearDirty();
      Transaction.end(comp, tx);
    }
    else
    {
      root.save(cx);
      root.clearDirty();
    }

    this.repaint();
    return obj;
  }
  
  public BWbComponentView getParentWbComponentView()
  {
    // Walks up the parent chain and returns the nearest component view, or null when the sheet
    // sits in none.
    for(BComplex parent = getParent(); parent != null; parent = parent.getParent())
      if(parent instanceof BWbComponentView)
        return (BWbComponentView)parent;
    return null;
  }
  
  public void registerForComponentEvents(BComponent component)
  {
    registerForComponentEvents(component, subscribeDepth);
  }

  public void registerForComponentEvents(BComponent component, int depth)
  {
    BWbComponentView parent = getParentWbComponentView();
    // Outside a component view, registration does nothing.
    if(parent != null)
      parent.registerForComponentEvents(component, depth);
  }

  public void unregisterForComponentEvents(BComponent component)
  {
    BWbComponentView parent = getParentWbComponentView();
    if(parent != null)
      parent.unregisterForComponentEvents(component);
  }
  
  /**
   * Applies a component event to the matching entry. Event ids:
   * 0 changed, 1 added, 2 removed, 3 renamed, 4 reordered.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    BObject o = null;
    // Null when the event's component has no entry in the loaded tree.
    BPropertyEntry base = componentToEntry(event.getSourceComponent());
    
    // Couldn't find an entry so return empty handed
    if(base == null) return;
    
    int id = event.getId();
    if(id == 0)
    {
      // Child entries are stored under the slot name with "e_" prepended, so slot "out" is looked
      // up as "e_out".
      o = (BObject) base.get("e_" + event.getSlotName());
      if(o != null)
      {
        ((BPropertyEntry)o).update(event.getValue());
      }
      
      repaint();
    }
    else if(id == 1)
    {
      // Additions are applied only to complex entries whose expansion is already built; others are
      // ignored without relayout.
      if(base instanceof BComplexEntry && 
         ((BComplexEntry)base).isBuiltExpansion())
      {
        BComplex c = null;
        BIPropertyContainer bC = null;
        if(base.target instanceof BIPropertyContainer)
        {
          bC = (BIPropertyContainer) base.target;
          // For a gateway, the new slot is read from the root component of its component space
          // instead of the gateway itself.
          if(bC instanceof BGateway)
          {
            BGateway gateway = (BGateway) bC;
            BSpace space = gateway.getGatewaySpace();
            if(space instanceof BComponentSpace)
            {
              bC = ((BComponentSpace)space).getRootComponent();
            }
          }
    
          o = bC.get(event.getSlotName());
          Property prop = bC.getProperty(event.getSlotName());
          if(prop != null)
          {
            ((BComplexEntry)base).add(bC, prop, o);
          }
        }
        else
        {
          c = (BComplex) base.target;
          o = c.get(event.getSlotName());
          Property prop = c.getProperty(event.getSlotName());
          if(prop != null)
          {
            ((BComplexEntry)base).add(c, prop, o);
          }
        }
        
        if(o != null && o.isComponent())
        {
          // Register for component events. Make sure not to register too deep 
          BWbComponentView cv = getParentWbComponentView();
          if(cv != null)
          {
            // Registration is deferred through the worker, and depth shrinks by one but never
            // below zero: a subscribeDepth of 1 registers the child with depth 0.
            WbViewEventWorker.getInstance().registerForComponentEventsLater(cv, o.asComponent(), Math.max(0,subscribeDepth-1));
          }
        }
        
        relayout();
      }
    }
    else if(id == 2)
    {
      // A removal with no matching entry changes nothing, but relayout still runs.
      Property prop = base.getProperty("e_" + event.getSlotName());
      if(prop != null)
      {
        base.remove(prop);
      }
      relayout();
    }
    else if(id == 3)
    {
      // Rename the existing entry and update its display name
      String oldName = event.getValue().toString();  // This is a String
      String newName = event.getSlotName();
      Property prop = base.getProperty("e_" + oldName);
      if(prop == null) return;
  
      BPropertyEntry e = (BPropertyEntry)base.get(prop);
  
      base.rename(prop, "e_" + newName);
      // The display name uses the unescaped slot name, while the entry key keeps the escaped form.
      e.displayName = SlotPath.unescape(newName);
      
      repaint();
    }
    else if(id == 4)
    {
      // A reorder for an entry that is not complex prints an error and leaves the tree as it was.
      if(base instanceof BComplexEntry)
      {
        ((BComplexEntry)base).reorder();
        relayout();
      }
      else
      {
        System.out.println("Error! Received reorder for non-Complex");
      }
    }
  }

  //Converts cross gateway components to a full path so it can be resolved
  //Gateway entry -> componentSpace -> target component.
  private BPropertyEntry componentToEntry(BComponent component)
  {
    BPropertyEntry base = root;

    BIGatewaySpace gatewaySpace = null;

    BComponent sourceComponent = component;

    // A component in a gateway space different from the root's is reached in two steps: from the
    // root down to the gateway's entry using the loaded path, then from there using the slot path
    // of the gateway space's root component as the starting depth.
    if (sourceComponent.getSpace() instanceof BIGatewaySpace && root.target.asComponent().getSpace() != sourceComponent.getSpace())
    {
      gatewaySpace = (BIGatewaySpace)sourceComponent.getSpace();
      BComponent gateway = gatewaySpace.getGateway();

      base = componentToEntry(base, gateway, targetSlotPath);

      SlotPath sp = sourceComponent.getComponentSpace().getRootComponent().getSlotPath();
      base = componentToEntry(base, sourceComponent, sp);
    }
    else
    {
      base = componentToEntry(base, sourceComponent, targetSlotPath);
    }

    return base;
  }

  private BPropertyEntry componentToEntry(BPropertyEntry base, BComponent sourceComponent, SlotPath targetSlotPath)
  {
    SlotPath eventSlotPath = sourceComponent.getSlotPath();

    if ((targetSlotPath != null) && (eventSlotPath != null))
    {
      // Get the path of the event, and drill down our tree to that entry...
      for(int i = targetSlotPath.depth(); i < eventSlotPath.depth(); i++)
      {
        if(base == null) return null;
        base = (BPropertyEntry) base.get("e_" + eventSlotPath.nameAt(i));
      }
    }
    else
    {
      // Either path missing means no entry can be found.
      return null;
    }
    return base;
  }
  
  /**
   * Root entry and slot path are both replaced by each load and read by every event lookup.
   */
  BRootEntry root;
  SlotPath targetSlotPath;
  int subscribeDepth;
  boolean unsubscribeOnCollapse;
  
  static BBrush fill;

}
