/*
 * Exception for JCI point extension prototype errors; each constructor passes its message and
 * cause unchanged to BajaException.
 */
package com.rennovio.jciSupport;

import javax.baja.sys.BajaException;
import javax.baja.util.Lexicon;

/**
 * Exception for JCI point extension prototype errors.
 */
public class JciPtExtPrototypeException extends BajaException
{
////////////////////////////////////////////////////////////////
// Lexicon
////////////////////////////////////////////////////////////////

  protected static Lexicon lex = Lexicon.make(JciPtExtPrototypeException.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public JciPtExtPrototypeException()
  {
  }

  /**
   * msg becomes the exception's detail message.
   */
  public JciPtExtPrototypeException(String msg)
  {
    super(msg);
  }

  /**
   * Wraps cause so the underlying failure can still be reached.
   */
  public JciPtExtPrototypeException(Throwable cause)
  {
    super(cause);
  }

  public JciPtExtPrototypeException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
