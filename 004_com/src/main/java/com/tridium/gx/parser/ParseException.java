/*
 * Unchecked exception whose only state is the constructor's message.
 */
package com.tridium.gx.parser;

public class ParseException extends RuntimeException
{
  public ParseException(String msg)
  {
    super(msg);
  }
}
