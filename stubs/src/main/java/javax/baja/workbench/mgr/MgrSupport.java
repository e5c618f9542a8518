// Stand-in for the host workbench's manager framework: the base of a manager's model, learn, controller and edit parts, which keep a reference to their manager.
package javax.baja.workbench.mgr;

import javax.baja.ui.util.UiLexicon;

public class MgrSupport
{
  public MgrSupport(BAbstractManager manager)
  {
    this.manager = manager;
  }

  public BAbstractManager getManager() { return manager; }

  protected final BAbstractManager manager;
  public final UiLexicon lex = new UiLexicon(MgrSupport.class);
}
