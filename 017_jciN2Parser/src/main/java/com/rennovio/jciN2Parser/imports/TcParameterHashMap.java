package com.rennovio.jciN2Parser.imports;

import java.util.HashMap;

/**
 * TC-9100 parameters by the reference text of the PRN "Reference" column, each an N2Point
 * (point type, address, base class id and units). The reference table is not known here, so
 * the map starts empty and a TC file's parameters are not imported.
 */
public class TcParameterHashMap extends HashMap
{
    public TcParameterHashMap()
    {
    }
}
