package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;

import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Test;

/**
 * The user manager's role: the view loads behind the brand check (which the licence refuses), so
 * the test drives the role lookup and copy that the role column's save runs.
 */
public class BJciApplianceUserManagerTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void roleCopiesTheUserPrototype() throws Exception
  {
    BUserService users = new BUserService();
    BFolder userTypes = new BFolder();
    BUser operator = new BUser();
    operator.setNavFile(BOrd.make("file:^OperatorNavFile.nav"));
    operator.setEmail("ops@site");
    userTypes.add("Operator", operator);
    users.add("userTypes", userTypes);
    BUser bob = new BUser();
    bob.setPassword(BPassword.make("bobs"));
    users.add("bob", bob);
    station.getServices().add("UserService", users);
    station.start();

    assertEquals("file:^OperatorNavFile.nav", BJciApplianceUserManager.getProtoNavFile(station, "Operator").toString());
    assertEquals("file:^NavFile.nav", BJciApplianceUserManager.getProtoNavFile(station, "Tenant").toString());

    BJciApplianceUserManager.copyFromProto(bob, BJciApplianceUserManager.getProtos(station)[0]);
    assertEquals("file:^OperatorNavFile.nav", bob.getNavFile().toString());
    assertEquals("ops@site", bob.getEmail());
    assertEquals("bobs", bob.getPassword().getValue());
  }
}
