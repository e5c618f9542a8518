package com.tridium.sys.metrics;

/**
 * A capacity group: the used count and limit of networks, devices and points under one licence
 * feature. Integer.MAX_VALUE as a limit means no limit.
 */
abstract class Group
    implements Comparable
{
    static final class Count
    {
        int used;
        int limit = Integer.MAX_VALUE;
    }

    String featureName;
    Count networks = new Count();
    Count devices = new Count();
    Count points = new Count();

    abstract boolean isGlobal();

    /**
     * Reads a limit attribute of the feature; a missing attribute or "none" means no limit.
     */
    static int limit(String value)
    {
        if (value == null || value.trim().equalsIgnoreCase("none")) return Integer.MAX_VALUE;
        return Integer.parseInt(value.trim());
    }

    public int compareTo(Object o)
    {
        return featureName.compareTo(((Group)o).featureName);
    }
}
