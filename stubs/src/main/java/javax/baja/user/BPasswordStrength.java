// Stand-in for the host framework's password strength: the minimum counts of characters of each kind a password needs.
package javax.baja.user;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordStrength
  extends BStruct
{
  public static final Property minimumLength = newProperty(0, 0, null);
  public static final Property minimumDigits = newProperty(0, 0, null);
  public static final Property minimumLowerCase = newProperty(0, 0, null);
  public static final Property minimumUpperCase = newProperty(0, 0, null);
  public static final Property minimumSpecial = newProperty(0, 0, null);

  public int getMinimumLength() { return getInt(minimumLength); }
  public int getMinimumDigits() { return getInt(minimumDigits); }
  public int getMinimumLowerCase() { return getInt(minimumLowerCase); }
  public int getMinimumUpperCase() { return getInt(minimumUpperCase); }
  public int getMinimumSpecial() { return getInt(minimumSpecial); }

  /** Throw when the password falls short of a minimum. */
  public void isPasswordValid(String pw) throws Exception
  {
    int digits = 0, lower = 0, upper = 0, special = 0;
    for (char c : pw.toCharArray())
    {
      if (Character.isDigit(c)) digits++;
      else if (Character.isLowerCase(c)) lower++;
      else if (Character.isUpperCase(c)) upper++;
      else special++;
    }
    if (pw.length() < getMinimumLength()) throw new Exception("Password shorter than " + getMinimumLength());
    if (digits < getMinimumDigits()) throw new Exception("Password needs " + getMinimumDigits() + " digits");
    if (lower < getMinimumLowerCase()) throw new Exception("Password needs " + getMinimumLowerCase() + " lower case letters");
    if (upper < getMinimumUpperCase()) throw new Exception("Password needs " + getMinimumUpperCase() + " upper case letters");
    if (special < getMinimumSpecial()) throw new Exception("Password needs " + getMinimumSpecial() + " special characters");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordStrength.class);
}
