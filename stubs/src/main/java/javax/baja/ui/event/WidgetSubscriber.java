// Stand-in for the host widget toolkit: hears the mouse events a widget fires and passes each to its handler method.
package javax.baja.ui.event;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

public class WidgetSubscriber
  extends Subscriber
{
  public void event(BComponentEvent event)
  {
    if (event.getId() != BComponentEvent.TOPIC_FIRED || !(event.getValue() instanceof BMouseEvent)) return;
    BMouseEvent e = (BMouseEvent)event.getValue();
    switch (e.getId())
    {
      case BMouseEvent.MOUSE_PRESSED:  mousePressed(e); break;
      case BMouseEvent.MOUSE_RELEASED: mouseReleased(e); break;
    }
  }

  public void mousePressed(BMouseEvent event) {}
  public void mouseReleased(BMouseEvent event) {}
}
