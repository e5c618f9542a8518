/*
 * Top-level property sheet node, built with no parent or property and expanded at construction. It
 * shows the object's display name, or its type name if that is empty, with the type as a
 * parenthesized summary. It lays child entries out from offset 0 and paints the summary and a
 * full-width divider instead of an expander.
 */
package com.tridium.workbench.propsheet;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BRootEntry is the top level unnamed node within the PropSheet.
 */
public class BRootEntry
  extends BComplexEntry
{
  public BRootEntry() {}
  public BRootEntry(BFieldEditorSheet sheet, BObject value)
  {
    super(sheet, null, null, value);

    String type = target.getTypeDisplayName(null);
    // For example, display name "Config" with type "Station" gives summary "(Station)". An empty
    // name shows "Station" itself with no summary.
    if (displayName.equals(""))
    {
      displayName = type;
      summary = "";
    }
    else
    {
      summary = "(" + type + ")";
    }

    // Expanded here because isExpandable returns false, so toggleExpansion can never open it,
    // while expand does not check isExpandable.
    expand();
  }

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    computeLabelSize();

    // The label sits 2 px from the top, matching the summary baseline at 2+textBaseline. Content
    // starts 8 px right of the label.
    label.y = 2;
    content.x = label.x + label.width + 8;

    layoutEntries(0);
  }

  public void doLayout(BWidget[] kids)
  {
    layoutEntries(0);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  boolean isExpandable() { return false; }

////////////////////////////////////////////////////////////////
// Hyperlink
////////////////////////////////////////////////////////////////

  boolean isHyperlinkSupported() { return false; }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  void paintExpander(Graphics g) { /* do nothing */ }

  void paintContent(Graphics g)
  {
    paintSummary(g);
    paintChildren(g);
  }

  void paintSummary(Graphics g)
  {
    PropertySheetTreeTheme theme = Theme.propertySheetTree();

    boolean isRoot = isRoot();

    g.setFont(font);
    g.setBrush(isRoot ? theme.getHeaderColor(this) : theme.getTextBrush(this));
    g.drawString(summary, content.x, 2+textBaseline);
  }

  void paintDivider(Graphics g)
  {
    g.setBrush(Theme.propertySheetTree().getDividerColor(this));
    // Drawn one px below the 16 px icon row and spanning from x 0, whereas the base divider starts
    // at expander.x.
    double divY = label.y + ICON_DIM + 1;
    g.strokeLine(0, divY, getWidth(), divY);
  }

  static Class loadClass(String className)
  {
    // Same loader as the base class, used here to fill rootEntryClass for TYPE.
    try { return Class.forName(className); }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BRootEntry.rootEntryClass == null
    ? BRootEntry.rootEntryClass = loadClass("com.tridium.workbench.propsheet.BRootEntry")
    : BRootEntry.rootEntryClass);

  String     summary;

  static Class rootEntryClass;
}
