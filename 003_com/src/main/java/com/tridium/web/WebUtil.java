package com.tridium.web;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServletRequest;

/**
 * WebUtil holds helpers of the web servlets.
 */
public class WebUtil
{

  /**
   * Close a response stream, ignoring a client that has gone.
   */
  public static void closeOutputStream(OutputStream out)
  {
    if (out == null) return;
    try { out.close(); } catch (IOException e) {}
  }

  /**
   * The ord of the web service's "logo" slot, or null.
   */
  public static String getLogo(BWebService service)
  {
    BValue logo = service.get("logo");
    return logo instanceof BOrd && !((BOrd)logo).isNull() ? logo.toString() : null;
  }

  /**
   * The path the server's own paths start with, ending in "/".
   */
  public static String getAbsolutePathBase(HttpServletRequest req)
  {
    return req.getContextPath() + "/";
  }

  /**
   * The uri of the "ord?" request for an ord.  Characters that could
   * end a quoted attribute or script string are percent-encoded.
   */
  public static String toUri(Context cx, HttpServletRequest req, BOrd ord)
  {
    String s = ord.relativizeToSession().toString();
    StringBuilder b = new StringBuilder(getAbsolutePathBase(req)).append("ord?");
    for (int i=0; i<s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c <= ' ' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '%' || c == '#' || c == '&' || c >= 0x7f)
      {
        int n = Character.charCount(s.codePointAt(i));
        for (byte x : s.substring(i, i + n).getBytes(java.nio.charset.StandardCharsets.UTF_8))
          b.append('%').append(String.format("%02X", x & 0xff));
        i += n - 1;
      }
      else b.append(c);
    }
    return b.toString();
  }

  // Added for the workbench applet (part 006, BNiagaraWbApplet), which builds its page urls with these.

  /**
   * The leading "/tunnel/<authority>" hops of the url's path ("/tunnel/a/tunnel/b"),
   * or "" when the page is not reached through a tunnel.
   */
  public static String parseTunnelPrefix(java.net.URL url)
  {
    String path = url.getPath();
    StringBuilder b = new StringBuilder();
    while (path.startsWith("/tunnel/"))
    {
      int end = path.indexOf('/', "/tunnel/".length());
      String hop = end < 0 ? path : path.substring(0, end);
      b.append(hop);
      path = end < 0 ? "" : path.substring(end);
    }
    return b.toString();
  }

  /**
   * The uri of the "ord?" request for an ord from the workbench applet: the tunnel
   * prefix of the page, then the given prefix ("/ord?"), then the ord relativized to
   * the session, encoded as toUri(Context, HttpServletRequest, BOrd) encodes it.
   */
  public static String toUri(javax.baja.naming.OrdTarget target, String prefix, BOrd ord, java.net.URL base)
  {
    String s = ord.relativizeToSession().toString();
    StringBuilder b = new StringBuilder(parseTunnelPrefix(base)).append(prefix);
    for (int i=0; i<s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c <= ' ' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '%' || c == '#' || c == '&' || c >= 0x7f)
      {
        int n = Character.charCount(s.codePointAt(i));
        for (byte x : s.substring(i, i + n).getBytes(java.nio.charset.StandardCharsets.UTF_8))
          b.append('%').append(String.format("%02X", x & 0xff));
        i += n - 1;
      }
      else b.append(c);
    }
    return b.toString();
  }
}
