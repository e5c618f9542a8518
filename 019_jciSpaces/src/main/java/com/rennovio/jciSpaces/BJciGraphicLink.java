/*
 * Pairs a text description with an ord that points at a graphic, both held as component properties
 * that start as an empty string and BOrd.NULL.
 */
package com.rennovio.jciSpaces;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciGraphicLink
extends BComponent
{

    public BJciGraphicLink() {super();}
    /**
     * Sets both properties at creation, so a link can be built complete in one call.
     */
    public BJciGraphicLink(String desc, BOrd ord) {
        super();
        setGraphicDescription(desc);
        setGraphicOrd(ord);
    }

    public static final Property graphicDescription = newProperty(0, "", null);
    public static final Property graphicOrd = newProperty(0, BOrd.NULL, null);

    public String getGraphicDescription() { return getString(graphicDescription); }
    public void setGraphicDescription(String v) { setString(graphicDescription, v, null); }

    /**
     * Casts the stored slot value back to BOrd; a link that was never set returns BOrd.NULL.
     */
    public BOrd getGraphicOrd() { return (BOrd)get(graphicOrd); }
    public void setGraphicOrd(BOrd v) { set(graphicOrd, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciGraphicLink.class);

    /**
     * Made once and shared by all instances of the link type.
     */
    private static final BIcon icon = BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/image.png");
    public BIcon getIcon() { return icon; }

}
