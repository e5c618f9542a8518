/*
 * Turns an .hmc import file into N2 points for an XT9100 device. verifyConfigFile reads the first
 * line and checks it. startParse then calls buildModuleList, which reads the next line and orders
 * its expansion-module tokens into moduleList, with a slot and XP number for each module.
 * startParse then turns every set input or output bit of each module into a point on a new
 * Controller. The lineReader position, moduleList and myController are shared state, so the calls
 * must come in that order, and addLinks only has an effect once startParse has created the
 * controller.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciAbstractParseImportFile;
import com.rennovio.jciCoreParser.imports.DataTypeEnum;
import com.rennovio.jciN2Parser.imports.ExpansionModuleDefinitionsHashMap;
import com.rennovio.jciN2Parser.imports.N2Maps;
import com.rennovio.jciN2Parser.util.N2ParseUtil;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciXt9100Device;

import java.util.BitSet;
import java.util.Vector;

import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BJciParseHmc extends BJciAbstractParseImportFile
  implements BJciParseN2File
{
  /**
   * loadClass gets an array descriptor with array false, so it returns the component type, which
   * is this class.
   */
  public static final Type TYPE = Sys.loadType(loadClass("[Lcom.rennovio.jciN2Parser.BJciParseHmc;", false));
  static final String AI = "AI";
  static final String AO = "AO";
  static final String BI = "BI";
  static final String BO = "BO";
  /**
   * Supplies every logged error text through keys such as parseHMC.NoModules.
   */
  static final Lexicon lex = Lexicon.make(loadClass("[Lcom.rennovio.jciN2Parser.BJciParseHmc;", false));

  /**
   * Static, so all instances share the ExpansionModule class once buildModuleList has resolved it,
   * and later parses skip the Class.forName lookup.
   */
  static Class expansionModuleClassCache;

  /**
   * Each startParse call assigns a new Controller. addPoint and checkForDupName dereference it, so
   * they need startParse to have run first.
   */
  private Controller myController;

  /**
   * verifyConfigFile and buildModuleList each overwrite this with the line they read.
   */
  private String sCurLine;
  private String sControllerType;
  private int controllerType;
  /**
   * buildModuleList fills this in file token order, and startParse reads it in that same order.
   */
  private Array moduleList;
  private ExpansionModuleDefinitionsHashMap XPMap;
  private BJciN2Device n2Device;
  private BJciN2Network n2Network;
  private int n2DeviceAddress;

  public Type getType()
  {
    return TYPE;
  }

  /**
   * Returns 1 and logs a mismatch only when a local device is set and is not an XT9100 device.
   * With no device set, it returns 0.
   */
  public int checkMatchOnDeviceAndFileType()
  {
    int returnError = 0;

    if ((this.localDevice != null) && (!(this.localDevice instanceof BJciXt9100Device)))
    {
      returnError = 1;
      logError(lex.getText("parseHMC.mismatchDeviceType"));
    }

    return returnError;
  }

  /**
   * Returns -1 if the module list fails or parseComplete reports an error, and 0 otherwise. A
   * single HmcPointData is reused and overwritten for every point, so each addPoint call receives
   * the same object with new values.
   */
  public int startParse()
  {
    HmcPointData pointData = new HmcPointData();
    int analogInputCount = 0;
    int analogOutputCount = 0;
    int digitalInputCount = 0;
    int digitalOutputCount = 0;
    BitSet points = null;
    int errorsFound = 0;
    // This must come first, because the loops below read the point type, slot and XP number that
    // buildModuleList assigns.
    if (!(buildModuleList()))
    {
      return -1;
    }

    this.myController = new Controller();
    this.myController.setUpdateActionMenu(getUpdateActionMenu());
    // An empty output name leaves the controller's output file setting untouched.
    if (getOutputFileName().length() > 0)
    {
      this.myController.setOutputFileName(getOutputFileName());
    }
    // The cast throws ClassCastException if the base network is not an N2 network.
    this.myController.setN2Network((BJciN2Network)getNetwork());
    this.myController.setN2DeviceName(getDeviceName());
    this.myController.setN2DeviceAddress(getN2DeviceAddress());
    if (this.localDevice != null)
    {
      this.myController.setN2Device((BJciN2Device)this.localDevice);
    }

    this.myController.setDeviceType(10);

    // These two values are set once and stay the same for every point. Only the NPT value, the
    // units and readOnly change per loop.
    pointData.getNameEnum().enumSet = -1;
    pointData.getNptEnum().enumSet = 23;

    int numberOfModules = this.moduleList.size();
    ExpansionModule moduleData = null;

    for (int loop = 0; loop < numberOfModules; ++loop)
    {
      moduleData = (ExpansionModule)this.moduleList.get(loop);
      // Point type 1 takes the AI/AO branch, which numbers points by slot only. Every other type
      // takes the DI/DO branch, which also folds in the XP number.
      if (moduleData.getPointType() == 1)
      {
        points = moduleData.getInputs();
        pointData.getNptEnum().enumVal = 1;
        pointData.getUnitsEnum().enumSet = 507;
        pointData.getUnitsEnum().enumVal = 64;
        pointData.getUnitsEnum().sEnum = "deg F";
        pointData.setReadOnly(true);

        // Eight bits are checked per module, and slot 1 shifts addresses up by 4. For example, bit
        // 2 gives NPA 7 ("AI7") on slot 1 and NPA 3 ("AI3") on slot 0.
        for (int loop2 = 0; loop2 < 8; ++loop2)
        {
          if (points.get(loop2))
          {
            analogInputCount += 1;
            if (moduleData.getSlot() == 1)
              pointData.setNpa(loop2 + 5);
            else {
              pointData.setNpa(loop2 + 1);
            }
            pointData.getNameEnum().sEnum = new StringBuffer("AI").append(String.valueOf(pointData.getNpa())).toString();

            pointData.setPointClassId(147);

            addPoint(pointData);
          }

        }

        // readOnly becomes false so that niagaraTypeStr picks the writable type map for the
        // outputs.
        points = moduleData.getOutputs();
        pointData.getNptEnum().enumVal = 3;
        pointData.getUnitsEnum().enumSet = 507;
        pointData.getUnitsEnum().enumVal = 98;
        pointData.getUnitsEnum().sEnum = "%";
        pointData.setReadOnly(false);

        for (int loop2 = 0; loop2 < 8; ++loop2)
        {
          if (points.get(loop2))
          {
            analogOutputCount += 1;
            if (moduleData.getSlot() == 1)
              pointData.setNpa(loop2 + 5);
            else {
              pointData.setNpa(loop2 + 1);
            }
            pointData.getNameEnum().sEnum = new StringBuffer("AO").append(String.valueOf(pointData.getNpa())).toString();

            pointData.setPointClassId(149);

            addPoint(pointData);
          }
        }
      }
      else
      {
        points = moduleData.getInputs();
        pointData.getNptEnum().enumVal = 2;
        pointData.getUnitsEnum().enumSet = 801;
        pointData.getUnitsEnum().enumVal = 85;
        pointData.getUnitsEnum().sEnum = "Open Close";
        pointData.setReadOnly(true);

        for (int loop2 = 0; loop2 < 8; ++loop2)
        {
          if (points.get(loop2))
          {
            digitalInputCount += 1;
            int slot = 0;
            if (moduleData.getSlot() == 1)
              slot = loop2 + 5;
            else {
              slot = loop2 + 1;
            }
            int xpNumber = moduleData.getXPNumber();
            // Each XP number adds a block of 8 addresses. For example, XP 2, slot 1, bit 1 gives a
            // slot value of 6, an NPA of 6 + 8 = 14 and the name "2DI6".
            pointData.setNpa(slot + (xpNumber - 1) * 8);
            pointData.getNameEnum().sEnum = (new StringBuffer().append(String.valueOf(xpNumber)).append("DI").append(String.valueOf(slot)).toString());

            pointData.setPointClassId(148);

            addPoint(pointData);
          }

        }

        // The units text is not reassigned here, so the outputs keep "Open Close" from the input
        // loop and only the units enumVal changes.
        points = moduleData.getOutputs();
        pointData.getNptEnum().enumVal = 4;
        pointData.getUnitsEnum().enumSet = 801;
        pointData.getUnitsEnum().enumVal = 83;
        pointData.setReadOnly(false);

        for (int loop2 = 0; loop2 < 8; ++loop2)
        {
          if (points.get(loop2))
          {
            digitalOutputCount += 1;
            int slot = 0;
            if (moduleData.getSlot() == 1)
              slot = loop2 + 5;
            else {
              slot = loop2 + 1;
            }
            int xpNumber = moduleData.getXPNumber();
            pointData.setNpa(slot + (xpNumber - 1) * 8);
            pointData.getNameEnum().sEnum = (new StringBuffer().append(String.valueOf(xpNumber)).append("DO").append(String.valueOf(slot)).toString());

            pointData.setPointClassId(150);

            addPoint(pointData);
          }
        }
      }
    }

    // Any non-empty text from parseComplete is logged and turns the return value into -1.
    String error = this.myController.parseComplete();

    if (error.length() > 0)
    {
      logError(error);
      errorsFound = -1;
    }

    return errorsFound;
  }

  /**
   * The Niagara type is derived from the NPT code and readOnly. The N2 device is created lazily
   * when the first point arrives and the controller has none. The point name goes into both of the
   * first two arguments of addPointToN2Device. A non-empty error string is logged and makes the
   * method return false.
   */
  protected boolean addPoint(HmcPointData pointData) {
    String errorString = "Adding Device";
    String pointTypeStr = (String)N2Maps.NPT_STR_HASH_MAP.get(new Integer(pointData.getNptEnum().enumVal));

    String deviceName = pointData.getNameEnum().sEnum;

    String niagaraType = niagaraTypeStr(pointData.getNptEnum().enumVal, pointData.getUnitsEnum(), pointData.getNameEnum().sEnum, pointData.getReadOnly());

    if (this.myController.getN2Device() == null)
      this.myController.setN2Device(this.myController.createN2Device());
    errorString = this.myController.addPointToN2Device(deviceName, pointData.getNameEnum().sEnum, niagaraType, pointData.getUnitsEnum(), pointData.getNpa(), pointData.getNptEnum().enumVal);

    if (errorString.length() > 0)
    {
      logError(errorString);
      return false;
    }
    return true;
  }

  /**
   * Appends "-N" until the name is not in the controller's name list, then records it there.
   * Suffixes stack on the current name: if "AI1" and "AI1-2" are both taken, the result is
   * "AI1-2-3".
   */
  private final String checkForDupName(String name) {
    int pointNumber = 1;
    Vector nameList = this.myController.getNameList();
    // The outer loop body runs only once; the inner loop's restart does the repeated scanning.
    for (int found = 1; found != 0; found = 0)
    {
      for (int loop = 0; loop < nameList.size(); ++loop)
      {
        if (name.equals(nameList.toArray()[loop]))
        {
          StringBuffer buffer = new StringBuffer().append(name).append('-');
          ++pointNumber;
          name = buffer.append(String.valueOf(pointNumber)).toString();
          // restart the scan from the first name after the increment
          loop = -1;
        }

      }

    }

    nameList.add(name);
    this.myController.setNameList(nameList);

    return name;
  }

  /**
   * A units enumVal of -1 selects an enum point type whatever the NPT code. Otherwise the NPT code
   * is looked up in the read-only or the writable map. startParse never sets -1, so its points
   * always take the map path.
   */
  protected String niagaraTypeStr(int type, DataTypeEnum typeData, String xptName, boolean readOnly)
  {
    String niagaraType = "";

    if (typeData.enumVal == -1)
    {
      if (readOnly) {
        niagaraType = "EnumPoint";
      }
      else
        niagaraType = "EnumWritable";
    }
    else
    {
      if (readOnly) {
        niagaraType = (String)N2Maps.NPT_NIAGARA_STR_HASH_MAP.get(new Integer(type));
      }
      else
      {
        niagaraType = (String)N2Maps.WRT_NPT_NIAGARA_STR_HASH_MAP.get(new Integer(type));
      }
    }

    return niagaraType;
  }

  // returns true when the file is not a readable .hmc file
  protected boolean verifyConfigFile()
  {
    try {
      // Only the first line is read, and it passes if ".hmc" appears anywhere in it. The line is
      // consumed, so buildModuleList reads the second line. At end of input, readLine gives null,
      // and indexOf then throws, which lands in the catch and returns true.
      this.sCurLine = this.lineReader.readLine();
      int lineEnd = this.sCurLine.indexOf(".hmc");
      if (lineEnd != -1)
      {
        return false;
      }
    }
    catch (Exception e)
    {
      logError(lex.getText("parseHMC.ErrorReading"));
      return true;
    }

    logError(lex.getText("parseHMC.InvalidHMC"));
    return true;
  }

  public String getControllerType() {
    return this.sControllerType;
  }

  public void addLinks()
  {
    if (this.myController != null)
    {
      this.myController.doLinks();
    }
  }

  /**
   * Returns false after logging if the line lacks "XTM", holds only one token, or names an
   * unsupported module. It also returns false after logging on any exception. A slot-layout
   * violation returns false without logging anything.
   */
  protected boolean buildModuleList()
  {
    int currentSlot = 0;
    boolean noError = true;

    int xPNumber = 0;
    int xPSlot = 0;

    this.XPMap = new ExpansionModuleDefinitionsHashMap();
    try
    {
      this.sCurLine = this.lineReader.readLine();

      int modulePosition = this.sCurLine.indexOf("XTM");

      int numberOfModules = 0;
      String readString = "";

      if (modulePosition == -1)
      {
        logError(lex.getText("parseHMC.NoModules"));
        noError = false;
      }
      else
      {
        // The first token is skipped by the loop below. Each later token is a module model looked
        // up in XPMap.
        String[] moduleArray = N2ParseUtil.tocanizeString(this.sCurLine, " ", false);
        numberOfModules = moduleArray.length;

        Class moduleClass = expansionModuleClassCache;
        if (moduleClass == null)
        {
          // Passing an array descriptor with false yields the ExpansionModule component class.
          moduleClass = loadClass("[Lcom.rennovio.jciN2Parser.ExpansionModule;", false);
          expansionModuleClassCache = moduleClass;
        }

        this.moduleList = new Array(moduleClass);

        if (numberOfModules > 1)
        {
          int moduleCount = 0;
          for (int loop = 1; loop < moduleArray.length; ++loop)
          {
            // After the first unsupported token, the remaining tokens are ignored.
            if (noError)
            {
              readString = moduleArray[loop];
              ExpansionModule mod = (ExpansionModule)this.XPMap.get(readString);

              // The looked-up definition is wrapped in a new module tagged with the token as its
              // model, and hasValidData decides whether the token named a supported module.
              ExpansionModule curModule = new ExpansionModule(mod);
              curModule.setModel(readString);

              if (curModule.hasValidData())
              {
                this.moduleList.add(moduleCount, curModule);
                ++moduleCount;
              }
              else
              {
                logError(new StringBuffer().append(lex.getText("parseHMC.UnsupportedModule")).append(' ').append(readString).toString());

                noError = false;
              }
            }
          }
        }
        else
        {
          logError(lex.getText("parseHMC.NoModules"));
          noError = false;
        }
      }

      if (noError)
      {
        int numbModules = this.moduleList.size();
        ExpansionModule curModule = (ExpansionModule)this.moduleList.get(0);
        int loop = 0;
        // A leading type-1 module sits at XP 0, slot 0. If it has 4 points and the next module is
        // also type 1, that second module takes XP 0, slot 1.
        if (curModule.getPointType() == 1)
        {
          loop = 1;
          curModule.setXPNumber(0);
          curModule.setSlot(0);

          if ((curModule.getPointCount() == 4) && (loop < numbModules))
          {
            ExpansionModule curModule2 = (ExpansionModule)this.moduleList.get(loop);
            if (curModule2.getPointType() == 1)
            {
              loop = loop + 1;
              curModule2.setXPNumber(0);
              curModule2.setSlot(1);
            }
          }
        }

        // Every remaining module must be type 2. An 8-point module takes a new XP alone, and
        // 4-point modules pair up in slots 0 and 1. For example, the counts 8, 4, 4, 4, 4 give XP1
        // s0, XP2 s0, XP2 s1, XP3 s0, XP3 s1. A sixth module fails, because XP 3 is above 2 while
        // xPSlot is back at 0.
        for (; (loop < numbModules) && (noError); ++loop)
        {
          curModule = (ExpansionModule)this.moduleList.get(loop);
          if (((xPNumber > 2) && ((curModule.getPointCount() == 8) || (xPSlot == 0))) || (curModule.getPointType() != 2))
          {
            noError = false;
          }
          else
          {
            if (curModule.getPointCount() == 8)
            {
              xPNumber = xPNumber + 1;
              xPSlot = 0;
              curModule.setSlot(0);
            }
            else if (xPSlot == 0)
            {
              xPNumber = xPNumber + 1;
              curModule.setSlot(xPSlot);
              xPSlot = 1;
            }
            else {
              curModule.setSlot(xPSlot);
              xPSlot = 0;
            }
            curModule.setXPNumber(xPNumber);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logError(new StringBuffer().append(lex.getText("parseHMC.ErrorReading")).append(' ').append(lex.getText("parse.FromMethod")).append(": buildModuleList").toString());

      noError = false;
    }

    return noError;
  }

  /**
   * startParse gives the controller localDevice, not this field.
   */
  public BJciN2Device getN2Device()
  {
    return this.n2Device;
  }

  public int getN2DeviceAddress()
  {
    return this.n2DeviceAddress;
  }

  public BJciN2Network getN2Network()
  {
    return this.n2Network;
  }

  /**
   * devAddress must not be null, because intValue is called on it both in the log line and when
   * storing the address.
   */
  public void setDeviceInfo(BJciN2Network network, String devName, Integer devAddress)
  {
    System.out.println(new StringBuffer("in setdeviceinfo of parsehmc network ").append(network).append(" devicename ").append(devName).append(" address ").append(devAddress.intValue()).toString());

    // localNetwork and n2Network are set to the same network.
    this.localNetwork = network;
    this.n2Network = network;
    this.devname = devName;
    this.devAddress = devAddress;
    this.n2DeviceAddress = devAddress.intValue();
  }

  public void setN2Device(BJciN2Device n2Device) {
    this.n2Device = n2Device;
  }

  public void setN2DeviceAddress(int n2DeviceAddress) {
    this.n2DeviceAddress = n2DeviceAddress;
  }

  public void setN2Network(BJciN2Network n2Network) {
    this.n2Network = n2Network;
  }

  /**
   * buildModuleList replaces XPMap with a new map on each call, so clearing it here only matters
   * before the first parse.
   */
  private final void initDefaults()
  {
    this.controllerType = 0;

    this.XPMap = null;
  }

  public BJciParseHmc()
  {
    initDefaults();

    // This is the value getControllerType returns, and it matches the token buildModuleList
    // requires on the module line.
    this.sControllerType = "XTM";
  }

  /**
   * With array false, returns the component type of an array descriptor. A missing class becomes
   * NoClassDefFoundError.
   */
  static Class loadClass(String name, boolean array)
  {
    try
    {
      Class c = Class.forName(name);
      if (array)
      {
        return c;
      }
      return c.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Carries one point's values between startParse and addPoint. The constructor creates all three
   * DataTypeEnum holders, so their getters return non-null objects unless a setter replaces them.
   */
  private class HmcPointData
  {
    private DataTypeEnum unitsEnum;
    private DataTypeEnum nameEnum;
    private DataTypeEnum nptEnum;
    private int npa;
    private int pointClassId;
    private boolean readonly;

    public DataTypeEnum getUnitsEnum()
    {
      return this.unitsEnum;
    }

    public void setUnitsEnum(DataTypeEnum unitsEnum) {
      this.unitsEnum = unitsEnum;
    }

    public DataTypeEnum getNameEnum() {
      return this.nameEnum;
    }

    public void setNameEnum(DataTypeEnum nameEnum) {
      this.nameEnum = nameEnum;
    }

    public DataTypeEnum getNptEnum() {
      return this.nptEnum;
    }

    public void setNptEnum(DataTypeEnum nptEnum) {
      this.nptEnum = nptEnum;
    }

    public int getNpa() {
      return this.npa;
    }

    public void setNpa(int npa) {
      this.npa = npa;
    }

    public int getPointClassId() {
      return this.pointClassId;
    }

    public void setPointClassId(int pointClassId) {
      this.pointClassId = pointClassId;
    }

    public boolean getReadOnly() {
      return this.readonly;
    }

    public void setReadOnly(boolean readonly) {
      this.readonly = readonly;
    }

    /**
     * The point class ID and the read-only flag are left out of this text.
     */
    public String toString()
    {
      return new StringBuffer().append("npt enum ").append(this.nptEnum).append("\n name enum ").append(this.nameEnum).append("\n units enum ").append(this.unitsEnum).append("\n npa ").append(this.npa).toString();
    }

    private final void initEnums()
    {
      this.unitsEnum = new DataTypeEnum();
      this.nameEnum = new DataTypeEnum();
      this.nptEnum = new DataTypeEnum();
    }

    private HmcPointData()
    {
      initEnums();
    }
  }
}
