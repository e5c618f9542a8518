// Stand-in for the host platform's alarmable platform service: one whose alerts listeners hear and acknowledge.
package com.tridium.platform.alarm;

import javax.baja.sys.BBoolean;

public interface BIAlarmablePlatformService
{
  void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener);
  void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener);
  void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord record);
  BBoolean ackAlarm(BPlatformServiceAlarmRecord record);
}
