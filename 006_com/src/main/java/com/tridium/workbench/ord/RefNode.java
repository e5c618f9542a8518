/*
 * Builds the nodes of a lazily expanded slot tree: each node records a parent, a slot, the slot's
 * value, a name, display text, an icon and whether it is a leaf. Children are built only when
 * getChildren is called, from the visible slots that pass a RefFilter.
 */
package com.tridium.workbench.ord;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.virtual.BVirtualGateway;

/**
 * RefNode represents a node in a lazy loading tree.
 */
public class RefNode
{

  public RefNode(BComplex object)
  {
    // Builds a node for an object already known, taking its parent and property slot from the
    // object itself; simple values become leaves.
    this.parent = object.getParent();
    this.slot   = object.getPropertyInParent();
    this.object = object;
    this.name   = object.getName();
    this.text   = object.getDisplayName(null);
    this.icon   = BImage.make(object.getIcon());
    this.isLeaf = object.isSimple();
    if (icon == null) icon = propertyIcon;
  }

  /**
   * Builds a node for one slot of a parent: properties read their value, while actions and topics
   * have no value, use fixed icons and are always leaves.
   */
  public RefNode(BComplex parent, Slot slot)
  {
    this.name  = slot.getName();
    this.text   = parent.getDisplayName(slot, null);
    this.parent = parent;
    this.slot   = slot;
    if (slot.isProperty())
    {
      this.object = parent.get(slot.asProperty());
      this.icon   = BImage.make(object.getIcon());
      // Falls back to the generic object icon when no image can be made from the value's icon.
      if (icon == null) icon = propertyIcon;
      this.isLeaf = object.isSimple();
    }
    else if (slot.isAction())
    {
      object = null;
      icon   = actionIcon;
      isLeaf = true;
    }
    else
    {
      object = null;
      icon   = topicIcon;
      isLeaf = true;
    }
  }

  public RefNode[] getChildren(RefFilter filter)
  {
    ArrayList kids = new ArrayList();
    if (object instanceof BComplex)
    {
      BComplex complex = (BComplex)object;
      // Slots are loaded first so that components not yet loaded list all their slots; hidden
      // slots are skipped before the filter is asked.
      complex.loadSlots();
      SlotCursor c = complex.getSlots();
      while(c.next())
      {
        Slot slot = c.slot();
        if (!Flags.isHidden(complex, slot) &&
            filter.accept(object, slot))
          kids.add(new RefNode(complex, slot));
      }
    }
    // A virtual gateway also lists the root slots of its virtual space after its own slots. The
    // filter receives the root as parent, and the nodes are built on the root.
    if (object instanceof BVirtualGateway)
    {
      BVirtualGateway gateway = (BVirtualGateway) object;
      BComponentSpace vSpace = gateway.getVirtualSpace();
      if (vSpace != null)
      {
        BComponent root = vSpace.getRootComponent();
        if (root != null)
        {
          root.loadSlots();
          SlotCursor c = root.getSlots();
          while(c.next())
          {
            Slot slot = c.slot();
            if (!Flags.isHidden(root, slot) &&
                filter.accept(root, slot))
              kids.add(new RefNode(root, slot));
          }
        }
      }
    }
    // Returns an empty array, never null, for leaves, non-complex values and nodes with no
    // accepted slots.
    RefNode[] kidNodes = new RefNode[kids.size()];
    return (RefNode[]) kids.toArray(kidNodes);
  }

  public static final BImage propertyIcon = BImage.make("module://icons/x16/object.png");
  public static final BImage actionIcon   = BImage.make("module://icons/x16/shapes/circleGreen.png");
  public static final BImage topicIcon    = BImage.make("module://icons/x16/shapes/circleGold.png");

  public BObject parent = null;   // this.object's parent
  public Slot slot      = null;   // this.object's slot in parent
  public BObject object;          // the slot's value, null for actions and topics
  public String name    = "";     // slot.getName()
  public String text    = "?";    // parent.getDisplayName(slot, null))
  public BImage icon    = propertyIcon;     // this.object's image,
  /**
   * True for simple values, actions and topics; complex values can be expanded with getChildren.
   */
  public boolean isLeaf = false;
}
