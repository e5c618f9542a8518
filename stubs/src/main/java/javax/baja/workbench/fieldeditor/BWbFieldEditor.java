// Stand-in for the host workbench's field editor: an editor for one value, made from the field editor agents registered on the value's type (or named by the "fieldEditor" facet).
package javax.baja.workbench.fieldeditor;

import java.util.ArrayList;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor
  extends BWbEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  /**
   * Make the editor for the value and load the value into it: the type
   * named by the context's "fieldEditor" facet, else the first field editor
   * agent on the value's type; a value with neither gets a plain text
   * field (simple values) or a grid of its properties' editors.
   */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe = null;
    BObject spec = cx == null ? null : cx.getFacet("fieldEditor");
    if (spec != null) fe = (BWbFieldEditor)Sys.getType(spec.toString()).getInstance();
    if (fe == null)
    {
      AgentList agents = value.getAgents(cx);
      for (int i=0; fe == null && i<agents.size(); ++i)
        if (agents.get(i).getAgentType().is(TYPE)) fe = (BWbFieldEditor)agents.get(i).getInstance();
    }
    if (fe == null) fe = value instanceof BComplex ? (BWbFieldEditor)new BComplexFE() : new BTextFE();
    fe.loadValue(value, cx);
    return fe;
  }

  public static BObject dialog(BWidget owner, String title, BObject value) throws Exception { return dialog(owner, title, value, null); }

  /**
   * Edit a copy of the value in a dialog; return the saved value, or null when cancelled.
   */
  public static BObject dialog(BWidget owner, String title, BObject value, Context cx) throws Exception
  {
    if (value instanceof BValue) value = ((BValue)value).newCopy();
    BWbFieldEditor fe = makeFor(value, cx);
    if (BDialog.open(owner, title, fe, BDialog.OK_CANCEL) != BDialog.OK) return null;
    return fe.saveValue(cx);
  }

////////////////////////////////////////////////////////////////
// Fallbacks
////////////////////////////////////////////////////////////////

  /** A simple value edited as its string encoding. */
  public static class BTextFE extends BWbFieldEditor
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTextFE.class);

    public BTextFE()
    {
      setContent(field);
      linkTo(field, BTextField.textModified, setModified);
      linkTo(field, BTextField.actionPerformed, actionPerformed);
    }

    protected void doLoadValue(BObject v, Context cx) throws Exception
    {
      field.setText(v instanceof BSimple ? ((BSimple)v).encodeToString() : String.valueOf(v));
    }

    protected BObject doSaveValue(BObject v, Context cx) throws Exception
    {
      return v instanceof BSimple ? ((BSimple)v).decodeFromString(field.getText()) : v;
    }

    protected void doSetReadonly(boolean r) { field.setEditable(!r); }

    private final BTextField field = new BTextField();
  }

  /** A complex value edited as a grid of its properties' editors. */
  public static class BComplexFE extends BWbFieldEditor
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BComplexFE.class);

    public BComplexFE() {}

    /** An editor of only the given properties. */
    public BComplexFE(Property[] only) { this.only = only; }

    protected void doLoadValue(BObject v, Context cx) throws Exception
    {
      BComplex c = (BComplex)v;
      BGridPane grid = new BGridPane(2);
      props.clear(); editors.clear();
      Property[] p = c.getPropertiesArray();
      for (int i=0; i<p.length; ++i)
      {
        if (p[i].getName().startsWith("_") || !shown(p[i])) continue;
        BWbFieldEditor fe = makeFor(c.get(p[i]), c.getSlotFacets(p[i]));
        linkTo(fe, pluginModified, setModified);
        grid.add(null, new BLabel(c.getDisplayName(p[i], cx)));
        grid.add(null, fe);
        props.add(p[i]); editors.add(fe);
      }
      setContent(grid);
    }

    protected BObject doSaveValue(BObject v, Context cx) throws Exception
    {
      BComplex c = (BComplex)v;
      for (int i=0; i<props.size(); ++i)
      {
        BObject x = ((BWbFieldEditor)editors.get(i)).saveValue(cx);
        if (x instanceof BValue && x != c.get((Property)props.get(i))) c.set((Property)props.get(i), ((BValue)x).newCopy(), cx);
      }
      return c;
    }

    protected void doSetReadonly(boolean r)
    {
      for (int i=0; i<editors.size(); ++i) ((BWbFieldEditor)editors.get(i)).setReadonly(r);
    }

    private boolean shown(Property p)
    {
      if (only == null) return true;
      for (int i=0; i<only.length; ++i) if (only[i].getName().equals(p.getName())) return true;
      return false;
    }

    private Property[] only;
    private final ArrayList props = new ArrayList();
    private final ArrayList editors = new ArrayList();
  }
}
