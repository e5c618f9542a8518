package com.tridium.jcin2.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 *   Action that writes a setpoint to a JCI N2 proxy point.
 */
public class BSetpointAction extends BAction
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "parameterTypeSpec"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>parameterTypeSpec</code> property constant.
   * Parameter Type Specification.
   * @see #getParameterTypeSpec
   * @see #setParameterTypeSpec
   */
  public static final Property parameterTypeSpec = newProperty(5, BTypeSpec.NULL, null);

  /** Get the <code>parameterTypeSpec</code> property. */
  public BTypeSpec getParameterTypeSpec() { return (BTypeSpec)get(parameterTypeSpec); }

  /** @see #getParameterTypeSpec */
  public void setParameterTypeSpec(BTypeSpec v) { set(parameterTypeSpec,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @return This component's type. */
  public Type getType() { return TYPE; }

  /** Access to the {@link Type} instance for this object. */
  public static final Type TYPE = Sys.loadType(BSetpointAction.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Returns the type of parameter for this action.
     */
    public Type getParameterType()
    {
        // A null type spec means the action takes no parameter. A failure to resolve the spec is
        // printed and also treated as no parameter.
        try {
            if (getParameterTypeSpec().isNull())
                return null;
            else
                return getParameterTypeSpec().getResolvedType();
    
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The return type for a setpoint is always null.
     */
    public Type getReturnType()
    {
        return null;
    }
    
    /**
     * The default parameter value.
     */
    public BValue getParameterDefault()
    {
        try
        {
            BTypeSpec type = getParameterTypeSpec();
            if (type.isNull())
                return null;
            
            // Determine if we have an analog setpoint and a hi/lo spec;
            // if so, set the initial value to the lo range value.
            BFacets facets = getFacets();
            // A Double parameter (the name is compared case-insensitively) defaults to the "min"
            // facet of the point's out slot when that facet is present. Otherwise the default is a
            // new instance of the parameter type.
            if (!(facets.isNull()) && type.getTypeName().equalsIgnoreCase("Double"))
            {
                if (facets.getFacet("min") != null)
                { 
                    return BDouble.make(facets.getFacet("min").toString());
                }
            }
            
            return (BValue)getParameterTypeSpec().getResolvedType().getInstance();
        }
        catch(Throwable t) {t.printStackTrace();}
        // Any throwable while building the default gives a null default.
        return null;
   }

    /**
     * Returns the facets on the control point specified by the action.
     */
    public BFacets getFacets()
    {
        try
        {
            // If the parent is not a control point, the cast fails and empty facets are returned.
            BControlPoint pt = (BControlPoint)getParent();
            return pt.getSlotFacets(pt.getOutProperty());
        }
        catch(Exception e)
        {
            return BFacets.NULL;
        }
    }

    /**
     * Invoke the action on the target component with an optional argument.
     */
    public BValue invoke(BComponent target, BValue optionalArgument)
    {
        // Checks run in order: the target must be a control point, its proxy extension must be a
        // JCI N2 one, and the argument type must match the type of the point's current value. A
        // null argument throws NullPointerException at the type check.
        if (!(target instanceof BControlPoint))
         {
            throw new IllegalArgumentException("Setpoint cannot be invoked on " + target.getType());
        }
        
        BControlPoint pt = (BControlPoint)target;
        Type extType = pt.getProxyExt().getType();
        if (!extType.is(BJciN2ProxyExt.TYPE))
        {
            throw new IllegalArgumentException("Setpoint cannot be invoked on proxy point type " + extType);
        }
        
        // Verify the correctness of the argument
        if (!optionalArgument.getType().is(pt.getStatusValue().getValueValue().getType()))
            throw new IllegalArgumentException("Invalid Setpoint parameter type " + optionalArgument.getType() + " for " + target);
    
        ((BJciN2ProxyExt)pt.getProxyExt()).setpoint(optionalArgument, null);
        
        // Returns TRUE once the setpoint has been passed on, whatever the outcome of the write.
        return BBoolean.TRUE;
    }
    
    
}
