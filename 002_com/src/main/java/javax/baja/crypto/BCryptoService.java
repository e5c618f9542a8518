/*
 * Station service component that holds crypto providers as properties, with an SSL provider in the
 * ssl slot by default, plus a status. When the service starts, it collects every property whose
 * value is a BProvider, including the default ssl one, and calls initProvider on each in cursor
 * order. getProvider and getProviders call loadSlots first, so the cursor also sees slots that
 * have not been loaded yet.
 */
package javax.baja.crypto;

import java.util.Vector;

import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCryptoService extends BComponent implements BIService, BIStatus
{


////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

  public BSslProvider getSsl() { return (BSslProvider)get(ssl); }
  public void setSsl(BSslProvider v) { set(ssl, v, null); }
  public static final Property ssl = newProperty(0, new BSslProvider(), null);
  

////////////////////////////////////////////////////////////////
//BIStatus
////////////////////////////////////////////////////////////////

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public static final Property status = newProperty(3, BStatus.ok, null);

////////////////////////////////////////////////////////////////
// Service
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; } 
  
////////////////////////////////////////////////////////////////
// BIIcon
////////////////////////////////////////////////////////////////
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("keys.png");

  public BProvider getProvider(Class clazz)
  {
    loadSlots();
    Cursor c = getProperties();
    // Returns the value of the first property that is an instance of clazz, or null when none
    // matches.
    if (c.next(clazz)) return (BProvider)c.get(); else return null;
  }

  public BProvider[] getProviders()
  {
    loadSlots();
    Cursor c = getProperties();
    Vector v = new Vector();
    // The class filter resolves to BProvider, so every provider subtype is gathered. A Vector
    // collects them before they are copied into an array of exactly the right size.
    while (c.next(bProviderClass != null ? bProviderClass : (bProviderClass = classOf("[Ljavax.baja.crypto.BProvider;", false))))
      v.addElement(c.get());
    BProvider p[] = new BProvider[v.size()];
    v.copyInto(p);
    return p;
  }

  public Type[] getServiceTypes() { return new Type[]{TYPE}; }

  public void serviceStarted()
  {
    BProvider p[] = getProviders();
    // Exceptions are not caught here, so if one provider fails, the providers after it are not
    // initialised.
    for(int i=0; i<p.length; ++i) p[i].initProvider();
  }
  
  public void serviceStopped() {}

  /**
   * Takes the component type of the named array class, so "[Ljavax.baja.crypto.BProvider;" yields
   * BProvider.
   */
  static Class classOf(String name, boolean isThis)
  {
    try
    {
      Class classForName = Class.forName(name);
      return isThis ? classForName : classForName.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class bCryptoServiceClass;
  static Class bProviderClass;
  /**
   * Registers the type during static initialisation, resolving BCryptoService through classOf and
   * caching it in the field above.
   */
  public static final Type TYPE = Sys.loadType(bCryptoServiceClass != null ? bCryptoServiceClass : (bCryptoServiceClass = classOf("[Ljavax.baja.crypto.BCryptoService;", false)));
}
