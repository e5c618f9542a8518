/*
 * Carries N2 driver errors as a BajaException built from a message, a cause, both or neither. The
 * static lex gives access to the "jcin2" lexicon.
 */
package com.tridium.jcin2;

import javax.baja.sys.BajaException;
import javax.baja.util.Lexicon;

public class JciN2Exception extends BajaException
{
  //////////////////////////////////////////////////////////////////////////
  // Constructor / Initialization
  //////////////////////////////////////////////////////////////////////////

  public JciN2Exception()                             { super(); }
  public JciN2Exception(String msg)           { super(msg); }
  public JciN2Exception(Throwable cause)      { super(cause); }
  public JciN2Exception(String msg, Throwable cause) { super(msg, cause); }

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////

  protected static Lexicon lex = Lexicon.make("jcin2");
}
