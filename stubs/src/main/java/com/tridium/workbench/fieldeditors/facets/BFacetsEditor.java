// Stand-in for the host workbench's facets editor (wbutil): the facets as their text ("key=type:value|..."), edited in a field.
package com.tridium.workbench.fieldeditors.facets;

import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

public class BFacetsEditor
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsEditor.class);

  public BFacetsEditor() { this(BFacets.NULL, true); }

  public BFacetsEditor(BFacets facets, boolean editable)
  {
    field = new BTextField(facets.encodeToString(), 50);
    setCenter(field);
  }

  /** The facets of the field's text. */
  public BFacets save() { return BFacets.make(field.getText().trim()); }

  /** Edit the facets in a dialog: the new facets on OK, null on cancel. */
  public static BFacets open(BWidget owner, BFacets facets)
  {
    BFacetsEditor ed = new BFacetsEditor(facets, true);
    if (BDialog.open(owner, "Facets", ed, BDialog.OK_CANCEL) != BDialog.OK) return null;
    return ed.save();
  }

  private final BTextField field;
}
