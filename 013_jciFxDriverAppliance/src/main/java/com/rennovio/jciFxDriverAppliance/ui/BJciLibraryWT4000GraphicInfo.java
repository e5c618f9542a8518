package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds three slots to each of the three file groups of the base graphic info: a sub-device graphic
 * name and two condition strings, all defaulting to empty. Every base slot and its default,
 * including graphicType "WB", are inherited unchanged. TYPE is loaded separately for this class,
 * so getType tells the two apart.
 */
public class BJciLibraryWT4000GraphicInfo
  extends BJciLibraryGraphicInfo
{
  ////////////////////////////////////////////////////////////////
  // Property "File1SubDeviceGraphic"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File1SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile1SubDeviceGraphic
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile1SubDeviceGraphic
   */
  public static final Property File1SubDeviceGraphic = newProperty(0, "", null);
  
  /**
   * Get the File1SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File1SubDeviceGraphic
   */
  public String getFile1SubDeviceGraphic() { return getString(File1SubDeviceGraphic); }
  
  /**
   * Set the File1SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File1SubDeviceGraphic
   */
  public void setFile1SubDeviceGraphic(String v) { setString(File1SubDeviceGraphic, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File1SubDeviceGraphicCond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File1SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile1SubDeviceGraphicCond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile1SubDeviceGraphicCond1
   */
  public static final Property File1SubDeviceGraphicCond1 = newProperty(0, "", null);
  
  /**
   * Get the File1SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File1SubDeviceGraphicCond1
   */
  public String getFile1SubDeviceGraphicCond1() { return getString(File1SubDeviceGraphicCond1); }
  
  /**
   * Set the File1SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File1SubDeviceGraphicCond1
   */
  public void setFile1SubDeviceGraphicCond1(String v) { setString(File1SubDeviceGraphicCond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File1SubDeviceGraphicCond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File1SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile1SubDeviceGraphicCond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile1SubDeviceGraphicCond2
   */
  public static final Property File1SubDeviceGraphicCond2 = newProperty(0, "", null);
  
  /**
   * Get the File1SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File1SubDeviceGraphicCond2
   */
  public String getFile1SubDeviceGraphicCond2() { return getString(File1SubDeviceGraphicCond2); }
  
  /**
   * Set the File1SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File1SubDeviceGraphicCond2
   */
  public void setFile1SubDeviceGraphicCond2(String v) { setString(File1SubDeviceGraphicCond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File2SubDeviceGraphic"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File2SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile2SubDeviceGraphic
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile2SubDeviceGraphic
   */
  public static final Property File2SubDeviceGraphic = newProperty(0, "", null);
  
  /**
   * Get the File2SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File2SubDeviceGraphic
   */
  public String getFile2SubDeviceGraphic() { return getString(File2SubDeviceGraphic); }
  
  /**
   * Set the File2SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File2SubDeviceGraphic
   */
  public void setFile2SubDeviceGraphic(String v) { setString(File2SubDeviceGraphic, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File2SubDeviceGraphicCond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File2SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile2SubDeviceGraphicCond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile2SubDeviceGraphicCond1
   */
  public static final Property File2SubDeviceGraphicCond1 = newProperty(0, "", null);
  
  /**
   * Get the File2SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File2SubDeviceGraphicCond1
   */
  public String getFile2SubDeviceGraphicCond1() { return getString(File2SubDeviceGraphicCond1); }
  
  /**
   * Set the File2SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File2SubDeviceGraphicCond1
   */
  public void setFile2SubDeviceGraphicCond1(String v) { setString(File2SubDeviceGraphicCond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File2SubDeviceGraphicCond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File2SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile2SubDeviceGraphicCond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile2SubDeviceGraphicCond2
   */
  public static final Property File2SubDeviceGraphicCond2 = newProperty(0, "", null);
  
  /**
   * Get the File2SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File2SubDeviceGraphicCond2
   */
  public String getFile2SubDeviceGraphicCond2() { return getString(File2SubDeviceGraphicCond2); }
  
  /**
   * Set the File2SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File2SubDeviceGraphicCond2
   */
  public void setFile2SubDeviceGraphicCond2(String v) { setString(File2SubDeviceGraphicCond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File3SubDeviceGraphic"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File3SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile3SubDeviceGraphic
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile3SubDeviceGraphic
   */
  public static final Property File3SubDeviceGraphic = newProperty(0, "", null);
  
  /**
   * Get the File3SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File3SubDeviceGraphic
   */
  public String getFile3SubDeviceGraphic() { return getString(File3SubDeviceGraphic); }
  
  /**
   * Set the File3SubDeviceGraphic property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File3SubDeviceGraphic
   */
  public void setFile3SubDeviceGraphic(String v) { setString(File3SubDeviceGraphic, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File3SubDeviceGraphicCond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File3SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile3SubDeviceGraphicCond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile3SubDeviceGraphicCond1
   */
  public static final Property File3SubDeviceGraphicCond1 = newProperty(0, "", null);
  
  /**
   * Get the File3SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File3SubDeviceGraphicCond1
   */
  public String getFile3SubDeviceGraphicCond1() { return getString(File3SubDeviceGraphicCond1); }
  
  /**
   * Set the File3SubDeviceGraphicCond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File3SubDeviceGraphicCond1
   */
  public void setFile3SubDeviceGraphicCond1(String v) { setString(File3SubDeviceGraphicCond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "File3SubDeviceGraphicCond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the File3SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#getFile3SubDeviceGraphicCond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#setFile3SubDeviceGraphicCond2
   */
  public static final Property File3SubDeviceGraphicCond2 = newProperty(0, "", null);
  
  /**
   * Get the File3SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File3SubDeviceGraphicCond2
   */
  public String getFile3SubDeviceGraphicCond2() { return getString(File3SubDeviceGraphicCond2); }
  
  /**
   * Set the File3SubDeviceGraphicCond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryWT4000GraphicInfo#File3SubDeviceGraphicCond2
   */
  public void setFile3SubDeviceGraphicCond2(String v) { setString(File3SubDeviceGraphicCond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** @exclude */
  public static final Type TYPE = Sys.loadType(BJciLibraryWT4000GraphicInfo.class);
  
  /** {@inheritDoc} @exclude */
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Prints the 33 base lines and then 9 sub-device lines, 42 lines in all, one unlabeled value per
   * line.
   */
  @Override
  public void printString() {
	  // This call must stay first. It keeps the base values at lines 1 to 33 and puts the
	  // sub-device values at 34 to 42. Moving it later would shift every base value's position.
	  super.printString();
	  // The file1 sub-device values take lines 34 to 36, with the graphic name before its two
	  // conditions, the same order as the associated graphics above.
	  System.out.println(this.getFile1SubDeviceGraphic());
	  System.out.println(this.getFile1SubDeviceGraphicCond1());
	  System.out.println(this.getFile1SubDeviceGraphicCond2());
	  
	  // The file2 sub-device values take lines 37 to 39, in the same order.
	  System.out.println(this.getFile2SubDeviceGraphic());
	  System.out.println(this.getFile2SubDeviceGraphicCond1());
	  System.out.println(this.getFile2SubDeviceGraphicCond2());
	  
	  // The file3 sub-device values take lines 40 to 42. Line 42 is the last line of output.
	  System.out.println(this.getFile3SubDeviceGraphic());
	  System.out.println(this.getFile3SubDeviceGraphicCond1());
	  System.out.println(this.getFile3SubDeviceGraphicCond2());
  }
}
