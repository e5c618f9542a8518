package com.rennovio.jciCoreParser.imports;

import java.util.HashMap;

/**
 * Maps a CAF system type, or "systemType-configuration", to the application group name.
 */
public class PCTSystemTypeConfigToNameHashMap extends HashMap
{
	public PCTSystemTypeConfigToNameHashMap()
	{
		put(new String("2005-1"), new String("PCT AHU MA Single Path"));
		put(new String("2005-2"), new String("PCT AHU 100 Percent Single Path"));
		put(new String("2005-3"), new String("PCT AHU MA Dual Path"));
		put(new String("2005-4"), new String("PCT AHU 100 Percent Dual Path"));
		put(new String("2005-5"), new String("PCT AHU Rooftop"));
		put(new String("2005-6"), new String("PCT AHU Multizone"));
		put(new String("2015"), new String("PCT Fan Coil"));
		put(new String("2035"), new String("PCT Unit Vent"));
		put(new String("2050-1"), new String("PCT Central Cooling"));
		put(new String("2050-2"), new String("PCT Central Cooling w Opt"));
		put(new String("2060"), new String("PCT Central Heating"));
		put(new String("2075"), new String("PCT Heat Pump"));
		put(new String("2095-1"), new String("PCT VAV Single Duct"));
		put(new String("2095-2"), new String("PCT VAV Dual Duct"));
		put(new String("2095-3"), new String("PCT VAV Slave Single Duct"));
		put(new String("2095-4"), new String("PCT VAV Slave Dual Duct"));
		put(new String("2205"), new String("Other"));
		put(new String("2225"), new String("Other"));
	}
}
