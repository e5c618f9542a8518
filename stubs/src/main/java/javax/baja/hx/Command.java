// Stand-in for the host Hx framework's command: an event of a page object, fired from the browser by the script getInvokeCode writes, handled on the server.
package javax.baja.hx;

import javax.baja.sys.BObject;

public class Command
{
  /** The owner is the agent or view the command belongs to; null when it has none. */
  public Command(BObject owner)
  {
    this.owner = owner;
    synchronized (Command.class) { id = "c" + (++count); }
  }

  /** Unique in this VM: the value posted as the op's "event" field when the command fires. */
  public String getId() { return id; }

  public String getLabel() { return getClass().getSimpleName(); }

  /** The script that fires this command for the op's object. */
  public String getInvokeCode(HxOp op)
  {
    return "hx.fireEvent(\"" + op.getPath() + "\",\"" + id + "\");";
  }

  /** Called when the command fires. */
  public void handle(HxOp op) throws Exception {}

  protected final BObject owner;
  private final String id;
  private static int count;
}
