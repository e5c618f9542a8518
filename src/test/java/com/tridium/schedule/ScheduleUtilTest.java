package com.tridium.schedule;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.security.AuditEvent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.user.BUser;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Test;

import com.tridium.sys.Nre;

public class ScheduleUtilTest
{
  /** A schedule-like tree: a changed value, a renamed and a removed slot, a nested folder, a skipped out. */
  private static BComponent[] trees()
  {
    BComponent to = new BFolder();
    to.add("out", BString.make("on"));
    to.add("label", BString.make("Office"));
    to.add("oldName", BInteger.make(5));
    to.add("gone", BBoolean.TRUE);
    BComponent week = new BFolder();
    week.add("start", BInteger.make(8));
    to.add("week", week);

    BComponent from = new BFolder();
    from.add("week", new BFolder());
    from.get("week").asComponent().add("start", BInteger.make(7));
    from.add("out", BString.make("off"));
    from.add("label", BString.make("Lobby"));
    from.add("newName", BInteger.make(5));
    from.add("added", BString.make("x"));
    return new BComponent[] { to, from };
  }

  private static List<String> names(BComponent c)
  {
    List<String> n = new ArrayList<>();
    for (Property p : c.getPropertiesArray()) n.add(p.getName());
    return n;
  }

  @Test public void mergesOneTreeIntoAnother()
  {
    BComponent[] t = trees();
    BComponent to = t[0];
    BComponent week = to.get("week").asComponent();
    ScheduleUtil.auditableCopyFrom(to, t[1], null);

    assertEquals(java.util.Arrays.asList("week", "out", "label", "newName", "added"), names(to));
    assertSame("complex slots are merged in place", week, to.get("week"));
    assertEquals(BInteger.make(7), week.get("start"));
    assertEquals(BString.make("Lobby"), to.get("label"));
    assertEquals("skipped slots stay", BString.make("on"), to.get("out"));
    assertEquals(BInteger.make(5), to.get("newName"));
    assertEquals(BString.make("x"), to.get("added"));
  }

  @Test public void stationSideAuditsEachChange()
  {
    final List<String> ops = new ArrayList<>();
    Nre.auditor = e -> ops.add(e.getOperation() + " " + e.getSlotName() + " " + e.getUserName());
    BComponent users = new BFolder();
    BUser admin = new BUser();
    users.add("admin", admin);
    BComponent station = new BFolder();
    BComponent[] t = trees();
    station.add("schedule", t[0]);

    ScheduleUtil.stationSideAuditableCopyFrom(t[0], t[1], new BasicContext(admin, "en"));

    assertEquals(java.util.Arrays.asList("week", "out", "label", "newName", "added"), names(t[0]));
    assertEquals(java.util.Arrays.asList("Changed label admin", "Changed start admin", "Renamed oldName admin",
      "Removed gone admin", "Added added admin", "Reordered  admin"), ops);
  }

  @After public void noAuditor() { Nre.auditor = null; }
}
