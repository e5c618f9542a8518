// Stand-in for the host framework's licence database error.
package javax.baja.license;

public class LicenseDatabaseException extends LicenseException
{
  public LicenseDatabaseException(String msg) { super(msg); }
}
