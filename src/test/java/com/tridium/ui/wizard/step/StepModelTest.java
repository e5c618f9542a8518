package com.tridium.ui.wizard.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.Size;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.CannotValidateException;

import org.junit.Test;

public class StepModelTest
{
  @Test public void nextBackAndFinishRunValidatorsAndCommits()
  {
    WizardStep one = step("one"), two = step("two");
    one.setNext(two);
    boolean[] valid = { false };
    two.addValidator((a, m, v, cx) -> { if (!valid[0]) throw new CannotValidateException("not yet"); });

    StepModel model = StepModel.make(one);
    model.init(view);
    model.next(view);
    assertSame(two, model.getCurrentStep());
    model.back(view);
    assertSame(one, model.getCurrentStep());
    model.next(view);

    assertFalse(model.finish(view));
    assertEquals(1, view.errors.size());
    valid[0] = true;
    assertTrue(model.finish(view));
    assertEquals("[one, one, two]", commits.toString());
    // the history finds artifacts of a subclass by their base class
    assertSame(one, model.getStepArtifactHistory().searchForArtifact(StepArtifact.class).getStep());
  }

  @Test public void routerSkipForwardHistoryAndCancel()
  {
    boolean[] skip = { false };
    WizardStep a = step("a"), c = new WizardStep(new Handler())
    {
      public void cancel(StepArtifact x, StepModel m, IWizardView v, Context cx) throws CannotCancelException { throw new CannotCancelException("busy"); }
    };
    WizardStep b = new WizardStep(new Handler())
    {
      public boolean skipStep(StepArtifact x, StepModel m, IWizardView v, Context cx) { return skip[0]; }
    };
    a.setRouter((x, m, v, cx) -> b);
    b.setNext(c);

    StepModel model = StepModel.make(a);
    model.init(view);
    model.next(view);
    StepArtifact atB = model.getStepArtifactHistory().getCurrent();
    model.back(view);
    model.next(view);
    assertSame("forward history restored", atB, model.getStepArtifactHistory().getCurrent());

    model.back(view);
    skip[0] = true;
    model.next(view);
    assertSame(c, model.getCurrentStep());
    assertFalse(model.cancel(view));
    assertEquals("busy", view.errors.get(0).getMessage());
    model.back(view);
    assertTrue(model.cancel(view));
  }

  /** A step wizard that finishes turns its Cancel button into Close, with the toolkit's close icon. */
  @Test public void finishedWizardShowsClose()
  {
    BButton cancel = new BButton();
    // the wizard dialog's cancel button, without a window to open the dialog in
    BWizard wizard = new BWizard() { public BButton getCancelButton() { return cancel; } public void setCancelEnabled(boolean b) {} };
    StepWizardModel model = new StepWizardModel(StepModel.make(step("only")), "wizard") { public BWizard getWizard() { return wizard; } };
    model.init();
    assertTrue(model.finish());
    assertNotNull(cancel.getImage());
  }

  private WizardStep step(String name)
  {
    WizardStep s = new WizardStep(new Handler());
    s.addCommit((a, m, v, log, cx) -> commits.add(name));
    return s;
  }

  final List<String> commits = new ArrayList<>();
  final View view = new View();

  static class Handler implements WizardStep.IUiHandler
  {
    public StepArtifact create(WizardStep step, StepModel model, IWizardView view, Context cx) { return new StepArtifact(step) {}; }
    public void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx) {}
    public StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx) { return artifact; }
    public boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx) { return true; }
    public boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx) { return true; }
  }

  static class View implements IWizardView
  {
    final List<Throwable> errors = new ArrayList<>();
    public Context getWizardContext() { return null; }
    public void update(BWizardButtonMode mode) {}
    public void handleError(Throwable t) { errors.add(t); }
    public Size getPreferredSizeOfSteps() { return null; }
    public BWidget getOwner() { return null; }
    public BComponent getBase() { return null; }
  }
}
