package com.tridium.workbench.slotsheet;

import com.tridium.workbench.ord.RefNode;

import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * BSlotSheet is the view of a component's slots, in the table BTypeSlotSheet shows for a type,
 * with Config Facets on the selected dynamic properties. It also holds the slot icons the slot
 * sheets show: one for properties, actions and topics.
 */
public class BSlotSheet extends BTypeSlotSheet
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotSheet.class);

  public static final BImage propertyIcon = RefNode.propertyIcon;
  public static final BImage actionIcon   = RefNode.actionIcon;
  public static final BImage topicIcon    = RefNode.topicIcon;

  public BSlotSheet()
  {
    configFacets.setEnabled(false);
    table.setSelection(new Selection(this)
    {
      public void updateTable()
      {
        super.updateTable();
        configFacets.setEnabled(getSelectedProperties() != null);
      }
    });
  }

  public void doLoadValue(BObject value, Context cx)
  {
    component = (BComponent)value;
    updateModels(component.getSlotsArray());
  }

  public BToolBar getViewToolBar()
  {
    BToolBar toolbar = new BToolBar();
    toolbar.add(null, configFacets);
    return toolbar;
  }

  /**
   * The selected slots as properties, or null when none is selected or one is not a dynamic
   * property (only a dynamic slot's facets belong to the component).
   */
  Property[] getSelectedProperties()
  {
    Slot[] s = getSelectedSlots();
    Property[] props = new Property[s.length];
    for (int i=0; i<s.length; ++i)
    {
      if (!s[i].isProperty() || !s[i].isDynamic()) return null;
      props[i] = s[i].asProperty();
    }
    return props.length == 0 ? null : props;
  }

  class ConfigFacets extends Command
  {
    ConfigFacets() { super(BSlotSheet.this, UiLexicon.bajaui().module, "commands.configFacets"); }

    public CommandArtifact doInvoke()
      throws Exception
    {
      Property[] props = getSelectedProperties();
      if (props == null) return null;
      CommandArtifact artifact = new ConfigFacetsCommand(BSlotSheet.this, component, props).doInvoke();
      updateModels(component.getSlotsArray());
      return artifact;
    }
  }

  BComponent component;
  final Command configFacets = new ConfigFacets();
}
