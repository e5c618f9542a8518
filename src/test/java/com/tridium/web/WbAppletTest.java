package com.tridium.web;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.baja.web.WebStation;

import org.junit.Test;

/**
 * The workbench applet as a browser runs it, from the jar the station's web service serves (see
 * WebStation; fetched behind the ui.wb licence check, as in WbServletTest). It needs a display.
 */
public class WbAppletTest
{
  @Test
  public void servedAppletInitsWithItsImage() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    WebStation ws = new WebStation();
    try
    {
      ws.httpd().registerServlet("/behind", new WbServletTest.Behind(ws.web.getSysServlet().wbServlet), null);
      File jar = new File(ws.bajaHome, "wbapplet.jar");
      Files.write(jar.toPath(), ws.request("GET", "/behind/wbapplet.jar", ws.login(), null).bytes);
      // the applet from the served jar alone, as a browser loads it: the JDK and nothing of the class path
      ClassLoader served = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
      Applet applet = (Applet)served.loadClass("WbApplet").getDeclaredConstructor().newInstance();
      AppletContext browser = (AppletContext)Proxy.newProxyInstance(AppletContext.class.getClassLoader(), new Class[] { AppletContext.class },
        (p, m, a) -> m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL)a[0]) : null);
      applet.setStub((AppletStub)Proxy.newProxyInstance(AppletStub.class.getClassLoader(), new Class[] { AppletStub.class },
        (p, m, a) -> m.getName().equals("getAppletContext") ? browser : null));
      applet.init();
      Field poweredBy = applet.getClass().getDeclaredField("poweredBy");
      poweredBy.setAccessible(true);
      assertEquals(1, ((Image)poweredBy.get(applet)).getWidth(null));
    }
    finally { ws.close(); }
  }
}
