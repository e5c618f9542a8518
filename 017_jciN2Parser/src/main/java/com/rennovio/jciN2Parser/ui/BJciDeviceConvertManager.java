/*
 * Provides a device manager view over an N2 network that lists devices, runs discovery, and adds a
 * command that rebuilds a selected BJciN2BDevice as a BJciN2ODevice. Model, Learn, Controller and
 * State are inner classes that share the enclosing manager's columns, network reference and edit
 * fields. A conversion goes from the confirmation dialog to convertN2BtoN2O, which renames the old
 * device and creates the new one from a .caf resource file. It then copies points, extensions,
 * links and BPxView children, and can remove the original. Each Controller command sets
 * makeEditLabel before makeEdit reads it, and the commit that makeEdit returns renumbers or
 * renames rows whose address or name clashes.
 */
package com.rennovio.jciN2Parser.ui;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.BResourceFileInformation;
import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2DeviceFolder;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.BJciS91Device;
import com.tridium.jcin2.BJciTc9100Device;
import com.tridium.jcin2.BJciXt9100Device;
import com.tridium.jcin2.job.BDeviceDiscoveryConfig;
import com.tridium.jcin2.job.BJciN2DiscoveryDevice;

import javax.baja.agent.BPxView;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.driver.ui.device.DeviceState;
import javax.baja.gx.BImage;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sync.Transaction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.shape.BLine;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BJciDeviceConvertManager is used to manage devices in an Network.
 *
 */

public class BJciDeviceConvertManager extends BDeviceManager {

  /**
   * Network behind the loaded folder; doLoadValue sets it, or getNetwork sets it on first use, and
   * discovery, conversion and commit reuse it.
   */
  private BJciN2Network network;

  @Override
  public Type getType() { return TYPE; }
  /**
   * Holds the manager class once it is loaded. classForName gets the array descriptor with
   * wantArray false, so it returns the element type, BJciDeviceConvertManager itself, and TYPE and
   * lex reuse whichever call filled it first.
   */
  static Class managerArrayClass;
  public static final Type TYPE = Sys.loadType(managerArrayClass != null ? managerArrayClass : (managerArrayClass = classForName("[Lcom.rennovio.jciN2Parser.ui.BJciDeviceConvertManager;", false)));

    /**
     * Lexicon for command labels, type names and discovery dialog text, looked up through this
     * manager's class.
     */
    static final UiLexicon lex = new UiLexicon(managerArrayClass != null ? managerArrayClass : (managerArrayClass = classForName("[Lcom.rennovio.jciN2Parser.ui.BJciDeviceConvertManager;", false)));
    static final BImage folderIcon = BImage.make("module://icons/x16/folder.png");

    /**
     Factory method used by device manager.
     **/

     protected MgrModel makeModel() { return new Model(this); }
     /**
      * Each factory returns an inner class bound to this manager instance, so the model, learn and
      * controller all read the same columns and edit fields.
      */
     protected MgrLearn makeLearn() { return new Learn(this); }
     protected MgrController makeController() { return new Controller(this); }
     protected MgrState makeState() { return new State(); }

    /**
     Used to display the name of this kind of
     manager in the manager list.
     It is suggested that you look this name
     up from a Lexicon file.
     **/

     public String toString(Context cx)
     {
     return "JCI Device Converter";
     }

    /**
     This method is called when the manager view
     is loaded with a device folder value.
     **/

     public void doLoadValue(BObject value, Context cx)
     {
         // The folder's network is cast to BJciN2Network before super.doLoadValue. If the value is
         // not a device folder or the network is another kind, the cast throws, the exception is
         // only printed, and neither the load nor the event registration happens.
         try {
             network = (BJciN2Network) ((BIDeviceFolder) value).getNetwork();
             super.doLoadValue(value, cx);
             // Events are registered on the network component rather than on the folder that was
             // loaded.
             registerForComponentEvents(network, 3);
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

  public BJciN2Network getNetwork() {
    // Resolves the network from the current value when doLoadValue has not set it; a failed cast
    // here throws to the caller instead of being printed.
    if (network == null) {
      network = (BJciN2Network) ((BIDeviceFolder) getCurrentValue()).getNetwork();
    }
    return network;
  }

  /**
   * Element classes for getChildren lookups, each loaded by classForName on first use and then
   * kept for later calls.
   */
  static Class discoveryDeviceArrayClass;
  static Class pxViewArrayClass;
  static Class pointExtensionArrayClass;
  static Class historyExtArrayClass;
  static Class n2bDeviceArrayClass;

  static Class classForName(String className, boolean wantArray)
  {
    try
    {
      // With wantArray false the component type is returned, so callers pass an array descriptor
      // such as [Ljavax.baja.control.BPointExtension; to get BPointExtension itself; a missing
      // class becomes a NoClassDefFoundError.
      Class c = Class.forName(className);
      return wantArray ? c : c.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }



//region cols
////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  private final void initColumns()
  {
    // The cols array decides what the table shows: name, status, address and controller type.
    // toRow and commit read and write cells through these same column objects, so they must be the
    // instances in cols.
    colName = new MgrColumn.Name();
    colType = new MgrColumn.Type();
    colStatus = new MgrColumn.Prop(BDevice.status);
    colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
    colHealth = new MgrColumn.Prop(BDevice.health, 0);
    colAddr = new MgrColumn.Prop(BJciN2Device.address, 1);
    colCType = new MgrColumn.Prop(BJciN2Device.controllerType, 5);

    cols = new MgrColumn[] { colName, colStatus, colAddr, colCType };

  }

  public BJciDeviceConvertManager()
  {
    // Model.makeColumns returns cols as it stands, so the array is null until this has run.
    initColumns();
  }

  /**
   * Column for device name.
   */
  MgrColumn colName;

  /**
   * Column for device type.
   */
  MgrColumn colType;

  /**
   * Column for device status.
   */
  MgrColumn colStatus;

  /**
   * Column for device enabled flag.
   */
  MgrColumn colEnabled;

  /**
   * Column for device health.
   */
  MgrColumn colHealth;

  /**
   * Column for device address
   */
  MgrColumn colAddr;

  /**
   * Column for controller type
   */
  MgrColumn colCType;


  /**
   * Column array.
   */
  MgrColumn[] cols;
//endregion

  class Model
    extends DeviceModel
  {
    Model(BJciDeviceConvertManager mgr) { super(mgr); }

    /**
     * Hands back the manager's own array, not a copy, so every model shares it.
     */
    protected MgrColumn[] makeColumns() { return cols; }

    public BComponent newInstance(MgrTypeInfo ti)
        throws Exception
    {
      // Defers to the type info, so for MgrTypeInfoImpl the component comes from its wrapped
      // registry type.
      return ti.newInstance();
    }

    public MgrTypeInfo[] getNewTypes()
    {
      // Offers five device types for New. Each carries a lexicon display name, which
      // MgrTypeInfoImpl.getDisplayName returns before any type-based name.
      return (new MgrTypeInfo[] {
              new MgrTypeInfoImpl(BJciN2ODevice.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.N2Open")),
              new MgrTypeInfoImpl(BJciN2BDevice.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.N2B")),
              new MgrTypeInfoImpl(BJciDx9100Device.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.DX9100")),
              new MgrTypeInfoImpl(BJciTc9100Device.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.TC9100")),
              new MgrTypeInfoImpl(BJciXt9100Device.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.XTM"))
      });
    }

    public CommandArtifact addInstances(MgrEditRow [] subTypes, Context cx)
            throws Exception
    {
      // Adds rows as the base model does; commit calls this only when the first edited row's
      // target is not mounted.
      return super.addInstances(subTypes, cx);
    }

  }  /* end of Model class definition */

  class Learn
    extends MgrLearn
  {
    public Learn(BJciDeviceConvertManager mgr) { super(mgr); }

    protected MgrColumn[] makeColumns()
    {
      // The discovery table shows each BJciN2DiscoveryDevice's address, device code and controller
      // type.
      return new MgrColumn[] {
          new MgrColumn.Prop(BJciN2DiscoveryDevice.address, 0),
          new MgrColumn.Prop(BJciN2DiscoveryDevice.deviceCode, 2),
          new MgrColumn.Prop(BJciN2DiscoveryDevice.controllerType, 0),
      };
    }

    public boolean isExisting(Object child, BComponent instance)
    {
      // A discovered device matches an existing one only when both address and device code are
      // equal. For example, address 12 with code 5 does not match a device at address 12 with code
      // 7. Folders never match.
      BJciN2DiscoveryDevice newDev = (BJciN2DiscoveryDevice)child;
      /* we don't filter based on folders */
      if (instance instanceof BJciN2DeviceFolder)
              return false;

      BJciN2Device oldDev = (BJciN2Device)instance;
      boolean isExisting = false;

      if (newDev.getAddress() == oldDev.getAddress() &&
              newDev.getDeviceCode() == oldDev.getDeviceCode())
        isExisting = true;

      return isExisting;
    }

    public void jobComplete(BJob job)
    {
      // The job is leased before its children are read, and the discovered devices are kept in
      // lastLearn so State can save and restore them.
      job.lease(1);
      if (discoveryDeviceArrayClass == null)
        discoveryDeviceArrayClass = classForName("[Lcom.tridium.jcin2.job.BJciN2DiscoveryDevice;", false);
      lastLearn = (BJciN2DiscoveryDevice[])job.getChildren(discoveryDeviceArrayClass);
      updateRoots(lastLearn);
    }

    public MgrTypeInfo[] toTypes(Object child)
    {
      // The device code and the system91 flag choose exactly one type through
      // BJciN2Device.getTypeInfo, and the same pair gives its display name.
      BJciN2DiscoveryDevice dev = (BJciN2DiscoveryDevice)child;
      int deviceCode = dev.getDeviceCode();
      boolean sys91 = dev.getSystem91();


      return new MgrTypeInfo[]{new MgrTypeInfoImpl(deviceCode, sys91)};
    }

    public void toRow(Object child, MgrEditRow row)
        throws Exception
    {
      BJciN2DiscoveryDevice dev = (BJciN2DiscoveryDevice)child;
      row.getColumns();
            /* set the cells */

      row.setCell(colAddr,BInteger.make(dev.getAddress()));
      // Only the address and controller type are prefilled from the discovered device; the other
      // cells keep the row's own values.
      row.setCell(colCType,BString.make(dev.getControllerType()));

    }
    /**
     * Last discovery result; jobComplete sets it and State carries it across navigation.
     */
    BJciN2DiscoveryDevice[] lastLearn;
  }  /* end of Learn class definition */

  /**
   * Wraps a registry TypeInfo with an optional display name, so the New list and learned rows
   * describe types the same way.
   */
  public class MgrTypeInfoImpl
          extends MgrTypeInfo
  {
    MgrTypeInfoImpl(TypeInfo ti)
    {
      this.ti = ti;
    }
    MgrTypeInfoImpl(TypeInfo ti, String displayName)
    {
      this.ti = ti;
      this.displayName = displayName;
    }
    /**
     * Used by Learn: both the type and its display name come from the discovered device code and
     * system91 flag.
     */
    MgrTypeInfoImpl(int deviceCode, boolean sys91)
    {
      this.ti = BJciN2Device.getTypeInfo(deviceCode, sys91);
      this.displayName = BJciN2Device.getDisplayType(deviceCode, sys91);
    }

    /**
     * An explicit display name wins. Otherwise the N2B, N2O and S91 checks run in that order with
     * is(), so a subtype gets the first matching lexicon label, and any other type falls back to
     * its registry name.
     */
    public String getDisplayName()
      {
        if (displayName != null) return displayName;

        if (ti.is(BJciN2BDevice.TYPE))
          return lex.getText("mgrTypeInfo.n2B");
        if (ti.is(BJciN2ODevice.TYPE))
          return lex.getText("mgrTypeInfo.n2O");
        if (ti.is(BJciS91Device.TYPE))
          return lex.getText("mgrTypeInfo.s91");
        return ti.getDisplayName(null);
      }

    public BImage getIcon() { return BImage.make(ti.getIcon(null)); }


    public BComponent newInstance()
    {
            // The component is created from the wrapped registry type.
            return (BComponent) ti.getInstance();
    }
    public boolean isMatchable(BComponent comp)
    {
            // Accepts components of the wrapped type or of any subtype.
            return comp.getType().is(ti);
    }
    TypeInfo ti;
    String displayName;

  }


  /**
   * Extends the stock device controller with the vmaConvert command and handles conversion,
   * discovery, edits and double-clicks.
   */
  class Controller
    extends DeviceController
  {
    public Controller(BJciDeviceConvertManager mgr)
    {
      super(mgr);

      vmaConvert = new VmaConvert(mgr);
      vmaConvert.setFlags(15);

      this.newFolder.setFlags(0);
      this.add.setFlags(0);
      this.cancel.setFlags(0);
      this.discover.setFlags(0);
      this.edit.setFlags(0);
      this.match.setFlags(0);
      this.newCommand.setFlags(0);
      this.devManager = mgr;
    }

    BJciDeviceConvertManager devManager;

    protected MgrController.IMgrCommand[] makeCommands()
    {
      // The convert command is appended after whatever commands the base controller supplies.
      return append(super.makeCommands(), new MgrController.IMgrCommand[]{
              vmaConvert
      });
    }

    public void updateCommands()
    {
      super.updateCommands();
      // Convert is enabled only when exactly one row is selected and its runtime class is exactly
      // BJciN2BDevice; a subclass of it, or a second selected row, disables it.
      BComponent[] targets = getSelectedComponents();
      boolean enabled = targets.length==1;
      if (enabled)
      {
        enabled = targets[0].getClass() == BJciN2BDevice.class;
      }
      vmaConvert.setEnabled(enabled);
    }

    public final MgrCommand vmaConvert;

    class VmaConvert
      extends MgrCommand
    {
      /**
       * The command's text comes from the lexicon under the key vmaConvert.
       */
      VmaConvert(BWidget owner) { super(owner, lex, "vmaConvert"); }

      public CommandArtifact doInvoke()
              throws Exception
      {
        // Passes a null context; doVmaConvert never reads it.
        return doVmaConvert(null);
      }

      public Command doMerge(Command cmd)
      {
        return this;
      }
    }

    public CommandArtifact doVmaConvert(Context cx)
            throws Exception
    {
      // The label is set although conversion creates no edit rows. makeEdit maps convert to no id,
      // so makeEditId keeps its previous value.
      makeEditLabel = "convert";
      BEdgePane parsePane = new BEdgePane();
      BEdgePane topPane = new BEdgePane();
      BGridPane parse3rdRolPane = new BGridPane(1);
      BGridPane removePane = new BGridPane(2);
      // Builds the dialog: the remove checkbox and the file row on top, a line in the middle, and
      // the question at the bottom.
      final BGridPane ordPane = new BGridPane(3);
      BGridPane linePane = new BGridPane(1);

      final BCheckBox cb = new BCheckBox("", false);
      // The static ordTextField is replaced on every call, and OrdCommand writes the chosen file's
      // ord into this instance.
      ordTextField = new BTextField("", 80);

      Command ordCommand = new OrdCommand(parsePane, ordTextField);
      BButton folderButton = new BButton(ordCommand);
      folderButton.setImage(folderIcon);

      removePane.setValign(BValign.top);
      removePane.setHalign(BHalign.center);
      removePane.add("a", new BLabel("Remove Original N2B Device After Conversion to N2O?"));
      removePane.add("b", cb);

      ordPane.add("a", new BLabel("N2O Resource File"));
      ordPane.add("b", ordTextField);
      ordPane.add("c", folderButton);

      linePane.add("a", new BLine());
      parse3rdRolPane.setValign(BValign.top);
      parse3rdRolPane.setHalign(BHalign.center);
      parse3rdRolPane.add("a", new BLabel("Are you sure you want to convert this device from N2B to N2O?"));

      topPane.setTop(removePane);
      topPane.setBottom(ordPane);
      parsePane.setBottom(parse3rdRolPane);
      parsePane.setCenter(linePane);
      parsePane.setTop(topPane);

      BComponent[] targets = getSelectedComponents();

      if (targets.length == 1)
      {
        // result starts as YES so the loop below opens the dialog at least once.
        int result = BDialog.YES;
        boolean fileFlag = false;
        ordTextField.setText(""); // clear before starting
        // keep asking until a .caf file is given or the dialog is declined
        while (!fileFlag && result == BDialog.YES)
        {
          result = BDialog.open(null, "Are you sure?", parsePane, BDialog.YES | BDialog.NO);
          // The check is case-sensitive, so a path ending in .CAF is rejected and the dialog
          // reopens after the error.
          fileFlag = ordTextField.getText().endsWith(".caf");
          if (!fileFlag && result == BDialog.YES)
          {
            BDialog.error(null, "OOPS", "You forgot to enter the resource file (must be a .caf file)");
          }
        }
        if (result == BDialog.YES)
        {
          // Reached only after a confirmed dialog with a .caf path; the checkbox decides whether
          // the old device is removed.
          BOrd fileOrd = BOrd.make(ordTextField.getText());
          convertN2BtoN2O((BJciN2BDevice) targets[0], cb.isSelected(), fileOrd);
        }
      }

      // Returns null whether or not a conversion ran, including when the selection is not a single
      // device.
      return null;
    }

    public void convertN2BtoN2O(BJciN2BDevice n2bDev, boolean removeN2b, BOrd fileOrd)
            throws Exception
    {
      // The old device is renamed to its name plus _N2B first. This frees the original name for
      // the new device and gives the suffix that the link steps strip: for example AHU1 becomes
      // AHU1_N2B and the new device is named AHU1.
      BComponent n2NetComp = ((BComponent) n2bDev.getParent());
      String n2bName = n2bDev.getName();

      n2NetComp.rename(n2NetComp.getProperty(n2bDev.getName()),
                          n2bName + "_N2B");

      // Controller type VND maps to BJciN2ODevice in addN2Device; the new device takes the old
      // device's address and gets its points from the resource file import.
      BJciN2ODevice n2oDevice = (BJciN2ODevice) addN2Device(getNetwork(), n2bName, "VND",
              n2bDev.getAddress(),
              fileOrd);

      if (n2oDevice != null)
      {
        // Order matters. Points without a proxy extension are copied first, without links or
        // history extensions. Then every non-proxy extension on the new points is cleared, copied
        // points included. Then traverseChildren copies extensions and links from the same-named
        // old points.
        copyNullProxyPoints(n2bDev, n2oDevice, 0);
        clearDefaultExtensions(n2oDevice);
        traverseChildren(n2bDev, n2oDevice, 0);
        // Custom control links are moved once the new points exist, because each new source is
        // found by resolving the stripped ord.
        copyFxAppCustomControlLinks(n2bDev, n2oDevice);


        copyPxViews(n2bDev, n2oDevice);
      }
      else
        System.out.println("ERROR: n2oDevice is NULL");
      // Removal comes last, after every link and extension has been read from the old device.
      if (removeN2b)
        n2NetComp.remove(n2bDev);
    }/* end of convertN2BtoN2O() */

    /**
     * Maps the controller type text to a device class using case-insensitive comparisons; an
     * unrecognised type creates nothing and returns null. FX is compared with a trailing space, so
     * the three-character text "FX " is what matches.
     */
    public BJciN2Device addN2Device(BJciN2Network n2Net,
          String name, String ctlType, int address, BOrd fileOrd)
    {
        BJciN2Device n2Device = null;
        Object nDevice = null;
        if (ctlType.equalsIgnoreCase("XTM"))
          nDevice = new BJciXt9100Device();
        if (ctlType.equalsIgnoreCase("TC"))
          nDevice = new BJciTc9100Device();
        if (ctlType.equalsIgnoreCase("DX"))
          nDevice = new BJciDx9100Device();
        if (ctlType.equalsIgnoreCase("VMA"))
          nDevice = new BJciN2BDevice();
        if (ctlType.equalsIgnoreCase("AHU"))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("FX "))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("MIG"))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("PHX"))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("TEC"))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("UNT"))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("VAV"))
          nDevice = new BJciN2ODevice();
        if (ctlType.equalsIgnoreCase("VND"))
          nDevice = new BJciN2ODevice();

        if (nDevice != null)
        {
          ((BJciN2Device) nDevice).setAddress(address);
          ((BJciN2Device) nDevice).setControllerType(ctlType);
          // The device is added under the given name and then looked up again by a
          // case-insensitive scan of the network's devices; the reference returned is the one read
          // back from the network.
          n2Net.add(name, (BValue) nDevice);

          // lets find the newly created device
          n2Device = null; // just to be safe!
          int n2DeviceIndex = 0;
          BDevice[] devList = n2Net.getDevices();
          while (n2DeviceIndex < devList.length)
          {
            if (devList[n2DeviceIndex].getName().equalsIgnoreCase(name))
            {
              n2Device = (BJciN2Device) devList[n2DeviceIndex];
              break;
            }
            n2DeviceIndex++;
          } // end of device list scan
          // A null ord skips the resource file setup and import, which leaves an empty device of
          // the chosen type.
          if (!fileOrd.isNull())
          {
            BResourceFileInformation nri =
                    ((BJciDeviceMixIn) n2Device.getMixIn(BJciDeviceMixIn.TYPE)).getResourceFileInfo();
            nri.setResourceFile((BOrd) fileOrd);
            nri.lease();
            // doResourceFileChanged returns a path string, and its .xml is replaced with -C.xml to
            // form the system library file; for example lib.xml becomes lib-C.xml.
            String fileSystem = nri.doResourceFileChanged(nri);
            nri.setSystemLibraryFile(BOrd.make(TextUtil.replace(fileSystem, ".xml", "-C.xml")));
            ((BJciDeviceMixIn) n2Device.getMixIn(BJciDeviceMixIn.TYPE)).setResourceFileInfo(nri);
            BJciDeviceMixIn bjcdmx = ((BJciDeviceMixIn) n2Device.getMixIn(BJciDeviceMixIn.TYPE));
            // A new import manager is pointed at this network and imports the device using its
            // mixin's resource file info.
            BJciN2ImportManager bjcimport = new BJciN2ImportManager();
            bjcimport.setParserN2Network((BJciN2Network)n2Net);
           bjcimport.importN2Device(n2Device, bjcdmx);
          }
        }
        return n2Device;
    } /*end of addN2Device() */

    /**
     * Walks up the parents until it reaches a BDevice. If there is none, getParent eventually
     * yields null, the next call throws, and the catch returns null.
     */
    public BDevice getDevice(BComponent point)
    {
      try
      {
        BComplex c = point.getParent();
        while (!(c instanceof BDevice)) c = c.getParent();
        return (BDevice) c;
            }
      catch(Exception e)
      {
          return null;
      }
    }

    private final void copyPxViews(BComponent src, BComponent target)
    {
      // Each BPxView child of the old device is copied under the same name on the new one.
      BPxView[] pxViews = new BPxView[0];
      if (pxViewArrayClass == null)
        pxViewArrayClass = classForName("[Ljavax.baja.agent.BPxView;", false);
      pxViews = (BPxView[])src.getChildren(pxViewArrayClass);
      for (int pvIndex=0; pvIndex<pxViews.length; pvIndex++)
        target.add(pxViews[pvIndex].getName(), pxViews[pvIndex].newCopy());
    }
    /** Re-links the FX application custom control points that have no proxy extension
     * to the converted points.
     * @param n2World - Old World from where we are converting away from.
     * @param wConverted - Converted World Component.
     */
    private final void copyFxAppCustomControlLinks(BComponent n2World, BComponent wConverted)
    {
      // The custom control folder and every link source are resolved against the workbench shell's
      // active ord target.
      BObject wbObj = BJciDeviceConvertManager.this.getWbShell().getActiveOrdTarget().get();
      BComponent fxApp = (BComponent)BOrd.make("station:|slot:/fxApp/customControl").resolve(wbObj).get();
      // Only control points without a proxy extension are examined; links on other children are
      // left as they are.
      BComponent[] customControls = fxApp.getChildComponents();

      for (int dbpt=0; dbpt<customControls.length; dbpt++)
      {
        if (customControls[dbpt] instanceof BControlPoint)
        {
          BControlPoint cPoint = (BControlPoint)customControls[dbpt];
          if (cPoint.getProxyExt().isNull())
          {
            BLink[] cLinks = cPoint.getLinks();
            for (int link=0; link<cLinks.length; link++)
            {
              // Get the original source Point and re-link it to the
              // converted VMA Points.
              BComponent vmaPoint = (BComponent)cLinks[link].getSourceOrd().resolve(wbObj).get();
              // Only links whose source lies under a renamed "_N2B" device are recreated, pointing
              // at the same-named slot on the converted point. Links from other sources are
              // left in place.
              if (vmaPoint.getNavOrd().toString().indexOf("_N2B") > -1 )
              {
                // Remove the existing link.
                customControls[dbpt].remove(cLinks[link]);
                // The new source comes from removing every _N2B from the old source's nav ord, so
                // slot:/Drivers/N2/AHU1_N2B/points/ZN_T becomes slot:/Drivers/N2/AHU1/points/ZN_T,
                // and the same source and target slot names are reused.
                BComponent wPoint = (BComponent)BOrd.make(TextUtil.replace(vmaPoint.getNavOrd().toString(), "_N2B","")).resolve(wbObj).get();
                doLink(wPoint, cLinks[link].getSourceSlotName(),
                        customControls[dbpt], cLinks[link].getTargetSlotName());
              } // _N2B
            } // end of link loop
          } // if Control Point proxyExt is null
        } // end of Control Point check
      } // end of custom control loop
    }
    /**
     * Walks the old and new devices in step. At level 0 the target stays the new device itself;
     * below that, the walk descends into a target child with the same name when one exists and
     * otherwise stays on the current target. For example, Dev/Points/ZN_T is reached with the new
     * device's Points as its target.
     */
    private final void copyNullProxyPoints(BComponent bSrc, BComponent tSrc, int nLevel)
    {
      BComponent[] sChl = bSrc.getChildComponents();
      BComponent[] tChl = tSrc.getChildComponents();
      BComponent traverse = tSrc;
      // A point is copied, under its old name, only when it lies below the device, its target
      // parent is displayed as Points, and it has no proxy extension.
      if (nLevel > 0 && tSrc.getDisplayName(null).equals("Points") && bSrc instanceof BControlPoint)
      {
        // Copy the point without its links.
        if (((BControlPoint)bSrc).getProxyExt().isNull())
        {
          BComponent newCopy = (BComponent)bSrc.newCopy();
          BLink[] newLinks = newCopy.getLinks();
          for (int link=0; link<newLinks.length; link++)
          {
            newCopy.remove(newLinks[link]);
          }
          // History extensions are not carried on the copy; traverseChildren copies them later.
          if (historyExtArrayClass == null)
            historyExtArrayClass = classForName("[Ljavax.baja.history.ext.BHistoryExt;", false);
          BHistoryExt[] newExts = (BHistoryExt[])newCopy.getChildren(historyExtArrayClass);
          for (int ext=0; ext<newExts.length; ext++)
            newCopy.remove(newExts[ext].getName());
          tSrc.add(bSrc.getName(),newCopy);
        }
      }
      // If several target children share the name, the last one found becomes the target.
      for (int loop2 = 0; loop2 < tChl.length; loop2++)
              if (tChl[loop2].getName().equals(bSrc.getName()) && nLevel != 0) traverse = tChl[loop2];
      for (int loop1 = 0; loop1 < sChl.length; loop1++)
        copyNullProxyPoints(sChl[loop1], traverse, nLevel + 1);
    }
    /**
     * Recurses through the whole new device. Under each component displayed as Points, it strips
     * every non-proxy extension from every child, whether that child was imported or copied.
     */
    private final void clearDefaultExtensions(BComponent bSrc)
    {
      BComponent[] sChl = bSrc.getChildComponents();
      if (bSrc.getDisplayName(null).equals("Points"))
      {
        for (int dbpt=0; dbpt<sChl.length; dbpt++)
        {
          BComponent bPt = sChl[dbpt];
          if (pointExtensionArrayClass == null)
            pointExtensionArrayClass = classForName("[Ljavax.baja.control.BPointExtension;", false);
          // History extensions go through deleteHistoryExt, which also deletes their stored
          // histories; other extensions are removed by name.
          BPointExtension[] PtExts = (BPointExtension[])bPt.getChildren(pointExtensionArrayClass);
          for (int ptXt = 0; ptXt < PtExts.length; ptXt++)
          {
            // Proxy extensions stay; history extensions are deleted with their
            // histories, all other extensions are removed.
            if (!(PtExts[ptXt] instanceof BAbstractProxyExt))
            {
              if (PtExts[ptXt] instanceof BHistoryExt)
              {
                deleteHistoryExt((BControlPoint) sChl[dbpt]);
              }
              else
              {
                sChl[dbpt].remove(PtExts[ptXt].getName());
              }
            }
          }
        }
      }
      for (int loop1 = 0; loop1 < sChl.length; loop1++)
        clearDefaultExtensions(sChl[loop1]);
    }
    /**
     * Uses the same paired walk as copyNullProxyPoints. For each old point under Points, it finds
     * the first new point with the same name, recreates that point's incoming links and copies its
     * non-proxy extensions.
     */
    private final void traverseChildren(BComponent bSrc, BComponent tSrc, int nLevel)
    {
      BComponent[] sChl = bSrc.getChildComponents();
      BComponent[] tChl = tSrc.getChildComponents();
      BComponent traverse = tSrc;
      if (nLevel > 0 && tSrc.getDisplayName(null).equals("Points") && bSrc instanceof BControlPoint)
      {
          boolean foundMatch = false;
          for (int dbpt=0; foundMatch == false && dbpt<tChl.length; dbpt++)
          {
            BComponent bPt = tChl[dbpt];
            if (bSrc.getName().equals(bPt.getName()))
            {
              foundMatch = true;
              if (pointExtensionArrayClass == null)
                pointExtensionArrayClass = classForName("[Ljavax.baja.control.BPointExtension;", false);
              BPointExtension[] PtExts = (BPointExtension[])bSrc.getChildren(pointExtensionArrayClass);
              BLink[] sLinks = bSrc.getLinks();
              for (int link=0; link<sLinks.length; link++)
              {
                BComponent orgSrc = null;
                // Each link source is resolved against the active ord target, and every _N2B is
                // removed from its nav ord, so it resolves to the counterpart on the new device,
                // or to the same component when the source was outside the old device.
                BObject oWorld = ((BObject) BJciDeviceConvertManager.this.getWbShell().getActiveOrdTarget().get());
                if (oWorld!=null)
                  orgSrc = (BComponent)sLinks[link].getSourceOrd().resolve(oWorld).get();
                String newOrd = TextUtil.replace(orgSrc.getNavOrd().toString(), "_N2B", "");
                BOrd oOrd = BOrd.make(newOrd);
                BComponent orgWorld = (BComponent) oOrd.resolve(oWorld).get();

                // Links whose new source path contains fxApp are removed from the old point; every
                // link, these included, is then recreated on the new point through doLink.
                if (newOrd.indexOf("fxApp") > -1)
                { // this deletes the link as it is not valid for the non-names position
                  bSrc.remove(sLinks[link]);
                }

                doLink(orgWorld, sLinks[link].getSourceSlotName(),
                                        tChl[dbpt], sLinks[link].getTargetSlotName());
              }
              for (int ptXt = 0; ptXt < PtExts.length; ptXt++)
              {
                if (!(PtExts[ptXt] instanceof BAbstractProxyExt))
                {
                  if (PtExts[ptXt] instanceof BHistoryExt)
                    PtExts[ptXt].set("enabled", BBoolean.FALSE);
                  tChl[dbpt].add(PtExts[ptXt].getName(), PtExts[ptXt].newCopy());
                  BPointExtension newPtExt = (BPointExtension) tChl[dbpt].get(PtExts[ptXt].getName());
                  if (newPtExt instanceof BHistoryExt)
                    newPtExt.set("enabled", BBoolean.TRUE);
                }
              }
            }
          }
        }
      for (int loop2 = 0; loop2 < tChl.length; loop2++)
              if (tChl[loop2].getName().equals(bSrc.getName()) && nLevel != 0) traverse = tChl[loop2];
      for (int loop1 = 0; loop1 < sChl.length; loop1++)
        traverseChildren(sChl[loop1], traverse, nLevel + 1);
    }
    /**
     * Deletes the histories of all history extensions on the point
     * and removes the extensions.
     *
     * @param point the control point
     * @return always false
     */
    public boolean deleteHistoryExt(BControlPoint point)
    {
      if (historyExtArrayClass == null)
        historyExtArrayClass = classForName("[Ljavax.baja.history.ext.BHistoryExt;", false);
      BHistoryExt[] exts = (BHistoryExt[])point.getChildren(historyExtArrayClass);
      for (int loop = 0, sz = exts.length; loop < sz; loop++)
      {
        BHistoryExt ext = exts[loop];
        String  extName = ext.getName();
        BHistoryId id = ext.getHistoryConfig().getId();

        BHistorySpace space;
        try
        {
          // The history space is resolved through the point. If that or the delete fails, the
          // error is printed and the extension is removed anyway.
          space = (BHistorySpace) BOrd.make("history:").get(point);
          space.deleteHistory(id, null);
        }
        catch (Exception e)
        {
          System.out.println("Error in Live History Delete - Could Not Get HistoryService");
          e.printStackTrace();
        }
        point.remove(extName);
      }
      return false;

    }
    /**
     * Adds a link from fromPropName on fromSlot to toPropName on toSlot once checkLink approves
     * it, with a null name passed to add. Invalid checks and exceptions are printed and never
     * thrown, so callers go on with the next link.
     */
    private final void doLink(BComponent fromSlot, String fromPropName,
                              BComponent toSlot, String toPropName)
    {
      try
      {
        Slot fromSl = fromSlot.getSlot(fromPropName);
        Slot toSl = toSlot.getSlot(toPropName);

        LinkCheck lc = toSlot.checkLink(fromSlot, fromSl, toSl, null);
        if (lc.isValid())
          toSlot.add(null, toSlot.makeLink(fromSlot, fromSl, toSl, null));
        else
          System.out.println("Check is invalid: " + lc.getInvalidReason());
      }
      catch(Exception e)
      {
        System.out.println("Link failed:");
        System.out.println("  " + fromSlot.getNavOrd() + "." + fromPropName +
                " -> " + toSlot.getNavOrd() + "." + toPropName);
        System.out.println("  " + e);
      }
    } // doLink

    /**
     * Both helpers scan only the first count entries, which in commit are the existing devices
     * plus the rows already processed.
     */
    private boolean addrInUse(int[] addrs, int count, int addr)
    {
      for (int j = 0; j < count; j++)
        if (addrs[j] == addr) return true;
      return false;
    }

    private boolean nameInUse(String[] names, int count, String name)
    {
      for (int j = 0; j < count; j++)
        if (name.equals(names[j])) return true;
      return false;
    }

    /**
     * Sets the label to add, so rows added from discovery go through the address and name checks
     * in commit.
     */
    public CommandArtifact doDiscover(Context cx)
            throws Exception
    {
      makeEditLabel = "add";
      super.doDiscover(cx);
      BDeviceDiscoveryConfig config = new BDeviceDiscoveryConfig();
      BDeviceDiscoveryConfig result = (BDeviceDiscoveryConfig) BWbFieldEditor.dialog(getManager(),
              lex.get("n2DevMgr.discover.description"), config);
      // A cancelled config dialog returns null and no job is submitted; otherwise the job goes to
      // Learn, whose jobComplete fills the discovery table.
      if (result != null)
        getManager().getLearn().setJob(BJciDeviceConvertManager.this.getNetwork().submitDeviceDiscoveryJob(result));
      return null;
    }

    public CommandArtifact doNew(Context cx)
            throws Exception
    {
      // Each command method records its label before delegating, because makeEdit reads
      // makeEditLabel to choose how commit checks the rows.
      makeEditLabel = "new";
      return super.doNew(cx);
    }

    public CommandArtifact doEdit(Context cx)
            throws Exception
    {
      makeEditLabel = "edit";
      return super.doEdit(cx);
    }

    public CommandArtifact doAdd(Context cx)
            throws Exception
    {
      makeEditLabel = "add";
      return super.doAdd(cx);
    }

    public CommandArtifact doMatch(Context cx)
            throws Exception
    {
      // A match edits the existing device with the discovered values.
      makeEditLabel = "edit";
      return super.doMatch(cx);
    }

    public CommandArtifact doDelete(TransferContext cx)
            throws Exception
    {
      // Delete is routed through drop, using the manager's own table.
      return super.drop(super.getTable(), cx);
    }

    public CommandArtifact drop(BMgrTable table, TransferContext cx)
            throws Exception
    {
      return super.drop(table, cx);
    }

    /**
     * makeEditLabel must already be set by one of the command methods. new maps to 1, add to 5 and
     * edit to 3; any other label leaves makeEditId as it was.
     */
    public MgrEdit makeEdit(String label)
    {
      if (makeEditLabel.equalsIgnoreCase("edit"))
        makeEditId = 3;
      if (makeEditLabel.equalsIgnoreCase("new"))
        makeEditId = 1;
      if (makeEditLabel.equalsIgnoreCase("add"))
        makeEditId = 5;

      return new MgrEdit(getManager(), label)
      {
        public final CommandArtifact commit()
                throws Exception
        {
          // An edit with no rows commits nothing.
          MgrEditRow[] rows = getRows();
          if (rows.length == 0)
            return null;
          BComponent addContainer = getAddContainer();
          // Every row commit runs inside one transaction on the add container, which finally ends
          // even if a row throws.
          Context cx = Transaction.start(addContainer, null);
          try
          {
          BJciN2Network n2Net = BJciDeviceConvertManager.this.getNetwork();
          if (n2Net == null)
          {
            System.out.println("N2 Network Not Found");
            return null;
          }
          System.out.println("N2 Network Name of Object = " + n2Net.toString());

          // addresses and names of existing devices, followed by those of the rows
          BDevice[] devList = n2Net.getDevices();
          // Each row's final address and name go at index devList.length plus the row index, so
          // later rows are checked against earlier rows in the same commit too.
          int[] addrs = new int[devList.length + rows.length];
          String[] names = new String[devList.length + rows.length];
          // maxAddr ends as the highest existing address. A null device leaves its entries as 0
          // and null.
          int maxAddr = 0;
          for (int devIndex = 0; devIndex < devList.length; devIndex++)
          {
            BJciN2Device dev = (BJciN2Device) devList[devIndex];
            if (dev != null)
            {
              int addr = dev.getAddress();
              String name = dev.getName();
              addrs[devIndex] = addr;
              names[devIndex] = name;
              if (addr > maxAddr)
                maxAddr = addr;
              System.out.println("FX Device Name = " + name +
                      ", device addr = " + addr + ", max = " + maxAddr);
            }
          }

          for (int rowIndex = 0; rowIndex < rows.length; rowIndex++)
          {
            if (makeEditId != 1 && makeEditId != 5 && makeEditId != 3)
            {
              if (makeEditId == 3)
                System.out.println("doing an edit");
            }
            else
            {
              getColumns();
              // The address is parsed from the cell's text; a non-numeric value throws out of
              // commit after the transaction has ended.
              Integer address = Integer.valueOf(rows[rowIndex].getCell(colAddr).toString());
              String name = rows[rowIndex].getCell(colName).toString();
              System.out.println("address is " + address + " name is " + name);
              devName = name;
              boolean checkAddr = true;
              boolean checkName = true;
              // When editing a device (the row's target), the name check is skipped if the name is
              // unchanged, and the address check is skipped if the address is unchanged.
              if (makeEditId == 3)
              {
                BJciN2Device dev = rows[rowIndex].getTarget() instanceof BJciN2Device ? (BJciN2Device) rows[rowIndex].getTarget() : null;
                if (dev != null)
                {
                  if (dev.getAddress() == address.intValue())
                    checkAddr = false;
                  if (dev.getName().equals(devName))
                    checkName = false;
                }
              }
              if (checkAddr)
              {
                // Only the first clash counts: the row's address is replaced once and the loop
                // stops.
                for (int j = 0; j < devList.length + rowIndex; j++)
                {
                  devAddr = addrs[j];
                  if (address.intValue() == devAddr)
                  {
                    // A clashing address is replaced by one above the highest existing address.
                    // For example, with existing addresses 1, 4 and 9, a row asking for 4 gets 10.
                    // maxAddr stops rising at 256; after that the highest free address below it is used.
                    if (maxAddr < 256)
                      maxAddr++;
                    devAddr = maxAddr;
                    // With maxAddr already at 256 and 256 taken, for example, the search steps
                    // down to 255, then 254, until it finds an address not yet used.
                    while (addrInUse(addrs, devList.length + rowIndex, devAddr))
                      devAddr--;
                    addrs[devList.length + rowIndex] = devAddr;
                    rows[rowIndex].setCell(colAddr, BInteger.make(devAddr));
                    address = Integer.valueOf(String.valueOf(devAddr));
                    System.out.println("JciN2DeviceManager.commit, Duplicate Address for device: " +
                            devName + ", new addr = " + rows[rowIndex].getCell(colAddr).toString());
                    break;
                  }
                }
              }
              // The final address is recorded even when unchanged, and it raises maxAddr, so a
              // later clashing row is moved above it.
              addrs[devList.length + rowIndex] = address.intValue();
              if (address.intValue() > maxAddr)
                maxAddr = address.intValue();
              if (checkName)
              {
                for (int j = 0; j < devList.length + rowIndex; j++)
                {
                  String existing = names[j];
                  if (devName.equals(existing))
                  {
                    // A clashing name gets "1" appended, so "AHU" becomes "AHU1". This repeats
                    // until the name is unused.
                    String newName = devName + '1';
                    while (nameInUse(names, devList.length + rowIndex, newName))
                      newName = newName + '1';
                    names[devList.length + rowIndex] = newName;
                    rows[rowIndex].setCell(colName, BString.make(newName));
                    devName = newName;
                    System.out.println("FxDriverManager.commit, Duplicate name for device: " +
                            devName + "at addr " + address);
                    break;
                  }
                }
              }
              // The final name is recorded so that later rows in the same commit cannot take it.
              names[devList.length + rowIndex] = devName;
              if (address != null)
              {
                // Each row commits within the transaction context started above.
                rows[rowIndex].commit(cx);
              }
              else
              {
                MgrEditRow row = rows[rowIndex];
                if (row != null)
                  remove(row);
              }
            }
          }
          }
          finally
          {
            Transaction.end(addContainer, cx);
          }

          // After the transaction only the first row's target is tested: if it is unmounted, all
          // rows are passed to the model's addInstances. The label and id are reset before that,
          // so the next command starts over.
          MgrEditRow[] newRows = getRows();
          boolean notMounted;
          if (newRows.length > 0)
            notMounted = !newRows[0].getTarget().isMounted();
          else
            notMounted = false;
          makeEditLabel = "";
          makeEditId = -1;
          if (notMounted)
            return getManager().getModel().addInstances(newRows, null);
          return null;
        }
      };
    }

    /**
     * Folders and devices open directly. Other rows look up the device by slot name, then by a
     * case-insensitive scan, and open only if one is found.
     */
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      BComponent comp = table.getComponentAt(row);
      BWbShell shell = BJciDeviceConvertManager.this.getWbShell();
      BJciN2Device dev = null;
      if (comp instanceof BJciN2DeviceFolder)
      {
        shell.hyperlink(new HyperlinkInfo(comp.getNavOrd(), event));
      }
      else
      {
        String name = comp.getName();
        BJciN2Network n2Net = BJciDeviceConvertManager.this.getNetwork();
        if (n2Net != null)
        {
          // A row that is not a device falls back to the network child of the same name, cast to
          // BJciN2Device.
          dev = comp instanceof BJciN2Device ? (BJciN2Device) comp : (BJciN2Device) n2Net.get(name);
          if (dev == null)
          {
            BDevice[] devList = n2Net.getDevices();
            for (int devIndex = 0; devIndex < devList.length; devIndex++)
            {
              BDevice d = devList[devIndex];
              if (d.getName().equalsIgnoreCase(name))
              {
                dev = (BJciN2Device) d;
                break;
              }
            }
          }
        }
      }
      if (dev != null && shell != null)
        shell.hyperlink(new HyperlinkInfo(dev.getNavOrd(), event));
    }

    /**
     * Backs the folder button in the convert dialog: it opens a file chooser and writes the chosen
     * ord as text into the field, and a cancelled chooser leaves the field unchanged.
     */
    class OrdCommand
            extends Command
    {
      OrdCommand(BWidget owner, BTextField tField) { super(owner, ""); textField = tField;}

      public CommandArtifact doInvoke()
              throws Exception
      {
        BOrd ord = BFileChooser.makeOpen(null).show();
        if (ord != null)
        {
          textField.setText (ord.toString());
        }
        return null;
      }
      BTextField textField;
    } // end of OrdCommand clss
  }  /* end of Controller class definition */

  /**
   * Keeps the last discovery results and job across navigation: saveForOrd copies them from Learn
   * and restoreForOrd puts them back, skipping either one that was never set.
   */
  class State
    extends DeviceState
  {

    protected void saveForOrd(BAbstractManager mgr)
    {
      super.saveForOrd(mgr);
      Learn l = (Learn)mgr.getLearn();
      lastLearn = l.lastLearn;
      lrnJob = l.getJob();
    }

    protected void restoreForOrd(BAbstractManager mgr)
    {
      super.restoreForOrd(mgr);
      Learn l = (Learn)mgr.getLearn();
      if (lastLearn != null) l.updateRoots(lastLearn);
      if (lrnJob != null) l.setJob(lrnJob);
    }
    BJob lrnJob;
    BJciN2DiscoveryDevice[] lastLearn;
  }  /* end of State class definition */


  /**
   * Shared by the controller's command methods and makeEdit: the label names the pending action,
   * the id is derived from it, and commit resets both.
   */
  String makeEditLabel;
  int makeEditId;


  /**
   * Static, so every manager instance shares this one field; doVmaConvert creates a new text field
   * each time it runs.
   */
  static BTextField ordTextField;

  /**
   * Current device type.
   */
  String devType;

  /**
   * Current device name.
   */
  String devName;

  /**
   * Current device address.
   */
  int devAddr;

}  /* end of BJciDeviceConvertManager class definition */
