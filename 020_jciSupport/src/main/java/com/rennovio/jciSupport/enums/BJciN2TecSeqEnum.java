package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TecSeqEnum specifies a TEC sequence of operation.
 */
public final class BJciN2TecSeqEnum extends BFrozenEnum{

////////////////////////////////////////////////////////////////
// Enum Range
////////////////////////////////////////////////////////////////
  public final static int COOLING_ONLY                   = 0;
  /**
   * Ordinals 0 to 5 run without gaps, and COOL_HEAT_4PIPE_WITH_REHEAT at 5 is the highest. A new
   * sequence would take ordinal 6 and would need its own instance below.
   */
  public final static int HEATING_ONLY                   = 1;
  public final static int COOLING_WITH_REHEAT            = 2;
  public final static int HEATING_WITH_REHEAT            = 3;
  public final static int COOL_HEAT_4PIPE                = 4;
  public final static int COOL_HEAT_4PIPE_WITH_REHEAT    = 5;


  /**
   * coolingOnly, ordinal 0, is DEFAULT and is also the handle both make methods use to reach the
   * range. It must stay declared above DEFAULT so that field is not null.
   */
  public static final BJciN2TecSeqEnum coolingOnly = new BJciN2TecSeqEnum(COOLING_ONLY);

  public static final BJciN2TecSeqEnum heatingOnly = new BJciN2TecSeqEnum(HEATING_ONLY);

  public static final BJciN2TecSeqEnum coolingWithReheat = new BJciN2TecSeqEnum(COOLING_WITH_REHEAT);

  public static final BJciN2TecSeqEnum heatingWithReheat = new BJciN2TecSeqEnum(HEATING_WITH_REHEAT);

  public static final BJciN2TecSeqEnum coolHeat4Pipe = new BJciN2TecSeqEnum(COOL_HEAT_4PIPE);

  public static final BJciN2TecSeqEnum coolHeat4PipeWithReheat = new BJciN2TecSeqEnum(COOL_HEAT_4PIPE_WITH_REHEAT);

  /**
   * @return  the enum with the specified ordinal
   */
  public static final BJciN2TecSeqEnum make(int ordinal)
  {
    return (BJciN2TecSeqEnum)coolingOnly.getRange().get(ordinal, false);
  }

  /**
   * @return  the enum with the specified tag
   */
  public static final BJciN2TecSeqEnum make(String tag)
  {
    // This looks up by tag, not by ordinal. For a numeric value use make(int).
    return (BJciN2TecSeqEnum)coolingOnly.getRange().get(tag);
  }
  
  

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** Returns the Type associated with this enum's class. */
  public final Type getType() { return TYPE; }
  
  /** Type for BJciN2TecSeqEnum. */
  public static final Type TYPE = Sys.loadType(BJciN2TecSeqEnum.class);
  
  /** Default value: coolingOnly. */
  public static final BJciN2TecSeqEnum DEFAULT = coolingOnly;
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /** Private Constructor. */
  private BJciN2TecSeqEnum(int ordinal) { super(ordinal); }
}
