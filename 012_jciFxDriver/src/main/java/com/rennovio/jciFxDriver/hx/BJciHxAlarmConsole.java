/*
 * Defines a folder component whose single property holds a BJciHxAlarmRecord and starts as a new
 * record for each console. Each new console sets its category mask to the one built from "2" and
 * shows the standard alarm.png icon.
 */
package com.rennovio.jciFxDriver.hx;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 *  Folder holding an Hx alarm record
 *
 */

public class BJciHxAlarmConsole extends BFolder {

    /**
     * Each console gets its own new record as the default value of this property.
     */
    public static final Property alarmrecord =
            newProperty(0,new BJciHxAlarmRecord(),null);

    public BJciHxAlarmRecord getAlarmrecord() {
        return (BJciHxAlarmRecord) get(alarmrecord);
    }

    public void setAlarmrecord(BJciHxAlarmRecord v) {
        set(alarmrecord,v,null);
    }


//
// Type
//

    /**
     * Get the type.
     */
    public Type getType() {
        return TYPE;
    }

// COnstructor

    public BJciHxAlarmConsole()
    {
        super();
        // Sets the category mask in the constructor, with Context.commit, so every console starts
        // with the mask built from "2".
        this.setCategoryMask(BCategoryMask.make("2"),Context.commit);
    }

// ICON

    private static final BIcon icon = BIcon.std("alarm.png");
    
    /**
     * Returns the shared standard alarm icon.
     */
    public BIcon getIcon() {
        return icon;
    }

    public static final Type TYPE;

    static
    {
           TYPE = Sys.loadType(BJciHxAlarmConsole.class);
    }
}
