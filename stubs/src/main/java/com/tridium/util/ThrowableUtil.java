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
}
