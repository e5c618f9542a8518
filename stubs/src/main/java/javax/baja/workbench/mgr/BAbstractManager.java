// Stand-in for the host workbench's manager framework: a component view that lists a container's child components in a table (its model), with an optional learn (discovery) table, its controller's commands and a state kept per ord.
package javax.baja.workbench.mgr;

import java.util.HashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager
  extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  protected abstract MgrModel makeModel();
  protected MgrLearn makeLearn() { return null; }
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrState makeState() { return new MgrState(); }

  public MgrModel getModel() { return model; }
  public MgrLearn getLearn() { return learn; }
  public MgrController getController() { return controller; }
  public boolean isLearnable() { return learn != null; }

  /**
   * Load the container: the first load makes the model, learn, controller
   * and the pane; each load reads the rows and restores the state kept
   * for the ord and the manager type.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    target = (BComponent)value;
    if (model == null) init();
    model.table.reload();
    controller.updateCommands();
    MgrState s = (MgrState)statesByType.get(getType());
    if (s != null) s.restoreForType(this);
    s = (MgrState)statesByOrd.get(String.valueOf(target.getNavOrd()));
    if (s != null) s.restoreForOrd(this);
  }

  private void init()
  {
    model = makeModel();
    model.cols = model.makeColumns();
    learn = makeLearn();
    controller = makeController();
    model.table = model.makeTable();
    BWidget pane = model.makePane();
    if (learn != null)
    {
      learn.cols = learn.makeColumns();
      learn.table = new BLearnTable(learn);
      learnPane = learn.makePane();
      learnPane.setVisible(false);
      BSplitPane split = new BSplitPane(learnPane, pane);
      split.setOrientation(BOrientation.vertical);
      pane = split;
    }
    BEdgePane edge = new BEdgePane();
    edge.setCenter(pane);
    edge.setBottom(controller.makeActionBar());
    setContent(edge);
    controller.init();
  }

  /** Keep the state of this manager for its ord and type. */
  public void deactivated()
  {
    if (model == null || target == null) return;
    MgrState s = makeState();
    s.saveForOrd(this);
    s.saveForType(this);
    statesByOrd.put(String.valueOf(target.getNavOrd()), s);
    statesByType.put(getType(), s);
  }

  public BMenu[] getViewMenus() { return controller == null ? null : controller.makeMenus(); }
  public BToolBar getViewToolBar() { return controller == null ? null : controller.makeToolBar(); }

  /** The events of the container and the rows go to the table. */
  public void handleComponentEvent(BComponentEvent event)
  {
    if (model != null && model.table != null) model.table.handleComponentEvent(event);
  }

  private static final HashMap statesByOrd = new HashMap();
  private static final HashMap statesByType = new HashMap();

  BComponent target;
  MgrModel model;
  MgrLearn learn;
  MgrController controller;
  BWidget learnPane;
}
