// Stand-in for the host widget toolkit: a modal dialog that walks a WizardModel's steps with Back, Next, Finish and Cancel buttons.
package javax.baja.ui.wizard;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

public class BWizard
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizard.class);

  /**
   * Open the wizard for the model and wait until it closes.
   */
  public static void open(BWidget owner, WizardModel model)
  {
    BWizard w = new BWizard(owner, model);
    model.init();
    w.open();
  }

  public BWizard(BWidget owner, WizardModel model)
  {
    super(owner, model.getTitle(), true);
    this.model = model;
    model.wizard = this;
    UiLexicon lex = UiLexicon.bajaui();
    back   = new BButton(new ReflectCommand(this, lex.getText("wizard.back"), "back"));
    next   = new BButton(new ReflectCommand(this, lex.getText("wizard.next"), "next"));
    finish = new BButton(new ReflectCommand(this, lex.getText("wizard.finish"), "finish"));
    cancel = new BButton(new ReflectCommand(this, lex.getText("wizard.cancel"), "cancel"));
    BGridPane buttons = new BGridPane(4);
    buttons.setHalign(BHalign.right);
    buttons.add(null, back);
    buttons.add(null, next);
    buttons.add(null, finish);
    buttons.add(null, cancel);
    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BNullWidget());
    pane.setBottom(new BBorderPane(buttons, 5, 5, 5, 5));
    setContent(pane);
    setButtons(WizardModel.CANCEL);
  }

  public BWizard() {}

  public WizardModel getModel() { return model; }

  public BButton getBackButton() { return back; }
  public BButton getNextButton() { return next; }
  public BButton getFinishButton() { return finish; }
  public BButton getCancelButton() { return cancel; }

  public void setCurrentStep(BWidget step)
  {
    BEdgePane pane = (BEdgePane)getContent();
    if (pane.getCenter() == step) { relayout(); return; }
    if (step.getParent() != null) step = new BBorderPane(step);
    pane.setCenter(step);
    relayout();
  }

  public void setButtons(int flags)
  {
    back.setEnabled((flags & WizardModel.BACK) != 0);
    next.setEnabled((flags & WizardModel.NEXT) != 0);
    finish.setEnabled((flags & WizardModel.FINISH) != 0);
    cancel.setEnabled((flags & WizardModel.CANCEL) != 0);
  }

  public void setCancelEnabled(boolean b) { cancel.setEnabled(b); }
  public void setNextEnabled(boolean b) { next.setEnabled(b); }

  public void setBackAsDefault() { setDefaultButton(back); }
  public void setNextAsDefault() { setDefaultButton(next); }
  public void setFinishAsDefault() { setDefaultButton(finish); }

  public void back() { model.back(); }
  public void next() { model.next(); }
  public void finish() { if (model.finish()) close(); }
  public void cancel() { if (model.cancel()) close(); }

  public void windowClosing(BWindowEvent e) { cancel(); }

  private WizardModel model;
  private BButton back, next, finish, cancel;
}
