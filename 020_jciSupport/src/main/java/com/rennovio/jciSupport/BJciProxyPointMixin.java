package com.rennovio.jciSupport;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This mix-in component holds a single description string, which is empty by default. Implementing
 * BIMixIn marks it as a mix-in.
 */
public class BJciProxyPointMixin
    extends BComponent
    implements BIMixIn
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code description} property.
     * @see #getDescription
     * @see #setDescription
     */
    public static final Property Description = newProperty(0, "", null);
    
    /**
     * Get the {@code description} property.
     * @see #Description
     */
    public String getDescription() { return getString(Description); }
    
    /**
     * Set the {@code description} property.
     * @see #Description
     */
    public void setDescription(String v) { setString(Description, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
      
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciProxyPointMixin.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public String getDisplayNameInParent(Context context)
    {
        // The same label is returned for every context and parent, whatever the slot is named.
        return("Jci Proxy Point Extensions");            
    }
}
