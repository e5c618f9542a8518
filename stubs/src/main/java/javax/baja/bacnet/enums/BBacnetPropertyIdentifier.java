// Stand-in for the host BACnet driver's property identifiers: the standard BACnet property numbers the project names.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetPropertyIdentifier
  extends BFrozenEnum
{
  public static final int ACTIVE_TEXT = 4;
  public static final int COV_INCREMENT = 22;
  public static final int DESCRIPTION = 28;
  public static final int INACTIVE_TEXT = 46;
  public static final int MAX_PRES_VALUE = 65;
  public static final int MIN_PRES_VALUE = 69;
  public static final int NUMBER_OF_STATES = 74;
  public static final int OBJECT_IDENTIFIER = 75;
  public static final int OBJECT_NAME = 77;
  public static final int PRESENT_VALUE = 85;
  public static final int PRIORITY_ARRAY = 87;
  public static final int RELINQUISH_DEFAULT = 104;
  public static final int STATE_TEXT = 110;
  public static final int UNITS = 117;

  public static final BBacnetPropertyIdentifier activeText = new BBacnetPropertyIdentifier(ACTIVE_TEXT);
  public static final BBacnetPropertyIdentifier covIncrement = new BBacnetPropertyIdentifier(COV_INCREMENT);
  public static final BBacnetPropertyIdentifier description = new BBacnetPropertyIdentifier(DESCRIPTION);
  public static final BBacnetPropertyIdentifier inactiveText = new BBacnetPropertyIdentifier(INACTIVE_TEXT);
  public static final BBacnetPropertyIdentifier maxPresValue = new BBacnetPropertyIdentifier(MAX_PRES_VALUE);
  public static final BBacnetPropertyIdentifier minPresValue = new BBacnetPropertyIdentifier(MIN_PRES_VALUE);
  public static final BBacnetPropertyIdentifier numberOfStates = new BBacnetPropertyIdentifier(NUMBER_OF_STATES);
  public static final BBacnetPropertyIdentifier objectIdentifier = new BBacnetPropertyIdentifier(OBJECT_IDENTIFIER);
  public static final BBacnetPropertyIdentifier objectName = new BBacnetPropertyIdentifier(OBJECT_NAME);
  public static final BBacnetPropertyIdentifier presentValue = new BBacnetPropertyIdentifier(PRESENT_VALUE);
  public static final BBacnetPropertyIdentifier priorityArray = new BBacnetPropertyIdentifier(PRIORITY_ARRAY);
  public static final BBacnetPropertyIdentifier relinquishDefault = new BBacnetPropertyIdentifier(RELINQUISH_DEFAULT);
  public static final BBacnetPropertyIdentifier stateText = new BBacnetPropertyIdentifier(STATE_TEXT);
  public static final BBacnetPropertyIdentifier units = new BBacnetPropertyIdentifier(UNITS);

  public static BBacnetPropertyIdentifier make(int ordinal) { return (BBacnetPropertyIdentifier)presentValue.getRange().get(ordinal); }

  /** True when the number is one of this range's properties. */
  public static boolean isValid(int ordinal) { return presentValue.getRange().isOrdinal(ordinal); }

  private BBacnetPropertyIdentifier(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPropertyIdentifier.class);

  public static final BBacnetPropertyIdentifier DEFAULT = presentValue;
}
