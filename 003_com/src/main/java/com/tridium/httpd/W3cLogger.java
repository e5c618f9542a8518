package com.tridium.httpd;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * W3cLogger writes the W3C Extended Log File Format: directive lines
 * naming the fields, then one line of space separated fields (GMT
 * date and time) per request.
 */
public class W3cLogger
  extends Logger
{

  public W3cLogger(File file)
  {
    super(file);
  }

  protected void writeHeader(PrintWriter out)
  {
    out.print("#Version: 1.0\r\n");
    out.print("#Date: " + gmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\r\n");
    out.print("#Fields: " + FIELDS + "\r\n");
  }

  protected String format(NHttpServletRequest req, NHttpServletResponse res)
  {
    String ua = req.getHeader("User-Agent");
    return gmt("yyyy-MM-dd HH:mm:ss", req.getTime()) + " " + req.getRemoteAddr() + " " + dash(req.getRemoteUser()) + " " +
      req.getMethod() + " " + req.getRequestURI() + " " + dash(req.getQueryString()) + " " + res.getStatus() + " " +
      res.getBytesSent() + " " + dash(ua == null ? null : ua.replace(' ', '+'));
  }

  private static String gmt(String pattern, long millis)
  {
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setTimeZone(TimeZone.getTimeZone("GMT"));
    return f.format(new Date(millis));
  }

  static final String FIELDS = "date time c-ip cs-username cs-method cs-uri-stem cs-uri-query sc-status sc-bytes cs(User-Agent)";

}//end class W3cLogger;
