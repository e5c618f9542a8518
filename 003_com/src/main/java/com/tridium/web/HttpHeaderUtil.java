package com.tridium.web;

import java.io.File;

import javax.servlet.http.HttpServletResponse;

/**
 * HttpHeaderUtil sets the caching fields of responses.
 */
public class HttpHeaderUtil
{

  /**
   * Ask the client and any proxy not to keep the response.
   */
  public static void neverCache(HttpServletResponse res)
  {
    res.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
    res.setHeader("Pragma", "no-cache");
    res.setDateHeader("Expires", 0);
  }

  /**
   * Last-Modified of the file, to the second as browsers send it back.
   */
  public static void setLastModified(HttpServletResponse res, File file)
  {
    res.setDateHeader("Last-Modified", file.lastModified() / 1000L * 1000L);
  }

}
