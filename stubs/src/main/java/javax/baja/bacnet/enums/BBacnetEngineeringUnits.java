// Stand-in for the host BACnet driver's engineering units: the standard BACnet unit numbers and the units they stand for.
package javax.baja.bacnet.enums;

import java.util.HashMap;

import javax.baja.units.BUnit;

public final class BBacnetEngineeringUnits
{
  /** The unit of a BACnet engineering-units number, or null when the number names none here. */
  public static BUnit getNiagaraUnits(int id)
  {
    String name = (String)names.get(new Integer(id));
    return name == null ? null : BUnit.getUnit(name);
  }

  private static void name(int id, String unitName) { names.put(new Integer(id), unitName); }

  private BBacnetEngineeringUnits() {}

  private static final HashMap names = new HashMap();
  static
  {
    name(0, "square meter");
    name(1, "square foot");
    name(2, "milliampere");
    name(3, "ampere");
    name(4, "ohm");
    name(5, "volt");
    name(6, "kilovolt");
    name(15, "power factor");
    name(18, "watt hour");
    name(19, "kilowatt hour");
    name(20, "btu");
    name(27, "hertz");
    name(29, "percent relative humidity");
    name(30, "millimeter");
    name(31, "meter");
    name(32, "inch");
    name(37, "lux");
    name(39, "kilogram");
    name(40, "pound");
    name(47, "watt");
    name(48, "kilowatt");
    name(53, "pascal");
    name(54, "kilopascal");
    name(56, "psi");
    name(58, "inches of water");
    name(62, "celsius");
    name(64, "fahrenheit");
    name(71, "hour");
    name(72, "minute");
    name(73, "second");
    name(74, "meters per second");
    name(76, "feet per second");
    name(77, "feet per minute");
    name(82, "liter");
    name(83, "gallon");
    name(84, "cubic feet per minute");
    name(87, "liters per second");
    name(89, "gallons per minute");
    name(90, "degrees angular");
    name(92, "celsius per minute");
    name(94, "fahrenheit per minute");
    name(96, "ppm");
    name(98, "percent");
    name(103, "radian");
    name(104, "revolutions per minute");
    name(117, "btu per pound");
    name(120, "delta fahrenheit");
    name(122, "kilohm");
    name(124, "millivolt");
    name(125, "kilojoules per kilogram");
    name(129, "kilohertz");
  }
}
