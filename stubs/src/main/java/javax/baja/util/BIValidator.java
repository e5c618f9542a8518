// Stand-in for the host framework: something that checks a value before it is saved.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public interface BIValidator
{
  /** Throws when the value is not acceptable. */
  public void validate(BObject value, Context cx) throws CannotValidateException;
}
