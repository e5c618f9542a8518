package com.rennovio.jciAutoImport;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Temporary object holding the properties of a space to add.
 */
public class BJciAutoSpacesAdd extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "spaceId"

  /**
   * Slot for the {@code spaceId} property.
   * @see #getSpaceId
   * @see #setSpaceId
   */
  public static final Property spaceId = newProperty(0, 1, null);

  /**
   * Get the {@code spaceId} property.
   * @see #spaceId
   */
  public int getSpaceId() { return getInt(spaceId); }

  /**
   * Set the {@code spaceId} property.
   * @see #spaceId
   */
  public void setSpaceId(int v) { setInt(spaceId, v, null); }

  //endregion Property "spaceId"

  //region Property "parentId"

  /**
   * Slot for the {@code parentId} property.
   * @see #getParentId
   * @see #setParentId
   */
  public static final Property parentId = newProperty(0, 1, null);

  /**
   * Get the {@code parentId} property.
   * @see #parentId
   */
  public int getParentId() { return getInt(parentId); }

  /**
   * Set the {@code parentId} property.
   * @see #parentId
   */
  public void setParentId(int v) { setInt(parentId, v, null); }

  //endregion Property "parentId"

  //region Property "spaceType"

  /**
   * Slot for the {@code spaceType} property.
   * @see #getSpaceType
   * @see #setSpaceType
   */
  public static final Property spaceType = newProperty(0, "", BFacets.make("fieldEditor", BString.make("jciAutoImport:JciSpaceTypeFE")));

  /**
   * Get the {@code spaceType} property.
   * @see #spaceType
   */
  public String getSpaceType() { return getString(spaceType); }

  /**
   * Set the {@code spaceType} property.
   * @see #spaceType
   */
  public void setSpaceType(String v) { setString(spaceType, v, null); }

  //endregion Property "spaceType"

  //region Property "spaceName"

  /**
   * Slot for the {@code spaceName} property.
   * @see #getSpaceName
   * @see #setSpaceName
   */
  public static final Property spaceName = newProperty(0, "", null);

  /**
   * Get the {@code spaceName} property.
   * @see #spaceName
   */
  public String getSpaceName() { return getString(spaceName); }

  /**
   * Set the {@code spaceName} property.
   * @see #spaceName
   */
  public void setSpaceName(String v) { setString(spaceName, v, null); }

  //endregion Property "spaceName"

  //region Property "servedBy"

  /**
   * Slot for the {@code servedBy} property.
   * @see #getServedBy
   * @see #setServedBy
   */
  public static final Property servedBy = newProperty(0, "", null);

  /**
   * Get the {@code servedBy} property.
   * @see #servedBy
   */
  public String getServedBy() { return getString(servedBy); }

  /**
   * Set the {@code servedBy} property.
   * @see #servedBy
   */
  public void setServedBy(String v) { setString(servedBy, v, null); }

  //endregion Property "servedBy"

  //region Property "spaceImageName"

  /**
   * Slot for the {@code spaceImageName} property.
   * @see #getSpaceImageName
   * @see #setSpaceImageName
   */
  public static final Property spaceImageName = newProperty(0, "", null);

  /**
   * Get the {@code spaceImageName} property.
   * @see #spaceImageName
   */
  public String getSpaceImageName() { return getString(spaceImageName); }

  /**
   * Set the {@code spaceImageName} property.
   * @see #spaceImageName
   */
  public void setSpaceImageName(String v) { setString(spaceImageName, v, null); }

  //endregion Property "spaceImageName"

  //region Property "spaceImage"

  /**
   * Slot for the {@code spaceImage} property.
   * @see #getSpaceImage
   * @see #setSpaceImage
   */
  public static final Property spaceImage = newProperty(0, BImage.NULL, null);

  /**
   * Get the {@code spaceImage} property.
   * @see #spaceImage
   */
  public BImage getSpaceImage() { return (BImage)get(spaceImage); }

  /**
   * Set the {@code spaceImage} property.
   * @see #spaceImage
   */
  public void setSpaceImage(BImage v) { set(spaceImage, v, null); }

  //endregion Property "spaceImage"

  //region Property "spaceOrd"

  /**
   * Slot for the {@code spaceOrd} property.
   * @see #getSpaceOrd
   * @see #setSpaceOrd
   */
  public static final Property spaceOrd = newProperty(0, BOrd.NULL, null);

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

  //region Property "spaceAdded"

  /**
   * Slot for the {@code spaceAdded} property.
   * @see #getSpaceAdded
   * @see #setSpaceAdded
   */
  public static final Property spaceAdded = newProperty(0, false, null);

  /**
   * Get the {@code spaceAdded} property.
   * @see #spaceAdded
   */
  public boolean getSpaceAdded() { return getBoolean(spaceAdded); }

  /**
   * Set the {@code spaceAdded} property.
   * @see #spaceAdded
   */
  public void setSpaceAdded(boolean v) { setBoolean(spaceAdded, v, null); }

  //endregion Property "spaceAdded"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Baja type system; getType returns this shared instance.
   */
  public static final Type TYPE = Sys.loadType(BJciAutoSpacesAdd.class);

  //endregion Type

  //region Icon

  private static final BIcon icon = BIcon.std("theme.png");
  /**
   * One icon instance is shared by every space entry.
   */
  public BIcon getIcon() { return icon; }

  //endregion Icon

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BJciAutoSpacesAdd() {
    }

    /**
     * Fills six of the nine slots. spaceImage stays BImage.NULL, spaceOrd stays BOrd.NULL and
     * spaceAdded stays false until set separately.
     */
    public BJciAutoSpacesAdd(int spaceId, int parentId, String spaceType, String spaceName, String servedBy, String spaceImageName) {
        // Both spaceId and parentId default to 1 on the no-arg constructor. A space whose parentId
        // equals its own spaceId is stored without any check.
        setSpaceId(spaceId);
        setParentId(parentId);
        // The spaceType slot's facets name JciSpaceTypeFE as its field editor. The value is stored
        // as given, not checked against that editor's choices.
        setSpaceType(spaceType);
        setSpaceName(spaceName);
        setServedBy(servedBy);
        // Only the image name is stored. The spaceImage slot is not loaded from it here.
        setSpaceImageName(spaceImageName);
    }

}
