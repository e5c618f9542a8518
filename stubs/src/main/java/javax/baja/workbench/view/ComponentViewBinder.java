// Stand-in for the host workbench's view binder: hands the events of a component view's subscribed components to the view.
package javax.baja.workbench.view;

import com.tridium.ui.Binder;

import javax.baja.sys.BComponentEvent;

class ComponentViewBinder
  extends Binder
{
  ComponentViewBinder(BWbComponentView view)
  {
    super(view);
    this.view = view;
  }

  public void event(BComponentEvent event)
  {
    super.event(event);
    view.route(event);
  }

  private final BWbComponentView view;
}
