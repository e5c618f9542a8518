/*
 * Keeps a target schedule complex in step with a source one by walking their properties, and holds
 * escaped display labels for schedule fields. Both copy walks match properties in three passes.
 * First they match by name, setting simple values that differ or recursing into complex ones. Then
 * leftovers are matched by equivalent value and renamed. Last, unmatched target properties are
 * removed, copies of unmatched source ones are added, and dynamic properties are reordered when
 * their order has drifted. The station-side walk also reports each change to the auditor under the
 * context's user, and any exception from a walk ends in a whole copyFrom.
 */
package com.tridium.schedule;

import com.tridium.sys.Nre;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.schedule.BDaySchedule;
import javax.baja.security.AuditEvent;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class ScheduleUtil {

    /**
     * Copies the properties of fromComplex onto toComplex slot by slot, falling back
     * to a plain copyFrom if that fails.
     */
    public static void auditableCopyFrom(BComplex toComplex, BComplex fromComplex, Context context) {
        try {
            // Leases both sides, where they are components, before the walk reads their
            // properties.
            if (toComplex.isComponent()) toComplex.asComponent().lease(99);
            if (fromComplex.isComponent()) fromComplex.asComponent().lease(99);
            recursiveAuditableCopyFrom(toComplex, fromComplex, context);
        }
        catch (Exception e) {
            // Any exception from the walk lands here, after it is printed. Changes the walk has
            // already made are not undone before copyFrom copies the whole source over the target.
            e.printStackTrace();
            toComplex.copyFrom(fromComplex, context);
        }
    }

    private static final void recursiveAuditableCopyFrom(BComplex toComplex, BComplex fromComplex, Context context)
            throws Exception {
        Property[] localProperties = toComplex.getPropertiesArray();
        Property[] paletteProperties = fromComplex.getPropertiesArray();
        // local2pal[i] holds the index of the source property matched to target property i, and
        // pal2local[j] holds the reverse. The value -1 means unmatched, and the later passes use
        // it to choose between rename, remove and add.
        int[] local2pal = new int[localProperties.length];
        int[] pal2local = new int[paletteProperties.length];
        for (int i = 0; i < pal2local.length; i++)
            pal2local[i] = -1;
        for (int i = 0; i < localProperties.length; i++) {
            local2pal[i] = -1;
            for (int j = 0; j < paletteProperties.length; j++) {
                if (localProperties[i].getName().equals(paletteProperties[j].getName())) {
                    if (toComplex.get(localProperties[i]).isSimple()) {
                        // Only differing values are set, so equal ones cause no change. Names in
                        // skipList are never written, yet they still count as matched below, so
                        // they are neither renamed nor removed.
                        if (!toComplex.get(localProperties[i]).equivalent(fromComplex.get(paletteProperties[j]))
                                && !skipList.contains(localProperties[i].getName())) {
                            toComplex.set(localProperties[i], fromComplex.get(paletteProperties[j]), context);
                        }
                    }
                    else {
                        if (!skipList.contains(localProperties[i].getName())) {
                            // Complex values are never replaced whole; the walk recurses so that
                            // only their differing leaves change.
                            recursiveAuditableCopyFrom(toComplex.get(localProperties[i]).asComplex(),
                                                       fromComplex.get(paletteProperties[j]).asComplex(), context);
                        }
                    }
                    // The break keeps the first source property with the same name as the match.
                    local2pal[i] = j;
                    pal2local[j] = i;
                    break;
                }
            }
        }
        for (int i = 0; i < localProperties.length; i++) {
            // check for rename - match first individual name, then data equivalence
            for (int j = 0; j < paletteProperties.length; j++) {
                // Runs only when the target is a component. The loop has no break, but once
                // local2pal[i] is set the test fails for every later j. So each target property
                // takes at most one source property: the first unmatched one with an equivalent
                // value.
                if (local2pal[i] == -1 && pal2local[j] == -1 && toComplex.isComponent()
                        && toComplex.get(localProperties[i]).equivalent(fromComplex.get(paletteProperties[j]))) {
                    // data equivalence, treat as rename
                    local2pal[i] = j;
                    pal2local[j] = i;

                    toComplex.asComponent().rename(localProperties[i], paletteProperties[j].getName(), context);

                }
            }
            // No data equivalence, treat as object remove
            if (local2pal[i] == -1) {
                // Reached for target properties that matched neither by name nor by value.
                toComplex.asComponent().remove(localProperties[i], context);
            }
        }
        for (int i = 0; i < pal2local.length; i++) {
            if (pal2local[i] == -1) {
                // Each unmatched source property gets a deep copy from newCopy(true), added under
                // its name with '?' appended.
                toComplex.asComponent().add(paletteProperties[i].getName() + '?', fromComplex.get(paletteProperties[i]).newCopy(true), context);
            }
        }

        // Day schedules end here, so their properties are never reordered.
        if (toComplex instanceof BDaySchedule) {
            return;
        }

        boolean force = false;
        boolean dynamicSeen = false;
        // added properties are appended at the end; any added one before the last entry needs a reorder
        for (int i = paletteProperties.length - 1; i >= 0; i--) {
            // Scanning from the end, the first property always sets dynamicSeen, so force is set
            // only if an unmatched source property is not the last. For source [a,b,c] with b
            // unmatched: c sets dynamicSeen, then b forces. With only c unmatched, nothing forces.
            if (pal2local[i] == -1 && dynamicSeen) {
                force = true;
            }
            else {
                dynamicSeen = true;
            }
        }
        int lastIndex = -1;  // check whether matched properties kept their order
        // Matched indices must not decrease in target order. For target [x,y] mapped to source
        // [1,0], 0 < 1 forces a reorder.
        for (int j = 0; j < local2pal.length; j++) {
            if (local2pal[j] != -1) {
                if (local2pal[j] < lastIndex) {
                    force = true;
                    break;
                }
                lastIndex = local2pal[j];
            }
        }
        if (force) {
            // The Property class is resolved once, on first use, and cached in the static field.
            if (propertyClassCache == null) propertyClassCache = classForName("[Ljavax.baja.sys.Property;", false);
            Array a = new Array(propertyClassCache);
            // The new order lists only dynamic properties, in source order, each looked up by name
            // on the target.
            for (int i = 0; i < paletteProperties.length; i++) {
                if (paletteProperties[i].isDynamic())
                    a.add(toComplex.getProperty(paletteProperties[i].getName()));
            }
            toComplex.asComponent().reorder((Property[])a.trim(), context);
        }
    }

    /**
     * Copies the properties of fromComplex onto toComplex slot by slot, falling back
     * to a plain copyFrom if that fails.
     * This version is intended for running on the station side and audits each change.
     */
    public static void stationSideAuditableCopyFrom(BComplex toComplex, BComplex fromComplex, Context context) {
        try {
            // The user name is read before the walk starts. A null context or user throws here,
            // inside the try, so it also ends in the copyFrom fallback.
            stationSideRecursiveAuditableCopyFrom(toComplex, fromComplex, context.getUser().getUsername());
        }
        catch (Exception e) {
            e.printStackTrace();
            toComplex.copyFrom(fromComplex, context);
        }
    }

    private static final void stationSideRecursiveAuditableCopyFrom(BComplex toComplex, BComplex fromComplex, String user)
            throws Exception {

        AuditEvent event;

        Property[] localProperties = toComplex.getPropertiesArray();
        Property[] paletteProperties = fromComplex.getPropertiesArray();
        int[] local2pal = new int[localProperties.length];
        int[] pal2local = new int[paletteProperties.length];
        for (int i = 0; i < pal2local.length; i++)
            pal2local[i] = -1;
        for (int i = 0; i < localProperties.length; i++) {
            local2pal[i] = -1;
            for (int j = 0; j < paletteProperties.length; j++) {
                if (localProperties[i].getName().equals(paletteProperties[j].getName())) {
                    if (toComplex.get(localProperties[i]).isSimple()) {
                        if (!toComplex.get(localProperties[i]).equivalent(fromComplex.get(paletteProperties[j]))
                                && !skipList.contains(localProperties[i].getName())) {
                            // Changes to lastModified are still applied below but never reported.
                            if (!localProperties[i].getName().equals("lastModified")) {
                                // Events are raised only when an auditor is installed. Each
                                // records the parent component's slot path body, the property
                                // name, the old and new values as strings, and the user.
                                if (Nre.auditor != null) {
                                    event = new AuditEvent("Changed", toComplex.getParentComponent().getSlotPath().getBody(),
                                                           localProperties[i].getName(),
                                                           toComplex.get(localProperties[i]).toString(),
                                                           fromComplex.get(paletteProperties[j]).toString(),
                                                           user);
                                    Nre.auditor.audit(event);
                                }
                            }
                            // Unlike the other walk, set, rename, remove, add and reorder are
                            // called here without a context.
                            toComplex.set(localProperties[i], fromComplex.get(paletteProperties[j]));
                        }
                    }
                    else {
                        if (!skipList.contains(localProperties[i].getName())) {
                            stationSideRecursiveAuditableCopyFrom(toComplex.get(localProperties[i]).asComplex(),
                                                       fromComplex.get(paletteProperties[j]).asComplex(), user);
                        }
                    }
                    local2pal[i] = j;
                    pal2local[j] = i;
                    break;
                }
            }
        }
        for (int i = 0; i < localProperties.length; i++) {
            // check for rename - match first individual name, then data equivalence
            for (int j = 0; j < paletteProperties.length; j++) {
                if (local2pal[i] == -1 && pal2local[j] == -1 && toComplex.isComponent()
                        && toComplex.get(localProperties[i]).equivalent(fromComplex.get(paletteProperties[j]))) {
                    // data equivalence, treat as rename
                    local2pal[i] = j;
                    pal2local[j] = i;
                    if (Nre.auditor != null) {
                        // A rename event carries an empty old value and the new name as its new
                        // value.
                        event = new AuditEvent("Renamed", toComplex.getParentComponent().getSlotPath().getBody(),
                                               localProperties[i].getName(), "", paletteProperties[j].getName(), user);
                        Nre.auditor.audit(event);
                    }
                    toComplex.asComponent().rename(localProperties[i], paletteProperties[j].getName());
                }
            }
            // No data equivalence, treat as object remove
            if (local2pal[i] == -1) {
                if (Nre.auditor != null) {
                    // A remove event carries the removed value as its old value and an empty new
                    // value.
                    event = new AuditEvent("Removed", toComplex.getParentComponent().getSlotPath().getBody(),
                                           localProperties[i].getName(), toComplex.get(localProperties[i]).toString(),
                                           "", user);
                    Nre.auditor.audit(event);
                }
                toComplex.asComponent().remove(localProperties[i]);
            }
        }
        for (int i = 0; i < pal2local.length; i++) {
            if (pal2local[i] == -1) {
                BObject obj = fromComplex.get(paletteProperties[i]).newCopy(true);
                // The event is built from the copy before the add but reported only after the add,
                // and only when an auditor is installed.
                event = new AuditEvent("Added", toComplex.getParentComponent().getSlotPath().getBody(),
                                           paletteProperties[i].getName(), "", obj.toString(), user);
                toComplex.asComponent().add(paletteProperties[i].getName() + '?', obj.asValue());
                if (Nre.auditor != null) Nre.auditor.audit(event);
            }
        }

        if (toComplex instanceof BDaySchedule) {
            return;
        }

        boolean force = false;
        boolean dynamicSeen = false;
        // added properties are appended at the end; any added one before the last entry needs a reorder
        for (int i = paletteProperties.length - 1; i >= 0; i--) {
            if (pal2local[i] == -1 && dynamicSeen) {
                force = true;
            }
            else {
                dynamicSeen = true;
            }
        }
        int lastIndex = -1;  // check whether matched properties kept their order
        for (int j = 0; j < local2pal.length; j++) {
            if (local2pal[j] != -1) {
                if (local2pal[j] < lastIndex) {
                    force = true;
                    break;
                }
                lastIndex = local2pal[j];
            }
        }
        if (force) {
            if (propertyClassCache == null) propertyClassCache = classForName("[Ljavax.baja.sys.Property;", false);
            Array a = new Array(propertyClassCache);
            for (int i = 0; i < paletteProperties.length; i++) {
                if (paletteProperties[i].isDynamic())
                    a.add(toComplex.getProperty(paletteProperties[i].getName()));
            }
            if (Nre.auditor != null) {
                // A reorder event names only the parent's path and user; its other fields are
                // empty.
                event = new AuditEvent("Reordered", toComplex.getParentComponent().getSlotPath().getBody(),
                                       "", "", "", user);
                Nre.auditor.audit(event);
            }
            toComplex.asComponent().reorder((Property[])a.trim());
        }
    }

    /**
     * Property names that both walks neither overwrite nor recurse into.
     */
    static Array skipList = new Array(new String[] {"outSource", "out", "nextValue", "nextTime", "nextTrigger", "lastTrigger"});

    /**
     * Looks up the key in this module's lexicon and escapes the text for use in a slot path.
     */
    public static String lex(String key) { return SlotPath.escape(lexicon.getText(key)); }

    /**
     * Assigned in the static block before any lex call, since lex reads it.
     */
    static Lexicon lexicon;

    public static void main(String[] args) {
        try {
            // Runs the copy on two new empty components with a null context.
            auditableCopyFrom(new BComponent(), new BComponent(), null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both class caches are filled lazily through classForName.
     */
    static Class scheduleUtilClassCache;
    static Class propertyClassCache;

    static {
        // An array type name is passed with isArray false, so classForName returns its element
        // class, ScheduleUtil.
        if (scheduleUtilClassCache == null) scheduleUtilClassCache = classForName("[Lcom.tridium.schedule.ScheduleUtil;", false);
        // The lexicon is taken from the module that holds ScheduleUtil and must exist before the
        // lex calls below.
        lexicon = Lexicon.make(Sys.getModuleForClass(scheduleUtilClassCache).getModuleName());
        // Index 0 means any week, 1 to 5 are numbered weeks, and 6 is the last-seven-days entry.
        weeksOfMonth =
        new String[] {
            lex("week.anyWeek"),
            lex("week.week") + SlotPath.escape(" 1"),
            lex("week.week") + SlotPath.escape(" 2"),
            lex("week.week") + SlotPath.escape(" 3"),
            lex("week.week") + SlotPath.escape(" 4"),
            lex("week.week") + SlotPath.escape(" 5"),
            lex("dayofmonth.last7days")
        };
        // Indexes 0 to 11 hold short month tags from January to December; 12 and 13 hold the two
        // alternating-month group labels from the lexicon.
        months = new String[] { 
            SlotPath.escape(BMonth.january.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.february.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.march.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.april.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.may.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.june.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.july.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.august.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.september.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.october.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.november.getShortDisplayTag(null)),
            SlotPath.escape(BMonth.december.getShortDisplayTag(null)),
            lex("month.jan_mar_may_jul_sep_nov"),
            lex("month.feb_apr_jun_aug_oct_dec")
        };
        // Index 0 is Sunday through index 6 for Saturday, using full display tags.
        weekdays = new String[] {
            SlotPath.escape(BWeekday.sunday.getDisplayTag(null)),
            SlotPath.escape(BWeekday.monday.getDisplayTag(null)),
            SlotPath.escape(BWeekday.tuesday.getDisplayTag(null)),
            SlotPath.escape(BWeekday.wednesday.getDisplayTag(null)),
            SlotPath.escape(BWeekday.thursday.getDisplayTag(null)),
            SlotPath.escape(BWeekday.friday.getDisplayTag(null)),
            SlotPath.escape(BWeekday.saturday.getDisplayTag(null)),
        };

        // Index 0 means any day; indexes 1 to 31 hold the escaped day numbers.
        daysOfMonth = new String[32];
        ScheduleUtil.daysOfMonth[0] = lex("dayofmonth.anyDay");
        for (int i = 1; i < ScheduleUtil.daysOfMonth.length; i++)
            ScheduleUtil.daysOfMonth[i] = SlotPath.escape(Integer.toString(i));
    }

    /**
     * Declared after the static block without initializers, so the values assigned there remain.
     */
    public static String[] weeksOfMonth;
    public static String[] months;
    public static String[] weekdays;
    public static String[] daysOfMonth;

    /**
     * Resolves typeName and, when isArray is false, returns the element class of that array type.
     * For example, "[Ljavax.baja.sys.Property;" with false yields Property. A missing class
     * becomes a NoClassDefFoundError, so callers never see a checked exception.
     */
    static Class classForName(String typeName, boolean isArray) {
        try {
            Class c = Class.forName(typeName);
            if (!isArray) c = c.getComponentType();
            return c;
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
