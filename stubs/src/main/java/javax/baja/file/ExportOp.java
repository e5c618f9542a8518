// Stand-in for the host framework's export operation: the target to export and the stream to write it to.
package javax.baja.file;

import java.io.OutputStream;

import javax.baja.naming.OrdTarget;

public class ExportOp
{
  public static ExportOp make(OrdTarget target, OutputStream out) { return new ExportOp(target, out); }

  private ExportOp(OrdTarget target, OutputStream out)
  {
    this.target = target;
    this.out = out;
  }

  public OrdTarget getTarget() { return target; }
  public OutputStream getOutputStream() { return out; }

  private final OrdTarget target;
  private final OutputStream out;
}
