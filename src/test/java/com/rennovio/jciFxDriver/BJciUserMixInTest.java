package com.rennovio.jciFxDriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.baja.control.BBooleanWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

import org.junit.After;
import org.junit.Test;

/** A schedule output linked to a user's JCI mix-in turns the user off and on. */
public class BJciUserMixInTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void scheduleLinkEnablesTheUser() throws Exception
  {
    BUserService users = new BUserService();
    BUser op = new BUser();
    BJciUserMixIn mixIn = new BJciUserMixIn();
    op.add("JciUserMixIn", mixIn);
    users.add("op", op);
    station.getServices().add("UserService", users);
    BBooleanWritable schedule = new BBooleanWritable();
    station.add("schedule", schedule);
    mixIn.linkTo(schedule, BBooleanWritable.out, BJciUserMixIn.scheduleLink);
    station.start();

    schedule.set(BBooleanWritable.out, new BStatusBoolean(false), Context.commit);
    assertFalse(op.getEnabled());
    schedule.set(BBooleanWritable.out, new BStatusBoolean(true), Context.commit);
    assertTrue(op.getEnabled());
  }
}
