package javax.baja.workbench.view;

import com.tridium.ui.Binder;

import java.util.ArrayList;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BWbComponentView is the superclass for view components which allow
 *  for component registration and automatic notification, modification,
 *  and deletion of the component model being displayed.
 *
 */
public class BWbComponentView
  extends BWbView
{

/*-
 class BWbComponentView
 {
   properties
   actions
   topics
 }
 -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Type for BWbComponentView */
  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** Does this view automatically register for component events? */
  public final boolean isAutoRegisterForComponentEvents() 
  { 
    return autoRegisterForComponentEvents; 
  }

  /** Is the view registered for component events? */
  public final boolean isRegisteredForComponentEvents(BComponent source)
  {
    // With no binder the view reports itself unsubscribed, and the register and unregister methods
    // below do nothing.
    Binder binder = getBinder();
    if (binder == null) return false;
    return binder.isSubscribed(source);
  }

  /** Register for events from a component */
  public final void registerForComponentEvents(BComponent source)
  {
    Binder binder = getBinder();
    if (binder != null) binder.subscribe(source);
  }

  /** Register for events from a component */
  public final void registerForComponentEvents(BComponent source, int depth)
  {
    Binder binder = getBinder();
    if (binder != null) binder.subscribe(source, depth);
  }

  /** Register for events from a component */
  public final void registerForComponentEvents(BComponent[] sources, int depth)
  {
    Binder binder = getBinder();
    if (binder != null) binder.subscribe(sources, depth, null);
  }

  /** Register for events from a remote component tree */
  public final BComponent[] registerForComponentEvents(BComponentSpace space,
                                                       BOrd[] sources, int depth)
  {
    Binder binder = getBinder();
    // Returns null when there is no binder, so callers must allow for a null result.
    if (binder != null)
      return binder.subscribe(space, sources, depth, null);
    else
      return null;
  }

  /** Unregister from a component */
  public final void unregisterForComponentEvents(BComponent source)
  {
    Binder binder = getBinder();
    if (binder != null) binder.unsubscribe(source);
  }

  /** Unregister for all component events */
  public final void unregisterForAllComponentEvents()
  {
    Binder binder = getBinder();
    if (binder != null) binder.unsubscribeAll();
  }

  /**  handle a subscribed event */
  public void handleComponentEvent(BComponentEvent event)
  {
  }

  /** 
   * Route a component event. 
   *  Only invoked by binder implementation.
   */
  final void route(BComponentEvent event)
  {
    // route the event to self
    handleComponentEvent(event);

    // Route the event to any attached subscribers
    Attachable[] attached = this.getAttached();
    // The subscribers are a copy taken under the lock, so attach or unattach during routing does
    // not change this loop. A subscriber that throws is logged and the rest still receive the
    // event.
    for(int i=0; i<attached.length; ++i)
    {
      try
      {
        attached[i].handleComponentEvent(event);
      }
      catch(Throwable e) { e.printStackTrace(); }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attachements
  ////////////////////////////////////////////////////////////////

  /** Get the current attached subscribers.  */
  public Attachable[] getAttached()
  {
    synchronized(attached)
    {
      // The copy is returned so callers can iterate it without holding the lock.
      return (Attachable[])attached.toArray(new Attachable[attached.size()]);
    }
  }
  
  /** Attach a subscriber */
  public void attach(Attachable attachable)
  {
    synchronized(attached)
    {
      // Duplicates are allowed. Attaching the same subscriber twice delivers each event to it
      // twice and needs two unattach calls.
      attached.add(attachable);
      // The attached callback runs while the lock is still held.
      attachable.attached(this);
    }
  }

  /** Unattach a subscriber */
  public void unattach(Attachable attachable)
  {
    synchronized(attached)
    {
      // Matching uses identity and removes only the first occurrence. Detached is called only when
      // a match is found.
      for(int i=0; i<attached.size(); ++i)
        if (attached.get(i) == attachable)
        {
          attached.remove(i);
          attachable.detached(this);
          break;
        }
    }
  }

  /** Dispatch a function call */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    switch(x)
    {
      // on unload, detach any attached subscribers
      case 402:
        // Every subscriber gets detached before the list is cleared. Exceptions are ignored so one
        // failing subscriber does not stop the others.
        synchronized(attached)
        {
          for(int i=0; i<attached.size(); ++i)
          {
            try
            {
              Attachable sub = (Attachable)attached.get(i);
              sub.detached(this);
            }
            catch(Exception e) { /*ignore*/ }
          }
          attached.clear();
        }
        break;
    }
    // The super call runs for every code, including the unload case above.
    return super.fw(x,a,b,c,d);
  }

//////////////////////////////////////////////////////////////////
// Attachable Interface
//////////////////////////////////////////////////////////////////

  /**
   * Attachable is used to associate a parent view
   * with a series of component event subscribers. */
  public interface Attachable    
  {
    public void handleComponentEvent(BComponentEvent event);
    public void attached(BWbComponentView parent);
    public void detached(BWbComponentView parent);
  }
  
//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////
  
  protected boolean autoRegisterForComponentEvents = true;
  /**
   * This list also serves as the lock for every attach, unattach and copy.
   */
  private ArrayList attached = new ArrayList();

//////////////////////////////////////////////////////////////////
// Type Id
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
}
