package com.rennovio.jciN2Parser.imports;

/**
 * Constant tables of the N2 parsers. The VCT lookups are lower-case name fragments; a name takes
 * the first fragment it contains, so longer fragments come first, and index i of each lookup is
 * the key of the matching N2Maps.NAME_INDEX_* map.
 */
public class N2ImpConst
{
    /**
     * PRN type labels by point type; index 0 is unused. The trailing space keeps "BI" from
     * matching inside "BINARY".
     */
    public static final String[] PRN_POINT_NAMES =
        { "", "AI ", "BI ", "AO ", "BO ", "ADF ", "ADI ", "BD " };

    public static final String[] VCT_UNIT_LOOKUP =
        { "temp", "humid", "flow", "press", "pos", "-rh", "-t", "-h", "-f", "-p", "-o" };

    public static final String[] VCT_ENUMSET_LOOKUP =
        { "alarm", "enab", "auto", "fan", "pump" };

    public static final String[] VCT_ADI_UNIT_LOOKUP =
        { "sec", "hour", "min", "time" };

    /**
     * Unit text by member of the units enum set 507 (numbered as the BACnet engineering units);
     * "" where the set member has no text here. 95 means no units.
     */
    public static final String[] sUnitStrings = new String[130];

    static
    {
        java.util.Arrays.fill(sUnitStrings, "");
        sUnitStrings[3] = "A";
        sUnitStrings[5] = "V";
        sUnitStrings[18] = "Wh";
        sUnitStrings[19] = "kWh";
        sUnitStrings[20] = "BTU";
        sUnitStrings[27] = "Hz";
        sUnitStrings[29] = "%RH";
        sUnitStrings[48] = "kW";
        sUnitStrings[53] = "Pa";
        sUnitStrings[54] = "kPa";
        sUnitStrings[56] = "PSI";
        sUnitStrings[58] = "in WG";
        sUnitStrings[62] = "deg C";
        sUnitStrings[64] = "deg F";
        sUnitStrings[71] = "h";
        sUnitStrings[72] = "min";
        sUnitStrings[73] = "s";
        sUnitStrings[84] = "cfm";
        sUnitStrings[87] = "l/s";
        sUnitStrings[89] = "gpm";
        sUnitStrings[96] = "ppm";
        sUnitStrings[98] = "%";
        sUnitStrings[104] = "rpm";
    }
}
