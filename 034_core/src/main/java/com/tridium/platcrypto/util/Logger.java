package com.tridium.platcrypto.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.baja.log.Log;

/**
 * Passes the crypto core library's logging to a framework log.
 */
public class Logger
  extends java.util.logging.Logger
{
  public Logger(Log log)
  {
    super(log.getLogName(), null);
    this.log = log;
    setLevel(Level.ALL);
  }

  public void log(LogRecord record)
  {
    int level = record.getLevel().intValue();
    if (level >= Level.SEVERE.intValue()) log.error(record.getMessage(), record.getThrown());
    else if (level >= Level.WARNING.intValue()) log.warning(record.getMessage(), record.getThrown());
    else if (level >= Level.INFO.intValue()) log.message(record.getMessage(), record.getThrown());
    else log.trace(record.getMessage(), record.getThrown());
  }

  private final Log log;
}
