/*
 * Defines a component that stores an alarm's source as an ORD and its uuid as a string. Both
 * properties have plain getters and setters, and are empty by default (BOrd.NULL and ""). Like the
 * console folder, each new record gets the category mask built from "2" and shows the standard
 * alarm.png icon.
 */
package com.rennovio.jciFxDriver.hx;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  This class is the base component for Alarm records
 *
 */


public class BJciHxAlarmRecord extends BComponent {

    /**
     * Defaults to BOrd.NULL until a source is set.
     */
    public static final Property alarmSourceOrd =
            newProperty(0,BOrd.NULL,null);
    
    /**
     * Defaults to an empty string until a uuid is set.
     */
    public static final Property alarmUuid =
        newProperty(0,"",null);
 
    public BOrd getAlarmSourceOrd() {
        return (BOrd) get(alarmSourceOrd);
    }

    public void setAlarmSourceOrd(BOrd v) {
        set(alarmSourceOrd,v,null);
    }
    
    public String getAlarmUuid() {
        return getString(alarmUuid);
    }

    public void setAlarmUuid(String v) {
        setString(alarmUuid,v,null);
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

    public BJciHxAlarmRecord()
    {
        super();
        // Gives every new record the same category mask as BJciHxAlarmConsole, passed with
        // Context.commit.
        this.setCategoryMask(BCategoryMask.make("2"),Context.commit);
    }

// ICON

    private static final BIcon icon = BIcon.std("alarm.png");
    
    public BIcon getIcon() {
        return icon;
    }

    public static final Type TYPE;

    static
    {
           TYPE = Sys.loadType(BJciHxAlarmRecord.class);
    }
}
