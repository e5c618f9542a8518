package com.rennovio.jciSupport;

import java.util.Vector;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * ReflectUtils reads and writes component properties by name.
 */
public class ReflectUtils
{
  // ==========================================================================
  // Accessor methods
  // ==========================================================================

////////////////////////////////////////////////////////////////
// isType
////////////////////////////////////////////////////////////////

    /**
     * Determine if the passed obj is of this type
     *
     * @param  obj BObject
     * @param  type String
     * @return boolean
     */
    public static boolean isType( final BObject obj, final String type )
    {
        // Matching uses getTypeName, so type must be in the form that method returns. A null obj
        // throws rather than returning false.
        boolean result = false;

        Type objType = obj.getType();
        if(objType != null)
        {
          String objTypeName = objType.getTypeName();
          if( objTypeName != null )
          {
            result = objTypeName.equals( type );
          }
        }

    return(result);
    }

////////////////////////////////////////////////////////////////
// hasProperty
////////////////////////////////////////////////////////////////

    /**
     * Determine if the passed property exists
     *
     * @param  complex BComplex
     * @param  name String
     * @return boolean
     */
    public static boolean hasProperty( final BComplex complex, final String name )
    {
        boolean result = false;

        // A null complex throws here rather than returning false.
        Property prop = complex.getProperty( name );
        if( prop != null )
        {
            result = true;
        }
        return(result);
    }

  // ==========================================================================
  // Getters and setters methods
  // ==========================================================================

////////////////////////////////////////////////////////////////
// getPropertyGeneralValue
////////////////////////////////////////////////////////////////
    public static BValue getPropertyGeneralValue( final BComplex obj,
                                                  final String name )
    {
        // Boxes primitive-typed properties into their B wrappers so callers always get a BValue
        // back. Returns null for an unknown name and for any access code not listed, including 1.
        BValue result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            // switch on the property's type access code
            switch(prop.getTypeAccess())
            {
                case 0: // boolean
                    result = BBoolean.make(obj.getBoolean( prop ));
                    break;

                case 2: // int
                    result = BInteger.make(obj.getInt( prop ));
                    break;

                case 3: // long
                    result = BLong.make(obj.getLong( prop ));
                    break;

                case 4: // float
                    result = BFloat.make(obj.getFloat( prop ));
                    break;

                case 5: // double
                    result = BDouble.make(obj.getDouble( prop ));
                    break;

                case 6: // String
                    result = BString.make((obj.getString(prop)));
                    break;

                case 7: // BValue
                    result = obj.get( name );
                    break;

                default:
                    break;
            }
        }
        return(result);
    }

    public static void setPropertyGeneralValue( final BComplex obj,
                                                  final String name, BValue value )
    {
        // The value must be the wrapper matching the property's access code, for example BBoolean
        // for a boolean property, or a ClassCastException is thrown. Unknown names and unlisted
        // codes do nothing, with no error.
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            // switch on the property's type access code
            switch(prop.getTypeAccess())
            {
                case 0: // boolean
                    obj.setBoolean( prop, ((BBoolean)value).getBoolean( ) );
                    break;

                case 2: // int
                    obj.setInt( prop, ((BInteger)value).getInt() );
                    break;

                case 3: // long
                    obj.setLong( prop, ((BLong)value).getLong( ) );
                  break;

                case 4: // float
                    obj.setFloat( prop, ((BFloat)value).getFloat( ) );
                    break;

                case 5: // double
                    obj.setDouble( prop, ((BDouble)value).getDouble( ) );
                    break;

                case 6: // String
                    obj.setString( prop, ((BString)value).getString( ));
                  break;

                case 7: // BValue
                    obj.set( prop, value );
                break;

                default:
                    break;
            }
        }
    }
////////////////////////////////////////////////////////////////
// getPropertyBooleanValue
////////////////////////////////////////////////////////////////

    /**
     * Get this property's boolean value, may return null.
     *
     * @param  obj BComplex
     * @param  name String
     * @return Boolean
     */
    public static Boolean getPropertyBooleanValue( final BComplex obj,
                                                   final String name )
    {
        // Null means only that no property has this name.
        Boolean result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            boolean value = obj.getBoolean( prop );
            result = new Boolean( value );
        }
        return(result);
    }

////////////////////////////////////////////////////////////////
// getPropertyIntegerValue
////////////////////////////////////////////////////////////////
    /**
     * Get this property's integer value, may return null
     *
     * @param  obj BComplex
     * @param  name String
     * @return Integer
     */
    public static Integer getPropertyIntegerValue( final BComplex obj,
                                                   final String name )
    {
        // A null result from a missing property throws if unboxed. equalBacnetPolicy relies on its
        // catch for that case.
        Integer result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            int value;

            value  = obj.getInt( prop );
            result = new Integer( value );
        }
        return(result);
    }

////////////////////////////////////////////////////////////////
// getPropertyDoubleValue
////////////////////////////////////////////////////////////////

    /**
     * Get this property's double value, may return null
     *
     * @param  obj BComplex
     * @param  name String
     * @return Double
     */
    public static Double getPropertyDoubleValue( final BComplex obj,
                                                 final String name )
    {
        Double result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            double value;

            value  = obj.getDouble( prop );
            result = new Double( value );
        }
        return(result);
    }

////////////////////////////////////////////////////////////////
// getPropertyFloatValue
////////////////////////////////////////////////////////////////
    /**
     * Get this property's float value, may return null
     *
     * @param  obj BComplex
     * @param  name String
     * @return Float
     */
    public static Float getPropertyFloatValue( final BComplex obj,
                                               final String name )
    {
        Float result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            float value;

            value  = obj.getFloat( prop );
            result = new Float( value );
        }
        return(result);
    }

////////////////////////////////////////////////////////////////
// getPropertyLongValue
////////////////////////////////////////////////////////////////
    /**
     * Get this property's long value, may return null
     *
     * @param  obj BComplex
     * @param  name String
     * @return Long
     */
    public static Long getPropertyLongValue( final BComplex obj,
                                             final String name )
    {
        Long result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            long value;

            value  = obj.getLong( prop );
            result = new Long( value );
        }

        return(result);
    }

////////////////////////////////////////////////////////////////
// getPropertyStringValue
////////////////////////////////////////////////////////////////
    /**
     * Get this property's String value, may return null
     *
     * @param  obj BComplex
     * @param  name String
     * @return String
     */
    public static String getPropertyStringValue( final BComplex obj,
                                                 final String name )
    {
        String result = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            result = obj.getString( prop );
        }

        return(result);
    }

////////////////////////////////////////////////////////////////
// getPropertyValue
////////////////////////////////////////////////////////////////
    /**
     * Get this property's BValue value, may return null.
     *
     * @param  obj BComplex
     * @param  name String
     * @return BValue
     */
    public static BValue getPropertyValue( final BComplex obj,
                                           final String name )
    {
        BValue value = null;

        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            value = obj.get( prop );
        }

        return(value);
    }

////////////////////////////////////////////////////////////////
// setPropertyBooleanValue
////////////////////////////////////////////////////////////////
    /**
     * Set this property's boolean value
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value boolean
     */
    public static void setPropertyBooleanValue( final BComplex obj,
                                                final String name,
                                                final boolean value )
    {
        // This setter and the ones below ignore an unknown name, so a misspelt name leaves the
        // component unchanged with no error.
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.setBoolean( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// setPropertyIntegerValue
////////////////////////////////////////////////////////////////
    /**
     * Set this property's integer value
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value int
     */
    public static void setPropertyIntegerValue( final BComplex obj,
                                                final String name,
                                                final int value )
    {
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.setInt( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// setPropertyDoubleValue
////////////////////////////////////////////////////////////////
    /**
     * Set this property's double value
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value double
     */
    public static void setPropertyDoubleValue( final BComplex obj,
                                               final String name,
                                               final double value )
    {
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.setDouble( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// setPropertyFloatValue
////////////////////////////////////////////////////////////////
    /**
     * Set this property's float value
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value float
     */
    public static void setPropertyFloatValue( final BComplex obj,
                                              final String name,
                                              final float value )
    {
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.setFloat( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// setPropertyLongValue
////////////////////////////////////////////////////////////////
    /**
     * Set this property's long value
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value long
     */
    public static void setPropertyLongValue( final BComplex obj,
                                             final String name, final long value )
    {
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.setLong( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// setPropertyStringValue
////////////////////////////////////////////////////////////////
    /**
     * Set this property's String value
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value String
     */
    public static void setPropertyStringValue( final BComplex obj,
                                               final String name, final String value )
    {
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.setString( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// setPropertyValue
////////////////////////////////////////////////////////////////

    /**
     * Set this property's BValue property value.
     *
     * @param  obj BComplex
     * @param  name String
     * @param  value BValue
     */
    public static void setPropertyValue( final BComplex obj,
                                         final String name, BValue value )
    {
        Property prop = obj.getProperty( name );
        if( prop != null )
        {
            obj.set( prop, value );
        }
    }

////////////////////////////////////////////////////////////////
// getComponentChildOfType
////////////////////////////////////////////////////////////////
  public static BComponent getComponentChildOfType( final BComponent component,
                                                   final Class clazz,
                                                   final String type ) {
    BComponent foundComponent = null;
    BComponent children[] = null;

    // Slots are loaded first so that children of an unloaded component are present before they are
    // listed.
    component.loadSlots( );
    if ( clazz != null )
    {
      // getChildren(clazz) filters by class first, and the cast needs clazz to be BComponent or a
      // subclass. With a null clazz, all child components are searched.
      children = (BComponent[])component.getChildren( clazz );
    }
    else
    {
      children = component.getChildComponents( );
    }    
    // Returns the first match in child order, or null if none matches.
    for( int i = 0; i < children.length; i++ )
    {
      BComponent child = children[ i ];
      if( isType( child, type ) )
      {
        foundComponent = child;
        break;
      }
    }

  return foundComponent;
  }

////////////////////////////////////////////////////////////////
// getChildrenOfType
////////////////////////////////////////////////////////////////

    public static BComponent [] getChildrenOfType( BComponent parent, String type)
    {
        // Collects every match in child order and returns an empty array, never null, when none
        // match. Unlike getComponentChildOfType, it does not call loadSlots first.
        Vector v = new Vector( 5 );

        BComponent  children[] = parent.getChildComponents( );

        for( int i = 0; i < children.length; i++ )
        {
            BComponent child = children[ i ];
            if( isType( child, type ) )
            {
                v.add( child );
            }
        }

        int s = v.size( );
        BComponent comps[] = new BComponent[ s ];
        for( int i = 0; i < s; i++ )
        {
            comps[ i ] = (BComponent)v.get( i );
        }

        return(comps);
    }
}
