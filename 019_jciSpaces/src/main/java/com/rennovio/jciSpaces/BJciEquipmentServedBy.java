package com.rennovio.jciSpaces;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciEquipmentServedBy extends BComponent {

    //region Properties

    //region Property "equipmentDescription"

    /**
     * Slot for the {@code equipmentDescription} property.
     * @see #getEquipmentDescription
     * @see #setEquipmentDescription
     */
    public static final Property equipmentDescription = newProperty(Flags.READONLY, "", null);

    /**
     * Get the {@code equipmentDescription} property.
     * @see #equipmentDescription
     */
    public String getEquipmentDescription() { return getString(equipmentDescription); }

    /**
     * Set the {@code equipmentDescription} property.
     * @see #equipmentDescription
     */
    public void setEquipmentDescription(String v) { setString(equipmentDescription, v, null); }

    //endregion Property "equipmentDescription"

    //region Property "equipmentNodeOrd"

    /**
     * Slot for the {@code equipmentNodeOrd} property.
     * @see #getEquipmentNodeOrd
     * @see #setEquipmentNodeOrd
     */
    public static final Property equipmentNodeOrd = newProperty(0, BOrd.NULL, BFacets.make("fieldEditor",BString.make("jciSpaces:JciOrdFE")));

    /**
     * Get the {@code equipmentNodeOrd} property.
     * @see #equipmentNodeOrd
     */
    public BOrd getEquipmentNodeOrd() { return (BOrd)get(equipmentNodeOrd); }

    /**
     * Set the {@code equipmentNodeOrd} property.
     * @see #equipmentNodeOrd
     */
    public void setEquipmentNodeOrd(BOrd v) { set(equipmentNodeOrd, v, null); }

    //endregion Property "equipmentNodeOrd"

    //region Property "equipmentType"

    /**
     * Slot for the {@code equipmentType} property.
     * @see #getEquipmentType
     * @see #setEquipmentType
     */
    public static final Property equipmentType = newProperty(Flags.READONLY, "", BFacets.make("fieldEditor",BString.make("jciSpaces:JciEquipmentTypeFE")));

    /**
     * Get the {@code equipmentType} property.
     * @see #equipmentType
     */
    public String getEquipmentType() { return getString(equipmentType); }

    /**
     * Set the {@code equipmentType} property.
     * @see #equipmentType
     */
    public void setEquipmentType(String v) { setString(equipmentType, v, null); }

    //endregion Property "equipmentType"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciEquipmentServedBy.class);

    //endregion Type

    //endregion Properties

    //region Changed methods
    public void changed(Property p, Context cx) {
        // As in the located-in component, sets made with a null context are ignored. This includes
        // the ones in this class's constructors, so no rename happens at construction.
        if (cx != null) {
            if (!cx.equals(Context.decoding)) {
                if (p.equals(equipmentNodeOrd)) {

                    BOrd bOrdObj = getEquipmentNodeOrd();
                    // A null ord clears the description and type. A target that is not a device
                    // leaves both unchanged.
                    if (!bOrdObj.isNull()) {

                        BComponent component = (BComponent) bOrdObj.resolve().get();

                        if (component != null) {
                            if (component instanceof BDevice) {

                                BDevice dev = (BDevice) component;
                                String devName = dev.getName();
                                String systemType = "";
                                // Uses the same type derivation as the equipment tree, so types
                                // here match those on equipment nodes.
                                String deviceSystemType = BJciEquipmentRoot.getDeviceSystemType(dev);
                                systemType = BJciEquipmentRoot.getPxSystemType(deviceSystemType);

                                // The description uses the readable device name. The new slot name
                                // keeps devName in escaped form, so the concatenation stays a
                                // valid slot name.
                                String description = SlotPath.unescape(devName);
                                setEquipmentDescription(description);
                                setEquipmentType(systemType);

                                //the following also sets the name
                                String strComponentName = "servedBy" + devName;
                                BComponent parent = (BComponent) getParent();
                                // Requires this component to be mounted under a BComponent parent.
                                parent.rename(parent.getProperty(getName()), strComponentName);

                            }
                        }
                    }
                    else {
                        setEquipmentDescription("");
                        setEquipmentType("");
                    }
                }

            }
        }
        super.changed(p, cx);
    }

    //endregion Changed methods

    //region Icon
    private static final BIcon icon =
            BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/tag.png");
    public BIcon getIcon() { return icon; }
    //endregion

    public BJciEquipmentServedBy(String description, String type)
    {
        getParentComponent();
        setEquipmentDescription(description);
        setEquipmentType(type);
    }

    public BJciEquipmentServedBy(BOrd equipNodeOrd)                   
    {
        OrdTarget rslv = equipNodeOrd.resolve(this);
        BComponent component =(BComponent) rslv.get();

        if(component instanceof BJciEquipmentNode)  {
            BJciEquipmentNode equipNode = (BJciEquipmentNode)component;

            setEquipmentDescription(equipNode.getDisplayName(null));
            setEquipmentType(equipNode.getEquipmentType());
            // Stores the equipment node's own slot path.
            setEquipmentNodeOrd(component.getSlotPathOrd());

        }
    }

    public BJciEquipmentServedBy(BJciEquipmentNode child)                   
    {
        // A null argument leaves all properties at their defaults.
        if(child instanceof BJciEquipmentNode)  {
            BJciEquipmentNode equipNode = child;

            setEquipmentDescription(equipNode.getDisplayName(null));
            setEquipmentType(equipNode.getEquipmentType());
            // Stores the node's equipment ord rather than the node's own path, unlike the BOrd
            // constructor.
            setEquipmentNodeOrd(equipNode.getEquipmentOrd());
        }
    }

    public BJciEquipmentServedBy()                   
    {
    }

}
