// Stand-in for the host alarm module's alarm class: a named class of alarms whose topics carry them, by escalation level, to the recipients linked to it.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BAlarmClass
  extends BComponent
{
  /** Alarm data key of an escalated alarm's level. */
  public static final String ESCALATED = "escalated";
  public static final String LEVEL_1 = "level1";
  public static final String LEVEL_2 = "level2";
  public static final String LEVEL_3 = "level3";

  public static final Topic alarm = newTopic(0, null);
  public static final Topic escalatedAlarm1 = newTopic(0, null);
  public static final Topic escalatedAlarm2 = newTopic(0, null);
  public static final Topic escalatedAlarm3 = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);
}
