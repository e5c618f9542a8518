/*
 * Lets the user rearrange the non-frozen properties of a container that pass a PropertyFilter.
 * Each property is one row, with its icon and display name, in a single-column table beside a
 * column of command buttons. The constructor snapshots the properties into oldOrder and copies the
 * same Row references into newOrder. Every command (up, down, sort by name, type or position,
 * reset) only permutes newOrder, and the Model reads newOrder directly, so a repaint shows the
 * change. Nothing is written back to the target: callers read newOrder() and oldOrder() afterwards
 * and apply the order themselves.
 */
package com.tridium.workbench.util;

import java.util.ArrayList;
import java.util.Comparator;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BWsAnnotation;

/**
 * BReorderPad is a utility class used to reorder properties.
 * It should be placed into an {@link javax.baja.ui.BDialog}.
 * The dialog should accept the new property order when the "OK" button is pressed
 * and reject if "Cancel" is pressed.  To specify an order for dynamic
 * properties, obtain the order via the {@link #newOrder() newOrder()} method.
 *
 */
public class BReorderPad extends BEdgePane {
  public BReorderPad()
  {
    // Always throws, so a pad can only be built around a target container.
    throw new IllegalStateException();
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  /**
   * Constructs a reorder pad such that the
   * displayed properties are those slots of a container that have the "dynamic"
   * flag set and the property is not frozen.
   *
   * @param target the object whose dynamic slots to display
   */
  public BReorderPad(BIPropertyContainer target)
  {
    // The base PropertyFilter includes every property, so only the frozen check in getDynamicRows
    // narrows the list.
    this(target, new PropertyFilter());
  }

  /**
   * Constructs a reorder pad such that the
   * displayed properties are those slots of a container that have the "dynamic"
   * flag set and the property is not frozen and are filtered by the PropertyFilter
   * specified.
   *
   * @param target the object whose dynamic slots to display
   */
  public BReorderPad(BIPropertyContainer target, PropertyFilter filter)
  {
    // load
    this.target = target;
    // The filter must be assigned before getDynamicRows runs, because that method consults it for
    // each property.
    this.filter = filter;
    oldOrder = getDynamicRows();
    newOrder = new Row[oldOrder.length];
    // newOrder starts as a shallow copy: both arrays hold the same Row objects, so permuting
    // newOrder leaves oldOrder intact for reset and oldOrder().
    System.arraycopy(oldOrder, 0, newOrder, 0, newOrder.length);

    // model
    model = new Model(this);
    // The model holds the pad rather than a copy of the rows, so it must be created after newOrder
    // exists, and row count and cells always follow the current newOrder.
    table = new BTable(model);
    table.setHeaderVisible(false);
    // Multiple selection lets up and down move several rows in one step.
    table.setMultipleSelection(true);
    table.setHgridVisible(false);

    // buttons
    BGridPane buttons = new BGridPane(1);
    buttons.setValign(BValign.top);
    // Fill alignment gives all stacked buttons the width of the widest one.
    buttons.setColumnAlign(BHalign.fill);
    buttons.add("up",     up     = newButton(new UpCommand(this)));
    buttons.add("down",   down   = newButton(new DownCommand(this)));
    buttons.add("byName",  byName  = newButton(new ByNameCommand(this)));
    buttons.add("byType", byType = newButton(new ByTypeCommand(this)));
    buttons.add("byPos", byPos = newButton(new ByPosCommand(this)));
    buttons.add("reset",  reset  = newButton(new ResetCommand(this)));

    // disable buttons if no rows
    if (oldOrder.length == 0)
    {
      // With nothing to reorder, all six buttons are disabled; otherwise the first row starts
      // selected, so Up and Down have a target immediately.
      up.setEnabled(false);
      down.setEnabled(false);
      byName.setEnabled(false);
      byType.setEnabled(false);
      byPos.setEnabled(false);
      reset.setEnabled(false);
    }
    else table.getSelection().select(0);

    // widget
    BEdgePane pad = new BEdgePane();
    pad.setCenter(new BBorderPane(table, BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0)));
    // Pads the button column so it sits apart from the bordered table.
    pad.setRight(new BBorderPane(buttons, 0.0, 0.0, 0.0, 10.0));
    setCenter(new BBorderPane(pad));
  }

  /**
   * Calls loadSlots before walking the property cursor. A property is skipped if it is frozen or
   * if the filter rejects it; the rest become Rows in the container's slot order, which is the
   * baseline kept in oldOrder.
   */
  Row[] getDynamicRows()
  {
    ArrayList v = new ArrayList();
    target.loadSlots();
    for(SlotCursor c = target.getProperties(); c.next();)
    {
      Property p = c.property();
      if (p.isFrozen()) continue;
      if (!filter.include(target,p)) continue;
      // The slot's current value is passed so the Row can take its type name and icon from it.
      v.add(new Row(target, p, c.get()));
    }
    return (Row[])v.toArray(new Row[v.size()]);
  }

  /**
   * Builds a command button with its content left aligned, so the labels in the stacked column
   * line up.
   */
  static BButton newButton(Command cmd)
  {
    BButton b = new BButton(cmd, true, true);
    b.setHalign(BHalign.left);
    return b;
  }


////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public static class UpCommand extends Command
  {
    /**
     * Each command class has this shape: it registers its lexicon key from the bajaui module with
     * the pad as owner, and when invoked it calls the matching pad method and returns null.
     */
    UpCommand(BReorderPad reorderPad)
    {
      super(reorderPad, UiLexicon.bajaui().module, "reorder.up");
      this.reorderPad = reorderPad;
    }
    private final BReorderPad reorderPad;
    public CommandArtifact doInvoke()
    {
      reorderPad.up();
      return null;
    }
  }

  public static class DownCommand extends Command
  {
    DownCommand(BReorderPad reorderPad)
    {
      super(reorderPad, UiLexicon.bajaui().module, "reorder.down");
      this.reorderPad = reorderPad;
    }
    private final BReorderPad reorderPad;
    public CommandArtifact doInvoke()
    {
      reorderPad.down();
      return null;
    }
  }

  public static class ByNameCommand extends Command
  {
    ByNameCommand(BReorderPad reorderPad)
    {
      super(reorderPad, UiLexicon.bajaui().module, "reorder.byName");
      this.reorderPad = reorderPad;
    }
    private final BReorderPad reorderPad;
    public CommandArtifact doInvoke()
    {
      reorderPad.byName();
      return null;
    }
  }

  public static class ByTypeCommand extends Command
  {
    ByTypeCommand(BReorderPad reorderPad)
    {
      super(reorderPad, UiLexicon.bajaui().module, "reorder.byType");
      this.reorderPad = reorderPad;
    }
    private final BReorderPad reorderPad;
    public CommandArtifact doInvoke()
    {
      reorderPad.byType();
      return null;
    }
  }

  public static class ByPosCommand extends Command
  {
    ByPosCommand(BReorderPad reorderPad)
    {
      super(reorderPad, UiLexicon.bajaui().module, "reorder.byPos");
      this.reorderPad = reorderPad;
    }
    private final BReorderPad reorderPad;
    public CommandArtifact doInvoke()
    {
      reorderPad.byPos();
      return null;
    }
  }

  public static class ResetCommand extends Command
  {
    ResetCommand(BReorderPad reorderPad)
    {
      super(reorderPad, UiLexicon.bajaui().module, "reorder.reset");
      this.reorderPad = reorderPad;
    }
    private final BReorderPad reorderPad;
    public CommandArtifact doInvoke()
    {
      // Passes true so the original order is restored; the sort commands instead call reset(false)
      // to keep their result.
      reorderPad.reset(true);
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Widget
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public void computePreferredSize()
  {
    // Asks for a fixed 300 by 280 size, whatever the number of rows.
    setPreferredSize(300, 280);
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  void up()
  {
    // Works through the selected indices in the order returned. An index stays put when it equals
    // its position i in the selection, meaning it and every earlier selected row form a block
    // already at the top; otherwise it swaps with the row above. Example: selection {0,1,3} in
    // five rows leaves 0 and 1, swaps 3 with 2, and ends with {0,1,2} selected.
    int[] rows = table.getSelection().getRows();
    if (rows.length == 0) return;
    // The selection is cleared and rebuilt at the new indices, so it follows the moved rows.
    table.getSelection().deselectAll();
    for(int i=0; i<rows.length; ++i)
    {
      if (rows[i] == i)
      {
        table.getSelection().select(rows[i]);
        table.ensureRowIsVisible(rows[i]);
      }
      else
      {
        swap(rows[i], rows[i]-1);
        table.getSelection().select(rows[i]-1);
        table.ensureRowIsVisible(rows[i]-1);
      }
    }
    table.repaint();
  }

  void down()
  {
    int[] rows = table.getSelection().getRows();
    if (rows.length == 0) return;
    table.getSelection().deselectAll();
    // Mirrors up() from the bottom: n is the last index, and the i-th selected row counted from
    // the end stays put when it sits at n-i. Example: five rows (n=4) with selection {1,3,4}: 4
    // and 3 stay, 1 swaps with 2, leaving {2,3,4} selected.
    for(int n=newOrder.length-1, i=0; i<rows.length; ++i)
    {
      int r = rows.length-1-i;
      if (rows[r] == n-i)
      {
        table.getSelection().select(rows[r]);
        table.ensureRowIsVisible(rows[r]);
      }
      else
      {
        swap(rows[r], rows[r]+1);
        table.getSelection().select(rows[r]+1);
        table.ensureRowIsVisible(rows[r]+1);
      }
    }
    table.repaint();
  }

  void byName()
  {
    // Builds a key array parallel to newOrder and passes both to SortUtil.sort, which orders
    // newOrder by these keys.
    String[] keys = new String[newOrder.length];
    for(int i=0; i<keys.length; ++i)
      keys[i] = newOrder[i].name;
    // The flag starts false, so the first press sorts ascending and each later press reverses the
    // direction.
    byNameAscending = !byNameAscending;
    SortUtil.sort(keys, newOrder, byNameAscending);
    // Passes false so the sorted newOrder is kept; only the selection moves back to the first row
    // and the table repaints.
    reset(false);
  }

  void byType()
  {
    // Same toggling sort as byName, keyed on the type name captured in each Row.
    String[] keys = new String[newOrder.length];
    for(int i=0; i<keys.length; ++i)
      keys[i] = newOrder[i].type;
    byTypeAscending = !byTypeAscending;
    SortUtil.sort(keys, newOrder, byTypeAscending);
    reset(false);
  }

  void byPos()
  {
    // The key for each row is the wsAnnotation slot of the property's current value when that
    // value is a BComplex, and null otherwise.
    BWsAnnotation[] keys = new BWsAnnotation[newOrder.length];
    for(int i=0; i<keys.length; ++i)
    {
      BWsAnnotation ws = null;
      BObject obj = target.get(newOrder[i].property);
      if (obj instanceof BComplex)
        ws = (BWsAnnotation)((BComplex)obj).get("wsAnnotation");
      keys[i] = ws;
    }
    // Toggled before sorting because ByPosComparator reads this flag to choose the direction.
    byPosAscending = !byPosAscending;
    SortUtil.sort(keys, newOrder, ByPosComparator);
    reset(false);
  }

  /**
   * Compares field p first, then q. When byPosAscending is false the operands are swapped, which
   * reverses the whole order. A null key sorts before any non-null one when ascending and after
   * them when descending. Example ascending: (p=2,q=5), (p=2,q=9), (p=3,q=0).
   */
  Comparator ByPosComparator = new Comparator()
  {
    public int compare(Object l, Object r)
    {
      BWsAnnotation left  = (BWsAnnotation)l;
      BWsAnnotation right = (BWsAnnotation)r;
      if (!byPosAscending)
      {
        left  = (BWsAnnotation)r;
        right = (BWsAnnotation)l;
      }
      if (left == null && right == null) return 0;
      if (left == null) return -1;
      if (right == null) return +1;
      if (left.p < right.p) return -1;
      if (left.p > right.p) return +1;
      if (left.q < right.q) return -1;
      if (left.q > right.q) return +1;
      return 0;
    }
  };

  /**
   * With backToOld, oldOrder's Row references overwrite newOrder. Either way the selection becomes
   * just row 0, scrolled into view.
   */
  void reset(boolean backToOld)
  {
    if (backToOld) System.arraycopy(oldOrder, 0, newOrder, 0, oldOrder.length);
    table.getSelection().deselectAll();
    table.getSelection().select(0);
    table.ensureRowIsVisible(0);
    table.repaint();
  }

  int swap(int i1, int i2)
  {
    // Exchanges two rows in newOrder only; both indices must be within the array.
    Row temp = newOrder[i1];
    newOrder[i1] = newOrder[i2];
    newOrder[i2] = temp;
    return i2;
  }

////////////////////////////////////////////////////////////////
// Results
////////////////////////////////////////////////////////////////

  /**
   * Get the new property order.
   */
  public Property[] newOrder()
  {
    // Returns a new array of the properties in the currently displayed order.
    Property[] p = new Property[newOrder.length];
    for(int i=0; i<p.length; ++i)
      p[i] = newOrder[i].property;
    return p;
  }

  /**
   * Get the old property order.
   */
  public Property[] oldOrder()
  {
    // Returns a new array of the properties in the order captured at construction.
    Property[] p = new Property[oldOrder.length];
    for(int i=0; i<p.length; ++i)
      p[i] = oldOrder[i].property;
    return p;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BIPropertyContainer target;
  PropertyFilter filter;
  /**
   * The construction-time snapshot; later commands only read it.
   */
  Row[] oldOrder;
  /**
   * The working order that the table displays and every command permutes.
   */
  Row[] newOrder;
  BTable table;
  Model model;
  BButton up;
  BButton down;
  BButton byName;
  BButton byType;
  BButton byPos;
  BButton reset;
  /**
   * Sort-direction flags, one per sort command, each starting false.
   */
  boolean byNameAscending;
  boolean byTypeAscending;
  boolean byPosAscending;

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  static class Row
  {
    /**
     * Captures the display name, the value's type name and its icon once, so later changes in the
     * target are not reflected in the row.
     */
    Row(BIPropertyContainer t, Property p, BObject v)
    {
      this.property = p;
      this.name = t.getDisplayName(p, null);

      this.type = v.getType().getTypeName();

      this.icon = BImage.make(v.getIcon());
      // Falls back to the shared defaultIcon when BImage.make yields null for the value's icon.
      if (icon == null) icon = defaultIcon;
    }
    Property property;
    String name;
    BImage icon;
    String type;
  }
  static final BImage defaultIcon = BImage.make("module://icons/x16/object.png");

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  static class Model extends TableModel
  {
    private final BReorderPad reorderPad;

    Model(BReorderPad reorderPad)
    {
      this.reorderPad = reorderPad;
    }

    /**
     * Each method indexes straight into the pad's current newOrder, so a reorder followed by
     * repaint shows up without model events.
     */
    public int getRowCount()                    { return reorderPad.newOrder.length; }
    public int getColumnCount()                 { return 1; }
    public String getColumnName(int col)        { return ""; }
    /**
     * The column index is ignored because the model has a single column.
     */
    public Object getValueAt(int row, int col)  { return reorderPad.newOrder[row].name; }
    /**
     * The subject of a row is the Row object itself, not its Property.
     */
    public Object getSubject(int row)           { return reorderPad.newOrder[row]; }
    public BImage getRowIcon(int row) { return reorderPad.newOrder[row].icon; }
  }

////////////////////////////////////////////////////////////////
// PropertyFilter
////////////////////////////////////////////////////////////////

  /**
   * Used to fine tune which properties are shown in the BReorderPad
   */
  public static class PropertyFilter {
    /**
     * The default includes every property; a subclass can override include to hide some, and
     * frozen properties are excluded before the filter is asked.
     */
    public boolean include(BIPropertyContainer comp, Property prop) {return true;}
  }

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing class fails the
   * static TYPE initialisation with an Error.
   */
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Looks the class up by name and caches it in reorderPadClass, which is still null here because
   * its declaration below has no initialiser.
   */
  public static final Type TYPE = Sys.loadType(BReorderPad.reorderPadClass == null ? (BReorderPad.reorderPadClass = classForName("com.tridium.workbench.util.BReorderPad")) : BReorderPad.reorderPadClass);
  static Class reorderPadClass;
  }
