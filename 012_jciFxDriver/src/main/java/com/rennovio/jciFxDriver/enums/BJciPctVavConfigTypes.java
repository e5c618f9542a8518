/*
 * Defines a four-value Niagara frozen enum of VAV configuration choices, with Sd, Dd, Ssd and Sdd
 * at ordinals 1 through 4. The factories resolve an ordinal or a tag through Sd's range to one of
 * these shared instances, and DEFAULT names Sd.
 */
package com.rennovio.jciFxDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciPctVavConfigTypes extends BFrozenEnum
{

    public static final int SD            = 1;
    public static final int DD            = 2;
    public static final int SSD           = 3;
    public static final int SDD           = 4;


    public static final BJciPctVavConfigTypes Sd           = new BJciPctVavConfigTypes(SD);
    public static final BJciPctVavConfigTypes Dd           = new BJciPctVavConfigTypes(DD);
    public static final BJciPctVavConfigTypes Ssd          = new BJciPctVavConfigTypes(SSD);
    public static final BJciPctVavConfigTypes Sdd           = new BJciPctVavConfigTypes(SDD);



    public static final Type TYPE = Sys.loadType(BJciPctVavConfigTypes.class);
    public final Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

    public final static BJciPctVavConfigTypes make(int ordinal)
    {
        // Ordinal 3 yields Ssd; ordinals run from 1, so 0 matches no declared value.
        return (BJciPctVavConfigTypes)Sd.getRange().get(ordinal,false);
    }

    public final static BJciPctVavConfigTypes make(String tag)
    {
        // Tag lookup uses the same range, so the int and the tag for one value return the same
        // singleton.
        return (BJciPctVavConfigTypes)Sd.getRange().get(tag);
    }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

    /**
     * Private constructor.
     */
    private BJciPctVavConfigTypes(int ordinal) { super(ordinal); }

    public static final BJciPctVavConfigTypes DEFAULT = Sd;
}
