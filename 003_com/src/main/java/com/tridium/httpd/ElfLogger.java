package com.tridium.httpd;

import java.io.File;

/**
 * ElfLogger writes the extended (combined) log format: the Common Log
 * Format followed by the quoted Referer and User-Agent.
 */
public class ElfLogger
  extends ClfLogger
{

  public ElfLogger(File file)
  {
    super(file);
  }

  protected String format(NHttpServletRequest req, NHttpServletResponse res)
  {
    return super.format(req, res) + " \"" + dash(req.getHeader("Referer")) + "\" \"" + dash(req.getHeader("User-Agent")) + "\"";
  }

}//end class ElfLogger;
