// Stand-in for the host workbench's editor: a plugin that loads a value, lets the user edit it and saves it back.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbEditor
  extends BWbPlugin
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbEditor.class);

  public final void loadValue(BObject value) { loadValue(value, null); }

  /** Load the value into the editor; it is unmodified afterwards. */
  public final void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    currentContext = cx;
    loading = true;
    try
    {
      doLoadValue(value, cx);
    }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e); }
    finally { loading = false; }
    modified = false;
  }

  public final BObject saveValue() throws Exception { return saveValue(currentContext); }

  /** Save the edits into the current value (or a new value) and return it; it is unmodified afterwards. */
  public final BObject saveValue(Context cx) throws Exception
  {
    BObject v = doSaveValue(currentValue, cx);
    if (v != null) currentValue = v;
    modified = false;
    return v;
  }

  /** Save the edits into the given value (or a new value) and return it. */
  public final BObject saveValue(BObject value, Context cx) throws Exception
  {
    currentValue = value;
    return saveValue(cx);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return currentValue; }
  public Context getCurrentContext() { return currentContext; }
  public boolean isLoading() { return loading; }

  /** Edits made while loading do not mark the editor modified. */
  public void doSetModified()
  {
    if (loading) return;
    super.doSetModified();
  }

  /** Loading does not modify the editor: a setModified invoked while loading reaches no link either. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    return loading && action == setModified ? null : super.invoke(action, arg, cx);
  }

  public boolean isReadonly() { return readonly; }

  public final void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) {}

  private BObject currentValue;
  private Context currentContext;
  private boolean readonly;
  private boolean loading;
}
