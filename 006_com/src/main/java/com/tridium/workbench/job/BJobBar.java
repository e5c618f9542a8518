package com.tridium.workbench.job;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BJobBar shows one job: its name, state and progress, with a
 * command to cancel it while it runs.
 */
public class BJobBar
  extends BEdgePane
  implements BWbComponentView.Attachable
{
  /** The bar for the job: a job bar agent on its type, else a plain bar. */
  public static BJobBar makeFor(BJob job)
  {
    AgentList agents = job.getAgents(null).filter(AgentFilter.is(TYPE));
    if (agents.size() > 0) return (BJobBar)agents.getDefault().getInstance();
    return new BJobBar();
  }

  public BJobBar()
  {
    name = new BLabel("", BHalign.left);
    state = new BLabel("", BHalign.left);
    progress = new BProgressBar(0, 100);
    cancel = new BButton(new Cancel(this), true, false);
    cancel.setButtonStyle(BButtonStyle.toolBar);
    BGridPane right = new BGridPane(3);
    right.add(null, state);
    right.add(null, progress);
    right.add(null, cancel);
    setCenter(new BBorderPane(name, 2, 5, 2, 5));
    setRight(right);
  }

  public BJob getJob() { return job; }

  public void load(BJob job)
  {
    this.job = job;
    name.setText(job.getDisplayName(null));
    update();
  }

  void update()
  {
    BJobState s = job.getJobState();
    state.setText(s.getTag());
    progress.setValue(s == BJobState.success ? 100 : job.getProgress());
    cancel.setEnabled(!s.isComplete());
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    if (job != null && event.getSourceComponent() == job) update();
  }

  public void attached(BWbComponentView parent)
  {
    if (job != null) parent.registerForComponentEvents(job);
  }

  public void detached(BWbComponentView parent) {}

  static class Cancel extends Command
  {
    Cancel(BJobBar bar) { super(bar, UiLexicon.bajaui().getText("dialog.cancel")); this.bar = bar; }
    public CommandArtifact doInvoke() { if (bar.job != null) bar.job.cancel(); return null; }
    private final BJobBar bar;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobBar.class);

  BJob job;
  private final BLabel name;
  private final BLabel state;
  private final BProgressBar progress;
  private final BButton cancel;
}
