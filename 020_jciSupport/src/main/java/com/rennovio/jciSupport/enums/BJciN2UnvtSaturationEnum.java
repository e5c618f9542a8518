/*
 * Defines a fixed Niagara frozen enum of four saturation states with one shared instance each, at
 * ordinals 0, 1, 2 and 255, so the ordinals are not contiguous. The make methods map an ordinal or
 * a tag back to the matching instance, and DEFAULT is the 255 state.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**This class holds the Normal, Low, High and Null Saturation States.
 **/

public  final class BJciN2UnvtSaturationEnum
  extends BFrozenEnum
{
    /** ordinal 0 */public static final int NORMAL = 0;
    /** ordinal 1 */public static final int LOW = 1;
    /** ordinal 2 */public static final int HIGH = 2;
       /** ordinal 255 */public static final int NULL_SATURATION = 255;

    public static final BJciN2UnvtSaturationEnum normal  = new BJciN2UnvtSaturationEnum(NORMAL);
    public static final BJciN2UnvtSaturationEnum low   = new BJciN2UnvtSaturationEnum(LOW);
    public static final BJciN2UnvtSaturationEnum high  = new BJciN2UnvtSaturationEnum(HIGH);
    public static final BJciN2UnvtSaturationEnum nullSaturation  = new BJciN2UnvtSaturationEnum(NULL_SATURATION);

    public final Type getType() { return TYPE; }

    public static final BJciN2UnvtSaturationEnum make(int ord)
    {
        // The lookup goes through the range of an existing instance; make(2) yields high and
        // make(255) yields nullSaturation.
        return (BJciN2UnvtSaturationEnum)normal.getRange().get(ord, false);
    }

    public static final BJciN2UnvtSaturationEnum make(String tag)
    {
        return (BJciN2UnvtSaturationEnum)normal.getRange().get(tag);
    }

    private BJciN2UnvtSaturationEnum(int ord) { super(ord); }

    public static final Type TYPE;

    static
    {
      // Runs after the four instances above are built, because Java runs static initializers in
      // source order.
      TYPE = Sys.loadType(BJciN2UnvtSaturationEnum.class);
    }

    public static final BJciN2UnvtSaturationEnum DEFAULT =
         nullSaturation;


}
