// Stand-in for the host platform's listener of platform service alerts (the station's alarm routing).
package com.tridium.platform.alarm;

public interface PlatformServiceAlarmListener
{
  void platformServiceAlarmEvent(BPlatformServiceAlarmRecord record);
}
