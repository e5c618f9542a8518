package com.rennovio.jciSpaces;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciEquipmentLocatedInSpace extends BComponent {

    //region Properties

//region Property "spaceDescription"

  /**
   * Slot for the {@code spaceDescription} property.
   * @see #getSpaceDescription
   * @see #setSpaceDescription
   */
  public static final Property spaceDescription = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code spaceDescription} property.
   * @see #spaceDescription
   */
  public String getSpaceDescription() { return getString(spaceDescription); }

  /**
   * Set the {@code spaceDescription} property.
   * @see #spaceDescription
   */
  public void setSpaceDescription(String v) { setString(spaceDescription, v, null); }

//endregion Property "spaceDescription"

//region Property "spaceOrd"

  /**
   * Slot for the {@code spaceOrd} property.
   * @see #getSpaceOrd
   * @see #setSpaceOrd
   */
  public static final Property spaceOrd = newProperty(0, BOrd.NULL, BFacets.make("fieldEditor",BString.make("jciSpaces:JciOrdFE")));

  /**
   * Get the {@code spaceOrd} property.
   * @see #spaceOrd
   */
  public BOrd getSpaceOrd() { return (BOrd)get(spaceOrd); }

  /**
   * Set the {@code spaceOrd} property.
   * @see #spaceOrd
   */
  public void setSpaceOrd(BOrd v) { set(spaceOrd, v, null); }

//endregion Property "spaceOrd"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciEquipmentLocatedInSpace.class);

//endregion Type

//region Changed Method
    /**
     When the spaceOrd property is set, the space description is taken from the ord
     and this component is renamed after the space name
     */
    public void changed(Property p, Context cx) {
        // Only changes made with a context are handled. The setters below pass a null context, so
        // resetting spaceOrd here does not run this logic again.
        if (cx != null) {
            // While a station is being decoded, the stored description and name are kept as they
            // are; the ord is not resolved.
            if (!cx.equals(Context.decoding)) {
                if (p.equals(spaceOrd)) {
                    BOrd bOrdObj = getSpaceOrd();

                    OrdTarget rslv = null;
                    try {
                        if (!bOrdObj.isNull()) rslv = bOrdObj.resolve();
                    } catch (UnresolvedException e) {
                        rslv = null;
                    }
                    BObject component = (rslv == null) ? null : rslv.get();

                    if(component instanceof BJciSpaceNode)  {
                        String rootName = getSpaceRootNode((BJciSpaceNode) component).getDisplayName(null);

                        // The ord text is unescaped before the search so it can match the root's
                        // display name. For example, "station:|slot:/Spaces/calChild1/calChild5"
                        // with root "Spaces" becomes "Spaces/calChild1/calChild5".
                        String strOrd = SlotPath.unescape(bOrdObj.toString());
                        int offset = strOrd.indexOf(rootName);
                        if (offset > -1) {
                            // Keep from the rootDisplayName on.
                            strOrd = strOrd.substring(offset);
                        }

                        setSpaceDescription(strOrd);
                        // The last path segment names this slot. For example,
                        // "Spaces/calChild1/calChild5" gives "locatedIncalChild5".
                        String newName = "locatedIn" + getSpaceNameOnly(strOrd);
                        renameEquipNode(this, newName);
                    }
                    else {
                        // Any ord whose target is not a space node clears both the ord and the
                        // description.
                        setSpaceOrd(BOrd.NULL);
                        setSpaceDescription("");
                    }
                }
            }
        }
        super.changed(p,cx);
    }

    //endregion Changed Method

//region Other

    public BJciSpaceNode getSpaceRootNode(BJciSpaceNode node) {
        BJciSpaceNode rootNode = null;
        if(node instanceof BJciSpaceRoot) {
            rootNode = node;
        }
        else {
            rootNode = getSpaceNodeParent(node);
        }

        return rootNode;
    }

    /**
     * Climbs one level per step until it reaches a BJciSpaceRoot. The cast comes before the
     * check, so every object reached this way must be a BJciSpaceNode or a ClassCastException is
     * thrown.
     */
    private final BJciSpaceNode getSpaceNodeParent(BJciSpaceNode node) {
        BObject spcObj = node.getParent();
        BJciSpaceNode spcNode = (BJciSpaceNode)spcObj;
        if(spcObj instanceof BJciSpaceRoot) {
            return spcNode;
        }
        else {
            // Drill
            return getSpaceNodeParent(spcNode);
        }
    }

    /**
     * Returns the text after the last '/', for example "Spaces/a/b" gives "b". Text without a '/'
     * is returned whole.
     */
    public String getSpaceNameOnly(String strData) {
        String spaceName = "";
        
        String []parts = TextUtil.split(strData, '/');
        if (parts.length > 0) {
            spaceName =  parts[parts.length-1];
        }

        return spaceName;
    }

    public void renameEquipNode(BComponent node, String newName) {
        String oldName = node.getName();
        // The names are compared after escaping, so a name that is already correct causes no
        // rename.
        newName = SlotPath.escape(newName);
        if (!oldName.equals(newName)) {
            BComponent parent = (BComponent) node.getParent();
            parent.rename(parent.getProperty(node.getName()), newName);
          }
    }

    private static final BIcon icon = 
            BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/downLevel.png");

    @Override
    public BIcon getIcon() {
      return icon;
    }

//endregion


    /**
     * e.g. strSpaceOrd = "station:|slot:/Spaces/calChild1/calChild2/calChild5"
     * and rootNode = "Spaces"
     * Set the space description to "Spaces/calChild1/calChild2/calChild5"
     * 
     */

    public BJciEquipmentLocatedInSpace(BComponent parentNode, BOrd strSpaceOrd) {

        String strOrd = "";
        if(strSpaceOrd != null) {

            // Resolved with parentNode as the base. This component is not mounted yet.
            OrdTarget rslv = strSpaceOrd.resolve(parentNode);
            BComponent component =(BComponent) rslv.get();

            if(component instanceof BJciSpaceNode)  {
                // Set with a null context, so changed() does not rename during construction.
                // Unlike changed(), this constructor never renames.
                setSpaceOrd(strSpaceOrd);

                String rootName = getSpaceRootNode((BJciSpaceNode) component).getDisplayName(null);

                strOrd = SlotPath.unescape(strSpaceOrd.toString());
                int offset = strOrd.indexOf(rootName);
                if (offset > -1) {
                    // Keep from the rootDisplayName on.
                    strOrd = strOrd.substring(offset);
                }

                setSpaceDescription(strOrd);
            }
            else {
                setSpaceOrd(BOrd.NULL);
                setSpaceDescription("");
            }

        }

    }

    public BJciEquipmentLocatedInSpace()                   
    {
    }
}
