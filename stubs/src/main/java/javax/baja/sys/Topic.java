// Stand-in for the host framework's component model: a slot that fires events.
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(Class declaring, String name, int flags, BValue event, BFacets facets)
  {
    super(declaring, name, flags, facets);
    this.event = event;
  }

  public Type getEventType() { return event == null ? null : event.getType(); }

  final BValue event;
}
