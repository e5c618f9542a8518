package com.tridium.portal.api;

import static org.junit.Assert.*;

import org.junit.Test;

import stubs.portal.LicensePortal;

public class PortalApiTest
{
  /** The calls reach the portal (here the refusing stand-in on 127.0.0.1) and its refusal comes back as the exception. */
  @Test public void portalRefusal()
    throws Exception
  {
    LicensePortal portal = new LicensePortal(0);
    System.setProperty("portal.host", portal.getAddress());
    try
    {
      assertTrue(PortalApi.checkConnectivity());
      try { PortalApi.getLicenses("Host-1", "acme"); fail(); }
      catch (PortalApiException e) { assertTrue(e.getMessage(), e.getMessage().contains("/ws/license/api31/getByHostId")); }
      try { PortalApi.getCertificates(new String[] { "v1", "v2" }); fail(); }
      catch (PortalApiException e) {}
      assertEquals("POST /ws/license/api31/getByHostId <req path=\"/ws/license/api31/getByHostId\"><params hostId=\"Host-1\" brand=\"acme\"/></req>",
        portal.requests.get(1).replaceAll(">\\s+<", "><").trim());
      assertTrue(portal.requests.get(2).contains("<vendor name=\"v2\"/>"));
    }
    finally { portal.close(); }
  }
}
