package javax.baja.ui.transfer;

/**
 * UnsupportedFormatException is thrown when transfer data is asked
 * for in a format it does not hold.
 */
public class UnsupportedFormatException
  extends RuntimeException
{
  public UnsupportedFormatException(String msg)
  {
    super(msg);
  }

  public UnsupportedFormatException(Throwable cause)
  {
    super(cause);
  }
}
