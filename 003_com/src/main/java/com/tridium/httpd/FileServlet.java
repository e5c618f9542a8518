package com.tridium.httpd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FileServlet serves the files under a document root: a directory
 * is served by its index.html.  A file not changed since the
 * If-Modified-Since date is answered 304.
 */
public class FileServlet
  extends HttpServlet
{

  public FileServlet(String docRoot)
  {
    this.docRoot = new File(docRoot);
  }

  protected void doGet(HttpServletRequest req, HttpServletResponse res)
    throws IOException
  {
    File file = new File(docRoot, URLDecoder.decode(req.getRequestURI().replace("+", "%2B"), "UTF-8"));
    if (file.isDirectory()) file = new File(file, "index.html");
    String root = docRoot.getCanonicalPath();
    String path = file.getCanonicalPath();
    if (!file.isFile() || !(path.equals(root) || path.startsWith(root + File.separator)))
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
      return;
    }

    // browsers send the date to the second
    long modified = file.lastModified() / 1000L * 1000L;
    if (req.getDateHeader("If-Modified-Since") >= modified)
    {
      res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
      return;
    }

    res.setContentType(getServletContext().getMimeType(file.getName()));
    res.setContentLength((int)file.length());
    res.setDateHeader("Last-Modified", modified);
    try (InputStream in = new FileInputStream(file))
    {
      OutputStream out = res.getOutputStream();
      in.transferTo(out);
    }
  }

  private final File docRoot;

}//end class FileServlet;
