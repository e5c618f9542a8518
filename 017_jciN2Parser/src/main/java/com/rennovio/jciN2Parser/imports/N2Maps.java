package com.rennovio.jciN2Parser.imports;

import java.util.HashMap;

/**
 * Lookup tables of the N2 parsers: controller groups and types, protocols, point types after
 * BJciN2ObjectType, the two-state enum set and the name-index to units maps of N2ImpConst.
 */
public class N2Maps
{
    /**
     * Device group (PRN) or controller name (DMO) to controller type. 8 is the DX-9100, 9 the
     * TC-9100, 10 the XT-9100, 5 the type of CAF devices and 15 the FX type of APD devices.
     */
    public static final HashMap N2_CTRL_HASH_MAP = new HashMap();

    /**
     * Controller type to protocol: 1 N2 Open, 2 S91 (types 8, 9 and 10 only), 3 N2B.
     */
    public static final HashMap N2_CTRL_PROTOCOL_HASH_MAP = new HashMap();

    /**
     * PRN type label to point type, numbered as BJciN2ObjectType.
     */
    public static final HashMap NPT_HASH_MAP = new HashMap();

    /**
     * Point type to its label, and to the Niagara point type for read-only and writable points.
     */
    public static final HashMap NPT_STR_HASH_MAP = new HashMap();
    public static final HashMap NPT_NIAGARA_STR_HASH_MAP = new HashMap();
    public static final HashMap WRT_NPT_NIAGARA_STR_HASH_MAP = new HashMap();

    /**
     * Lower-cased "state0 state1" text to its member of the two-state enum set 801.
     */
    public static final HashMap TWO_STATE_ENUM_SET_HASH_MAP = new HashMap();

    /**
     * Index into N2ImpConst.VCT_UNIT_LOOKUP, VCT_ENUMSET_LOOKUP and VCT_ADI_UNIT_LOOKUP to the
     * member of set 507 (units) or 801 (two states) it stands for.
     */
    public static final HashMap NAME_INDEX_TO_UNITS = new HashMap();
    public static final HashMap NAME_INDEX_TO_ENUM_SET = new HashMap();
    public static final HashMap NAME_INDEX_TO_ADI_UNITS = new HashMap();

    static
    {
        ctrl("AHU", 1, 1);
        ctrl("UNT", 2, 1);
        ctrl("VAV", 3, 1);
        ctrl("VMA", 4, 3);
        N2_CTRL_PROTOCOL_HASH_MAP.put(new Integer(5), new Integer(1));
        ctrl("MIG", 6, 1);
        ctrl("TEC", 7, 1);
        ctrl("DX-9100", 8, 2);
        ctrl("TC-9100", 9, 2);
        ctrl("XT-9100", 10, 2);
        ctrl("PHX", 11, 1);
        ctrl("VND", 12, 1);
        ctrl("PCV", 13, 1);
        ctrl("FX", 15, 1);

        String[] labels = { "", "AI", "BI", "AO", "BO", "ADF", "ADI", "BD", "LRS", "PMK", "PMO", "PML", "ACC" };
        boolean[] binary = { false, false, true, false, true, false, false, true, true, false, false, true, false };
        for (int npt = 1; npt < labels.length; npt++)
        {
            String kind = binary[npt] ? "Boolean" : "Numeric";
            if (npt <= 7)
                NPT_HASH_MAP.put(labels[npt], new Integer(npt));
            NPT_STR_HASH_MAP.put(new Integer(npt), labels[npt]);
            NPT_NIAGARA_STR_HASH_MAP.put(new Integer(npt), kind + "Point");
            WRT_NPT_NIAGARA_STR_HASH_MAP.put(new Integer(npt), kind + "Writable");
        }

        TWO_STATE_ENUM_SET_HASH_MAP.put("off on", new Integer(83));
        TWO_STATE_ENUM_SET_HASH_MAP.put("open close", new Integer(85));
        TWO_STATE_ENUM_SET_HASH_MAP.put("auto manual", new Integer(87));
        TWO_STATE_ENUM_SET_HASH_MAP.put("disabl enable", new Integer(92));
        TWO_STATE_ENUM_SET_HASH_MAP.put("normal alarm", new Integer(95));
        TWO_STATE_ENUM_SET_HASH_MAP.put("local remote", new Integer(157));
        TWO_STATE_ENUM_SET_HASH_MAP.put("stop run", new Integer(160));
        TWO_STATE_ENUM_SET_HASH_MAP.put("low high", new Integer(164));
        TWO_STATE_ENUM_SET_HASH_MAP.put("revers direct", new Integer(590));
        TWO_STATE_ENUM_SET_HASH_MAP.put("run standb", new Integer(606));
        TWO_STATE_ENUM_SET_HASH_MAP.put("reset setr", new Integer(614));

        index(NAME_INDEX_TO_UNITS, new int[] { 64, 29, 84, 58, 98, 29, 64, 29, 84, 58, 98 });
        index(NAME_INDEX_TO_ENUM_SET, new int[] { 95, 92, 87, 83, 83 });
        index(NAME_INDEX_TO_ADI_UNITS, new int[] { 73, 71, 72, 72 });
    }

    private static void ctrl(String name, int type, int protocol)
    {
        N2_CTRL_HASH_MAP.put(name, new Integer(type));
        N2_CTRL_PROTOCOL_HASH_MAP.put(new Integer(type), new Integer(protocol));
    }

    private static void index(HashMap map, int[] values)
    {
        for (int i = 0; i < values.length; i++)
            map.put(new Integer(i), new Integer(values[i]));
    }
}
