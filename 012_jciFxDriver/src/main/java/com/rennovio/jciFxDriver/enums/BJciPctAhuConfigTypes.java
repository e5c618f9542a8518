/*
 * Defines a closed Niagara frozen enum of six air-handler configuration choices, each a singleton
 * instance bound to a fixed int ordinal from 1 to 6. The static int constants supply the ordinals,
 * and the private constructor builds each instance once. The two make factories turn an ordinal or
 * a tag back into one of those same instances through the enum range, reached via Masd. DEFAULT
 * names Masd as the fallback choice.
 */
package com.rennovio.jciFxDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciPctAhuConfigTypes extends BFrozenEnum
{

  public static final int MASD            = 1;
  public static final int OASD            = 2;
  public static final int MADD            = 3;
  public static final int OADD            = 4;
  public static final int ROOFTOP         = 5;
  public static final int MULTIZONE       = 6;


  public static final BJciPctAhuConfigTypes Masd           = new BJciPctAhuConfigTypes(MASD);
  public static final BJciPctAhuConfigTypes Oasd           = new BJciPctAhuConfigTypes(OASD);
  public static final BJciPctAhuConfigTypes Madd           = new BJciPctAhuConfigTypes(MADD);
  public static final BJciPctAhuConfigTypes Oadd           = new BJciPctAhuConfigTypes(OADD);
  public static final BJciPctAhuConfigTypes Rooftop        = new BJciPctAhuConfigTypes(ROOFTOP);
  public static final BJciPctAhuConfigTypes Multizone      = new BJciPctAhuConfigTypes(MULTIZONE);


  public static final Type TYPE = Sys.loadType(BJciPctAhuConfigTypes.class);
  public final Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public final static BJciPctAhuConfigTypes make(int ordinal)
  {
    // Any instance's range would serve, since all six belong to one frozen set; make(4) yields
    // Oadd.
    return (BJciPctAhuConfigTypes)Masd.getRange().get(ordinal,false);
  }

  public final static BJciPctAhuConfigTypes make(String tag)
  {
    return (BJciPctAhuConfigTypes)Masd.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BJciPctAhuConfigTypes(int ordinal) { super(ordinal); }

 /**
  * Masd is already set by the time this runs, because static fields initialize in textual order.
  */
 public static final BJciPctAhuConfigTypes DEFAULT = Masd;
}
