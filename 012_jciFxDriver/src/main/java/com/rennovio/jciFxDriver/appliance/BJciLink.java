package com.rennovio.jciFxDriver.appliance;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes a link from a named slot on a source component to a named slot on a target component,
 * each located by ord.
 */
public class BJciLink
  extends BComponent
{


/**
 * Starts as BOrd.NULL until the constructor or a caller sets it.
 */
public static final Property sourceOrd = newProperty(0, BOrd.NULL,null);
public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
public void setSourceOrd(BOrd v) { set(sourceOrd, v,null); }
/**
 * Starts as BOrd.NULL and is independent of sourceOrd.
 */
public static final Property targetOrd = newProperty(0, BOrd.NULL,null);
public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }
public void setTargetOrd(BOrd v) { set(targetOrd, v,null); }


 /**
   * Slot for the <code>linkedListOrd</code> property.
   * @see #getLinkedListOrd
   * @see #setLinkedListOrd
   */
  public static final Property linkedListOrd = newProperty(0, 
    BOrdList.make(BOrd.NULL), 
    BFacets.make("fieldEditor","workbench:OrdListFE"));
    
  /**
   * Get the <code>linkedListOrd</code> property.
   * @see #linkedListOrd
   */
  public BOrdList getLinkedListOrd() { return (BOrdList)get(linkedListOrd); }
  
  /**
   * Set the <code>linkedListOrd</code> property.
   * @see #linkedListOrd
   */
  public void setLinkedListOrd(BOrdList v) { set(linkedListOrd, v,null); }
  
  /**
   * Slot for the <code>linkedList</code> property.
   * @see #getLinkedList
   * @see #setLinkedList
   */
  public static final Property linkedList = newProperty(0, "",null); 
    
  /**
   * Get the <code>linkedList</code> property.
   * @see #linkedList
   */
  public String getLinkedList() { return getString(linkedList); }
  
  /**
   * Set the <code>linkedList</code> property.
   * @see #linkedList
   */
  public void setLinkedList(String v) { setString(linkedList, v,null); }

  /**
		 * Slot for the <code>sourceSlotName</code> property.
		 * name of the slot on the source component
		 */
		  public static final Property sourceSlotName = newProperty(0,"",null);
		  
      /**
        * @Get method for the <code>sourceSlotName</code> property.
        * @see #sourceSlotName
        */
	  public String getSourceSlotName() {return getString(sourceSlotName);}
	  
	   /**
       * @Set method for the <code>sourceSlotName</code> property
       * @see #sourceSlotName  
       *    
       */      
      public void setSourceSlotName(String v) {setString(sourceSlotName, v,null);}
	  
  /**
		 * Slot for the <code>targetSlotName</code> property.
		 * name of slot that will receive new values
		 */
		  public static final Property targetSlotName = newProperty(0,"",null);
		  
      /**
        * @Get method for the <code>targetSlotName</code> property.
        * @see #targetSlotName
        */
	  public String getTargetSlotName() {return getString(targetSlotName);}
	  
	   /**
       * @Set method for the <code>targetSlotName</code> property
       * @see #targetSlotName  
       *    
       */      
      public void setTargetSlotName(String v) {setString(targetSlotName, v,null);}
      
  /**
		 * Slot for the <code>sourceType</code> property.
		 * type of the source
		 */
		  public static final Property sourceType = newProperty(0,"",null);
		  
      /**
        * @Get method for the <code>sourceType</code> property.
        * @see #sourceType
        */
	  public String getSourceType() {return getString(sourceType);}
	  
	   /**
       * @Set method for the <code>sourceType</code> property
       * @see #sourceType  
       *    
       */      
      public void setSourceType(String v) {setString(sourceType, v,null);}
      
  /**
		 * Slot for the <code>targetType</code> property.
		 * type of the target
		 */
		  public static final Property targetType = newProperty(0,"",null);
		  
      /**
        * @Get method for the <code>targetType</code> property.
        * @see #targetType
        */
	  public String getTargetType() {return getString(targetType);}
	  
	   /**
       * @Set method for the <code>targetType</code> property
       * @see #targetType  
       *    
       */      
      public void setTargetType(String v) {setString(targetType, v,null);}
      
  
  

/**
	 * Slot for the <code>enabled</code> property.
	 * slot to enable or disable link 
	 */
	  public static final Property enabled = newProperty(0,true,null);
	  
    /**
      * @Get method for the <code>enabled</code> property.
      * @see #enabled
      */
	  public boolean getEnabled() {return getBoolean(enabled);}
	  
	   /**
     * @Set method for the <code>enabled</code> property
     * @see #enabled  
     *    
     */      
    public void setEnabled(boolean v) {setBoolean(enabled, v,null);}

/**
		 * Slot for the <code>sourceComp</code> property.
		 * place holder for source component that is linked to
		 */
		  public static final Property sourceComp = newProperty(0,new BComponent(),null);
		  
      /**
        * @Get method for the <code>sourceComp</code> property.
        * @see #sourceComp
        */
	  public BComponent getSourceComp() {return (BComponent)get(sourceComp);}
	  
	   /**
       * @Set method for the <code>sourceComp</code> property
       * @see #sourceComp  
       *    
       */      
      public void setSourceComp(BComponent v) {set(sourceComp, v,null);}

  public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.appliance.BJciLink.class);
  public Type getType()
  {
    return TYPE;
  }
  
  /**
   * The no-argument constructor leaves every property at its default: null ords, empty strings,
   * enabled set to true and a blank placeholder component.
   */
  public BJciLink()
  {
  }

  /**
   * Sets only the two ords, the two slot names and the enabled flag. sourceType, targetType,
   * linkedList, linkedListOrd and sourceComp keep their defaults.
   */
  public BJciLink(BOrd srcOrd, String srcSlotName, BOrd tarOrd, String tarSlotName, boolean enable)
  {
	// Each setter passes a null context.
	setSourceOrd(srcOrd);
    setTargetOrd(tarOrd);
    setSourceSlotName(srcSlotName);
    setTargetSlotName(tarSlotName);
    // Passing false creates the link already disabled, whereas the default for enabled is true.
    setEnabled(enable);
  }
}
