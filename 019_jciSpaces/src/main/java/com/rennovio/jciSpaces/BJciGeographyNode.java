/*
 * Stores the name, postal address and coordinates of a location as component properties, with
 * typed getters and setters that read and write them. Eight string properties start empty, and
 * latitude, longitude and altitude start at 0.0. The named constructor sets only the geography
 * name and leaves the rest at these defaults.
 */
package com.rennovio.jciSpaces;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Every setter writes through its property with a null context rather than a plain field, so
 * values live in the component's slots.
 */
public class BJciGeographyNode
        extends BComponent
{

    public BJciGeographyNode() {super();}
    /**
     * Sets only the name; every address and coordinate property keeps its default.
     */
    public BJciGeographyNode(String name) {
        super();
        setGeographyName(name);
    }

    /**
     * The string properties have no flags and an empty default, so an unset address part reads
     * back as an empty string.
     */
    public static final Property geographyName = newProperty(0, "", null);
    public static final Property address1 = newProperty(0, "", null);
    public static final Property address2 = newProperty(0, "", null);
    public static final Property city = newProperty(0, "", null);
    public static final Property state = newProperty(0, "", null);
    public static final Property province = newProperty(0, "", null);
    public static final Property postalCode = newProperty(0, "", null);
    public static final Property country = newProperty(0, "", null);
    /**
     * The coordinates default to 0.0, so a node whose location was never set reads the same as one
     * placed at latitude and longitude zero.
     */
    public static final Property latitude = newProperty(0, 0.0, null);
    public static final Property longitude = newProperty(0, 0.0, null);
    public static final Property altitude = newProperty(0, 0.0, null);

    public String getGeographyName() { return getString(geographyName); }
    public void setGeographyName(String v) { setString(geographyName, v, null); }

    public String getAddress1() { return getString(address1); }
    public void setAddress1(String v) { setString(address1, v, null); }

    public String getAddress2() { return getString(address2); }
    public void setAddress2(String v) { setString(address2, v, null); }

    public String getCity() { return getString(city); }
    public void setCity(String v) { setString(city, v, null); }

    public String getState() { return getString(state); }
    public void setState(String v) { setString(state, v, null); }

    public String getProvince() { return getString(province); }
    public void setProvince(String v) { setString(province, v, null); }

    public String getPostalCode() { return getString(postalCode); }
    public void setPostalCode(String v) { setString(postalCode, v, null); }

    public String getCountry() { return getString(country); }
    public void setCountry(String v) { setString(country, v, null); }

    public double getLatitude() { return getDouble(latitude); }
    public void setLatitude(double v) { setDouble(latitude, v, null); }

    public double getLongitude() { return getDouble(longitude); }
    public void setLongitude(double v) { setDouble(longitude, v, null); }

    public double getAltitude() { return getDouble(altitude); }
    public void setAltitude(double v) { setDouble(altitude, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciGeographyNode.class);

    /**
     * Made once and shared by all instances; getIcon returns this same icon for every node.
     */
    private static final BIcon icon = BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/detailsView.png");
    public BIcon getIcon() { return icon; }

}
