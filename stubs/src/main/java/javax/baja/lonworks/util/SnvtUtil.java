// Stand-in for the host LonWorks driver's SNVT table: builds the data structure of a standard network variable type; it knows a few common SNVTs and gives null for the others.
package javax.baja.lonworks.util;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonInteger;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;

public final class SnvtUtil
{
  /** New data for the SNVT of that number, or null when it is not in this table. */
  public static BLonData getLonData(int snvt)
  {
    BLonData d = new BLonData();
    switch (snvt)
    {
      case 1:   scaled(d, "value", 0.1, "ampere"); break;
      case 8:   count(d, "value", null); break;
      case 15:  count(d, "value", "liters per second"); break;
      case 22:  states(d, "value", new String[] { "stOff", "stLow", "stMed", "stHigh", "stOn", "stNul" }, new int[] { 0, 1, 2, 3, 4, -1 }); break;
      case 29:  count(d, "value", "ppm"); break;
      case 30:  scaled(d, "value", 0.1, "kilopascal"); break;
      case 39:  scaled(d, "value", 0.1, "celsius"); break;
      case 44:  scaled(d, "value", 0.1, "volt"); break;
      case 81:  scaled(d, "value", 0.005, "percent"); break;
      case 95:  scaled(d, "value", 0.5, "percent"); count(d, "state", null); break;
      case 105: scaled(d, "value", 0.01, "celsius"); break;
      case 106:
        String[] f = { "occupiedCool", "standbyCool", "unoccupiedCool", "occupiedHeat", "standbyHeat", "unoccupiedHeat" };
        for (int i = 0; i < f.length; i++) scaled(d, f[i], 0.01, "celsius");
        break;
      case 107: scaled(d, "value", 0.1, "second"); break;
      case 108:
        states(d, "value", new String[] { "hvacAuto", "hvacHeat", "hvacMrngWrmup", "hvacCool", "hvacNightPurge", "hvacPreCool",
          "hvacOff", "hvacTest", "hvacEmergHeat", "hvacFanOnly", "hvacFreeCool", "hvacIce", "hvacMaxHeat", "hvacEconomy",
          "hvacDehumid", "hvacCalibrate", "hvacEmergCool", "hvacEmergSteam", "hvacNul" },
          new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, -1 });
        break;
      case 109: states(d, "value", new String[] { "occupied", "unoccupied", "bypass", "standby", "occNul" }, new int[] { 0, 1, 2, 3, -1 }); break;
      default: return null;
    }
    return d;
  }

  private static void scaled(BLonData d, String name, double res, String units)
  {
    element(d, name, BLonFloat.make(0f), BFacets.make(BFacets.make("res", BDouble.make(res)), BFacets.UNITS, BUnit.getUnit(units)));
  }

  private static void count(BLonData d, String name, String units)
  {
    BFacets f = BFacets.make("res", BDouble.make(1));
    element(d, name, BLonInteger.make(0), units == null ? f : BFacets.make(f, BFacets.UNITS, BUnit.getUnit(units)));
  }

  private static void states(BLonData d, String name, String[] tags, int[] ordinals)
  {
    element(d, name, BLonEnum.make(BDynamicEnum.make(0, BEnumRange.make(ordinals, tags))), BFacets.NULL);
  }

  private static void element(BLonData d, String name, BLonPrimitive p, BFacets f) { d.add(name, p, 0, f, null); }

  private SnvtUtil() {}
}
