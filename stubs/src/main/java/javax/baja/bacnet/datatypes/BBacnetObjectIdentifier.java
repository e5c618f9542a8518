// Stand-in for the host BACnet driver's object identifier: an object type and instance number, encoded "type:instance".
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier
  extends BSimple
{
  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier(0, 0);

  public static BBacnetObjectIdentifier make(int objectType, int instanceNumber) { return new BBacnetObjectIdentifier(objectType, instanceNumber); }

  private BBacnetObjectIdentifier(int objectType, int instanceNumber)
  {
    this.objectType = objectType;
    this.instanceNumber = instanceNumber;
  }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instanceNumber; }
  /** The identifier as one number: the object type in the top 10 bits, the instance in the low 22. */
  public int getId() { return (objectType << 22) | (instanceNumber & 0x3FFFFF); }

  public String encodeToString() { return objectType + ":" + instanceNumber; }

  /** Printed with the standard object type's name, e.g. "analogInput:5"; other types by number. */
  public String toString() { return (objectType < TAGS.length ? TAGS[objectType] : Integer.toString(objectType)) + ":" + instanceNumber; }

  private static final String[] TAGS = { "analogInput", "analogOutput", "analogValue", "binaryInput", "binaryOutput",
    "binaryValue", "calendar", "command", "device", "eventEnrollment", "file", "group", "loop", "multiStateInput",
    "multiStateOutput", "notificationClass", "program", "schedule", "averaging", "multiStateValue", "trendLog" };

  public BObject decodeFromString(String s)
  {
    int colon = s.indexOf(':');
    return make(Integer.parseInt(s.substring(0, colon).trim()), Integer.parseInt(s.substring(colon + 1).trim()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);

  private final int objectType;
  private final int instanceNumber;
}
