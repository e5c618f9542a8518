package com.tridium.ldap;

import javax.baja.ldap.BLdapUserService;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserPrototypes;

/**
 ** This folder component makes changes to the LDAP User prototype users easier.
 * Whenever a prototype user in this folder changes, the LDAP users based on
 * that prototype are rebuilt from a copy of it.
 *
 */
public class BPrototypeFolder
  extends BUserPrototypes
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "defaultPrototype"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the
   * This is the user all future users will be based upon by default
   *
   */
  public static final Property defaultPrototype =
    newProperty(0, new BUser(),null);
  

  /**
   * Get the
   * This is the user all future users will be based upon by default
   *
   */
  public BUser getDefaultPrototype()
  {
    return (BUser)get(defaultPrototype);
  }
  

  /**
   * Set the
   * This is the user all future users will be based upon by default
   *
   */
  public void setDefaultPrototype(BUser v)
  {
    set(defaultPrototype,v,null);
  }
  

////////////////////////////////////////////////////////////////
// Action "newPrototype"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the
   * Add a new prototype
   *
   */
  public static final Action newPrototype =
    newAction(Flags.SUMMARY, BString.make("Name"), null);
  

  /**
   * Invoke the
   * Add a new prototype
   *
   */
  public void newPrototype(BString name)
  {
    invoke(newPrototype,name,null);
  }
  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BPrototypeFolder.prototypeFolderClass == null ? (prototypeFolderClass = loadClass("com.tridium.ldap.BPrototypeFolder")) : BPrototypeFolder.prototypeFolderClass);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final BIcon icon = BIcon.std("profile.png");

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  /**
   ** Create a new prototype user.
   ** @param name - The name for the new prototype user
   */
  public void doNewPrototype(BString name)
  {
    BUser prototype = new BUser();
    String slotName = SlotPath.escape(name.getString());
    add(slotName, prototype);
  }
  
  /**
   * @param property The property that was added.
   * @param cx The runtime context.
   */
  public void added(Property property, Context cx)
  {
    if (cx != Context.decoding)
    {
      Object object = get(property);
      if(object instanceof BUser)
      {
        BUser prototype = (BUser)object;
        int flags = prototype.getFlags(BUser.fullName) | Flags.HIDDEN | Flags.READONLY;
        prototype.setFlags(BUser.fullName, flags);
        flags = prototype.getFlags(BUser.password) | Flags.HIDDEN | Flags.READONLY;
        prototype.setFlags(BUser.password, flags);
        flags = prototype.getFlags(BUser.lockOut) | Flags.HIDDEN | Flags.READONLY;
        prototype.setFlags(BUser.lockOut, flags);
        
        subscribePrototype(prototype);
      }
    }
    super.added(property, cx);
  }
  
  public void started()
    throws Exception
  {
    ldapSvc = (BLdapUserService)getParent();

    BUser[] prototypes = (BUser[])getChildren(buserClass == null ? (buserClass = loadClass("javax.baja.user.BUser")) : buserClass);
    for (int i = 0; i < prototypes.length; i++)
      subscribePrototype(prototypes[i]);
    
    super.started();
  }
  
  private void subscribePrototype(BUser prototype)
  {
    subscriber.subscribe(prototype);
    SlotCursor c = prototype.getProperties();
    while(c.next())
    {
      Object o = c.get();
      if(o instanceof BComponent)
        subscriber.subscribe((BComponent)o);
    }
  }
  
  public void stopped()
    throws Exception
  {
    subscriber.unsubscribeAll();
    
    super.stopped();
  }
  
  /**
   ** Used to get icon.
   */
  public BIcon getIcon()
  {
    return icon;
  }
  
  /**
   ** Determine if the given component is a legal child.
   */
  public boolean isChildLegal(BComponent component)
  {
    return component instanceof BUser;
  }

  /**
   ** Determine if the given component is a legal parent.
   */
  public boolean isParentLegal(BComponent component)
  {
    return component instanceof BLdapUserService;
  }
  
  static Class loadClass(String cls)
  {
    try 
    {
      return Class.forName(cls);  
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  }
  
  private static class PrototypeSubscriber
    extends Subscriber
  {
    private PrototypeSubscriber(BPrototypeFolder svc)
    {
      this.folder = svc;
    }
    
    public void event(BComponentEvent e)
    {
      if(e.getId() == BComponentEvent.PROPERTY_CHANGED)
      {
        BComponent src = null;
        BUser prototype = null;
        if(e.getSourceComponent() instanceof BUser)
          prototype = (BUser)e.getSourceComponent();
        else
        {
          src = e.getSourceComponent();
          while(null != src && !(src instanceof BUser))
            src = (BComponent)src.getParent();
          if(null != src && src instanceof BUser)
            prototype = (BUser)src;
          else
            return;
        }
        String prototypeName = prototype.getName();
        BUser[] users = (BUser[])folder.ldapSvc.getChildren(buserClass == null ? (buserClass = loadClass("javax.baja.user.BUser")) : buserClass);
        for(int i = 0; i < users.length; ++i)
          if(users[i].getPrototypeName().equals(prototypeName))
          {
            BUser user = users[i];
            BUser newPrototype = (BUser)prototype.newCopy(true);
            String userName = user.getName();
            folder.ldapSvc.removeLdapUser(user);
            folder.ldapSvc.addLdapUser(userName, newPrototype, prototypeName);
          }
      }
    }

    private final BPrototypeFolder folder;
  }
  
  private PrototypeSubscriber subscriber = new PrototypeSubscriber(this);
  private BLdapUserService ldapSvc;
  
  static Class prototypeFolderClass;
  static Class buserClass;
}
