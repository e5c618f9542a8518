package com.rennovio.jciPanoptix.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanoptixSpaceInfo provides a simple container for Panoptix Space Information.(Name, Space Type, Level, Panoptix Space ID, etc..)
 * 
 */
public class BPanoptixSpaceInfo extends BComponent
{

    /*-
     BPanoptixSpaceInfo properties 

     */

    public String getSpaceName() { return getString(spaceName); }
    /**
     * Setters pass a null context, and READONLY only stops users editing the slot, so code can
     * still write every property here.
     */
    public void setSpaceName(String v) { setString(spaceName, v, null); }
    /**
     * Slot for the <code>spaceName</code> property.
     * Space Name
     */
    public static final Property spaceName = newProperty(Flags.READONLY, "", null);


    public String getSpaceType() { return getString(spaceType); }
    public void setSpaceType(String v) { setString(spaceType, v, null); }
    /**
     * Slot for the <code>spaceType</code> property.
     * Panoptix Space Type
     */
    public static final Property spaceType = newProperty(Flags.READONLY, "", null);


    /**
     * Level defaults to 0 when never set, so a stored 0 cannot be told apart from an unset level.
     */
    public int getLevel() { return getInt(level); }
    public void setLevel(int v) { setInt(level, v, null); }
    /**
     * Slot for the <code>level</code> property.
     * Space Level
     */
    public static final Property level = newProperty(Flags.READONLY, 0, null);


    public String getPanoptixSpaceId() { return getString(panoptixSpaceId); }
    public void setPanoptixSpaceId(String v) { setString(panoptixSpaceId, v, null); }
    /**
     * Slot for the <code>panoptixSpaceId</code> property.
     * Panoptix Space Id
     */
    public static final Property panoptixSpaceId = newProperty(Flags.READONLY, "", null);


    /*-
     BPanoptixSpaceInfo methods 

     */
    /**
     * @return the <code>Type</code> for this class
     */
    public Type getType() { return TYPE; }


    /*-
     BPanoptixSpaceInfo fields 

     */
    public static final Type TYPE = Sys.loadType(BPanoptixSpaceInfo.class);
    /**
     * A public no-argument constructor lets the type system create the component before its slots
     * are set.
     */
    public BPanoptixSpaceInfo() {}

    /**
     * Builds a filled-in record in one step; the type argument is stored as spaceType.
     */
    public BPanoptixSpaceInfo(String spaceName, String type, int level, String panoptixSpaceId) {
        setSpaceName(spaceName);
        setSpaceType(type);
        setLevel(level);
        setPanoptixSpaceId(panoptixSpaceId);
    }

}
