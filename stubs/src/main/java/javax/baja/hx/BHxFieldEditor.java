// Stand-in for the host Hx framework's field editor: writes the form fields of a value and makes the value back from the posted fields.
package javax.baja.hx;

import javax.baja.agent.BIAgent;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHxFieldEditor extends BObject implements BIAgent
{
  /** The field editor registered as an agent on the value's type; none registered throws. */
  public static BHxFieldEditor makeFor(BValue value, HxOp op)
  {
    for (TypeInfo agent : Sys.getRegistry().getAgentsOn(value.getType()))
      if (agent.is(TYPE)) return (BHxFieldEditor)agent.getInstance();
    throw new IllegalStateException("No hx field editor for " + value.getType());
  }

  /** Writes the fields of the op's value. */
  public abstract void write(HxOp op) throws Exception;

  /** The value the posted fields give. */
  protected abstract BObject save(HxOp op) throws Exception;

  public BObject fwSave(HxOp op) throws Exception { return save(op); }

  /** Handles an event of the editor's own; there is none here. */
  public boolean process(HxOp op) throws Exception { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxFieldEditor.class);
}
