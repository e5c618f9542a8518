package com.tridium.workbench.preview;

import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * BComponentPreviewWidget previews the component picked in a palette:
 * a widget shows as a copy of itself; any other component as its icon,
 * name and type over its visible properties and their values.
 */
public class BComponentPreviewWidget
  extends BEdgePane
{
  public BComponentPreviewWidget()
  {
    setCurrentComponent(null);
  }

  /**
   * Show the component; null shows nothing.
   */
  public void setCurrentComponent(BComponent comp)
  {
    setTop(new BNullWidget());
    if (comp == null)
    {
      setCenter(new BNullWidget());
    }
    else if (comp instanceof BWidget)
    {
      setCenter((BWidget)comp.newCopy());
    }
    else
    {
      setTop(new BBorderPane(new BLabel(BImage.make(comp.getIcon()), comp.getDisplayName(null) + " (" + comp.getType() + ")"), 2, 2, 6, 2));
      BGridPane grid = new BGridPane(2);
      Property[] props = comp.getPropertiesArray();
      for (int i=0; i<props.length; ++i)
      {
        if (Flags.isHidden(comp, props[i]) || comp.get(props[i]) instanceof BComponent) continue;
        grid.add(null, new BLabel(comp.getDisplayName(props[i], null)));
        grid.add(null, new BLabel(comp.get(props[i]).toString(null)));
      }
      setCenter(new BBorderPane(grid, 2, 2, 2, 2));
    }
    relayout();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentPreviewWidget.class);

}
