// Stand-in for the host weather module's weather advisory: plain properties.
package javax.baja.weather.advisory;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.weather.BWeatherState;

public class BAdvisory
  extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property id = newProperty(0, BString.DEFAULT, null);
  public BString getId() { return (BString)get(id); }
  public void setId(BString v) { set(id, v, null); }

  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  public static final Property effective = newProperty(0, BAbsTime.NULL, null);
  public void setEffective(BAbsTime v) { set(effective, v, null); }

  public static final Property expires = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getExpires() { return (BAbsTime)get(expires); }
  public void setExpires(BAbsTime v) { set(expires, v, null); }

  public static final Property urgency = newProperty(0, new BStatusEnum(BAdvisoryUrgency.unknown), null);
  public BStatusEnum getUrgency() { return (BStatusEnum)get(urgency); }

  public static final Property severity = newProperty(0, new BStatusEnum(BAdvisorySeverity.unknown), null);
  public BStatusEnum getSeverity() { return (BStatusEnum)get(severity); }

  public static final Property certainty = newProperty(0, new BStatusEnum(BAdvisoryCertainty.unknown), null);
  public BStatusEnum getCertainty() { return (BStatusEnum)get(certainty); }

  public static final Property state = newProperty(0, new BStatusEnum(BWeatherState.unknown), null);
  public BStatusEnum getState() { return (BStatusEnum)get(state); }

  public static final Property weatherSummary = newProperty(0, new BStatusString(), null);
  public BStatusString getWeatherSummary() { return (BStatusString)get(weatherSummary); }

  public static final Property description = newProperty(0, new BStatusString(), null);
  public BStatusString getDescription() { return (BStatusString)get(description); }

  public static final Property instructions = newProperty(0, new BStatusString(), null);
  public BStatusString getInstructions() { return (BStatusString)get(instructions); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisory.class);
}
