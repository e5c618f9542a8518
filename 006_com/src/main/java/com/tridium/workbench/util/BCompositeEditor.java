package com.tridium.workbench.util;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BWsAnnotation;

/**
 * BCompositeEditor picks which properties of a component's children the
 * component exposes.  An exposed property is a property of the component
 * named "child_property", starting as a copy of the child's value, with a
 * composite link (flags 0x1000) from it into the child's property.
 * Unpicking removes both.
 */
public class BCompositeEditor
  extends BEdgePane
{
  /**
   * Open the editor in an ok/cancel dialog; ok applies the picks.
   */
  public static void openInDialog(BWidget owner, BComponent comp)
  {
    BCompositeEditor ed = new BCompositeEditor(comp);
    if (BDialog.open(owner, UiLexicon.bajaui().getText("commands.composite.label"), ed, BDialog.OK_CANCEL) == BDialog.OK)
      ed.save();
  }

  public BCompositeEditor() { throw new IllegalStateException(); }

  public BCompositeEditor(BComponent comp)
  {
    this.comp = comp;
    BGridPane grid = new BGridPane(1);
    BComponent[] kids = comp.getChildComponents();
    for (int i=0; i<kids.length; ++i)
    {
      Property[] props = kids[i].getPropertiesArray();
      for (int j=0; j<props.length; ++j)
      {
        if (Flags.isHidden(kids[i], props[j])) continue;
        BValue v = kids[i].get(props[j]);
        if (v instanceof BComponent || v instanceof BLink || v instanceof BWsAnnotation) continue;
        Row row = new Row(kids[i], props[j]);
        row.check = new BCheckBox(kids[i].getDisplayName(null) + "." + kids[i].getDisplayName(props[j], null));
        row.check.setSelected(comp.getProperty(row.name) != null);
        grid.add(null, row.check);
        rows.add(row);
      }
    }
    setCenter(new BBorderPane(new BScrollPane(grid), 5, 5, 5, 5));
  }

  /**
   * Expose the picked properties that are not yet, and drop the ones unpicked.
   */
  public void save()
  {
    for (int i=0; i<rows.size(); ++i)
    {
      Row row = (Row)rows.get(i);
      boolean exposed = comp.getProperty(row.name) != null;
      if (row.check.isSelected() && !exposed)
      {
        Property p = comp.add(row.name, row.kid.get(row.prop).newCopy());
        BLink link = row.kid.linkTo(null, comp, p, row.prop);
        Property lp = link.getPropertyInParent();
        row.kid.setFlags(lp, row.kid.getFlags(lp) | 0x1000);
      }
      else if (!row.check.isSelected() && exposed)
      {
        BLink[] links = row.kid.getLinks();
        for (int j=0; j<links.length; ++j)
          if (links[j].getSourceComponent() == comp && links[j].getSourceSlotName().equals(row.name))
            row.kid.remove(links[j]);
        comp.remove(row.name);
      }
    }
  }

  static class Row
  {
    Row(BComponent kid, Property prop)
    {
      this.kid = kid;
      this.prop = prop;
      this.name = kid.getName() + "_" + prop.getName();
    }
    final BComponent kid;
    final Property prop;
    final String name;
    BCheckBox check;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeEditor.class);

  private BComponent comp;
  private ArrayList rows = new ArrayList();
}
