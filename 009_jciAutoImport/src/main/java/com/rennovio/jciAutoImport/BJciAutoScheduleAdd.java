package com.rennovio.jciAutoImport;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Temporary object holding the properties of a schedule to add.
 */
public class BJciAutoScheduleAdd extends BComponent {
    /*- ------------ BEGIN BAJA AUTO GENERATED CODE ------------ -*/

    // region Property "scheduleType"

    /**
     * Slot for the {@code scheduleType} property.
     * 
     * @see #getScheduleType
     * @see #setScheduleType
     */
    public static final Property scheduleType = newProperty(0, "boolean",
            BFacets.make("fieldEditor", BString.make("jciAutoImport:JciScheduleTypeFE")));

    
    public String getScheduleType() {
        return getString(scheduleType);
    }

    public void setScheduleType(String v) {
        setString(scheduleType, v, null);
    }

    // endregion Property "scheduleType"

    // region Property "scheduleName"

    /**
     * Slot for the {@code scheduleName} property.
     * 
     * @see #getScheduleName
     * @see #setScheduleName
     */
    public static final Property scheduleName = newProperty(0, "", null);

    public String getScheduleName() {
        return getString(scheduleName);
    }

    public void setScheduleName(String v) {
        setString(scheduleName, v, null);
    }

    // endregion Property "scheduleName"

    // region Property "scheduleUnits"

    /**
     * Slot for the {@code scheduleUnits} property.
     * 
     * @see #getScheduleUnits
     * @see #setScheduleUnits
     */
    public static final Property scheduleUnits = newProperty(0, "", null);

    public String getScheduleUnits() {
        return getString(scheduleUnits);
    }

    public void setScheduleUnits(String v) {
        setString(scheduleUnits, v, null);
    }

    // endregion Property "scheduleUnits"

    // region Property "scheduleDefault"

    /**
     * Slot for the {@code scheduleDefault} property.
     * 
     * @see #getScheduleDefault
     * @see #setScheduleDefault
     */
    public static final Property scheduleDefault = newProperty(0, "", null);

    public String getScheduleDefault() {
        return getString(scheduleDefault);
    }

    public void setScheduleDefault(String v) {
        setString(scheduleDefault, v, null);
    }

    // endregion Property "scheduleDefault"

    // region Property "scheduleTimes"

    /**
     * Slot for the {@code scheduleTimes} property.
     * 
     * @see #getScheduleTimes
     * @see #setScheduleTimes
     */
    public static final Property scheduleTimes = newProperty(0, "", null);

    public String getScheduleTimes() {
        return getString(scheduleTimes);
    }

    public void setScheduleTimes(String v) {
        setString(scheduleTimes, v, null);
    }

    // endregion Property "scheduleTimes"

    // region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * Registers this class with the Baja type system; getType returns this shared instance.
     */
    public static final Type TYPE = Sys.loadType(BJciAutoScheduleAdd.class);

    // endregion Type

    // region Icon

    private static final BIcon icon = BIcon.std("schedule.png");

    public BIcon getIcon() {
        return icon;
    }

    // endregion Icon

    /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

    public BJciAutoScheduleAdd() {
    }

    /**
     * All five slots are overwritten, including scheduleType. Its "boolean" default therefore
     * applies only to objects made with the no-arg constructor. All five arguments are Strings
     * matched by position, so a swapped pair still compiles.
     */
    public BJciAutoScheduleAdd(String scheduleType, String scheduleName, String scheduleUnits, String scheduleDefault, String scheduleTimes) {
        // The scheduleType slot's facets name JciScheduleTypeFE as its field editor. The string
        // stored here is what that editor loads, and it is not checked against the editor's
        // choices.
        setScheduleType(scheduleType);
        setScheduleName(scheduleName);
        setScheduleUnits(scheduleUnits);
        // scheduleDefault and scheduleTimes are kept as raw text with no parsing here, so
        // malformed content is stored unchanged.
        setScheduleDefault(scheduleDefault);
        setScheduleTimes(scheduleTimes);
    }
}
