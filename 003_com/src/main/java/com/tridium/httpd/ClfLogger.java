package com.tridium.httpd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ClfLogger writes the Common Log Format:
 * <pre>host ident user [dd/MMM/yyyy:HH:mm:ss Z] "request line" status bytes</pre>
 */
public class ClfLogger
  extends Logger
{

  public ClfLogger(File file)
  {
    super(file);
  }

  protected String format(NHttpServletRequest req, NHttpServletResponse res)
  {
    String line = req.getMethod() + " " + req.getRequestURI() + (req.getQueryString() == null ? "" : "?" + req.getQueryString()) + " " + req.getProtocol();
    return req.getRemoteAddr() + " - " + dash(req.getRemoteUser()) +
      " [" + new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.ENGLISH).format(new Date(req.getTime())) + "] \"" +
      line + "\" " + res.getStatus() + " " + (res.getBytesSent() == 0 ? "-" : String.valueOf(res.getBytesSent()));
  }

}//end class ClfLogger;
