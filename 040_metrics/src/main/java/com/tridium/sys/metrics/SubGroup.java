package com.tridium.sys.metrics;

import javax.baja.license.Feature;

/**
 * A driver capacity group, from one tridium:driverCapacity* licence feature: the modules it
 * covers (attribute modules, comma separated) and their network, device and point limits.
 */
final class SubGroup
    extends Group
{
    String[] modules;

    SubGroup(Feature feat)
    {
        featureName = feat.getFeatureName();
        String list = feat.get("modules");
        modules = list == null || list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*,\\s*");
        networks.limit = limit(feat.get("networks"));
        devices.limit = limit(feat.get("devices"));
        points.limit = limit(feat.get("points"));
    }

    boolean isGlobal() { return false; }
}
