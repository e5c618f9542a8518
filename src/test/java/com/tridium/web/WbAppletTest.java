package com.tridium.web;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.tridium.fox.sys.BFoxSession;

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

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BHttpFoxCredentials;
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

  /** A fox sign-in with the credentials BNiagaraWbApplet.logon gives it, the browser's web session, reaches the station root; a made-up session is refused. */
  @Test
  public void foxSignInWithTheWebSessionReachesTheStationRoot() throws Exception
  {
    WebStation ws = new WebStation();
    BHost host = (BHost)BOrd.make("ip:127.0.0.1").get();
    BFoxSession signedIn = BFoxSession.make(host, 1921, false), madeUp = BFoxSession.make(host, 1922, false);
    try
    {
      String cookie = ws.login();
      signedIn.setCredentials(new BHttpFoxCredentials("admin", cookie.substring(cookie.indexOf('=') + 1)));
      signedIn.connect();
      assertSame(ws.station, BOrd.make("ip:127.0.0.1|fox:1921|station:|slot:/").get());
      madeUp.setCredentials(new BHttpFoxCredentials("admin", "madeUp"));
      try { madeUp.connect(); fail(); } catch (AuthenticationException e) { assertFalse(madeUp.isConnected()); }
    }
    finally { signedIn.close(); madeUp.close(); ws.close(); }
  }
}
