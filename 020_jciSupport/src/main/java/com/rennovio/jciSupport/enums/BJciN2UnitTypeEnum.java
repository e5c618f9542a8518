package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2UnitTypeEnum
  extends BFrozenEnum
{

  /**
   * Ordinals run from 0 to 9 with no gaps. They are the numbers make(int) resolves, so changing
   * one changes what an existing value decodes to.
   */
  public final static int GENERIC = 0;
  public final static BJciN2UnitTypeEnum generic = new BJciN2UnitTypeEnum(GENERIC);
  public final static int FAN_COIL = 1;
  public final static BJciN2UnitTypeEnum fanCoil = new BJciN2UnitTypeEnum(FAN_COIL);
  public final static int VARIABLE_AIR_VOLUME = 2;
  public final static BJciN2UnitTypeEnum variableAirVolume = new BJciN2UnitTypeEnum(VARIABLE_AIR_VOLUME);
  public final static int HEAT_PUMP = 3;
  public final static BJciN2UnitTypeEnum heatPump = new BJciN2UnitTypeEnum(HEAT_PUMP);
  public final static int ROOFTOP = 4;
  public final static BJciN2UnitTypeEnum rooftop = new BJciN2UnitTypeEnum(ROOFTOP);
  public final static int UNIT_VENT = 5;
  public final static BJciN2UnitTypeEnum unitVent = new BJciN2UnitTypeEnum(UNIT_VENT);
  public final static int CHILLED_CEILING = 6;
  public final static BJciN2UnitTypeEnum chilledCeiling = new BJciN2UnitTypeEnum(CHILLED_CEILING);
  public final static int RADIATOR = 7;
  public final static BJciN2UnitTypeEnum radiator = new BJciN2UnitTypeEnum(RADIATOR);
  public final static int AIR_HANDLING_UNIT = 8;
  public final static BJciN2UnitTypeEnum airHandlingUnit = new BJciN2UnitTypeEnum(AIR_HANDLING_UNIT);
  public final static int SELF_CONTAINED = 9;
  public final static BJciN2UnitTypeEnum selfContained = new BJciN2UnitTypeEnum(SELF_CONTAINED);

  public final Type getType()
  {
    return TYPE;
  }

  public static final BJciN2UnitTypeEnum make(int ordinal)
  {
    // Uses generic only as the way into this type's range. The result is the constant whose
    // ordinal matches.
    return (BJciN2UnitTypeEnum)generic.getRange().get(ordinal, false);
  }

  public static final BJciN2UnitTypeEnum make(String tag)
  {
    return (BJciN2UnitTypeEnum)generic.getRange().get(tag);
  }


  private BJciN2UnitTypeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final Type TYPE = Sys.loadType(BJciN2UnitTypeEnum.class);
  /**
   * Unlike the Unvt enums, this type has no separate null member. Its default is generic, ordinal
   * 0, which is also a real unit type.
   */
  public static final BJciN2UnitTypeEnum DEFAULT = generic;


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
