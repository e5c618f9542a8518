/*
 * A point that holds nvIndex, objectIndex and memberIndex strings, a function block, self-doc
 * text, flags, a raw value string and a struct-field map on top of the FXAppPoint fields. Both
 * constructors set the inherited fields directly: the name becomes the original name and the
 * description, pointOrder is 10000, and there is no trending, alarming or totalizing. The
 * nine-argument form also marks system points and lets them start as valid to add. parseRawValue
 * reads rawvalue as hexadecimal for callers that need its number.
 */
package com.rennovio.jciCoreParser.util;

import java.util.HashMap;

public class FXLonPoint extends FXAppPoint {
    public String nvIndex;
    public String objectIndex;
    public String memberIndex;
    public String funcblock;
    public String selfdoc;
    public String flags;
    public String rawvalue;
    public HashMap structFields;
    public boolean isSystemPt;

    /**
     * Debug text; when neither trend info object is set, the shouldTrend flag and the trend
     * prototype name are shown instead.
     */
    public String toString() {
        String result = "";
        result += "name " + currentname + " type " + currentSNVTTYPE + " direction " + currentDirection;
        result += " original name " + originalname + " value " + value + " description " + description;
        result += " shouldAlarm " + shouldAlarm;
        result += " prototype is " + alarmPrototypeName;
        result += " should tot " + shouldTot;
        result += " prototype is " + totPrototypeName;

        if (trendIntervalInfo != null)
            result += " Interval Trend Obj " + trendIntervalInfo.toString();
        if (trendCOVInfo != null)
            result += " COV trend obj " + trendCOVInfo.toString();

        if (trendIntervalInfo == null && trendCOVInfo == null) // neither is
                                                               // present, so
                                                               // assume old
                                                               // way
        {
            result += " shouldTrend " + shouldTrend;
            result += " prototype is " + trendPrototypeName;
        }

        return result;
    }

    /**
     * Prints the struct field names, or a notice when there are none, to standard output; the
     * constructors always create structFields.
     */
    public void printFields() {
        if (structFields.size() > 0)
            System.out.println(structFields.keySet().toString());
        else
            System.out.println("no fields in struct");
    }

    // parses the raw value as hex, 0 when it cannot be parsed
    public int parseRawValue() {
        // For example "1F" gives 31 and "-1" gives -1, while a null, non-hex or out-of-range value
        // such as "FFFFFFFF" throws inside the try and leaves 0.
        int tint = 0;

        try {
            tint = Integer.parseInt(rawvalue, 16);
        } catch (Exception e) {
        }

        return (tint);
    }

    /**
     * Matches only FXLonPoint instances with the same originalname, which must be non-null on this
     * point.
     */
    public boolean equals(Object o) // see if the parsed points are equal
    {
        FXLonPoint tobj;

        if (o != null) {
            if (o instanceof FXLonPoint) {
                tobj = (FXLonPoint) o;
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
        // Every point of this kind is accepted.
        return (true);
    }

    /**
     * The implicit FXAppPoint() runs first, so isStruct and readonly start false; this form always
     * marks the point as a non-system point and not yet valid to add.
     */
    public FXLonPoint(String name, String type, String direction, String pkey, String nvndx, String ndx, String mndx, String flg) {
        currentname = name;
        originalname = name;
        description = name;
        currentSNVTTYPE = type;
        currentDirection = direction;
        nvIndex = nvndx;
        objectIndex = ndx;
        memberIndex = mndx;
        flags = flg;
        pointKey = pkey;
        shouldAlarm = false;
        shouldTot = false;
        shouldTrend = false;
        trendIntervalInfo = null;
        trendCOVInfo = null;
        isGlobal = false;
        enumOrdinals = null;
        enumStrings = null;
        structFields = new HashMap();
        isSystemPt = false;
        pointOrder = 10000;
        validAdd = false;
    }

    /**
     * The system argument sets both isSystemPt and validAdd, so system points start out ready to
     * add and other points do not.
     */
    public FXLonPoint(String name, String type, String direction, String pkey, String nvndx, String ndx, String mndx, String flg, boolean system) {
        currentname = name;
        originalname = name;
        description = name;
        currentSNVTTYPE = type;
        currentDirection = direction;
        nvIndex = nvndx;
        objectIndex = ndx;
        memberIndex = mndx;
        flags = flg;
        pointKey = pkey;
        shouldAlarm = false;
        shouldTot = false;
        shouldTrend = false;
        trendIntervalInfo = null;
        trendCOVInfo = null;
        isGlobal = false;
        enumOrdinals = null;
        enumStrings = null;
        structFields = new HashMap();
        // With system false, this matches the eight-argument constructor field for field.
        isSystemPt = system;
        pointOrder = 10000;
        validAdd = system;
    }
}
