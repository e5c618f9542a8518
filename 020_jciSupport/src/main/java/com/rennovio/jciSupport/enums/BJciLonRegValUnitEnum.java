package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON register value units (SNVT_reg_val_unit_t); the null member is -1.
 */
public final class BJciLonRegValUnitEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int RVU_NONE = 0;
  public static final int RVU_W = 1;
  public static final int RVU_KW = 2;
  public static final int RVU_MW = 3;
  public static final int RVU_GW = 4;
  public static final int RVU_VAR = 5;
  public static final int RVU_KVAR = 6;
  public static final int RVU_MVAR = 7;
  public static final int RVU_GVAR = 8;
  public static final int RVU_WH = 9;
  public static final int RVU_KWH = 10;
  public static final int RVU_MWH = 11;
  public static final int RVU_GWN = 12;
  public static final int RVU_VARH = 13;
  public static final int RVU_KVARH = 14;
  public static final int RVU_MVARH = 15;
  public static final int RVU_GVARH = 16;
  public static final int RVU_V = 17;
  public static final int RVU_A = 18;
  public static final int RVU_COSF = 19;
  public static final int RVU_M3 = 20;
  public static final int RVU_L = 21;
  public static final int RVU_ML = 22;
  public static final int RVU_USGAL = 23;
  public static final int RVU_GJ = 24;
  public static final int RVU_MJ = 25;
  public static final int RVU_MCAL = 26;
  public static final int RVU_KCAL = 27;
  public static final int RVU_MBTU = 28;
  public static final int RVU_KBTU = 29;
  public static final int RVU_MJH = 30;
  public static final int RVU_MLS = 31;
  public static final int RVU_LS = 32;
  public static final int RVU_M3S = 33;
  public static final int RVU_C = 34;
  public static final int RVU_LH = 35;
  public static final int RVU_VA = 36;
  public static final int RVU_KVA = 37;
  public static final int RVU_MVA = 38;
  public static final int RVU_GVA = 39;
  public static final int RVU_VAH = 40;
  public static final int RVU_KVAH = 41;
  public static final int RVU_MVAH = 42;
  public static final int RVU_GVAH = 43;
  public static final int RVU_NUL = -1;

  public static final BJciLonRegValUnitEnum rvuNone = new BJciLonRegValUnitEnum(RVU_NONE);
  public static final BJciLonRegValUnitEnum rvuW = new BJciLonRegValUnitEnum(RVU_W);
  public static final BJciLonRegValUnitEnum rvuKw = new BJciLonRegValUnitEnum(RVU_KW);
  public static final BJciLonRegValUnitEnum rvuMw = new BJciLonRegValUnitEnum(RVU_MW);
  public static final BJciLonRegValUnitEnum rvuGw = new BJciLonRegValUnitEnum(RVU_GW);
  public static final BJciLonRegValUnitEnum rvuVar = new BJciLonRegValUnitEnum(RVU_VAR);
  public static final BJciLonRegValUnitEnum rvuKvar = new BJciLonRegValUnitEnum(RVU_KVAR);
  public static final BJciLonRegValUnitEnum rvuMvar = new BJciLonRegValUnitEnum(RVU_MVAR);
  public static final BJciLonRegValUnitEnum rvuGvar = new BJciLonRegValUnitEnum(RVU_GVAR);
  public static final BJciLonRegValUnitEnum rvuWh = new BJciLonRegValUnitEnum(RVU_WH);
  public static final BJciLonRegValUnitEnum rvuKwh = new BJciLonRegValUnitEnum(RVU_KWH);
  public static final BJciLonRegValUnitEnum rvuMwh = new BJciLonRegValUnitEnum(RVU_MWH);
  public static final BJciLonRegValUnitEnum rvuGwn = new BJciLonRegValUnitEnum(RVU_GWN);
  public static final BJciLonRegValUnitEnum rvuVarh = new BJciLonRegValUnitEnum(RVU_VARH);
  public static final BJciLonRegValUnitEnum rvuKvarh = new BJciLonRegValUnitEnum(RVU_KVARH);
  public static final BJciLonRegValUnitEnum rvuMvarh = new BJciLonRegValUnitEnum(RVU_MVARH);
  public static final BJciLonRegValUnitEnum rvuGvarh = new BJciLonRegValUnitEnum(RVU_GVARH);
  public static final BJciLonRegValUnitEnum rvuV = new BJciLonRegValUnitEnum(RVU_V);
  public static final BJciLonRegValUnitEnum rvuA = new BJciLonRegValUnitEnum(RVU_A);
  public static final BJciLonRegValUnitEnum rvuCosf = new BJciLonRegValUnitEnum(RVU_COSF);
  public static final BJciLonRegValUnitEnum rvuM3 = new BJciLonRegValUnitEnum(RVU_M3);
  public static final BJciLonRegValUnitEnum rvuL = new BJciLonRegValUnitEnum(RVU_L);
  public static final BJciLonRegValUnitEnum rvuMl = new BJciLonRegValUnitEnum(RVU_ML);
  public static final BJciLonRegValUnitEnum rvuUsgal = new BJciLonRegValUnitEnum(RVU_USGAL);
  public static final BJciLonRegValUnitEnum rvuGj = new BJciLonRegValUnitEnum(RVU_GJ);
  public static final BJciLonRegValUnitEnum rvuMj = new BJciLonRegValUnitEnum(RVU_MJ);
  public static final BJciLonRegValUnitEnum rvuMcal = new BJciLonRegValUnitEnum(RVU_MCAL);
  public static final BJciLonRegValUnitEnum rvuKcal = new BJciLonRegValUnitEnum(RVU_KCAL);
  public static final BJciLonRegValUnitEnum rvuMbtu = new BJciLonRegValUnitEnum(RVU_MBTU);
  public static final BJciLonRegValUnitEnum rvuKbtu = new BJciLonRegValUnitEnum(RVU_KBTU);
  public static final BJciLonRegValUnitEnum rvuMjh = new BJciLonRegValUnitEnum(RVU_MJH);
  public static final BJciLonRegValUnitEnum rvuMls = new BJciLonRegValUnitEnum(RVU_MLS);
  public static final BJciLonRegValUnitEnum rvuLs = new BJciLonRegValUnitEnum(RVU_LS);
  public static final BJciLonRegValUnitEnum rvuM3s = new BJciLonRegValUnitEnum(RVU_M3S);
  public static final BJciLonRegValUnitEnum rvuC = new BJciLonRegValUnitEnum(RVU_C);
  public static final BJciLonRegValUnitEnum rvuLh = new BJciLonRegValUnitEnum(RVU_LH);
  public static final BJciLonRegValUnitEnum rvuVa = new BJciLonRegValUnitEnum(RVU_VA);
  public static final BJciLonRegValUnitEnum rvuKva = new BJciLonRegValUnitEnum(RVU_KVA);
  public static final BJciLonRegValUnitEnum rvuMva = new BJciLonRegValUnitEnum(RVU_MVA);
  public static final BJciLonRegValUnitEnum rvuGva = new BJciLonRegValUnitEnum(RVU_GVA);
  public static final BJciLonRegValUnitEnum rvuVah = new BJciLonRegValUnitEnum(RVU_VAH);
  public static final BJciLonRegValUnitEnum rvuKvah = new BJciLonRegValUnitEnum(RVU_KVAH);
  public static final BJciLonRegValUnitEnum rvuMvah = new BJciLonRegValUnitEnum(RVU_MVAH);
  public static final BJciLonRegValUnitEnum rvuGvah = new BJciLonRegValUnitEnum(RVU_GVAH);
  public static final BJciLonRegValUnitEnum rvuNul = new BJciLonRegValUnitEnum(RVU_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonRegValUnitEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonRegValUnitEnum DEFAULT = rvuNone;

  public static final BJciLonRegValUnitEnum make(int ordinal) 
  {
    return (BJciLonRegValUnitEnum)rvuNone.getRange().get(ordinal, false);
  }

  public static final BJciLonRegValUnitEnum make(String tag) 
  {
    return (BJciLonRegValUnitEnum)rvuNone.getRange().get(tag);
  }

  private BJciLonRegValUnitEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
