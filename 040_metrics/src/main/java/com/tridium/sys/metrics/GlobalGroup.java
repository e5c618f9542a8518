package com.tridium.sys.metrics;

import java.util.Arrays;
import java.util.TreeSet;

import javax.baja.license.Feature;
import javax.baja.sys.Sys;

/**
 * The station-wide capacity group, from the licence feature tridium:globalCapacity. Without that
 * feature global capacity licensing is off and nothing is limited. Its limits are the feature's
 * attributes networks, devices, points, links, histories and schedules, and the modules whose
 * networks, devices or points are not counted are listed, comma separated, in excludedNetworks,
 * excludedDevices and excludedPoints.
 */
final class GlobalGroup
    extends Group
{
    boolean isGlobalEnabled;
    Count links = new Count();
    Count histories = new Count();
    Count schedules = new Count();
    TreeSet excludedNetworks = new TreeSet();
    TreeSet excludedDevices = new TreeSet();
    TreeSet excludedPoints = new TreeSet();

    GlobalGroup()
    {
        featureName = "globalCapacity";
        Feature f;
        try
        {
            f = Sys.getLicenseManager().getFeature("tridium", featureName);
        }
        catch (Exception e)
        {
            return;
        }
        if (f == null) return;
        isGlobalEnabled = true;
        networks.limit = limit(f.get("networks"));
        devices.limit = limit(f.get("devices"));
        points.limit = limit(f.get("points"));
        links.limit = limit(f.get("links"));
        histories.limit = limit(f.get("histories"));
        schedules.limit = limit(f.get("schedules"));
        exclude(excludedNetworks, f.get("excludedNetworks"));
        exclude(excludedDevices, f.get("excludedDevices"));
        exclude(excludedPoints, f.get("excludedPoints"));
    }

    private static void exclude(TreeSet set, String modules)
    {
        if (modules != null && modules.trim().length() > 0) set.addAll(Arrays.asList(modules.trim().split("\\s*,\\s*")));
    }

    boolean isGlobal() { return true; }
}
