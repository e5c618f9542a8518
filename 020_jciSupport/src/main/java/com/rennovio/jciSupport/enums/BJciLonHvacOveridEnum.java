package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON HVAC override commands (SNVT_overid_t); the null member is -1.
 */
public final class BJciLonHvacOveridEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int HVO_OFF = 0;
  public static final int HVO_POSITION = 1;
  public static final int HVO_FLOW_VALUE = 2;
  public static final int HVO_FLOW_PERCENT = 3;
  public static final int HVO_OPEN = 4;
  public static final int HVO_CLOSE = 5;
  public static final int HVO_MINIMUM = 6;
  public static final int HVO_MAXIMUM = 7;
  public static final int HVO_UNUSED8 = 8;
  public static final int HVO_UNUSED9 = 9;
  public static final int HVO_UNUSED10 = 10;
  public static final int HVO_UNUSED11 = 11;
  public static final int HVO_UNUSED12 = 12;
  public static final int HVO_UNUSED13 = 13;
  public static final int HVO_UNUSED14 = 14;
  public static final int HVO_UNUSED15 = 15;
  public static final int HVO_UNUSED16 = 16;
  public static final int HVO_POSITION1 = 17;
  public static final int HVO_FLOW_VALUE1 = 18;
  public static final int HVO_FLOW_PERCENT1 = 19;
  public static final int HVO_OPEN1 = 20;
  public static final int HVO_CLOSED1 = 21;
  public static final int HVO_MINIMUM1 = 22;
  public static final int HVO_MAXIMUM1 = 23;
  public static final int HVO_UNUSED24 = 24;
  public static final int HVO_UNUSED25 = 25;
  public static final int HVO_UNUSED26 = 26;
  public static final int HVO_UNUSED27 = 27;
  public static final int HVO_UNUSED28 = 28;
  public static final int HVO_UNUSED29 = 29;
  public static final int HVO_UNUSED30 = 30;
  public static final int HVO_UNUSED31 = 31;
  public static final int HVO_UNUSED32 = 32;
  public static final int HVO_POSITION2 = 33;
  public static final int HVO_FLOW_VALUE2 = 34;
  public static final int HVO_FLOW_PERCENT2 = 35;
  public static final int HVO_OPEN2 = 36;
  public static final int HVO_CLOSED2 = 37;
  public static final int HVO_MINIMUM2 = 38;
  public static final int HVO_MAXIMUM2 = 39;
  public static final int HVO_UNUSED40 = 40;
  public static final int HVO_UNUSED41 = 41;
  public static final int HVO_UNUSED42 = 42;
  public static final int HVO_UNUSED43 = 43;
  public static final int HVO_UNUSED44 = 44;
  public static final int HVO_UNUSED45 = 45;
  public static final int HVO_UNUSED46 = 46;
  public static final int HVO_UNUSED47 = 47;
  public static final int HVO_UNUSED48 = 48;
  public static final int HVO_NUL = -1;

  public static final BJciLonHvacOveridEnum hvoOff = new BJciLonHvacOveridEnum(HVO_OFF);
  public static final BJciLonHvacOveridEnum hvoPosition = new BJciLonHvacOveridEnum(HVO_POSITION);
  public static final BJciLonHvacOveridEnum hvoFlowValue = new BJciLonHvacOveridEnum(HVO_FLOW_VALUE);
  public static final BJciLonHvacOveridEnum hvoFlowPercent = new BJciLonHvacOveridEnum(HVO_FLOW_PERCENT);
  public static final BJciLonHvacOveridEnum hvoOpen = new BJciLonHvacOveridEnum(HVO_OPEN);
  public static final BJciLonHvacOveridEnum hvoClose = new BJciLonHvacOveridEnum(HVO_CLOSE);
  public static final BJciLonHvacOveridEnum hvoMinimum = new BJciLonHvacOveridEnum(HVO_MINIMUM);
  public static final BJciLonHvacOveridEnum hvoMaximum = new BJciLonHvacOveridEnum(HVO_MAXIMUM);
  public static final BJciLonHvacOveridEnum hvoUnused8 = new BJciLonHvacOveridEnum(HVO_UNUSED8);
  public static final BJciLonHvacOveridEnum hvoUnused9 = new BJciLonHvacOveridEnum(HVO_UNUSED9);
  public static final BJciLonHvacOveridEnum hvoUnused10 = new BJciLonHvacOveridEnum(HVO_UNUSED10);
  public static final BJciLonHvacOveridEnum hvoUnused11 = new BJciLonHvacOveridEnum(HVO_UNUSED11);
  public static final BJciLonHvacOveridEnum hvoUnused12 = new BJciLonHvacOveridEnum(HVO_UNUSED12);
  public static final BJciLonHvacOveridEnum hvoUnused13 = new BJciLonHvacOveridEnum(HVO_UNUSED13);
  public static final BJciLonHvacOveridEnum hvoUnused14 = new BJciLonHvacOveridEnum(HVO_UNUSED14);
  public static final BJciLonHvacOveridEnum hvoUnused15 = new BJciLonHvacOveridEnum(HVO_UNUSED15);
  public static final BJciLonHvacOveridEnum hvoUnused16 = new BJciLonHvacOveridEnum(HVO_UNUSED16);
  public static final BJciLonHvacOveridEnum hvoPosition1 = new BJciLonHvacOveridEnum(HVO_POSITION1);
  public static final BJciLonHvacOveridEnum hvoFlowValue1 = new BJciLonHvacOveridEnum(HVO_FLOW_VALUE1);
  public static final BJciLonHvacOveridEnum hvoFlowPercent1 = new BJciLonHvacOveridEnum(HVO_FLOW_PERCENT1);
  public static final BJciLonHvacOveridEnum hvoOpen1 = new BJciLonHvacOveridEnum(HVO_OPEN1);
  public static final BJciLonHvacOveridEnum hvoClosed1 = new BJciLonHvacOveridEnum(HVO_CLOSED1);
  public static final BJciLonHvacOveridEnum hvoMinimum1 = new BJciLonHvacOveridEnum(HVO_MINIMUM1);
  public static final BJciLonHvacOveridEnum hvoMaximum1 = new BJciLonHvacOveridEnum(HVO_MAXIMUM1);
  public static final BJciLonHvacOveridEnum hvoUnused24 = new BJciLonHvacOveridEnum(HVO_UNUSED24);
  public static final BJciLonHvacOveridEnum hvoUnused25 = new BJciLonHvacOveridEnum(HVO_UNUSED25);
  public static final BJciLonHvacOveridEnum hvoUnused26 = new BJciLonHvacOveridEnum(HVO_UNUSED26);
  public static final BJciLonHvacOveridEnum hvoUnused27 = new BJciLonHvacOveridEnum(HVO_UNUSED27);
  public static final BJciLonHvacOveridEnum hvoUnused28 = new BJciLonHvacOveridEnum(HVO_UNUSED28);
  public static final BJciLonHvacOveridEnum hvoUnused29 = new BJciLonHvacOveridEnum(HVO_UNUSED29);
  public static final BJciLonHvacOveridEnum hvoUnused30 = new BJciLonHvacOveridEnum(HVO_UNUSED30);
  public static final BJciLonHvacOveridEnum hvoUnused31 = new BJciLonHvacOveridEnum(HVO_UNUSED31);
  public static final BJciLonHvacOveridEnum hvoUnused32 = new BJciLonHvacOveridEnum(HVO_UNUSED32);
  public static final BJciLonHvacOveridEnum hvoPosition2 = new BJciLonHvacOveridEnum(HVO_POSITION2);
  public static final BJciLonHvacOveridEnum hvoFlowValue2 = new BJciLonHvacOveridEnum(HVO_FLOW_VALUE2);
  public static final BJciLonHvacOveridEnum hvoFlowPercent2 = new BJciLonHvacOveridEnum(HVO_FLOW_PERCENT2);
  public static final BJciLonHvacOveridEnum hvoOpen2 = new BJciLonHvacOveridEnum(HVO_OPEN2);
  public static final BJciLonHvacOveridEnum hvoClosed2 = new BJciLonHvacOveridEnum(HVO_CLOSED2);
  public static final BJciLonHvacOveridEnum hvoMinimum2 = new BJciLonHvacOveridEnum(HVO_MINIMUM2);
  public static final BJciLonHvacOveridEnum hvoMaximum2 = new BJciLonHvacOveridEnum(HVO_MAXIMUM2);
  public static final BJciLonHvacOveridEnum hvoUnused40 = new BJciLonHvacOveridEnum(HVO_UNUSED40);
  public static final BJciLonHvacOveridEnum hvoUnused41 = new BJciLonHvacOveridEnum(HVO_UNUSED41);
  public static final BJciLonHvacOveridEnum hvoUnused42 = new BJciLonHvacOveridEnum(HVO_UNUSED42);
  public static final BJciLonHvacOveridEnum hvoUnused43 = new BJciLonHvacOveridEnum(HVO_UNUSED43);
  public static final BJciLonHvacOveridEnum hvoUnused44 = new BJciLonHvacOveridEnum(HVO_UNUSED44);
  public static final BJciLonHvacOveridEnum hvoUnused45 = new BJciLonHvacOveridEnum(HVO_UNUSED45);
  public static final BJciLonHvacOveridEnum hvoUnused46 = new BJciLonHvacOveridEnum(HVO_UNUSED46);
  public static final BJciLonHvacOveridEnum hvoUnused47 = new BJciLonHvacOveridEnum(HVO_UNUSED47);
  public static final BJciLonHvacOveridEnum hvoUnused48 = new BJciLonHvacOveridEnum(HVO_UNUSED48);
  public static final BJciLonHvacOveridEnum hvoNul = new BJciLonHvacOveridEnum(HVO_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonHvacOveridEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonHvacOveridEnum DEFAULT = hvoOff;

  public static final BJciLonHvacOveridEnum make(int ordinal) 
  {
    return (BJciLonHvacOveridEnum)hvoOff.getRange().get(ordinal, false);
  }

  public static final BJciLonHvacOveridEnum make(String tag) 
  {
    return (BJciLonHvacOveridEnum)hvoOff.getRange().get(tag);
  }

  private BJciLonHvacOveridEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
