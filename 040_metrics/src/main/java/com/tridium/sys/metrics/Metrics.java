/*
 * Keeps the station's capacity-licensing counts (networks, devices, points, links, histories,
 * schedules) against license limits, both as one global group and as driver-capacity sub-groups
 * keyed by module name. Public increment methods are called as objects are added; each bumps live
 * counters under a shared lock and reports which feature's limit was exceeded. The Recount daemon
 * thread recounts the whole station every 30 seconds into separate bucket groups, then copies the
 * totals into the live groups under the same lock. MetricSpy and writeToResourceReport read the
 * live groups and the recount status strings to produce HTML tables and report entries.
 */
package com.tridium.sys.metrics;

import com.tridium.sys.resource.ResourceReport;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.baja.collection.BIList;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.util.BTypeSpec;

/*
 NRE Station Metrics
*/
public final class Metrics
{
    /**
     * Grouping pattern, so for example 1234567 formats as "1,234,567".
     */
    private static final DecimalFormat DF = new DecimalFormat("###,###,###");
    /**
     * Guards every read and write of the live counts in global and the sub-groups; the recount
     * thread takes it only for its final copy.
     */
    private static Object lock = new Object();
    
    /**
     * Set by the Recount thread to a formatted time on each success or failure, and read by the
     * spy page and the resource report.
     */
    private static String recountLastRun = "never";
    private static String recountLastFail = "never";
    private static String recountLastFailReason = "";
    
    /**
     * Live global counts and limits; the increment methods and the end of each recount both change
     * them.
     */
    private static GlobalGroup global = new GlobalGroup();
    /**
     * Each driver-capacity sub-group once, walked in the set's sorted order for reports and the
     * spy page.
     */
    private static Set subGroups = new TreeSet();
    /**
     * Maps a module name to its sub-group, so one group can be reached from several modules.
     */
    private static Map moduleGroups = new HashMap();
    
    /**
     * Total of all histories plus faulted history extensions and imports, set by each recount and
     * shown as the histories used in the resource report.
     */
    private static int historyExtCount = 0;


    static { loadSubGroups(subGroups, moduleGroups); }


    /**
     * Returns null while within limits, or the name or names of the exceeded features, comma
     * separated.
     */
    public static final String incrementNetwork(BComplex net)
    {
        synchronized (lock)
        {
            return incrementNetwork(net, global, moduleGroups);
        }
    }


    /**
     * A network from an excluded module skips the global count but still counts toward its
     * sub-group; for example with a global limit of 10, the eleventh unexcluded network with no
     * sub-group returns the global feature name.
     */
    private static final String incrementNetwork(BComplex net, GlobalGroup g, Map moduleGroups)
    {
        boolean excluded = false;
        if (g.excludedNetworks.contains(net.getType().getModule().getModuleName()))
        {
            excluded = true;
        }
        else
        {
            g.networks.used++;
        }
        // No sub-group means only the global limit can be exceeded, and an excluded network can
        // then never be reported.
        Group sub = findSubGroup(net, moduleGroups);
        if (sub == null)
        {
            if (!excluded && g.networks.used > g.networks.limit)
            {
                return g.featureName;
            }
            else
            {
                return null;
            }
        }
        sub.networks.used++;
        // Both limits exceeded gives "global,sub"; either one alone gives that feature's name.
        if (g.networks.used > g.networks.limit)
        {
            if (sub.networks.used > sub.networks.limit)
            {
                String s = new StringBuffer().append(g.featureName).append(',').append(sub.featureName).toString();
                return s;
            }
            else
            {
                return g.featureName;
            }
        }
        else if (sub.networks.used > sub.networks.limit)
        {
            return sub.featureName;
        }
        else
        {
            return null;
        }
    }


    /**
     * Same rules as incrementNetwork, applied to the device counts and the excluded-devices list.
     */
    public static final String incrementDevice(BComplex dev)
    {
        synchronized (lock)
        {
            return incrementDevice(dev, global, moduleGroups);
        }
    }


    private static final String incrementDevice(BComplex dev, GlobalGroup g, Map moduleGroups)
    {
        boolean excluded = false;
        if (g.excludedDevices.contains(dev.getType().getModule().getModuleName()))
        {
            excluded = true;
        }
        else
        {
            g.devices.used++;
        }
        Group sub = findSubGroup(dev, moduleGroups);
        if (sub == null)
        {
            if (!excluded && g.devices.used > g.devices.limit)
            {
                return g.featureName;
            }
            else
            {
                return null;
            }
        }
        // The sub-group count rises even when the device's module is excluded from the global
        // count.
        sub.devices.used++;

        if (g.devices.used > g.devices.limit)
        {
            if (sub.devices.used > sub.devices.limit)
            {
                String s = new StringBuffer().append(g.featureName).append(',').append(sub.featureName).toString();
                return s;
            }
            else
            {
                return g.featureName;
            }
        }
        else if (sub.devices.used > sub.devices.limit)
        {
            return sub.featureName;
        }
        else
        {
            return null;
        }
    }


    /**
     * Same rules as incrementNetwork, applied to the point counts and the excluded-points list.
     */
    public static final String incrementPoint(BComplex point)
    {
        synchronized (lock)
        {
            return incrementPoint(point, global, moduleGroups);
        }
    }


    private static final String incrementPoint(BComplex point, GlobalGroup g, Map moduleGroups)
    {
        boolean excluded = false;
        if (g.excludedPoints.contains(point.getType().getModule().getModuleName()))
        {
            excluded = true;
        }
        else
        {
            g.points.used++;
        }
        Group sub = findSubGroup(point, moduleGroups);
        if (sub == null)
        {
            if (!excluded && g.points.used > g.points.limit)
            {
                return g.featureName;
            }
            else
            {
                return null;
            }
        }
        sub.points.used++;
        if (g.points.used > g.points.limit)
        {
            if (sub.points.used > sub.points.limit)
            {
                String s = new StringBuffer().append(g.featureName).append(',').append(sub.featureName).toString();
                return s;
            }
            else
            {
                return g.featureName;
            }
        }
        else if (sub.points.used > sub.points.limit)
        {
            return sub.featureName;
        }
        else
        {
            return null;
        }
    }


    /**
     * Always counts the link, even past the limit, and returns true only while the count is still
     * at or below the limit.
     */
    public static final boolean incrementLink()
    {
        synchronized (lock)
        {
            // With a limit of 100 the 101st link raises the notification and returns false; with a
            // limit of Integer.MAX_VALUE, limit + 1 overflows to Integer.MIN_VALUE, so no
            // notification is ever raised.
            global.links.used++;
            // notify once, when the limit is first exceeded
            if (global.links.used == global.links.limit + 1)
            {
                // A notification is raised only while a station is running.
                if (Sys.getStation() != null)
                {
                    BNotification notification = new BNotification();
                    notification.add("title", BString.make("Capacity Licensing"));
                    notification.add("message", BString.make("Exceeded Link Limit"));
                    notification.raise(true);
                }
            }
            boolean result = false;

            if (global.links.used <= global.links.limit)
            {
                result = true;
            }

            return result;
        }
    }


    /**
     * Unlike links, the count is gated: at the limit it stays unchanged and false is returned, so
     * used never passes limit through this path.
     */
    public static final boolean incrementHistory()
    {
        synchronized (lock)
        {
            if (global.histories.used < global.histories.limit)
            {
                global.histories.used++;
                return true;
            }
            else
            {
                return false;
            }
        }
    }


    /**
     * Gated the same way as incrementHistory: the count rises only while below the limit.
     */
    public static final boolean incrementSchedule()
    {
        synchronized (lock)
        {
            if (global.schedules.used < global.schedules.limit)
            {
                global.schedules.used++;
                return true;
            }
            else
            {
                return false;
            }
        }
    }


    /**
     * True when the global group is enabled or any driver-capacity module mapping was loaded;
     * Recount.run checks it once before starting its loop.
     */
    public static final boolean isUsingCapacityLicensing()
    {
        synchronized (lock)
        {
            boolean result = false;

            if (global.isGlobalEnabled || (moduleGroups.size() > 0))
            {
                result = true;
            }

            return result;
        }
    }


    /**
     * Writes "globalCapacity.*" entries when the global group is enabled and "<feature>.*" entries
     * per sub-group, each as "used (Limit: limit)".
     */
    public static final void writeToResourceReport(ResourceReport report)
    {
        boolean hadData = false;
        if (global.isGlobalEnabled)
        {
            hadData = true;
            report.put("globalCapacity.networks",
                new StringBuffer().append(getDisplayUsed(global.networks)).append(" (Limit: ").append(getDisplayLimit(global.networks)).append(')').toString());
            report.put("globalCapacity.devices",
                new StringBuffer().append(getDisplayUsed(global.devices)).append(" (Limit: ").append(getDisplayLimit(global.devices)).append(')').toString());
            report.put("globalCapacity.points",
                new StringBuffer().append(getDisplayUsed(global.points)).append(" (Limit: ").append(getDisplayLimit(global.points)).append(')').toString());
            report.put("globalCapacity.links",
                new StringBuffer().append(getDisplayUsed(global.links)).append(" (Limit: ").append(getDisplayLimit(global.links)).append(')').toString());
            // Histories report historyExtCount rather than the gated history counter, so faulted
            // history extensions and imports are included.
            report.put("globalCapacity.histories",
                new StringBuffer().append(DF.format(historyExtCount)).append(" (Limit: ").append(getDisplayLimit(global.histories)).append(')').toString());
            report.put("globalCapacity.schedules",
                new StringBuffer().append(getDisplayUsed(global.schedules)).append(" (Limit: ").append(getDisplayLimit(global.schedules)).append(')').toString());
        }
        // Sub-groups carry only networks, devices and points, so only those three keys are written
        // for them.
        if (moduleGroups.size() > 0)
        {
            hadData = true;
            for (Iterator i = subGroups.iterator(); i.hasNext();)
            {
                Group g = (SubGroup) i.next();
                report.put(new StringBuffer().append(g.featureName).append(".networks").toString(),
                    new StringBuffer().append(getDisplayUsed(g.networks)).append(" (Limit: ").append(getDisplayLimit(g.networks)).append(')').toString());
                report.put(new StringBuffer().append(g.featureName).append(".devices").toString(),
                    new StringBuffer().append(getDisplayUsed(g.devices)).append(" (Limit: ").append(getDisplayLimit(g.devices)).append(')').toString());
                report.put(new StringBuffer().append(g.featureName).append(".points").toString(),
                    new StringBuffer().append(getDisplayUsed(g.points)).append(" (Limit: ").append(getDisplayLimit(g.points)).append(')').toString());
            }
        }

        // Recount status is added only when some capacity data was written.
        if (hadData)
        {
            report.put("capacityLicensing.recountLastRun", recountLastRun);
            report.put("capacityLicensing.recountLastFail", recountLastFail);
            report.put("capacityLicensing.recountLastFailReason", recountLastFailReason);
        }
    }


    /**
     * Returns null when the object's module has no driver-capacity sub-group.
     */
    private static final Group findSubGroup(BComplex c, Map moduleGroups)
    {
        return (Group)moduleGroups.get(c.getType().getModule().getModuleName());
    }


    private static final String getDisplayUsed(Group.Count count)
    {
        return DF.format(count.used);
    }


    /**
     * An Integer.MAX_VALUE limit is shown as "none" instead of a number.
     */
    private static final String getDisplayLimit(Group.Count count)
    {
        return count.limit == Integer.MAX_VALUE ? "none" : DF.format(count.limit);
    }


    /**
     * Builds one SubGroup per license feature whose vendor is "tridium" and whose name starts with
     * "drivercapacity", both compared case-insensitively. Called from the static initializer for
     * the live groups and from Recount.run for the buckets.
     */
    private static final void loadSubGroups(Set subGroups, Map moduleGroups)
    {
        Feature[] features = Sys.getLicenseManager().getFeatures();
        for (int i = 0; i < features.length; i++)
        {
            Feature feat = features[i];
                           
            if (feat.getVendorName().toLowerCase().equals("tridium") && feat.getFeatureName().toLowerCase().startsWith("driverCapacity".toLowerCase()))
            {
                try
                {
                    SubGroup group = new SubGroup(feat);
                    subGroups.add(group);
                    
                    for (int j = 0; j < group.modules.length; j++)
                    {
                        // If two features list the same module, the later one replaces the earlier
                        // mapping, though both stay in the set.
                        moduleGroups.put(group.modules[j], group);
                    }
                }
                catch (RuntimeException e)
                {
                    // A failure while building a group propagates to the caller; from the static
                    // initializer this stops the class from initializing.
                    throw e;
                }
            }
        }
    }

    /**
     * Spy page that renders the recount status and every group's limits and counts as HTML tables.
     */
    public static class MetricSpy
        extends Spy
    {

        /**
         * Holding the lock keeps the tables from mixing counts from before and after a recount
         * copy.
         */
        public void write(SpyWriter out)
        {
            synchronized (lock)
            {
                writeRecountTable(out);
                writeGroup(out, global);
                for (Iterator iter = subGroups.iterator(); iter.hasNext(); writeGroup(out, (SubGroup)iter.next()));
            }
        }


        private final void writeRecountTable(SpyWriter out)
        {
            out.startTable(true);
            out.trTitle("Recount", 3);
            out.w("<tr>");
            out.w("<td>recountLastRun</td>");
            out.w("<td>").w(recountLastRun).w("</td>");
            out.w("</tr>\n");
            out.w("<tr>");
            out.w("<td>recountLastFail</td>");
            out.w("<td>").w(recountLastFail).w("</td>");
            out.w("</tr>\n");
            out.w("<tr>");
            out.w("<td>recountLastFailReason</td>");
            out.w("<td>").w(recountLastFailReason).w("</td>");
            out.w("</tr>\n");
            out.endTable();
            out.w("<p/><p/>");
        }


        /**
         * The global table lists any excluded module sets and adds the Links, Histories and
         * Schedules rows; sub-group tables show the feature name and their modules instead.
         */
        private final void writeGroup(SpyWriter out, Group group)
        {
            out.startTable(true);
            if (group.isGlobal())
            {
                out.trTitle("Global Capacity", 3);
                if (((GlobalGroup)group).excludedNetworks.size() > 0)
                {
                    out.trTitle(new StringBuffer("Excluded Networks: ").append(((GlobalGroup)group).excludedNetworks.toString()).toString(), 3);
                }
                if (((GlobalGroup)group).excludedDevices.size() > 0)
                {
                    out.trTitle(new StringBuffer("Excluded Devices: ").append(((GlobalGroup)group).excludedDevices.toString()).toString(), 3);
                }
                if (((GlobalGroup)group).excludedPoints.size() > 0)
                {
                    out.trTitle(new StringBuffer("Excluded Points: ").append(((GlobalGroup)group).excludedPoints.toString()).toString(), 3);
                }
            }
            else
            {
                // Strips the 14-character prefix, so a feature named "driverCapacityX" is titled
                // "X"; this assumes the exact-case prefix that loadSubGroups matched
                // case-insensitively.
                String name = group.featureName.substring("driverCapacity".length());
                out.trTitle(new StringBuffer("Driver Capacity: ").append(name).toString(), 3);
                String modules = Arrays.asList(((SubGroup)group).modules).toString();
                // Arrays.asList formats as "[a, b]"; dropping the first and last characters leaves
                // "a, b".
                modules = modules.substring(1, modules.length() - 1);
                out.trTitle(new StringBuffer("Modules: ").append(modules).toString(), 3);
            }
            out.w("<tr>");
            out.w("<th>Type</th>");
            out.w("<th>Limit</th>");
            out.w("<th>Used</th>");
            out.w("</tr>\n");
            writeRow(out, "Networks", group.networks);
            writeRow(out, "Devices", group.devices);
            writeRow(out, "Points", group.points);
            if (group.isGlobal())
            {
                writeRow(out, "Links", ((GlobalGroup)group).links);
                writeRow(out, "Histories", ((GlobalGroup)group).histories);
                writeRow(out, "Schedules", ((GlobalGroup)group).schedules);
            }
            out.endTable();
            out.w("<p/><p/>");
        }


        /**
         * One row of name, limit and used, using the same formatting as the resource report.
         */
        private final void writeRow(SpyWriter out, String name, Group.Count c)
        {
            String limit = getDisplayLimit(c);
            out.w("<tr>");
            out.w("<td align='left' nowrap='true'>").w(name).w("</td>");
            out.w("<td align='right' nowrap='true'>").w(limit).w("</td>");
            out.w("<td align='right' nowrap='true'>").w(getDisplayUsed(c)).w("</td>");
            out.w("</tr>\n");
        }


        public MetricSpy()
        {
        }
    }

    /**
     * Daemon thread that periodically recounts the whole station tree and the history database,
     * then publishes the totals to the live groups.
     */
    public static final class Recount
        extends Thread
    {
        private static final int INTERVAL = 30000; // 30 seconds

        /**
         * Resolved at the start of run; each stays null if its module's type cannot be resolved.
         */
        private static Type NETWORK_TYPE = null;
        private static Type DEVICE_TYPE = null;
        private static Type POINT_TYPE = null;
        private static Type SCHEDULE_TYPE = null;
        
        /**
         * Private copies of the sub-groups, so a recount in progress never touches the live counts
         * that increment calls read.
         */
        private static Set subGroupsBucket = new TreeSet();
        private static Map moduleGroupsBucket = new HashMap();

        /**
         * Cursor at the current tree position; nodeStack holds the parent cursors to resume once a
         * subtree is finished.
         */
        private SlotCursor current;
        private BComplex root;
        /**
         * When true the walk visits only component slots, and the live link count is never
         * overwritten by a recount.
         */
        private boolean componentOnly;
        private Stack nodeStack;
        private SimpleDateFormat dateFormat;
        /**
         * Private copy of the global group that each recount pass fills before it is copied into
         * global.
         */
        private GlobalGroup globalBucket;


        /**
         * Returns at once when capacity licensing is off at start; otherwise loops forever. Any
         * exception in a pass, including an interrupt during the sleep, is recorded as a failure
         * and the loop keeps going.
         */
        public final void run()
        {
            if (!isUsingCapacityLicensing())
            {
                return;
            }

            // types are resolved once; a missing module leaves its type null
            try
            {
                DEVICE_TYPE = BTypeSpec.make("driver", "Device").getResolvedType();
            }
            catch (Exception e)
            {
            }
            try
            {
                NETWORK_TYPE = BTypeSpec.make("driver", "DeviceNetwork").getResolvedType();
            }
            catch (Exception e)
            {
            }
            try
            {
                POINT_TYPE = BTypeSpec.make("driver", "ProxyExt").getResolvedType();
            }
            catch (Exception e)
            {
            }
            try
            {
                SCHEDULE_TYPE = BTypeSpec.make("schedule", "CompositeSchedule").getResolvedType();
            }
            catch (Exception e)
            {
            }

            // The bucket groups come from the same license features as the live ones, so their
            // module names match.
            globalBucket = new GlobalGroup();
            loadSubGroups(subGroupsBucket, moduleGroupsBucket);
            boolean tmpUnlimitedLinks = false;
            if (globalBucket.links.limit == Integer.MAX_VALUE)
            {
                tmpUnlimitedLinks = true;
            }
            
            // With unlimited links there is nothing to enforce, so links are not walked and the
            // cheaper component-only traversal is used.
            componentOnly = tmpUnlimitedLinks;
            for (;;)
            {
                try
                {
                    // Waits before each pass, so the first recount happens 30 seconds after the
                    // thread starts.
                    Thread.sleep(30000L);
                    
                    root = Sys.getStation();
                    current = null;

                    // Bucket counts restart at zero each pass, since count() only adds to them
                    // while walking.
                    globalBucket.networks.used = 0;
                    globalBucket.devices.used = 0;
                    globalBucket.points.used = 0;
                    globalBucket.histories.used = 0;
                    globalBucket.links.used = 0;
                    globalBucket.schedules.used = 0;
                    
                    for (Iterator iter = subGroupsBucket.iterator(); iter.hasNext();)
                    {
                        Group group = (SubGroup)iter.next();
                        group.networks.used = 0;
                        group.devices.used = 0;
                        group.points.used = 0;
                    }
                    
                    // A null station makes the first step of the walk throw, which is recorded as
                    // a failed recount.
                    count();
    
                    recountLastRun = dateFormat.format(new Date());
                }
                catch (Exception e)
                {
                    recountLastFail = dateFormat.format(new Date());
                    recountLastFailReason = e.toString();
                }
            }
        }


        /**
         * Walks the station tree counting matching objects into the buckets, counts histories by
         * query, then publishes the totals under the lock.
         */
        private final void count()
        {
            for (; nextImpl();)
            {
                BObject obj = get();
                // Password and credential slots are passed over without being type-checked or
                // counted.
                if ((obj instanceof BPassword) || (obj instanceof BICredentials))
                {
                    continue;
                }
                checkMatch(obj);
            }
            
            // Three queries: every history, history extensions faulted for exceeding the history
            // limit, and history imports faulted the same way.
            BIList historyList = (BIList)BOrd.make("history:|bql:select * from sys.histories").resolve().get();
            BIList historyExtList = (BIList)BOrd.make("station:|slot:/|bql:select * from history:HistoryExt where status.isFault AND faultCause like '%Exceeded history limit%'").resolve().get();
            BIList historyImportList = (BIList)BOrd.make("station:|slot:/|bql:select * from driver:HistoryImport where status.isFault and faultCause like '%Exceeded history limit%'").resolve().get();
            
            globalBucket.histories.used = historyList.size();
            
            // For example 50 histories, 3 faulted extensions and 2 faulted imports give
            // histories.used 50 and historyExtCount 55.
            historyExtCount = historyList.size() + historyExtList.size() + historyImportList.size();

            // Only this copy takes the lock, so increment calls are held off just for the copy,
            // not the whole walk.
            synchronized (lock)
            {
                global.networks.used = globalBucket.networks.used;
                global.devices.used = globalBucket.devices.used;
                global.points.used = globalBucket.points.used;
                if (!componentOnly)
                {
                    global.links.used = globalBucket.links.used;
                }
                global.schedules.used = globalBucket.schedules.used;
                global.histories.used = globalBucket.histories.used;

                for (Iterator i = subGroupsBucket.iterator(); i.hasNext();)
                {
                    SubGroup bucketG = (SubGroup)i.next();
                    // Finds the live group through the bucket group's first module, which requires
                    // every group to list at least one module.
                    Group g = (Group)moduleGroups.get(bucketG.modules[0]);
                    g.networks.used = bucketG.networks.used;
                    g.devices.used = bucketG.devices.used;
                    g.points.used = bucketG.points.used;
                }
            }
        }


        /**
         * Tests run in a fixed order and the first match wins: network, device, point extension,
         * schedule, then link.
         */
        private final void checkMatch(BObject obj)
        {
            if (obj.getType().is(NETWORK_TYPE))
            {
                incrementNetwork((BComplex)obj, globalBucket, moduleGroupsBucket);
            }
            else
            {
                if (obj.getType().is(DEVICE_TYPE))
                {
                    incrementDevice((BComplex)obj, globalBucket, moduleGroupsBucket);
                }
                else
                {
                    if (obj.getType().is(POINT_TYPE))
                    {
                        incrementPoint((BComplex)obj, globalBucket, moduleGroupsBucket);
                    }
                    else
                    {
                        if (obj.getType().is(SCHEDULE_TYPE))
                        {
                            globalBucket.schedules.used++;
                        }
                        else
                        {
                            if (obj instanceof BLink)
                            {
                                globalBucket.links.used++;
                            }
                        }
                    }
                }
            }
        }


        /**
         * Steps a depth-first, pre-order walk below root, returning false once every slot has been
         * visited; the root object itself is never visited. Each true result leaves current on the
         * next object to read with get().
         */
        private final boolean nextImpl()
        {
            // First call of a pass: opens a cursor on the root's properties and moves to its first
            // slot.
            if (current == null)
            {
                if (!root.isComplex())
                {
                    return false;
                }
                current = root.asComplex().getProperties();
                if (componentOnly)
                {
                    return current.nextComponent();
                }
                else
                {
                    return current.next();
                }
            }
            BComplex complex = null;
            SlotCursor child = null;
            boolean descend = false;
            // The element just visited is descended into if it is complex, or only if it is a
            // component in component-only mode.
            if (componentOnly)
            {
                if (current.get().isComponent())
                {
                    complex = (BComplex)current.get();
                }
            }
            else if (current.get().isComplex()) 
            {
                complex = (BComplex)current.get();
            }
            if (complex != null)
            {
                child = complex.getProperties();
                if (componentOnly)
                {
                    descend = child.nextComponent();
                }
                else
                {
                    descend = child.next();
                }
            }
            // A child exists, so the parent cursor is saved and the walk moves to the child's
            // first slot; the stack is created on first use.
            if (descend)
            {
                if (nodeStack == null)
                {
                    nodeStack = new Stack();
                }
                nodeStack.push(current);
                current = child;
                return true;
            }
            // No child: advance the current cursor, popping back to a parent cursor whenever one
            // runs out, until a next slot is found or the stack is empty.
            boolean advance = true;
            for (; advance;)
            {
                boolean ok;
                if (componentOnly)
                {
                    ok = current.nextComponent();
                }
                else
                {
                    ok = current.next();
                }
                if (ok)
                {
                    advance = false;
                    continue;
                }
                if (nodeStack != null && !nodeStack.empty())
                {
                    // The popped cursor still points at the parent it descended from; the next
                    // loop pass moves it past that parent.
                    current = (SlotCursor)nodeStack.pop();
                    continue;
                }
                return false;
            }

            return true;
        }


        /**
         * Valid only after nextImpl has returned true.
         */
        private final BObject get()
        {
            return current.get();
        }


        /**
         * Formats times as hour:minute:second, day, abbreviated month, two-digit year and time
         * zone; used only by this thread.
         */
        private final void initDateFormat()
        {
            dateFormat = new SimpleDateFormat("HH:mm:ss dd-MMM-yy z");
        }


        /**
         * Named daemon thread so it does not keep the VM alive; the caller must start it.
         */
        public Recount()
        {
            super("Nre:Metrics.Recount");
            initDateFormat();
            setDaemon(true);
        }
    }

}
