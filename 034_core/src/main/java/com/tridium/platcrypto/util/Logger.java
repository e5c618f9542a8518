package com.tridium.platcrypto.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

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
    String msg = new SimpleFormatter().formatMessage(record);
    if (level >= Level.SEVERE.intValue()) log.error(msg, record.getThrown());
    else if (level >= Level.WARNING.intValue()) log.warning(msg, record.getThrown());
    else if (level >= Level.INFO.intValue()) log.message(msg, record.getThrown());
    else log.trace(msg, record.getThrown());
  }

  private final Log log;
}
