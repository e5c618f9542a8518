// Stand-in for the host framework's logs: named logs printing to standard error; trace only when turned on (system property baja.log.<name>=trace).
package javax.baja.log;

import java.util.HashMap;

public class Log
{
  public static synchronized Log getLog(String name)
  {
    Log log = logs.get(name);
    if (log == null) logs.put(name, log = new Log(name));
    return log;
  }

  private Log(String name)
  {
    this.name = name;
    this.traceOn = "trace".equals(System.getProperty("baja.log." + name));
  }

  public String getLogName() { return name; }

  public boolean isTraceOn() { return traceOn; }

  /** Trace (0) only when turned on; message (1), warning (2) and error (3) always. */
  public boolean isLoggable(int level) { return level > 0 || traceOn; }

  public void setTraceOn(boolean on) { traceOn = on; }

  public void trace(String msg) { if (traceOn) print("TRACE", msg, null); }
  public void trace(String msg, Throwable e) { if (traceOn) print("TRACE", msg, e); }
  public void message(String msg) { print("MESSAGE", msg, null); }
  public void message(String msg, Throwable e) { print("MESSAGE", msg, e); }
  public void warning(String msg) { print("WARNING", msg, null); }
  public void warning(String msg, Throwable e) { print("WARNING", msg, e); }
  public void error(String msg) { print("ERROR", msg, null); }
  public void error(String msg, Throwable e) { print("ERROR", msg, e); }

  private void print(String level, String msg, Throwable e)
  {
    System.err.println(level + " [" + name + "] " + msg);
    if (e != null) e.printStackTrace();
  }

  private static final HashMap<String, Log> logs = new HashMap<>();
  private final String name;
  private boolean traceOn;
}
