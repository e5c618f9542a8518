package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;

import org.junit.After;
import org.junit.Test;

/**
 * The user's mobile device profiles: listed on the user service's page, added by the form posted
 * to the user, edited by the form posted to the profile.
 */
public class BJciMobileUserSummaryTest
{
  @After public void stop() throws Exception { ms.close(); }

  @Test public void listAddAndEditProfiles() throws Exception
  {
    ms = new MobileStation();
    ms.mixIn.add("Droid", new BJciMobileDeviceInfo("Droid", "Android", 360, 560, 640, 300, false, true, true, false));
    String page = ms.get("station:|slot:/Services/UserService", null);
    assertTrue(page, page.contains("<h1>Mobile Configurations for: admin</h1>"));
    assertTrue(page, page.contains("href=\"/ord?station:|slot:/Services/UserService/admin/JciUserMixIn/Droid\">"));

    ms.post("station:|slot:/Services/UserService/admin", MobileStation.FORM, "mobiname=My+Pad&useragenttest=iPad"
      + "&portraitWidthValue=768&portraitHeightValue=878&landscapeWidthValue=1024&landscapeHeightValue=622"
      + "&simpleStyles=No&displayGraphics=Yes&displayCanvas=No&largeGraphics=Yes");
    BJciMobileDeviceInfo pad = (BJciMobileDeviceInfo)ms.mixIn.get("My$20Pad");
    assertEquals("My Pad", pad.getMobileDeviceName());
    assertEquals(1024, pad.getLandscapeWidth());
    assertTrue(pad.getCanDisplayPxFiles() && !pad.getCanDisplayCanvas() && pad.getUseLargeGraphics());
    // the same name added again replaces that configuration
    ms.post("station:|slot:/Services/UserService/admin", MobileStation.FORM, "mobiname=My+Pad&useragenttest=iPad+Air"
      + "&portraitWidthValue=820&portraitHeightValue=1180&landscapeWidthValue=1180&landscapeHeightValue=820");
    assertEquals("iPad Air", ((BJciMobileDeviceInfo)ms.mixIn.get("My$20Pad")).getUserAgentTest());

    ms.post("station:|slot:/Services/UserService/admin/JciUserMixIn/Droid", MobileStation.FORM, "mobiname=Droid&useragenttest=Pixel"
      + "&portraitWidthValue=400&portraitHeightValue=700&landscapeWidthValue=700&landscapeHeightValue=380&displayCanvas=Yes");
    BJciMobileDeviceInfo droid = (BJciMobileDeviceInfo)ms.mixIn.get("Droid");
    assertEquals("Pixel", droid.getUserAgentTest());
    assertEquals(400, droid.getPortraitWidth());
    assertTrue(droid.getCanDisplayCanvas() && !droid.getCanDisplayPxFiles());
    page = ms.get("station:|slot:/Services/UserService/admin/JciUserMixIn/Droid", null);
    assertTrue(page, page.contains("Agent Test      </span><span class='secondary'>Pixel</span>"));
  }

  /** A size left blank keeps the default of a new profile, or the value of an edited one. */
  @Test public void blankSizesKeepTheirValues() throws Exception
  {
    ms = new MobileStation();
    ms.mixIn.add("Droid", new BJciMobileDeviceInfo("Droid", "Android", 360, 560, 640, 300, false, true, true, false));
    ms.post("station:|slot:/Services/UserService/admin", MobileStation.FORM, "mobiname=Pad&useragenttest=iPad"
      + "&portraitWidthValue=&portraitHeightValue=878&landscapeWidthValue=1024&landscapeHeightValue=622");
    assertEquals(302, ms.code);
    assertEquals(320, ((BJciMobileDeviceInfo)ms.mixIn.get("Pad")).getPortraitWidth());
    ms.post("station:|slot:/Services/UserService/admin/JciUserMixIn/Droid", MobileStation.FORM, "mobiname=Droid&useragenttest=Pixel"
      + "&portraitWidthValue=400&portraitHeightValue=&landscapeWidthValue=700&landscapeHeightValue=380");
    assertEquals(302, ms.code);
    BJciMobileDeviceInfo droid = (BJciMobileDeviceInfo)ms.mixIn.get("Droid");
    assertEquals(400, droid.getPortraitWidth());
    assertEquals(560, droid.getPortraitHeight());
  }

  MobileStation ms;
}
