/*
 * Builds an N2 open time synchronization message whose payload is the current time, read when the
 * bytes are written rather than when the message is constructed. The constructor passes the
 * address and two zero codes to the base class. writeBytes then emits year, month, day, weekday,
 * hour, minute and second in that fixed order.
 */
package com.tridium.jcin2.messages;

import javax.baja.sys.BAbsTime;

/**
 * N2 open time synch message
 *
 */
public class N2OTimeSynchMessage extends JciN2OMessage
{

////////////////////////////////////////////////////////////////
// Writes
////////////////////////////////////////////////////////////////
  /**
   * Write message bytes to the output stream
   */
  void writeBytes(JciN2OutputStream out)
  {
    BAbsTime now = BAbsTime.make();

    out.writeInt(now.getYear());
    // Month and weekday ordinals start at zero and are sent starting at one, so January (ordinal
    // 0) goes out as 1.
    out.writeByte(now.getMonth().getOrdinal() + 1);
    out.writeByte(now.getDay());
    out.writeByte(now.getWeekday().getOrdinal() + 1);
    out.writeByte(now.getHour());
    out.writeByte(now.getMinute());
    out.writeByte(now.getSecond());
  }

////////////////////////////////////////////////////////////////
//  Object
////////////////////////////////////////////////////////////////

  public String toString()
  {
    return new StringBuffer("N2 Time Update (").append(address).append(')').toString();
  }

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  public N2OTimeSynchMessage(int address)
  {
    super(address, 0, 0);
  }

}
