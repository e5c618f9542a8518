package com.tridium.httpd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Logger appends one line per request to an access log file.  The
 * subclasses give the format of the line, and of the header lines
 * a new file starts with.
 */
public abstract class Logger
{

  protected Logger(File file)
  {
    this.file = file;
  }

  public File getFile() { return file; }

  /**
   * Open the file for appending.
   */
  public synchronized void init()
    throws IOException
  {
    if (out != null) return;
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    boolean fresh = file.length() == 0;
    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)));
    if (fresh) writeHeader(out);
    out.flush();
  }

  public synchronized void close()
  {
    if (out != null) out.close();
    out = null;
  }

  public synchronized void log(NHttpServletRequest req, NHttpServletResponse res)
  {
    if (out == null) return;
    out.print(format(req, res));
    out.print("\r\n");
    out.flush();
  }

  /**
   * Lines written at the top of a new file.
   */
  protected void writeHeader(PrintWriter out) {}

  protected abstract String format(NHttpServletRequest req, NHttpServletResponse res);

  /**
   * The value, or "-" when there is none.
   */
  static String dash(Object s)
  {
    return s == null || s.toString().length() == 0 ? "-" : s.toString();
  }

  private final File file;
  private PrintWriter out;

}//end class Logger;
