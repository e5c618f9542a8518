package com.rennovio.jciCoreParser.imports;

import java.util.HashMap;

/**
 * Lookup tables shared by the import parsers. Every key is lowercased text.
 */
public class CoreMaps
{
	/**
	 * Enumeration name from the import data to the TYPE of its frozen enum.
	 */
	public static final HashMap FX_NIAGARA_ENUM_HASH_MAP = new FxEnumToNiagaraEnumHashMap();

	/**
	 * Unit text from the import data to a unit name of the unit database. An empty name means the
	 * point carries no units.
	 */
	public static final HashMap JCI_TO_NIAGARA_UNITS_HASH_MAP = new HashMap();

	/**
	 * Unit text to its member of the units enum set 507, numbered as the BACnet engineering units.
	 */
	public static final HashMap UNITS_ENUM_SET_HASH_MAP = new HashMap();

	/**
	 * State table number of a CAF object (the value part of property 931) to the TYPE of its
	 * frozen enum. No table numbers are known yet, so the map starts empty.
	 */
	public static final HashMap METASYS_NIAGARA_HASH_MAP;

	static
	{
		METASYS_NIAGARA_HASH_MAP = new HashMap();

		units("%", "percent", 98);
		units("%rh", "percent relative humidity", 29);
		units("a", "ampere", 3);
		units("a ac", "ampere", 3);
		units("addr", "", -1);
		units("btu", "btu", 20);
		units("btu/lb", "btu per pound", 117);
		units("cfm", "cubic feet per minute", 84);
		units("count", "", -1);
		units("cu in", "cubic inch", -1);
		units("db", "decibel", -1);
		units("deg", "degrees angular", 90);
		units("deg c", "celsius", 62);
		units("deg c/m", "celsius per minute", 92);
		units("deg f", "fahrenheit", 64);
		units("deg f/m", "fahrenheit per minute", 94);
		units("deldec", "delta celsius", -1);
		units("deldef", "delta fahrenheit", 120);
		units("fpm", "feet per minute", 77);
		units("ft/s", "feet per second", 76);
		units("g/sq m", "grams per square meter", -1);
		units("gal", "gallon", 83);
		units("gpm", "gallons per minute", 89);
		units("h", "hour", 71);
		units("hz", "hertz", 27);
		units("in", "inch", 32);
		units("in wg", "inches of water", 58);
		units("kbtu", "kilo btu", -1);
		units("kg", "kilogram", 39);
		units("kg/cu", "kilograms per cubic meter", -1);
		units("khz", "kilohertz", 129);
		units("kj/kg", "kilojoules per kilogram", 125);
		units("kl", "kiloliter", -1);
		units("km", "kilometer", -1);
		units("kohms", "kilohm", 122);
		units("kpa", "kilopascal", 54);
		units("kv", "kilovolt", 6);
		units("kw", "kilowatt", 48);
		units("kwh", "kilowatt hour", 19);
		units("l", "liter", 82);
		units("l/s", "liters per second", 87);
		units("lbm", "pound", 40);
		units("lux", "lux", 37);
		units("m", "meter", 31);
		units("m/s", "meters per second", 74);
		units("m2", "square meter", 0);
		units("ma", "milliampere", 2);
		units("mbtu", "mega btu", -1);
		units("miles", "mile", -1);
		units("min", "minute", 72);
		units("ml", "milliliter", -1);
		units("ml/s", "milliliters per second", -1);
		units("mm", "millimeter", 30);
		units("mult", "", -1);
		units("mv", "millivolt", 124);
		units("ntu", "ntu", -1);
		units("ohms", "ohm", 4);
		units("pa", "pascal", 53);
		units("pf", "power factor", 15);
		units("ph", "pH", -1);
		units("ppm", "ppm", 96);
		units("psi", "psi", 56);
		units("radian", "radian", 103);
		units("radians/s", "radians per second", -1);
		units("rpm", "revolutions per minute", 104);
		units("s", "second", 73);
		units("sq ft", "square foot", 1);
		units("um", "micrometer", -1);
		units("v", "volt", 5);
		units("v ac", "volt", 5);
		units("w", "watt", 47);
		units("wh", "watt hour", 18);
	}

	/**
	 * Enters one unit text in both unit tables; a negative set member leaves it out of the set 507
	 * table.
	 */
	private static void units(String jciUnits, String niagaraUnits, int enumSetMember)
	{
		JCI_TO_NIAGARA_UNITS_HASH_MAP.put(jciUnits, niagaraUnits);
		if (enumSetMember >= 0)
			UNITS_ENUM_SET_HASH_MAP.put(jciUnits, new Integer(enumSetMember));
	}
}
