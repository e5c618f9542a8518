/*
 * A BACnet point built from a parsed name, type, direction and key. It holds an object id, a map
 * of BACnet properties, a map of struct fields and a COV flag. The constructor fills the inherited
 * fields directly, because only the implicit FXAppPoint() runs first: the name becomes the
 * original name and the description, pointOrder is 10000, and alarming, totalizing and trending
 * start off. toString adds the object id and the property entries through printProps.
 */
package com.rennovio.jciCoreParser.util;

import java.util.HashMap;
import java.util.Iterator;

public class FXBacNetPoint extends FXAppPoint {
    public String objectid;
    public HashMap BacNetProps;
    public HashMap structFields;
    /**
     * This field hides FXAppPoint.isStruct, so the inherited getIsStruct and setIsStruct act on
     * the parent's field, not this one.
     */
    public boolean isStruct;
    public boolean hasCOV;

    public String toString() {
        String result = "";
        result += "name " + currentname + " type " + currentSNVTTYPE + " direction " + currentDirection;
        result += " object id " + objectid + " has COV is " + hasCOV;
        result += " Bacnet props are " + printProps();

        return result;
    }

    /**
     * Writes to standard output; structFields is non-null after construction.
     */
    public void printFields() {
        if (structFields.size() > 0)
            System.out.println(structFields.keySet().toString());
        else
            System.out.println("no fields in struct");
    }

    /**
     * Each map entry is appended after a space in HashMap's key=value form, in the map's iteration
     * order rather than insertion order.
     */
    public String printProps() {
        String result = "";
        Iterator it = BacNetProps.entrySet().iterator();

        while (it.hasNext()) {
            result = result + ' ' + (it.next()).toString();
        }

        return result;
    }

    public boolean equals(Object o) // see if the parsed points are equal
    {
        FXBacNetPoint tobj;

        if (o != null) {
            if (o instanceof FXBacNetPoint) {
                tobj = (FXBacNetPoint) o;
                return (originalname.equals(tobj.originalname));
            }

            else
                return (false);
        }

        else
            return (false);
    }

    // determines whether a point parsed is valid for our application
    // these functions are subclass specific
    public boolean shouldIncludePoint() {
        // Every BACnet point is accepted.
        return (true);
    }

    /**
     * FXAppPoint's own initialize has already run by the time this one clears this class's
     * isStruct and hasCOV.
     */
    private final void initialize() {
        isStruct = false;
        hasCOV = false;

    }

    /**
     * The implicit FXAppPoint() runs first, so both initialize methods run before the fields below
     * are set.
     */
    public FXBacNetPoint(String name, String type, String direction, String pkey) {
        initialize();
        currentname = name;
        originalname = name;
        description = name;
        currentSNVTTYPE = type;
        currentDirection = direction;
        pointKey = pkey;
        shouldAlarm = false;
        shouldTot = false;
        shouldTrend = false;
        trendIntervalInfo = null;
        trendCOVInfo = null;
        isGlobal = false;
        enumOrdinals = null;
        enumStrings = null;
        BacNetProps = new HashMap();
        structFields = new HashMap();
        objectid = null;
        pointOrder = 10000;
        validAdd = false;

        readonly = false;

    }
}
