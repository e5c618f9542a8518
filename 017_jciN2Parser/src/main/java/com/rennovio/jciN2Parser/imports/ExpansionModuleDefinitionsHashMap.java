package com.rennovio.jciN2Parser.imports;

import com.rennovio.jciN2Parser.ExpansionModule;

import java.util.HashMap;

/**
 * XT-9100 expansion module models, named by their points (e.g. "DI8", "AI4AO4"), to their
 * point type, point count and input and output masks. A 4-point module uses bits 0-3.
 */
public class ExpansionModuleDefinitionsHashMap extends HashMap
{
    public ExpansionModuleDefinitionsHashMap()
    {
        put("AI8", new ExpansionModule(ExpansionModule.XP_ANALOG, 8, "11111111", "00000000"));
        put("AI4", new ExpansionModule(ExpansionModule.XP_ANALOG, 4, "00001111", "00000000"));
        put("AO4", new ExpansionModule(ExpansionModule.XP_ANALOG, 4, "00000000", "00001111"));
        put("AI4AO4", new ExpansionModule(ExpansionModule.XP_ANALOG, 8, "00001111", "11110000"));
        put("DI8", new ExpansionModule(ExpansionModule.XP_BINARY, 8, "11111111", "00000000"));
        put("DI4", new ExpansionModule(ExpansionModule.XP_BINARY, 4, "00001111", "00000000"));
        put("DO8", new ExpansionModule(ExpansionModule.XP_BINARY, 8, "00000000", "11111111"));
        put("DO4", new ExpansionModule(ExpansionModule.XP_BINARY, 4, "00000000", "00001111"));
        put("DI4DO4", new ExpansionModule(ExpansionModule.XP_BINARY, 8, "00001111", "11110000"));
    }
}
