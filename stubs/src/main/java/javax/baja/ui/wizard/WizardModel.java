// Stand-in for the host widget toolkit: the steps behind a BWizard; it answers back, next, finish and cancel and says which buttons are enabled (back 1, next 2, finish 4, cancel 8).
package javax.baja.ui.wizard;

import javax.baja.ui.BWidget;

public abstract class WizardModel
{
  public static final int BACK   = 1;
  public static final int NEXT   = 2;
  public static final int FINISH = 4;
  public static final int CANCEL = 8;

  public BWizard getWizard() { return wizard; }

  public String getTitle() { return ""; }

  /**
   * Called when the wizard opens: show the first step.
   */
  public abstract void init();

  public void back() {}
  public void next() {}

  /**
   * True when the wizard may close.
   */
  public boolean finish() { return true; }
  public boolean cancel() { return true; }

  /**
   * Enable the buttons in the flags (cancel stays enabled).
   */
  public void update(int buttons)
  {
    if (wizard != null) wizard.setButtons(buttons | CANCEL);
  }

  /**
   * Show the step and enable the buttons in the flags.
   */
  public void update(BWidget step, int buttons)
  {
    if (wizard != null) wizard.setCurrentStep(step);
    update(buttons);
  }

  BWizard wizard;
}
