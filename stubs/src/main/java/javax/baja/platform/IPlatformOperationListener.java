// Stand-in for the host platform's operation listener: told the status lines of a long platform operation, which it can cancel.
package javax.baja.platform;

public interface IPlatformOperationListener
  extends ICancelHint
{
  void notifyStatus(String msg);
}
