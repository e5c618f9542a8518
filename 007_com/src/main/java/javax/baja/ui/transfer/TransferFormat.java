package javax.baja.ui.transfer;

import javax.baja.sys.Context;

/**
 * TransferFormat is used to reference a particular 
 * format of transfered data within a TransferEnvelope.
 */
public final class TransferFormat
{
////////////////////////////////////////////////////////////////     
// Predefined
//////////////////////////////////////////////////////////////////  

  public static final TransferFormat string = make("string");
  public static final TransferFormat mark   = make("mark");
  
////////////////////////////////////////////////////////////////     
// Access
//////////////////////////////////////////////////////////////////  

  /**
   * Get the format name.
   */
  public final String getName() { return name; }

  /**
   * Get the display name for the format, which is the format's name.
   */
  public final String getDisplayName(Context cx)
  {
    return name;
  }
  
////////////////////////////////////////////////////////////////     
// Object 
//////////////////////////////////////////////////////////////////  

  public final boolean equals(Object object)
  {
    if (object instanceof TransferFormat)
    {
      TransferFormat x = (TransferFormat)object;
      // Equality is by name only, so any two instances with the same name are interchangeable as
      // lookup keys.
      return getName().equals(x.getName());
    }
    return false;
  }


  public final String toString() { return name; }
  
////////////////////////////////////////////////////////////////     
// Constructor
//////////////////////////////////////////////////////////////////  

  private static final TransferFormat make(String name)
  {
    // Both make and the constructor are private, so string and mark are the only instances this
    // class creates.
    return new TransferFormat(name);
  }

  private TransferFormat(String name)                             
  { 
    this.name = name;
  }

////////////////////////////////////////////////////////////////     
// Fields
//////////////////////////////////////////////////////////////////  

  private String name;
}
