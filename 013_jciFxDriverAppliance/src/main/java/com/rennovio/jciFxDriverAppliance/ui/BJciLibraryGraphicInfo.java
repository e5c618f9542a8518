package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the settings for one library graphic: a descriptor, a description and a graphic type,
 * followed by three parallel file groups (file1, file2, file3). Each group holds a file name, two
 * condition test strings, an export flag and two associated graphics. Each associated graphic has
 * its own file name and two condition strings. Every string defaults to empty except graphicType,
 * which defaults to "WB". Every export flag defaults to false. Because this is a BStruct, its
 * slots are the static Property fields declared here, and they are registered through TYPE. A new
 * slot needs a field, getter and setter in the same pattern, and it is not printed unless
 * printString is extended too. Nothing here checks that a file name is set when its conditions
 * are, or that a condition is well formed. Values are stored and returned exactly as given.
 */
public class BJciLibraryGraphicInfo
  extends BStruct
{
  ////////////////////////////////////////////////////////////////
  // Property "graphicFileDescriptor"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the graphicFileDescriptor property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getGraphicFileDescriptor
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setGraphicFileDescriptor
   */
  public static final Property graphicFileDescriptor = newProperty(0, "", null);
  
  /**
   * Get the graphicFileDescriptor property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#graphicFileDescriptor
   */
  public String getGraphicFileDescriptor() { return getString(graphicFileDescriptor); }
  
  /**
   * Set the graphicFileDescriptor property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#graphicFileDescriptor
   */
  public void setGraphicFileDescriptor(String v) { setString(graphicFileDescriptor, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "graphicDescription"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the graphicDescription property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getGraphicDescription
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setGraphicDescription
   */
  public static final Property graphicDescription = newProperty(0, "", null);
  
  /**
   * Get the graphicDescription property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#graphicDescription
   */
  public String getGraphicDescription() { return getString(graphicDescription); }
  
  /**
   * Set the graphicDescription property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#graphicDescription
   */
  public void setGraphicDescription(String v) { setString(graphicDescription, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "graphicType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the graphicType property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getGraphicType
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setGraphicType
   */
  public static final Property graphicType = newProperty(0, "WB", null);
  
  /**
   * Get the graphicType property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#graphicType
   */
  public String getGraphicType() { return getString(graphicType); }
  
  /**
   * Set the graphicType property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#graphicType
   */
  public void setGraphicType(String v) { setString(graphicType, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1Name"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1Name
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1Name
   */
  public static final Property file1Name = newProperty(0, "", null);
  
  /**
   * Get the file1Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1Name
   */
  public String getFile1Name() { return getString(file1Name); }
  
  /**
   * Set the file1Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1Name
   */
  public void setFile1Name(String v) { setString(file1Name, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1condition1Test"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1condition1Test
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1condition1Test
   */
  public static final Property file1condition1Test = newProperty(0, "", null);
  
  /**
   * Get the file1condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1condition1Test
   */
  public String getFile1condition1Test() { return getString(file1condition1Test); }
  
  /**
   * Set the file1condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1condition1Test
   */
  public void setFile1condition1Test(String v) { setString(file1condition1Test, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1condition2Test"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1condition2Test
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1condition2Test
   */
  public static final Property file1condition2Test = newProperty(0, "", null);
  
  /**
   * Get the file1condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1condition2Test
   */
  public String getFile1condition2Test() { return getString(file1condition2Test); }
  
  /**
   * Set the file1condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1condition2Test
   */
  public void setFile1condition2Test(String v) { setString(file1condition2Test, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1exportTag"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1exportTag
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1exportTag
   */
  public static final Property file1exportTag = newProperty(0, false, null);
  
  /**
   * Get the file1exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1exportTag
   */
  public boolean getFile1exportTag() { return getBoolean(file1exportTag); }
  
  /**
   * Set the file1exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1exportTag
   */
  public void setFile1exportTag(boolean v) { setBoolean(file1exportTag, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1AssoGraphic1Cond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1AssoGraphic1Cond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1AssoGraphic1Cond1
   */
  public static final Property file1AssoGraphic1Cond1 = newProperty(0, "", null);
  
  /**
   * Get the file1AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic1Cond1
   */
  public String getFile1AssoGraphic1Cond1() { return getString(file1AssoGraphic1Cond1); }
  
  /**
   * Set the file1AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic1Cond1
   */
  public void setFile1AssoGraphic1Cond1(String v) { setString(file1AssoGraphic1Cond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1AssoGraphic1Cond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1AssoGraphic1Cond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1AssoGraphic1Cond2
   */
  public static final Property file1AssoGraphic1Cond2 = newProperty(0, "", null);
  
  /**
   * Get the file1AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic1Cond2
   */
  public String getFile1AssoGraphic1Cond2() { return getString(file1AssoGraphic1Cond2); }
  
  /**
   * Set the file1AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic1Cond2
   */
  public void setFile1AssoGraphic1Cond2(String v) { setString(file1AssoGraphic1Cond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1AssoGraphic1FileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1AssoGraphic1FileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1AssoGraphic1FileName
   */
  public static final Property file1AssoGraphic1FileName = newProperty(0, "", null);
  
  /**
   * Get the file1AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic1FileName
   */
  public String getFile1AssoGraphic1FileName() { return getString(file1AssoGraphic1FileName); }
  
  /**
   * Set the file1AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic1FileName
   */
  public void setFile1AssoGraphic1FileName(String v) { setString(file1AssoGraphic1FileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1AssoGraphic2Cond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1AssoGraphic2Cond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1AssoGraphic2Cond1
   */
  public static final Property file1AssoGraphic2Cond1 = newProperty(0, "", null);
  
  /**
   * Get the file1AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic2Cond1
   */
  public String getFile1AssoGraphic2Cond1() { return getString(file1AssoGraphic2Cond1); }
  
  /**
   * Set the file1AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic2Cond1
   */
  public void setFile1AssoGraphic2Cond1(String v) { setString(file1AssoGraphic2Cond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1AssoGraphic2Cond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1AssoGraphic2Cond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1AssoGraphic2Cond2
   */
  public static final Property file1AssoGraphic2Cond2 = newProperty(0, "", null);
  
  /**
   * Get the file1AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic2Cond2
   */
  public String getFile1AssoGraphic2Cond2() { return getString(file1AssoGraphic2Cond2); }
  
  /**
   * Set the file1AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic2Cond2
   */
  public void setFile1AssoGraphic2Cond2(String v) { setString(file1AssoGraphic2Cond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file1AssoGraphic2FileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file1AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile1AssoGraphic2FileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile1AssoGraphic2FileName
   */
  public static final Property file1AssoGraphic2FileName = newProperty(0, "", null);
  
  /**
   * Get the file1AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic2FileName
   */
  public String getFile1AssoGraphic2FileName() { return getString(file1AssoGraphic2FileName); }
  
  /**
   * Set the file1AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file1AssoGraphic2FileName
   */
  public void setFile1AssoGraphic2FileName(String v) { setString(file1AssoGraphic2FileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2Name"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2Name
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2Name
   */
  public static final Property file2Name = newProperty(0, "", null);
  
  /**
   * Get the file2Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2Name
   */
  public String getFile2Name() { return getString(file2Name); }
  
  /**
   * Set the file2Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2Name
   */
  public void setFile2Name(String v) { setString(file2Name, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2condition1Test"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2condition1Test
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2condition1Test
   */
  public static final Property file2condition1Test = newProperty(0, "", null);
  
  /**
   * Get the file2condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2condition1Test
   */
  public String getFile2condition1Test() { return getString(file2condition1Test); }
  
  /**
   * Set the file2condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2condition1Test
   */
  public void setFile2condition1Test(String v) { setString(file2condition1Test, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2condition2Test"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2condition2Test
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2condition2Test
   */
  public static final Property file2condition2Test = newProperty(0, "", null);
  
  /**
   * Get the file2condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2condition2Test
   */
  public String getFile2condition2Test() { return getString(file2condition2Test); }
  
  /**
   * Set the file2condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2condition2Test
   */
  public void setFile2condition2Test(String v) { setString(file2condition2Test, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2exportTag"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2exportTag
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2exportTag
   */
  public static final Property file2exportTag = newProperty(0, false, null);
  
  /**
   * Get the file2exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2exportTag
   */
  public boolean getFile2exportTag() { return getBoolean(file2exportTag); }
  
  /**
   * Set the file2exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2exportTag
   */
  public void setFile2exportTag(boolean v) { setBoolean(file2exportTag, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2AssoGraphic1Cond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2AssoGraphic1Cond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2AssoGraphic1Cond1
   */
  public static final Property file2AssoGraphic1Cond1 = newProperty(0, "", null);
  
  /**
   * Get the file2AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic1Cond1
   */
  public String getFile2AssoGraphic1Cond1() { return getString(file2AssoGraphic1Cond1); }
  
  /**
   * Set the file2AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic1Cond1
   */
  public void setFile2AssoGraphic1Cond1(String v) { setString(file2AssoGraphic1Cond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2AssoGraphic1Cond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2AssoGraphic1Cond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2AssoGraphic1Cond2
   */
  public static final Property file2AssoGraphic1Cond2 = newProperty(0, "", null);
  
  /**
   * Get the file2AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic1Cond2
   */
  public String getFile2AssoGraphic1Cond2() { return getString(file2AssoGraphic1Cond2); }
  
  /**
   * Set the file2AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic1Cond2
   */
  public void setFile2AssoGraphic1Cond2(String v) { setString(file2AssoGraphic1Cond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2AssoGraphic1FileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2AssoGraphic1FileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2AssoGraphic1FileName
   */
  public static final Property file2AssoGraphic1FileName = newProperty(0, "", null);
  
  /**
   * Get the file2AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic1FileName
   */
  public String getFile2AssoGraphic1FileName() { return getString(file2AssoGraphic1FileName); }
  
  /**
   * Set the file2AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic1FileName
   */
  public void setFile2AssoGraphic1FileName(String v) { setString(file2AssoGraphic1FileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2AssoGraphic2Cond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2AssoGraphic2Cond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2AssoGraphic2Cond1
   */
  public static final Property file2AssoGraphic2Cond1 = newProperty(0, "", null);
  
  /**
   * Get the file2AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic2Cond1
   */
  public String getFile2AssoGraphic2Cond1() { return getString(file2AssoGraphic2Cond1); }
  
  /**
   * Set the file2AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic2Cond1
   */
  public void setFile2AssoGraphic2Cond1(String v) { setString(file2AssoGraphic2Cond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2AssoGraphic2Cond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2AssoGraphic2Cond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2AssoGraphic2Cond2
   */
  public static final Property file2AssoGraphic2Cond2 = newProperty(0, "", null);
  
  /**
   * Get the file2AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic2Cond2
   */
  public String getFile2AssoGraphic2Cond2() { return getString(file2AssoGraphic2Cond2); }
  
  /**
   * Set the file2AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic2Cond2
   */
  public void setFile2AssoGraphic2Cond2(String v) { setString(file2AssoGraphic2Cond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file2AssoGraphic2FileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file2AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile2AssoGraphic2FileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile2AssoGraphic2FileName
   */
  public static final Property file2AssoGraphic2FileName = newProperty(0, "", null);
  
  /**
   * Get the file2AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic2FileName
   */
  public String getFile2AssoGraphic2FileName() { return getString(file2AssoGraphic2FileName); }
  
  /**
   * Set the file2AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file2AssoGraphic2FileName
   */
  public void setFile2AssoGraphic2FileName(String v) { setString(file2AssoGraphic2FileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3Name"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3Name
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3Name
   */
  public static final Property file3Name = newProperty(0, "", null);
  
  /**
   * Get the file3Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3Name
   */
  public String getFile3Name() { return getString(file3Name); }
  
  /**
   * Set the file3Name property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3Name
   */
  public void setFile3Name(String v) { setString(file3Name, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3condition1Test"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3condition1Test
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3condition1Test
   */
  public static final Property file3condition1Test = newProperty(0, "", null);
  
  /**
   * Get the file3condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3condition1Test
   */
  public String getFile3condition1Test() { return getString(file3condition1Test); }
  
  /**
   * Set the file3condition1Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3condition1Test
   */
  public void setFile3condition1Test(String v) { setString(file3condition1Test, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3condition2Test"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3condition2Test
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3condition2Test
   */
  public static final Property file3condition2Test = newProperty(0, "", null);
  
  /**
   * Get the file3condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3condition2Test
   */
  public String getFile3condition2Test() { return getString(file3condition2Test); }
  
  /**
   * Set the file3condition2Test property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3condition2Test
   */
  public void setFile3condition2Test(String v) { setString(file3condition2Test, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3exportTag"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3exportTag
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3exportTag
   */
  public static final Property file3exportTag = newProperty(0, false, null);
  
  /**
   * Get the file3exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3exportTag
   */
  public boolean getFile3exportTag() { return getBoolean(file3exportTag); }
  
  /**
   * Set the file3exportTag property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3exportTag
   */
  public void setFile3exportTag(boolean v) { setBoolean(file3exportTag, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3AssoGraphic1Cond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3AssoGraphic1Cond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3AssoGraphic1Cond1
   */
  public static final Property file3AssoGraphic1Cond1 = newProperty(0, "", null);
  
  /**
   * Get the file3AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic1Cond1
   */
  public String getFile3AssoGraphic1Cond1() { return getString(file3AssoGraphic1Cond1); }
  
  /**
   * Set the file3AssoGraphic1Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic1Cond1
   */
  public void setFile3AssoGraphic1Cond1(String v) { setString(file3AssoGraphic1Cond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3AssoGraphic1Cond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3AssoGraphic1Cond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3AssoGraphic1Cond2
   */
  public static final Property file3AssoGraphic1Cond2 = newProperty(0, "", null);
  
  /**
   * Get the file3AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic1Cond2
   */
  public String getFile3AssoGraphic1Cond2() { return getString(file3AssoGraphic1Cond2); }
  
  /**
   * Set the file3AssoGraphic1Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic1Cond2
   */
  public void setFile3AssoGraphic1Cond2(String v) { setString(file3AssoGraphic1Cond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3AssoGraphic1FileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3AssoGraphic1FileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3AssoGraphic1FileName
   */
  public static final Property file3AssoGraphic1FileName = newProperty(0, "", null);
  
  /**
   * Get the file3AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic1FileName
   */
  public String getFile3AssoGraphic1FileName() { return getString(file3AssoGraphic1FileName); }
  
  /**
   * Set the file3AssoGraphic1FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic1FileName
   */
  public void setFile3AssoGraphic1FileName(String v) { setString(file3AssoGraphic1FileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3AssoGraphic2Cond1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3AssoGraphic2Cond1
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3AssoGraphic2Cond1
   */
  public static final Property file3AssoGraphic2Cond1 = newProperty(0, "", null);
  
  /**
   * Get the file3AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic2Cond1
   */
  public String getFile3AssoGraphic2Cond1() { return getString(file3AssoGraphic2Cond1); }
  
  /**
   * Set the file3AssoGraphic2Cond1 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic2Cond1
   */
  public void setFile3AssoGraphic2Cond1(String v) { setString(file3AssoGraphic2Cond1, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3AssoGraphic2Cond2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3AssoGraphic2Cond2
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3AssoGraphic2Cond2
   */
  public static final Property file3AssoGraphic2Cond2 = newProperty(0, "", null);
  
  /**
   * Get the file3AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic2Cond2
   */
  public String getFile3AssoGraphic2Cond2() { return getString(file3AssoGraphic2Cond2); }
  
  /**
   * Set the file3AssoGraphic2Cond2 property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic2Cond2
   */
  public void setFile3AssoGraphic2Cond2(String v) { setString(file3AssoGraphic2Cond2, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "file3AssoGraphic2FileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the file3AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#getFile3AssoGraphic2FileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#setFile3AssoGraphic2FileName
   */
  public static final Property file3AssoGraphic2FileName = newProperty(0, "", null);
  
  /**
   * Get the file3AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic2FileName
   */
  public String getFile3AssoGraphic2FileName() { return getString(file3AssoGraphic2FileName); }
  
  /**
   * Set the file3AssoGraphic2FileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryGraphicInfo#file3AssoGraphic2FileName
   */
  public void setFile3AssoGraphic2FileName(String v) { setString(file3AssoGraphic2FileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** @exclude */
  public static final Type TYPE = Sys.loadType(BJciLibraryGraphicInfo.class);
  
  /** {@inheritDoc} @exclude */
  @Override
  public Type getType() { return TYPE; }  
  
  /**
   * Writes every slot value to standard output, one value per line with no label: 33 lines in all,
   * made of 3 header values and then 10 lines per file group. An empty string comes out as a blank
   * line, so the output can only be read by position. The print order differs from the declaration
   * order. Within a group, the two condition tests and the export flag come before the file name,
   * and each associated graphic prints its file name before its two conditions. Subclasses append
   * their lines after these 33. Adding, removing or reordering a line here shifts every position a
   * subclass prints at.
   */
  public void printString() {
	  // The header values take output lines 1 to 3.
	  System.out.println(this.getGraphicFileDescriptor());
	  System.out.println(this.getGraphicDescription());
	  System.out.println(this.getGraphicType());
	  // The file1 group takes output lines 4 to 13, starting with its two condition tests at lines
	  // 4 and 5.
	  System.out.println(this.getFile1condition1Test());
	  System.out.println(this.getFile1condition2Test());
	  // A boolean prints as "true" or "false", so line 6 is never blank, unlike the string lines
	  // around it.
	  System.out.println(this.getFile1exportTag());
	  // The file name comes at line 7, after its conditions and export flag, even though it is
	  // declared before them.
	  System.out.println(this.getFile1Name());
	  // Associated graphic 1 takes lines 8 to 10 (name, Cond1, Cond2). Associated graphic 2
	  // follows at lines 11 to 13 in the same order.
	  System.out.println(this.getFile1AssoGraphic1FileName());
	  System.out.println(this.getFile1AssoGraphic1Cond1());
	  System.out.println(this.getFile1AssoGraphic1Cond2());
	  System.out.println(this.getFile1AssoGraphic2FileName());
	  System.out.println(this.getFile1AssoGraphic2Cond1());
	  System.out.println(this.getFile1AssoGraphic2Cond2());
	  // The file2 group takes lines 14 to 23, in the same internal order as file1. Its file name
	  // lands at line 17.
	  System.out.println(this.getFile2condition1Test());
	  System.out.println(this.getFile2condition2Test());
	  // The file2 export flag is at line 16 and always prints "true" or "false".
	  System.out.println(this.getFile2exportTag());
	  System.out.println(this.getFile2Name());
	  System.out.println(this.getFile2AssoGraphic1FileName());
	  System.out.println(this.getFile2AssoGraphic1Cond1());
	  System.out.println(this.getFile2AssoGraphic1Cond2());
	  System.out.println(this.getFile2AssoGraphic2FileName());
	  System.out.println(this.getFile2AssoGraphic2Cond1());
	  System.out.println(this.getFile2AssoGraphic2Cond2());
	  // The file3 group takes lines 24 to 33, in the same internal order. Its file name lands at
	  // line 27.
	  System.out.println(this.getFile3condition1Test());
	  System.out.println(this.getFile3condition2Test());
	  System.out.println(this.getFile3exportTag());
	  System.out.println(this.getFile3Name());
	  System.out.println(this.getFile3AssoGraphic1FileName());
	  System.out.println(this.getFile3AssoGraphic1Cond1());
	  System.out.println(this.getFile3AssoGraphic1Cond2());
	  System.out.println(this.getFile3AssoGraphic2FileName());
	  System.out.println(this.getFile3AssoGraphic2Cond1());
	  // Line 33 is the last base line. Subclass output starts at line 34.
	  System.out.println(this.getFile3AssoGraphic2Cond2());
  }
}
