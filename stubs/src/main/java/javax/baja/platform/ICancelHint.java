// Stand-in for the host framework's cancel hint: lets a long platform operation see that its user canceled it.
package javax.baja.platform;

public interface ICancelHint
{
  boolean isCanceled();

  /** Thrown out of an operation that saw it was canceled. */
  public static class CanceledException extends RuntimeException
  {
    public CanceledException() { super("canceled"); }
  }
}
