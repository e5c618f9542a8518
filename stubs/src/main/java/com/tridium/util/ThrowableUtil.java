// Stand-in for the host framework's throwable helpers.
package com.tridium.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtil
{
  /**
   * The calling thread's stack as text.
   */
  public static String getStack()
  {
    StringWriter out = new StringWriter();
    new Throwable("stack").printStackTrace(new PrintWriter(out));
    return out.toString();
  }

  /** The stack trace of the throwable as text. */
  public static String dumpToString(Throwable e)
  {
    java.io.StringWriter s = new java.io.StringWriter();
    e.printStackTrace(new java.io.PrintWriter(s));
    return s.toString();
  }

  /** The deepest cause of the throwable (itself when it has none). */
  public static Throwable getCause(Throwable e)
  {
    while (e.getCause() != null && e.getCause() != e) e = e.getCause();
    return e;
  }
}
