// Stand-in for the host alarm module's updatable source: an alarm source the alarm service tells when one of its alarms changes.
package com.tridium.alarm;

import javax.baja.alarm.BAlarmRecord;

public interface BIUpdatableAlarmSource
{
  void updateAlarm(BAlarmRecord record);
}
