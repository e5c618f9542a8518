// Stand-in for the host workbench's manager framework: one column of the manager tables: how to read a row's value, show and sort it, and load, edit and save it in an edit row.
package javax.baja.workbench.mgr;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class MgrColumn
{
  /** The column is edited in the edit dialog. */
  public static final int EDITABLE = 0x01;
  /** The column is hidden in the table until shown. */
  public static final int UNSEEN = 0x02;

  public MgrColumn(String name, int flags)
  {
    this.name = name;
    this.flags = flags;
  }

  public MgrColumn(String name) { this(name, 0); }

  public String getName() { return name; }
  public String getDisplayName() { return name; }
  public int getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }
  public boolean isEditable() { return (flags & EDITABLE) != 0; }
  public boolean isUnseen() { return (flags & UNSEEN) != 0; }

  /** The renderer of the column's cells, or null for the table's own. */
  public TableCellRenderer getCellRenderer() { return null; }

  /** The value of the column for a row (a component or a discovered object). */
  public Object get(Object row) { return null; }

  public String toDisplayString(Object row, Object value, Context cx)
  {
    if (value instanceof BObject) return ((BObject)value).toString(cx);
    return value == null ? "" : String.valueOf(value);
  }

  public Object toSortKey(Object row)
  {
    Object v = get(row);
    if (v instanceof BNumber) return new Double(((BNumber)v).getDouble());
    return toDisplayString(row, v, null);
  }

  /** The cell of a new edit row: a copy of the target's value. */
  public BValue load(MgrEditRow row)
  {
    Object v = get(row.getTarget());
    return v instanceof BValue ? ((BValue)v).newCopy() : null;
  }

  /** Save an edited cell into the row's target. */
  public void save(MgrEditRow row, BValue value, Context cx) throws Exception {}

  /** The editor of the column's cell for the rows (the first row's value). */
  public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor editor)
  {
    BValue v = rows[0].getCell(col);
    if (v == null) return null;
    if (editor == null || !(editor instanceof BWbFieldEditor)) return BWbFieldEditor.makeFor(v.newCopy());
    editor.loadValue(v.newCopy());
    return editor;
  }

  /** Set the editor's value into the cell of each row. */
  public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor) throws Exception
  {
    BValue v = (BValue)editor.saveValue();
    for (int i=0; i<rows.length; ++i) rows[i].setCell(col, v.newCopy());
  }

  public String toString() { return name; }

  private final String name;
  private int flags;

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  /** The row component's name; a new row takes the edited name. */
  public static class Name extends MgrColumn
  {
    public Name(int flags) { super("Name", flags); }
    public Name() { this(EDITABLE); }

    public Object get(Object row) { return row instanceof BComponent ? ((BComponent)row).getName() : String.valueOf(row); }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      return row instanceof BComponent ? ((BComponent)row).getDisplayName(cx) : String.valueOf(value);
    }

    public BValue load(MgrEditRow row) { return BString.make(SlotPath.unescape(row.getName())); }

    public void save(MgrEditRow row, BValue value, Context cx) throws Exception
    {
      String n = SlotPath.escape(value.toString());
      BComponent c = row.getTarget();
      if (c.getParent() == null) row.setName(n);
      else if (!n.equals(c.getName())) ((BComponent)c.getParent()).rename(c.getPropertyInParent(), n, cx);
    }
  }

  /** The row component's type. */
  public static class Type extends MgrColumn
  {
    public Type(int flags) { super("Type", flags); }
    public Type() { this(0); }

    public Object get(Object row) { return ((BObject)row).getType().getDisplayName(null); }
  }

  /** The row's slot path. */
  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }
    public Path() { this(0); }

    public Object get(Object row) { return ((BComponent)row).getSlotPath().toString(); }
  }

  /** The row's text. */
  public static class ToString extends MgrColumn
  {
    public ToString(String name, int flags) { super(name, flags); }

    public Object get(Object row) { return row instanceof BObject ? ((BObject)row).toString(null) : String.valueOf(row); }
  }

  /** A property of the row. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop, int flags) { super(prop.getName(), flags); this.prop = prop; }
    public Prop(Property prop) { this(prop, 0); }

    public String getDisplayName() { return prop.getDisplayName(null); }
    public Property getProperty() { return prop; }

    public Object get(Object row)
    {
      BComplex c = (BComplex)row;
      Property p = c.getProperty(prop.getName());
      return p == null ? null : c.get(p);
    }

    public void save(MgrEditRow row, BValue value, Context cx) throws Exception
    {
      BComponent c = row.getTarget();
      Property p = c.getProperty(prop.getName());
      if (p != null && !c.get(p).equivalent(value)) c.set(p, value.newCopy(), cx);
    }

    final Property prop;
  }

  /** A property down a path of properties of the row. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags)
    {
      super(path[path.length-1].getName(), flags);
      this.path = path;
    }
    public PropPath(Property[] path) { this(path, 0); }

    public String getDisplayName() { return path[path.length-1].getDisplayName(null); }

    public Object get(Object row)
    {
      BComplex c = (BComplex)row;
      for (int i=0; i<path.length-1 && c != null; ++i) c = (BComplex)c.get(path[i].getName());
      return c == null ? null : c.get(path[path.length-1].getName());
    }

    public void save(MgrEditRow row, BValue value, Context cx) throws Exception
    {
      BComplex c = row.getTarget();
      for (int i=0; i<path.length-1; ++i) c = (BComplex)c.get(path[i].getName());
      Property p = c.getProperty(path[path.length-1].getName());
      if (!c.get(p).equivalent(value)) c.set(p, value.newCopy(), cx);
    }

    final Property[] path;
  }

  /** The row's mixin of a type (a child of that type), edited as a whole. */
  public static class MixIn extends MgrColumn
  {
    public MixIn(javax.baja.sys.Type type, int flags) { super(type.getTypeName(), flags); this.type = type; }
    public MixIn(javax.baja.sys.Type type) { this(type, EDITABLE); }

    public String getDisplayName() { return type.getDisplayName(null); }

    public Object get(Object row)
    {
      BComplex c = (BComplex)row;
      Property[] p = c.getPropertiesArray();
      for (int i=0; i<p.length; ++i)
        if (c.get(p[i]).getType().is(type)) return c.get(p[i]);
      return null;
    }

    /** The cell: a copy of the row's mixin, or a new one. */
    public BValue load(MgrEditRow row)
    {
      Object v = get(row.getTarget());
      return v != null ? ((BValue)v).newCopy() : (BValue)type.getInstance();
    }

    /** The mixin is replaced by the edited one, or added when missing. */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComponent c = row.getTarget();
      BValue old = (BValue)get(c);
      if (old == null) c.add(type.getTypeName() + "?", value.newCopy(), 0, null, cx);
      else if (!old.equivalent(value)) c.set(((BComplex)old).getPropertyInParent(), value.newCopy(), cx);
    }

    /** An editor of the cell's mixin that shows only the given properties. */
    public BWbEditor toFieldEditor(MgrEditRow[] rows, int col, BWbEditor editor, Property[] props)
    {
      BWbFieldEditor fe = new BWbFieldEditor.BComplexFE(props);
      fe.loadValue(rows[0].getCell(col).newCopy());
      return fe;
    }

    final javax.baja.sys.Type type;
  }
}
