package com.rennovio.jciFxDriver.hx;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mobile deviceInfo properties.
 *
 */
public class BJciMobileDeviceInfo
  extends BComponent
{
  //region Component

  ////////////////////////////////////////////////////////////////
  // Property "mobileDeviceName"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code mobileDeviceName} property.
   * @see #getMobileDeviceName
   * @see #setMobileDeviceName
   */
  public static final Property mobileDeviceName = newProperty(0, "", null);

  /**
   * Get the {@code mobileDeviceName} property.
   * @see #mobileDeviceName
   */
  public String getMobileDeviceName() 
  { 
	  return this.getString(mobileDeviceName); 
  }

  /**
   * Set the {@code mobileDeviceName} property.
   * @see #mobileDeviceName
   */
  public void setMobileDeviceName(String v) 
  { 
	  // No value check is made: null or empty names go to setString as given, with no Context.
	  this.setString(mobileDeviceName, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "userAgentTest"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code userAgentTest} property.
   * @see #getUserAgentTest
   * @see #setUserAgentTest
   */
  public static final Property userAgentTest = newProperty(0, "", null);

  /**
   * Get the {@code userAgentTest} property.
   * @see #userAgentTest
   */
  public String getUserAgentTest() 
  { 
	  // Holds the userAgentString given to the full constructor; the default is the empty string.
	  return this.getString(userAgentTest); 
  }

  /**
   * Set the {@code userAgentTest} property.
   * @see #userAgentTest
   */
  public void setUserAgentTest(String v) 
  { 
	  this.setString(userAgentTest, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "portraitWidth"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code portraitWidth} property.
   * @see #getPortraitWidth
   * @see #setPortraitWidth
   */
  public static final Property portraitWidth = newProperty(0, 320, null);

  /**
   * Get the {@code portraitWidth} property.
   * @see #portraitWidth
   */
  public int getPortraitWidth() 
  { 
	  // Portrait defaults to 320 x 378 and landscape to 480 x 230, so the two default sizes are
	  // not simply swapped.
	  return this.getInt(portraitWidth); 
  }

  /**
   * Set the {@code portraitWidth} property.
   * @see #portraitWidth
   */
  public void setPortraitWidth(int v) 
  { 
	  // Any int is stored, including zero or negative; no range is enforced here.
	  this.setInt(portraitWidth, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "portraitHeight"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code portraitHeight} property.
   * @see #getPortraitHeight
   * @see #setPortraitHeight
   */
  public static final Property portraitHeight = newProperty(0, 378, null);

  /**
   * Get the {@code portraitHeight} property.
   * @see #portraitHeight
   */
  public int getPortraitHeight() 
  { 
	  return this.getInt(portraitHeight); 
  }

  /**
   * Set the {@code portraitHeight} property.
   * @see #portraitHeight
   */
  public void setPortraitHeight(int v) 
  { 
	  this.setInt(portraitHeight, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "landscapeWidth"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code landscapeWidth} property.
   * @see #getLandscapeWidth
   * @see #setLandscapeWidth
   */
  public static final Property landscapeWidth = newProperty(0, 480, null);

  /**
   * Get the {@code landscapeWidth} property.
   * @see #landscapeWidth
   */
  public int getLandscapeWidth() 
  { 
	  return this.getInt(landscapeWidth); 
  }

  /**
   * Set the {@code landscapeWidth} property.
   * @see #landscapeWidth
   */
  public void setLandscapeWidth(int v) 
  { 
	  this.setInt(landscapeWidth, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "landscapeHeight"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code landscapeHeight} property.
   * @see #getLandscapeHeight
   * @see #setLandscapeHeight
   */
  public static final Property landscapeHeight = newProperty(0, 230, null);

  /**
   * Get the {@code landscapeHeight} property.
   * @see #landscapeHeight
   */
  public int getLandscapeHeight() 
  { 
	  return this.getInt(landscapeHeight); 
  }

  /**
   * Set the {@code landscapeHeight} property.
   * @see #landscapeHeight
   */
  public void setLandscapeHeight(int v) 
  { 
	  // Like the other dimension setters, the value is stored unchecked.
	  this.setInt(landscapeHeight, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "useSimpleStyles"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useSimpleStyles} property.
   * @see #getUseSimpleStyles
   * @see #setUseSimpleStyles
   */
  public static final Property useSimpleStyles = newProperty(0, false, null);

  /**
   * Get the {@code useSimpleStyles} property.
   * @see #useSimpleStyles
   */
  public boolean getUseSimpleStyles() 
  {
	  // Defaults to false, so a new device starts with simple styles off.
	  return this.getBoolean(useSimpleStyles); 
  }

  /**
   * Set the {@code useSimpleStyles} property.
   * @see #useSimpleStyles
   */
  public void setUseSimpleStyles(boolean v) 
  { 
	  this.setBoolean(useSimpleStyles, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "canDisplayPxFiles"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code canDisplayPxFiles} property.
   * @see #getCanDisplayPxFiles
   * @see #setCanDisplayPxFiles
   */
  public static final Property canDisplayPxFiles = newProperty(0, true, null);

  /**
   * Get the {@code canDisplayPxFiles} property.
   * @see #canDisplayPxFiles
   */
  public boolean getCanDisplayPxFiles() 
  { 
	  // Both display-capability flags default to true, so a device has to turn them off
	  // explicitly.
	  return this.getBoolean(canDisplayPxFiles); 
  }

  /**
   * Set the {@code canDisplayPxFiles} property.
   * @see #canDisplayPxFiles
   */
  public void setCanDisplayPxFiles(boolean v) 
  {
	  this.setBoolean(canDisplayPxFiles, v, null); 
  }

  ////////////////////////////////////////////////////////////////
  // Property "canDisplayCanvas"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code canDisplayCanvas} property.
   * @see #getCanDisplayCanvas
   * @see #setCanDisplayCanvas
   */
  public static final Property canDisplayCanvas = newProperty(0, true, null);

  /**
   * Get the {@code canDisplayCanvas} property.
   * @see #canDisplayCanvas
   */
  public boolean getCanDisplayCanvas() 
  { 
	  return this.getBoolean(canDisplayCanvas); 
  }

  /**
   * Set the {@code canDisplayCanvas} property.
   * @see #canDisplayCanvas
   */
  public void setCanDisplayCanvas(boolean v) { this.setBoolean(canDisplayCanvas, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "useLargeGraphics"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useLargeGraphics} property.
   * @see #getUseLargeGraphics
   * @see #setUseLargeGraphics
   */
  public static final Property useLargeGraphics = newProperty(0, false, null);

  /**
   * Get the {@code useLargeGraphics} property.
   * @see #useLargeGraphics
   */
  public boolean getUseLargeGraphics() 
  { 
	  // Defaults to false, like useSimpleStyles.
	  return this.getBoolean(useLargeGraphics); 
  }

  /**
   * Set the {@code useLargeGraphics} property.
   * @see #useLargeGraphics
   */
  public void setUseLargeGraphics(boolean v) 
  { 
	  this.setBoolean(useLargeGraphics, v, null); 
  }

  //endregion Component

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Baja type system; getType returns this same TYPE.
   */
  public static final Type TYPE = Sys.loadType(BJciMobileDeviceInfo.class);

  //endregion Type

  //region Constructors

  public BJciMobileDeviceInfo(){
	  // Leaves every property at the default given in its newProperty call.
	  super();
  }
  
  /**
   * Full constructor: each argument replaces one default. Parameter names differ from slot names:
   * userAgentString fills userAgentTest, simpleStyle fills useSimpleStyles and
   * canDisplayCanvasElement fills canDisplayCanvas.
   */
  public BJciMobileDeviceInfo(
		  String deviceName, String userAgentString,
		  int portraitWidth, int portraitHeight, 
		  int landscapeWidth, int landscapeHeight,
		  boolean simpleStyle, boolean canDisplayPxFiles, boolean canDisplayCanvasElement,
		  boolean useLargeGraphics) {
	  super();
	  
	  // Each value goes through its public setter, so construction follows the same path as later
	  // edits. Callers must keep to the parameter order, because the four ints and four booleans
	  // cannot be told apart by type.
	  this.setMobileDeviceName(deviceName);
	  this.setUserAgentTest(userAgentString);
	  this.setPortraitWidth(portraitWidth);
	  this.setPortraitHeight(portraitHeight);
	  this.setLandscapeWidth(landscapeWidth);
	  this.setLandscapeHeight(landscapeHeight);
	  this.setUseSimpleStyles(simpleStyle);
	  this.setCanDisplayPxFiles(canDisplayPxFiles);
	  this.setCanDisplayCanvas(canDisplayCanvasElement);
	  this.setUseLargeGraphics(useLargeGraphics);
	  
  }

  //endregion Constructors

}
