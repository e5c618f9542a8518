package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BNiagaraPointDeviceExt;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;

import org.junit.After;
import org.junit.Test;

/**
 * The mobile device list of the drivers, linking each device to its point list, and a point
 * group's list of the points it names, each with its value.
 */
public class BJciMobileDeviceSummaryTest
{
  @After public void stop() throws Exception { ms.close(); }

  @Test public void devicesLinkToTheirPointsAndGroupsShowTheirPoints() throws Exception
  {
    ms = new MobileStation();
    BNiagaraNetwork net = new BNiagaraNetwork();
    BNiagaraStation remote = new BNiagaraStation();
    BNiagaraPointDeviceExt points = new BNiagaraPointDeviceExt();
    BNumericWritable temp = new BNumericWritable();
    temp.setFacets(BFacets.make("units", "degF"));
    temp.getOut().setValue(72.5);
    points.add("Temp", temp);
    remote.add("points", points);
    net.add("Remote", remote);
    ms.station.getDrivers().add("Niagara", net);
    BJciPointGroup group = new BJciPointGroup();
    BJciPointGroupPoint member = new BJciPointGroupPoint();
    member.setPointOrd(BOrd.make("station:|slot:/Drivers/Niagara/Remote/points/Temp"));
    group.add("Zone", member);
    ms.station.add("Group1", group);

    // "/": the home of a user with no nav file, the station's page, links the drivers
    String home = ms.get(ms.request("GET", "/", ms.session, null).header("Location").substring("/ord?".length()), null);
    assertTrue(home, home.contains("href='/ord?station:|slot:/Drivers'>Drivers</a>"));
    String devices = ms.get("station:|slot:/Drivers", null);
    assertTrue(devices, devices.contains("href=\"/ord?station:|slot:/Drivers/Niagara/Remote/points\">Remote</a>"));

    String list = ms.get("station:|slot:/Drivers/Niagara/Remote/points", null);
    assertTrue(list, list.contains("<h1>Remote</h1>"));
    assertTrue(list, list.contains("href=\"/ord?station:|slot:/Drivers/Niagara/Remote/points/Temp\">72.5 degF {ok}</a>"));

    String groups = ms.get("station:|slot:/Group1", null);
    assertTrue(groups, groups.contains("Zone</a><a class='secondaryWithArrow' href=\"/ord?station:|slot:/Drivers/Niagara/Remote/points/Temp\">72.5 degF {ok}</a>"));
  }

  MobileStation ms;
}
