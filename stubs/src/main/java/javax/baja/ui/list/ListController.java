// Stand-in for the host widget toolkit: handles a BList's Enter key and double clicks.
package javax.baja.ui.list;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public class ListController
  extends BList.ListSupport
{
  protected void handleEnter(BKeyEvent event) {}

  protected void itemDoubleClicked(BMouseEvent event, int index) {}
}
