/*
 * Adds to the general point the data of a parsed controller point: the type string, direction,
 * value, point key, an nvorcp number, global, struct and read-only flags, and an optional unit
 * override. Every constructor runs initialize, which clears isStruct and readonly. The name-based
 * constructors also start the point with alarming, totalizing and trending off. Equality goes by
 * originalname alone. The two toString forms build debug text from the inherited trend and enum
 * fields.
 */
package com.rennovio.jciCoreParser.util;

public class FXAppPoint extends GeneralAppPoint {
    public String currentSNVTTYPE;
    public String currentDirection;
    public String value;
    public String pointKey;
    public int nvorcp;
    public boolean isGlobal;
    public boolean isStruct;
    public LonPointInfo unitOverride;

    public boolean readonly;

    public void setUnitOverride(LonPointInfo unitOverride) {
        this.unitOverride = unitOverride;
    }

    public LonPointInfo getUnitOverride() {
        return unitOverride;
    }

    /**
     * The parent drops the prototype names and trend info objects, and the three flags are cleared
     * as well, so no library setting survives.
     */
    public void clearLibraryExtensions() {
        super.clearLibraryExtensions();
        // points become non-alarmed, non-totalized and non-trended
        shouldAlarm = false;
        shouldTot = false;
        shouldTrend = false;
    }

    public boolean getIsStruct() {
        return isStruct;
    }

    public void setIsStruct(boolean value) {
        isStruct = value;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean value) {
        readonly = value;
    }

    // for debug logging
    public String toString() {
        String result = "";
        result += "name " + currentname + " type " + currentSNVTTYPE + " direction " + currentDirection;
        result += " original name " + originalname + " description " + description + " unit override " + unitOverride + " shouldAlarm " + shouldAlarm;
        result += " prototype is " + alarmPrototypeName;
        result += " should tot " + shouldTot;
        result += " prototype is " + totPrototypeName;
        result += " is global " + isGlobal;
        result += " value " + value;

        if (trendIntervalInfo != null)
            result += " Interval Trend Obj " + trendIntervalInfo.toString();
        if (trendCOVInfo != null)
            result += " COV trend obj " + trendCOVInfo.toString();

        // The shouldTrend flag and the trend prototype name are printed only when neither trend
        // info object is set.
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

    // for debug logging
    public String toString(int mode) {
        String result = "";
        String enumset;
        String enumord;

        // Mode 0 lists the name, the type and each enum string and ordinal followed by a comma, so
        // {"Off","On"} prints "Off,On,"; any other mode gives toString().
        if (mode == 0) {
            result += "name " + currentname + " type " + currentSNVTTYPE;
            enumset = "";
            enumord = "";

            if (enumStrings != null) {
                for (int i = 0; i < enumStrings.length; i++)
                    enumset += enumStrings[i] + ',';
            }

            if (enumOrdinals != null) {
                for (int i = 0; i < enumOrdinals.length; i++)
                    enumord += enumOrdinals[i] + ",";
            }

            result += " enumset is " + enumset;
            result += " enumord is " + enumord;
        } else
            result = this.toString();

        return result;

    }

    /**
     * Only FXAppPoint instances with an equal originalname match; if this point's originalname is
     * null, calling this throws NullPointerException.
     */
    public boolean equals(Object o) // see if the parsed points are equal
    {
        FXAppPoint tobj;

        if (o != null) {
            if (o instanceof FXAppPoint) {
                tobj = (FXAppPoint) o;
                return (originalname.equals(tobj.originalname));
            }

            else
                return (false);
        }

        else
            return (false);
    }

    /**
     * Because this method is private, a subclass method with the same name does not override it,
     * so each class's constructors run their own version.
     */
    private final void initialize() {
        isStruct = false;
        readonly = false;

    }

    public FXAppPoint() {
        initialize();
    }

    /**
     * The parent constructor sets currentname, originalname and description to name and sets
     * pointOrder to 10000.
     */
    public FXAppPoint(String name, String type, String direction, String pkey, String pathname, int pnvorcp) {
        super(name);
        initialize();
        currentSNVTTYPE = type;
        currentDirection = direction;
        pointKey = pkey;
        nvorcp = pnvorcp;
        // all new points are treated as non-trended, non-alarmed, and
        // non-totallized
        shouldAlarm = false;
        shouldTot = false;
        shouldTrend = false;
        value = null;
        isGlobal = false;
        unitOverride = null;

    }

    /**
     * Same start as the six-argument constructor, and the enum arrays are also cleared.
     */
    public FXAppPoint(String name, String type, String direction, String pkey, int nnvorcp) {
        super(name);
        initialize();
        currentSNVTTYPE = type;
        currentDirection = direction;
        pointKey = pkey;
        nvorcp = nnvorcp;
        // all new points are treated as non-trended, non-alarmed, and
        // non-totallized
        shouldAlarm = false;
        shouldTot = false;
        shouldTrend = false;
        value = null;
        isGlobal = false;
        enumOrdinals = null;
        enumStrings = null;
        unitOverride = null;
    }

    /**
     * The implicit GeneralAppPoint() runs here, so currentname and description stay null and
     * pointOrder stays 0; the property name is kept in value.
     */
    public FXAppPoint(String originalName, String propertyName) {
        initialize();
        this.originalname = originalName;
        this.value = propertyName;
        this.unitOverride = null;
    }
}
