/*
 * Defines the top-level space node: a BJciSpaceNode whose constructors set its space type to
 * "Site" and which carries a geography child property. It also supplies its own Niagara type and a
 * fixed icon.
 */
package com.rennovio.jciSpaces;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciSpaceRoot extends BJciSpaceNode {
	/**
	 * Default value for the child node that each new root starts with.
	 */
	public static final Property geography = newProperty(
		0,
		new BJciGeographyNode(),
		null);
	
	//////////////////////////////////////////////////////////////////
	//  Accessors
	//////////////////////////////////////////////////////////////////

	/**
	* Get the <code>geography</code> property.
	* @see #geography
	*/
	public BJciGeographyNode getGeography() {
		return (BJciGeographyNode) get(geography);
	}
	
	/** Set the <code>geography</code> property. 
	* @see #geography
	*/
	public void setGeography(BJciGeographyNode v) {
		set(geography, v, null);
	}

	//////////////////////////////////////////////////////////////////
	//  Constructors
	//////////////////////////////////////////////////////////////////

	public BJciSpaceRoot() {
		super();
		this.setSpaceType("Site");
	}

	/**
	 * Same setup as the no-argument constructor, plus the description text.
	 */
	public BJciSpaceRoot(String desc) {
		super();
		this.setSpaceType("Site");
		this.setDescription(desc);
	}

	public static final Type TYPE = Sys.loadType(BJciSpaceRoot.class);
	
	public Type getType()
	{
		return TYPE;
	}
   
	private static final BIcon icon = BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/planet.png"); 

   public BIcon getIcon()
   {
      return icon;
   }
}
