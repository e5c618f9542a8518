/*
 * Holds one static, settable log and a lexicon for the mbus utilities. Trace and error calls go to
 * that log, or print a fixed notice to standard output while no log is set. isTraceOn reports
 * false until setLog supplies a log.
 */
package com.tridium.mbus.utils;

import javax.baja.log.Log;
import javax.baja.util.Lexicon;

  public final class MbusToolkit
  {
    public static final Lexicon lex = Lexicon.make(MbusToolkit.class);

    /**
     * This value is shared by every caller in the process and stays null until setLog is called.
     */
    private static Log log = null;
    
    public static final Log getLog()
    {
      return(log);
    }
    
    public static final void setLog(Log log)
    {
      MbusToolkit.log = log;
    }

    public static final boolean isTraceOn()
    {
      if(log != null)
        return(log.isTraceOn());
      return(false);
    }
    
    public static final void trace(String message)
    {
      // Passes a null exception, so only the message is logged.
      trace(message, null);
    }
    
    public static final void trace(String message, Exception e)
    {
      if(log != null)
        log.trace(message, e);
      else
        System.out.println("Log reference is null!");
    }

    public static final void error(String message)
    {
      error(message, null);
    }
    
    public static final void error(String message, Throwable cause)
    {
      if(log != null)
        log.error(message, cause);
      else
        System.out.println("Log reference is null!");
    }

    public static final String getText(String id)
    {
      return lex.getText(id);
    }
  }
