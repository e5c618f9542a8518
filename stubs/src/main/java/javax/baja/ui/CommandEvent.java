// Stand-in for the host widget toolkit: the widget and input event that invoked a command.
package javax.baja.ui;

import javax.baja.ui.event.BInputEvent;

public class CommandEvent
{
  public CommandEvent(BWidget source, BInputEvent inputEvent)
  {
    this.source = source;
    this.inputEvent = inputEvent;
  }

  public BWidget getSource() { return source; }
  public BInputEvent getInputEvent() { return inputEvent; }
  public boolean isControlDown() { return inputEvent != null && inputEvent.isControlDown(); }

  private final BWidget source;
  private final BInputEvent inputEvent;
}
