package com.tridium.mbus.utils;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;

/**
 * A value of a received frame with the time it stands for.
 */
public final class MbusSortedDataInformation
{
  public MbusSortedDataInformation(BStatusValue value, BAbsTime timestamp)
  {
    this.value = value;
    this.timestamp = timestamp;
  }

  public final BStatusValue value;
  public final BAbsTime timestamp;
}
