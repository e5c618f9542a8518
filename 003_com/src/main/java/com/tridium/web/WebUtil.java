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
        for (byte x : String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8))
          b.append('%').append(String.format("%02X", x & 0xff));
      }
      else b.append(c);
    }
    return b.toString();
  }

}
