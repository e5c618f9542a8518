// Stand-in for the host framework's component model: the root of every framework object.
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObject.class);

  public boolean isValue() { return this instanceof BValue; }
  public boolean isSimple() { return this instanceof BSimple; }
  public boolean isComplex() { return this instanceof BComplex; }
  public boolean isComponent() { return this instanceof BComponent; }

  public BValue asValue() { return (BValue)this; }
  public BSimple asSimple() { return (BSimple)this; }
  public BComplex asComplex() { return (BComplex)this; }
  public BComponent asComponent() { return (BComponent)this; }
  public BObject asObject() { return this; }

  public boolean equivalent(Object obj) { return equals(obj); }

  public BIcon getIcon() { return getType().getIcon(); }

  /** The lexicon of this object's module. */
  public javax.baja.util.Lexicon getLexicon() { return getType().getModule().getLexicon(); }

  public String toString(Context cx) { return toString(); }
  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public String toDebugString() { return toString(); }

  /** Only the null instances of a type are null. */
  public boolean isNull() { return false; }

  /** Framework hook: the codes a subclass does not handle give null. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }

  /** The agents registered in the module files on this object's type or its super types. */
  public javax.baja.agent.AgentList getAgents() { return new javax.baja.agent.AgentList(Sys.getRegistry().getAgentsOn(getType())); }
  public javax.baja.agent.AgentList getAgents(Context cx) { return getAgents(); }
}
