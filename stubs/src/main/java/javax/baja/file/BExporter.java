// Stand-in for the host framework's exporters: an agent that writes its target (a table, a view) to a stream in one file format.
package javax.baja.file;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExporter
  extends BComponent
{
  /** The extension of the files this exporter writes, e.g. "csv". */
  public abstract String getFileExtension();

  /** Write the op's target to its stream. */
  public abstract void export(ExportOp op) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExporter.class);
}
