package com.tridium.workbench.propsheet;

import com.tridium.ui.theme.Theme;

import javax.baja.agent.AgentList;
import javax.baja.gx.Graphics;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BComplexEntry is one row of the property sheet: the value of a property
 * (or, for the root, the loaded value itself).
 * <ul>
 * <li>A value with a field editor (every simple, and a struct whose type
 * has one registered) shows that editor in the value column; editing it
 * marks the entry (and its ancestors) dirty, and save sets the edited value
 * back into the parent.</li>
 * <li>A complex value has child entries, one per visible property, built on
 * its first expansion and kept as slots "e_&lt;name&gt;"; components among
 * them are registered for component events so the sheet follows changes.</li>
 * </ul>
 * Rows are laid out top-down by the root: names are indented by depth and
 * all values line up in one column right of the longest visible name.
 */
public class BComplexEntry
  extends BPropertyEntry
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComplexEntry.class);

  public BComplexEntry() {}

  public BComplexEntry(BFieldEditorSheet sheet, BComplexEntry parent, Property property, BObject target)
  {
    super(sheet, parent, property, target);
  }

////////////////////////////////////////////////////////////////
// Workbench callbacks
////////////////////////////////////////////////////////////////

  /** Make the value's field editor (not for the root, nor for a value without one). */
  public void init()
  {
    if (property == null) { registerTarget(); return; }
    if (hasFieldEditor(target))
    {
      Context cx = new BasicContext(slotFacets());
      editor = BWbFieldEditor.makeFor(target, cx);
      editor.setReadonly(readonly);
      if (get("fe") == null) add("fe", editor); else set("fe", editor);
      linkTo(editor, BWbFieldEditor.pluginModified, setEntryDirty);
    }
  }

  /** Marks the entry dirty when its editor changes. */
  public static final javax.baja.sys.Action setEntryDirty = newAction(Flags.HIDDEN, null);
  public void doSetEntryDirty() { if (!loading) setDirty(); }

  BFacets slotFacets()
  {
    if (parentEntry != null && parentEntry.target instanceof BComplex)
      return ((BComplex)parentEntry.target).getSlotFacets(property);
    return property == null ? BFacets.NULL : property.getFacets();
  }

  /** Does the value have a field editor of its own? Simples always do; complexes when one is registered. */
  static boolean hasFieldEditor(BObject value)
  {
    if (value instanceof BComponent) return false;
    if (!(value instanceof BComplex)) return true;
    AgentList agents = value.getAgents(null);
    for (int i = 0; i < agents.size(); ++i)
      if (agents.get(i).getAgentType().is(BWbFieldEditor.TYPE)) return true;
    return false;
  }

  void registerTarget()
  {
    if (target instanceof BComponent && ((BComponent)target).isMounted())
      sheet.registerForComponentEvents((BComponent)target);
  }

  void doUpdate(BObject target)
  {
    this.target = target;
    // an editor the user is changing keeps the user's text
    if (editor != null && !dirty)
    {
      loading = true;
      try { editor.loadValue(target, new BasicContext(slotFacets())); }
      finally { loading = false; }
    }
    reloadIcon();
    repaint();
  }

  void doSave(Context cx)
    throws Exception
  {
    if (editor == null || property == null || parentEntry == null) return;
    BValue value = (BValue)editor.saveValue(cx);
    BObject parent = parentEntry.target;
    if (parent instanceof BComplex) ((BComplex)parent).set(property, value, cx);
    target = value;
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  boolean isExpandable()
  {
    if (!(target instanceof BIPropertyContainer) || editor != null) return false;
    Property[] props = ((BIPropertyContainer)target).getPropertiesArray();
    for (int i = 0; i < props.length; ++i) if (isShown((BIPropertyContainer)target, props[i])) return true;
    return false;
  }

  static boolean isShown(BIPropertyContainer c, Property p) { return (c.getFlags(p) & Flags.HIDDEN) == 0; }

  /** Have the child entries been made? */
  public boolean isBuiltExpansion() { return built; }

  void doExpand()
  {
    if (!built)
    {
      built = true;
      if (!(target instanceof BIPropertyContainer)) return;
      BIPropertyContainer c = (BIPropertyContainer)target;
      c.loadSlots();
      Property[] props = c.getPropertiesArray();
      for (int i = 0; i < props.length; ++i) add(c, props[i], c.get(props[i]));
      if (!(this instanceof BRootEntry)) registerTarget();
    }
    else if (sheet.unsubscribeOnCollapse) registerTarget();
    BPropertyEntry[] kids = getChildEntries();
    for (int i = 0; i < kids.length; ++i) kids[i].setVisible(true);
  }

  void doCollapse()
  {
    BPropertyEntry[] kids = getChildEntries();
    for (int i = 0; i < kids.length; ++i) kids[i].setVisible(false);
    if (sheet.unsubscribeOnCollapse && target instanceof BComponent) sheet.unregisterForComponentEvents((BComponent)target);
  }

  /** Add the entry of a (visible) property of container c. */
  public void add(BIPropertyContainer c, Property prop, BObject value)
  {
    if (!isShown(c, prop) || value == null) return;
    String name = "e_" + prop.getName();
    if (get(name) != null) return;
    BComplexEntry e = new BComplexEntry(sheet, this, prop, value);
    add(name, e);
    e.init();
  }

  /** Put the child entries in the order of the container's properties. */
  public void reorder()
  {
    if (!(target instanceof BIPropertyContainer)) return;
    Property[] props = ((BIPropertyContainer)target).getPropertiesArray();
    java.util.ArrayList order = new java.util.ArrayList();
    for (int i = 0; i < props.length; ++i)
    {
      Property p = getProperty("e_" + props[i].getName());
      if (p != null) order.add(p);
    }
    Property[] mine = getDynamicPropertiesArray();
    for (int i = 0; i < mine.length; ++i) if (!order.contains(mine[i])) order.add(mine[i]);
    reorder((Property[])order.toArray(new Property[order.size()]));
  }

  /** Replace a child entry whose value changed type (or component). */
  void rebuildEntry(BPropertyEntry old, BObject target)
  {
    Property slot = old.getPropertyInParent();
    if (slot == null) return;
    boolean expanded = old.isExpanded;
    BComplexEntry e = new BComplexEntry(sheet, this, old.property, target);
    set(slot, e);
    e.init();
    if (expanded) e.expand();
    relayout();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // the root lays out the whole tree; an entry on its own sizes its subtree
    layoutEntries(0);
  }

  public void doLayout(BWidget[] kids)
  {
    // positions were worked out by layoutEntries; only the editor gets its bounds here
    if (editor != null) editor.setBounds(content.x, content.y, content.width, content.height);
  }

  /**
   * Size and place this entry's visible children (at the given depth) and set
   * this entry's preferred size: the header row, then the children below it.
   */
  void layoutEntries(int depth)
  {
    double column = valueColumn(depth);
    double y = headerHeight();
    double w = Math.max(label.x + label.width, content.x + content.width) + 4;
    BPropertyEntry[] kids = getChildEntries();
    for (int i = 0; i < kids.length; ++i)
    {
      if (!kids[i].isVisible() || !(kids[i] instanceof BComplexEntry)) continue;
      BComplexEntry kid = (BComplexEntry)kids[i];
      kid.layoutRow(depth, column);
      kid.setBounds(0, y, Math.max(getWidth(), kid.getPreferredWidth()), kid.getPreferredHeight());
      kid.layout();
      y += kid.getPreferredHeight();
      w = Math.max(w, kid.getPreferredWidth());
    }
    setPreferredSize(w, y + 2);
  }

  /** Place this (non-root) entry's row at depth, with values at column, then its children. */
  void layoutRow(int depth, double column)
  {
    computeLabelSize();
    double rowH = ICON_DIM;
    if (editor != null)
    {
      editor.computePreferredSize();
      rowH = Math.max(rowH, editor.getPreferredHeight());
    }
    rowH += 4;
    expander.x = depth * INDENT + 4;
    expander.y = (rowH - expander.height) / 2;
    label.x = expander.x + EXPANDER_DIM + EXPANDER_ICON_GAP;
    label.y = (rowH - ICON_DIM) / 2;
    content.x = column;
    content.y = 2;
    if (editor != null)
    {
      content.width = editor.getPreferredWidth();
      content.height = editor.getPreferredHeight();
    }
    else
    {
      content.width = Math.min(MAX_SUMMARY_WIDTH, font.width(summaryText()));
      content.height = ICON_DIM;
    }
    layoutEntries(depth + 1);
  }

  double headerHeight()
  {
    return Math.max(label.y + label.height, content.y + content.height) + 4;
  }

  /** The x of the value column: right of the widest visible name in the whole sheet. */
  double valueColumn(int depth)
  {
    BComplexEntry root = this;
    int d = depth;
    while (root.parentEntry != null) { root = root.parentEntry; d--; }
    return Math.max(120, root.widestName(Math.max(0, d)) + 12);
  }

  double widestName(int depth)
  {
    double w = 0;
    BPropertyEntry[] kids = getChildEntries();
    for (int i = 0; i < kids.length; ++i)
    {
      if (!kids[i].isVisible() || !(kids[i] instanceof BComplexEntry)) continue;
      BComplexEntry kid = (BComplexEntry)kids[i];
      kid.computeLabelSize();
      w = Math.max(w, depth * INDENT + 4 + EXPANDER_DIM + EXPANDER_ICON_GAP + kid.label.width);
      if (kid.isExpanded) w = Math.max(w, kid.widestName(depth + 1));
    }
    return w;
  }

  String summaryText()
  {
    if (target instanceof BComponent) return "";
    return String.valueOf(target.toString(null));
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  void paintContent(Graphics g)
  {
    if (editor == null && property != null)
    {
      g.setFont(font);
      g.setBrush(Theme.propertySheetTree().getTextBrush(this));
      g.drawString(summaryText(), content.x, label.y + textBaseline);
    }
    paintChildren(g);
  }

  BWbFieldEditor editor;
  boolean built;
  boolean loading;
}
