/*
 * Workbench device manager for a BPanoptixNetwork: it lists the network's devices, runs discovery,
 * and turns discovered rows into BPanoptixDevice instances tied to real devices in sibling
 * networks. Controller.doDiscover submits the network's discovery job, and Learn.jobComplete
 * stores the job's children in lastLearn for the discovered table. Controller.doAdd builds an edit
 * from the selected rows through Learn.toTypes and toRow, commits placeholder devices named
 * "<network>_<device>", then calls Learn.addComplete. addComplete replaces each placeholder with
 * one or more devices carrying the equipment ids returned by addEquipment. The manager's
 * makeEditLabel and makeEditId fields pass the "this edit is an add" state from doDiscover or
 * doAdd to makeEdit and commit, and commit resets them.
 */
package com.rennovio.jciPanoptix.ui.device;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.BPanoptixDeviceFolder;
import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.job.BPanoptixDiscoveryDevice;
import com.rennovio.jciPanoptix.ui.BPanoptixProgressDialog;
import com.rennovio.jciPanoptix.util.BPanoptixEquipmentTypes;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.util.ArrayUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BPanoptixDeviceManager extends BDeviceManager{

  /**
   * Caches this class for the TYPE and lex initializers; TYPE's initializer runs first and fills
   * it, so lex reuses the cached value.
   */
  static Class managerClass;
  public static final Type TYPE = Sys.loadType(managerClass == null ? (managerClass = loadClass("com.rennovio.jciPanoptix.ui.device.BPanoptixDeviceManager")) : managerClass);
  /**
   * Lexicon for the "equipment.<type>", "panDevMgr.types.Panoptix" and "mgrTypeInfo.panoptix"
   * texts.
   */
  static final UiLexicon lex = new UiLexicon(managerClass == null ? (managerClass = loadClass("com.rennovio.jciPanoptix.ui.device.BPanoptixDeviceManager")) : managerClass);

  /**
   * These column objects are shared: the Model shows them, and toRow and commit read and write
   * cells through colDisplayName and colCType.
   */
  MgrColumn colDisplayName = new MgrColumn.Name(5);
  MgrColumn colCType = new MgrColumn.Prop(BPanoptixDevice.controllerType, 5);
  MgrColumn colEquipType = new EquipTypeColumn(this);
  MgrColumn[] cols = { colDisplayName, colCType, colEquipType };
  /**
   * Cached network, set by doLoadValue or lazily by getNetwork.
   */
  private BPanoptixNetwork panNet;
  /**
   * Set to "add" by doDiscover and doAdd; makeEdit then sets makeEditId to 5, the only value for
   * which commit renames and commits rows. Commit resets them to "" and -1.
   */
  String makeEditLabel;
  int makeEditId;
  String devType;
  String devName;
  int devAddr;
  /**
   * Class caches for loadClass lookups, each filled on first use.
   */
  static Class deviceNetworkClass;
  static Class discoveryDeviceClass;
  static Class stringClass;
  static Class deviceClass;

  public Type getType()
  {
    return TYPE;
  }

  protected MgrModel makeModel()
  {
    return new Model(this, this);
  }

  protected MgrLearn makeLearn()
  {
    return new Learn(this, this);
  }

  protected MgrController makeController()
  {
    return new Controller(this, this);
  }

  public String toString(Context cx)
  {
    return "Panoptix Device Manager";
  }

  /**
   * The loaded value is cast to BIDeviceFolder, so the view can open on the network or on a
   * folder. Any exception, including a failed cast when the network isn't a BPanoptixNetwork, is
   * printed and swallowed, and the superclass load is then skipped.
   */
  public void doLoadValue(BObject c, Context cx)
  {
    try
    {
      // Assigned before the superclass load so that any getNetwork() call made during it finds the
      // cached network.
      this.panNet = ((BPanoptixNetwork)((BIDeviceFolder)c).getNetwork());
      super.doLoadValue(c, cx);
      registerForComponentEvents(this.panNet, 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Falls back to the current value's network when doLoadValue has not cached one yet.
   */
  public BPanoptixNetwork getNetwork()
  {
    if (this.panNet == null)
      this.panNet = ((BPanoptixNetwork)((BIDeviceFolder)getCurrentValue()).getNetwork());
    return this.panNet;
  }

  /**
   * Searches every BDeviceNetwork child of the container that holds this manager's network, this
   * network included, by exact slot name. Returns the first match, or null when none has that
   * name.
   */
  private BDeviceNetwork getRealDeviceNetwork(String name)
  {
    BDeviceNetwork[] nets = (BDeviceNetwork[])((BDriverContainer)getNetwork().getParent()).getChildren(deviceNetworkClass == null ? (deviceNetworkClass = BPanoptixDeviceManager.loadClass("javax.baja.driver.BDeviceNetwork")) : deviceNetworkClass);
    for (int i = 0; i < nets.length; i++)
    {
      if (nets[i].getName().equals(name))
      {
        return nets[i];
      }
    }
    return null;
  }

  /**
   * Builds the placeholder key from the network and device names, e.g. network "Net1" and device
   * "AHU" give slot "Net1_AHU". toRow writes the same key and isExisting compares against it.
   */
  private BDevice findPanDevice(String deviceName, String networkName, BPanoptixNetwork net) {
    return findDevice(networkName + "_" + deviceName, net);
  }

  /**
   * Linear scan by exact slot name; returns the first match or null. Expects a non-null network.
   */
  private BDevice findDevice(String deviceName, BDeviceNetwork net) {
    BDevice[] devices = net.getDevices();
    for (int i = 0; i < devices.length; i++)
    {
      if (deviceName.equals(devices[i].getName()))
      {
        return devices[i];
      }
    }
    return null;
  }

  /**
   * Reads the real device's systemTypeOverride string through a station slot ord and maps it
   * through the lexicon. A missing slot, an empty string or no lexicon entry all fall into the
   * catch block. There the user either picks a type from a dialog or the result is "". Callers
   * treat "" as "no type", so the device is not imported.
   */
  private String getEquipmentType(BDeviceNetwork network, BDevice device, boolean showListOfTypesIfNotSet) {
    String retval = "";

    BOrd translationTable = null;
    try {
      // The ord is built from slot names directly under /Drivers, so it resolves only for networks
      // placed there.
      translationTable = BOrd.make("station:|slot:/Drivers/" + network.getName() + "/" + device.getName() + "/jciFxDriver_JciDeviceMixIn/systemTypeOverride");
      BString ret = (BString)translationTable.get(getCurrentValue(), getCurrentContext());
      if (ret.toString().equals("")) {
        throw new Exception();
      }
      // Spaces are removed before the lookup: an override of "Air Handler" is looked up under
      // "equipment.AirHandler".
      retval = convertToEquipmentType(TextUtil.replace(ret.toString(), " ", ""));
      if (retval == null)
        throw new Exception();
    }
    catch (Exception e)
    {
      if (showListOfTypesIfNotSet)
      {
        // Lists getEquipmentTypes(false) and preselects the first entry, so getSelectedItem has an
        // item when the dialog returns.
        BListDropDown ListOfTypes = new BListDropDown();
        Array equipTypes = BPanoptixEquipmentTypes.getEquipmentTypes(false);
        for (int i = 0; i < equipTypes.size(); i++) {
          ListOfTypes.getList().addItem(equipTypes.get(i));
        }
        ListOfTypes.setSelectedIndex(0);
        BSplitPane splitpane = new BSplitPane();
        splitpane.setWidget1(new BLabel(device.getDisplayName(getCurrentContext())));
        splitpane.setWidget2(ListOfTypes);
        splitpane.setOrientation(BOrientation.vertical);
        splitpane.setMoveableDivider(false);

        // Only an answer of 1 takes the selection. Its spaces are removed so it has the same
        // compact form that addComplete tests ("SimplePlant", "Boiler", "Chiller"). Any other
        // answer gives "".
        int answer = BDialog.open(null, "Choose Device Type", splitpane, 3);
        if (answer == 1) {
          retval = TextUtil.replace(ListOfTypes.getList().getSelectedItem().toString(), " ", "");
        }
        else
          retval = "";
      }
      else
      {
        retval = "";
      }
    }
    return retval;
  }

  /**
   * A lexicon result equal to its own key is treated as a missing entry and gives null. That null
   * makes getEquipmentType take its catch path.
   */
  private String convertToEquipmentType(String sysType)
  {
    if (lex.getText("equipment." + sysType).equals("equipment." + sysType))
    {
      return null;
    }
    return lex.getText("equipment." + sysType);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the method can be
   * called inside static initializers and expressions.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * Table model for existing devices; it can create only BPanoptixDevice instances.
   */
  static class Model extends DeviceModel
  {
    private final BPanoptixDeviceManager deviceManager;

    Model(BPanoptixDeviceManager deviceManager, BPanoptixDeviceManager dc)
    {
      super(dc);
      this.deviceManager = deviceManager;
    }

    protected MgrColumn[] makeColumns()
    {
      return this.deviceManager.cols;
    }

    public BComponent newInstance(MgrTypeInfo type) throws Exception
    {
      return type.newInstance();
    }

    /**
     * Offers a single type, BPanoptixDevice, labelled from the lexicon.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] { new BPanoptixDeviceManager.MgrTypeInfoImpl(this.deviceManager, BPanoptixDevice.TYPE.getTypeInfo(), BPanoptixDeviceManager.lex.getText("panDevMgr.types.Panoptix")) };
    }

    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
    {
      return super.addInstances(rows, cx);
    }
  }

  /**
   * Supplies the discover and add commands, the add edit and its commit, and double-click
   * navigation.
   */
  static class Controller extends DeviceController
  {
    BPanoptixDeviceManager devManager;
    final BPanoptixDeviceManager deviceManager;

    public Controller(BPanoptixDeviceManager deviceManager, BPanoptixDeviceManager dc)
    {
      super(dc);
      this.deviceManager = deviceManager;
      this.devManager = dc;
    }

    /**
     * A network whose status is fault gets no commands at all; otherwise discover and add are
     * offered.
     */
    protected MgrController.IMgrCommand[] makeCommands()
    {
      if (this.deviceManager.getNetwork().getStatus() == BStatus.fault) {
        return new MgrController.IMgrCommand[0];
      }
      return new MgrController.IMgrCommand[] { discover, add };
    }

    /**
     * Marks the next edit as an add, then hands the network's discovery job to Learn, whose
     * jobComplete fills lastLearn. Returns null, so no undo artifact is recorded.
     */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      this.deviceManager.makeEditLabel = "add";
      super.doDiscover(cx);
      getManager().getLearn().setJob(this.deviceManager.getNetwork().submitDeviceDiscoveryJob());
      return null;
    }

    /**
     * Each selected discovered row becomes an edit row, with types from toTypes and cells from
     * toRow. addComplete runs after invoke returns for the same rows, whatever invoke returned.
     */
    protected CommandArtifact doAdd(Object[] rows, Context cx) throws Exception
    {
      this.deviceManager.makeEditLabel = "add";
      MgrEdit me = makeEdit(add.getLabel());
      for (int i = 0; i < rows.length; i++)
      {
        Object obj = rows[i];
        MgrEditRow er = me.addRow(obj, getManager().getLearn().toTypes(obj));
        getManager().getLearn().toRow(obj, er);
      }
      CommandArtifact lastCmd = me.invoke(cx);

      ((BPanoptixDeviceManager.Learn)getManager().getLearn()).addComplete(rows);

      return lastCmd;
    }

    /**
     * makeEditId becomes 5 only for an add. Otherwise it keeps its value (0 at first, -1 after any
     * commit), and commit then leaves the rows uncommitted.
     */
    public MgrEdit makeEdit(String s)
    {
      if (this.deviceManager.makeEditLabel.equalsIgnoreCase("add"))
      {
        this.deviceManager.makeEditId = 5;
      }
      return new MgrEdit(getManager(), s)
      {
        public CommandArtifact commit()
          throws Exception
        {
          // Renames clashing rows, commits them inside one transaction, then adds them to the
          // model when they are not yet mounted.
          boolean needAdd = false;
          MgrEditRow[] rows = getRows();
          int i;
          if (rows.length == 0)
          {
            System.out.println("rows.length == 0");
            return (CommandArtifact)null;
          }

          // The finally block ends the transaction even on the early return for a missing network.
          BComponent cont = getAddContainer();
          Context cx = Transaction.start(cont, null);
          try
          {

          BPanoptixNetwork net = Controller.this.deviceManager.getNetwork();
          if (net == null)
          {
            System.out.println("Panoptix Network Not Found");
            return (CommandArtifact)null;
          }
          BDevice[] devices = net.getDevices();
          // Sized for existing devices plus new rows, so row i's final name can be stored at index
          // devices.length + i and checked by later rows.
          int[] devAddresses = new int[devices.length + rows.length];
          String[] devNames = new String[devices.length + rows.length];
          int max = 0;
          // Gathers each existing device's display name for the clash check. The cast expects
          // every device on the network to be a BPanoptixDevice.
          for (i = 0; i < devices.length; i++)
          {
            BPanoptixDevice pDev = (BPanoptixDevice)devices[i];
            if (pDev == null) {
              continue;
            }
            int addr = pDev.getAddress();
            String name = pDev.getDisplayName(Controller.this.deviceManager.getCurrentContext());
            devAddresses[i] = addr;
            devNames[i] = name;
            if (addr > max) {
              max = addr;
            }
          }

          for (i = 0; i < rows.length; i++)
          {
            boolean Assigned = false;

            // Only add edits (makeEditId 5) are renamed and committed.
            if (Controller.this.deviceManager.makeEditId == 5)
            {
              String name = rows[i].getCell(Controller.this.deviceManager.colDisplayName).toString();

              Controller.this.deviceManager.devName = name;
              if (!Assigned)
              {
                // A name already in use gets "1" appended
                for (int j = 0; j < devices.length + i; j++)
                {
                  String devName = devNames[j];
                  if (!Controller.this.deviceManager.devName.equals(devName)) {
                    continue;
                  }
                  // One suffix is applied with no recheck: "Net1_AHU" clashing gives "Net1_AHU1",
                  // even if "Net1_AHU1" is also taken.
                  String nombre = Controller.this.deviceManager.devName + "1";
                  devNames[(devices.length + i)] = nombre;
                  rows[i].setCell(Controller.this.deviceManager.colDisplayName, BString.make(nombre));
                  Controller.this.deviceManager.devName = nombre;
                  String devNameChanged = nombre;

                  System.out.println("PanoptixDriverManager.commit, Duplicate name for device: " + Controller.this.deviceManager.devName);
                  Assigned = true;
                  break;
                }
              }

              // Writes the row's cells to its target inside the open transaction.
              rows[i].commit(cx);
            }

          }

          }
          finally
          {
            Transaction.end(cont, cx);
          }

          // needAdd is decided from the first row's target alone. If it is unmounted, all rows go
          // to the model's addInstances; otherwise nothing is added.
          MgrEditRow[] newRows = getRows();
          if (newRows.length > 0)
          {
            Object obj = newRows[0].getTarget();
            needAdd = !((BComponent)obj).isMounted();
          }

          // Reset before returning, so a later edit counts as an add only if the label is set
          // again.
          Controller.this.deviceManager.makeEditLabel = "";
          Controller.this.deviceManager.makeEditId = -1;
          if (needAdd)
          {
            return getManager().getModel().addInstances(newRows, null);
          }
          else {
            System.out.println("needAdd = false");
          }
          return (CommandArtifact)null;
        }
      };
    }

    /**
     * Folders and devices open directly. Others are looked up by slot name first, then by
     * case-insensitive display name.
     */
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int column)
    {
      BComponent obj = table.getComponentAt(row);
      BWbShell shell = this.deviceManager.getWbShell();
      BPanoptixDevice panDev = null;
      System.out.println("PanoptixDriverDeviceManager.cellDoubleClick = " + obj.getNavOrd());

      if ((obj instanceof BPanoptixDeviceFolder))
      {
        shell.hyperlink(new HyperlinkInfo(obj.getNavOrd(), event));
        return;
      }
      int i;
      String nombre = obj.getName();
      BPanoptixNetwork net = this.deviceManager.getNetwork();
      if (net != null)
      {
        // A device row is used directly; any other row is looked up in the network by its slot
        // name.
        panDev = obj instanceof BPanoptixDevice ? (BPanoptixDevice)obj : (BPanoptixDevice)net.get(nombre);
        if (panDev == null)
        {
          BDevice[] devices = net.getDevices();
          for (i = 0; i < devices.length; i++)
          {
            BDevice dev = devices[i];
            if (dev.getDisplayName(this.deviceManager.getCurrentContext()).equalsIgnoreCase(nombre))
            {
              panDev = (BPanoptixDevice)dev;
              break;
            }
          }
        }
      }

      // Nothing opens when no device matched or no shell is available.
      if ((panDev != null) && (shell != null))
      {
        shell.hyperlink(new HyperlinkInfo(panDev.getNavOrd(), event));
      }
    }
  }

  /**
   * Discovery side of the manager. lastLearn holds the last job's discovered rows and is shown
   * with updateRoots; uploadDevices removes the imported ones.
   */
  static class Learn extends MgrLearn
  {
    BPanoptixDiscoveryDevice[] lastLearn;
    private final BPanoptixDeviceManager deviceManager;

    public Learn(BPanoptixDeviceManager deviceManager, BPanoptixDeviceManager dc)
    {
      super(dc);
      this.deviceManager = deviceManager; }

    /**
     * The equipment type column is computed for each discovered row by looking up its real device.
     */
    protected MgrColumn[] makeColumns() {
      return new MgrColumn[] { new MgrColumn.Prop(BPanoptixDiscoveryDevice.deviceDisplayName, 0), new MgrColumn.Prop(BPanoptixDiscoveryDevice.controllerType, 0), new BPanoptixDeviceManager.EquipTypeColumn(this.deviceManager) };
    }

    /**
     * Folders never count as existing. A device matches only when its slot name equals the
     * discovered "<network>_<device>" key and its controller type equals the discovered one.
     */
    public boolean isExisting(Object row, BComponent node) {
      BPanoptixDiscoveryDevice pan = (BPanoptixDiscoveryDevice)row;
      if ((node instanceof BPanoptixDeviceFolder))
        return false;
      BPanoptixDevice dev = (BPanoptixDevice)node;
      // Example: a row for network "Net1", device "AHU" matches a device in slot "Net1_AHU" with
      // the same controller type. Devices created with suffixes such as "Net1_AHU_1" or
      // "Net1_AHU_BOILER" don't match.
      return (dev.getName().equals(pan.getNetworkName() + "_" + pan.getDeviceName())) && (dev.getControllerType().equals(pan.getControllerType()));
    }

    /**
     * Leases the job before reading its BPanoptixDiscoveryDevice children, then shows them as the
     * discovered rows.
     */
    public void jobComplete(BJob job) {
      job.lease(1);
      this.lastLearn = ((BPanoptixDiscoveryDevice[])job.getChildren(BPanoptixDeviceManager.discoveryDeviceClass == null ? (BPanoptixDeviceManager.discoveryDeviceClass = BPanoptixDeviceManager.loadClass("com.rennovio.jciPanoptix.job.BPanoptixDiscoveryDevice")) : BPanoptixDeviceManager.discoveryDeviceClass));
      updateRoots(this.lastLearn);
    }

    /**
     * Runs the import inside a progress dialog. The updateRoots call after openDialog shows
     * lastLearn, which uploadDevices trims of imported rows.
     */
    public void addComplete(Object[] discovery) {
      BPanoptixProgressDialog dialog = new BPanoptixProgressDialog("Adding Devices");
      final BPanoptixProgressDialog dialog2 = dialog;

      // The discovered rows reach the runnable through init, which returns the runnable itself so
      // it can be passed straight to setRunnable.
      dialog2.setRunnable(new Runnable() {

        Object[] discovery;

        public void run()
         {
          try
          {
            // addBoilerChiller is true throughout, so the chiller branch is always allowed and
            // addEquipment always receives true.
            boolean success = true; boolean addBoilerChiller = true;

            // Five parallel arrays: index i in addDevs, addTypes, addRemarks, addKeys and
            // devicesToUpload describes one device to create, and every branch pushes all five
            // together. successfulImport collects the discovered rows to drop from lastLearn.
            Array addDevs = new Array(BPanoptixDeviceManager.stringClass == null ? (BPanoptixDeviceManager.stringClass = BPanoptixDeviceManager.loadClass("java.lang.String")) : BPanoptixDeviceManager.stringClass, 0);
            Array addTypes = new Array(BPanoptixDeviceManager.stringClass == null ? (BPanoptixDeviceManager.stringClass = BPanoptixDeviceManager.loadClass("java.lang.String")) : BPanoptixDeviceManager.stringClass, 0);
            Array addRemarks = new Array(BPanoptixDeviceManager.stringClass == null ? (BPanoptixDeviceManager.stringClass = BPanoptixDeviceManager.loadClass("java.lang.String")) : BPanoptixDeviceManager.stringClass, 0);
            Array addKeys = new Array(BPanoptixDeviceManager.stringClass == null ? (BPanoptixDeviceManager.stringClass = BPanoptixDeviceManager.loadClass("java.lang.String")) : BPanoptixDeviceManager.stringClass, 0);
            Array devicesToUpload = new Array(BPanoptixDeviceManager.deviceClass == null ? (BPanoptixDeviceManager.deviceClass = BPanoptixDeviceManager.loadClass("javax.baja.driver.BDevice")) : BPanoptixDeviceManager.deviceClass, 0);

            Array successfulImport = new Array(BPanoptixDeviceManager.discoveryDeviceClass == null ? (BPanoptixDeviceManager.discoveryDeviceClass = BPanoptixDeviceManager.loadClass("com.rennovio.jciPanoptix.job.BPanoptixDiscoveryDevice")) : BPanoptixDeviceManager.discoveryDeviceClass, 0);

            // For each discovered row: find the placeholder created by the edit commit and the
            // real device it mirrors. The placeholder is always removed and replaced by the
            // devices built in uploadDevices. Rows without a placeholder or a real device are skipped.
            for (int j = 0; j < this.discovery.length; j++)
            {
              BPanoptixDiscoveryDevice drivDev = (BPanoptixDiscoveryDevice)this.discovery[j];
              BPanoptixDevice panDev = (BPanoptixDevice)BPanoptixDeviceManager.Learn.this.deviceManager.findPanDevice(drivDev.getDeviceName(), drivDev.getNetworkName(), BPanoptixDeviceManager.Learn.this.deviceManager.getNetwork());
              BDeviceNetwork net = BPanoptixDeviceManager.Learn.this.deviceManager.getRealDeviceNetwork(drivDev.getNetworkName());
              BDevice realDevice = BPanoptixDeviceManager.Learn.this.deviceManager.findDevice(drivDev.getDeviceName(), net);

              try
              {
                // Any exception from removing the placeholder is ignored, so the loop goes on to
                // the next row.
                BPanoptixDeviceManager.Learn.this.deviceManager.getNetwork().remove(panDev);
              } catch (Exception e) {
              }
              // An error is shown only when the placeholder existed but its real device is gone.
              if ((realDevice == null) && (panDev != null))
              {
                BDialog.error(null, "Error", drivDev.getDeviceDisplayName() + " can't be found.  Re-discover devices and try again.");
              }

              if ((panDev == null) || (realDevice == null)) {
                continue;
              }
              // May prompt the user. A result of "" matches no branch below, so the row is neither
              // uploaded nor marked imported.
              String EquipmentType = BPanoptixDeviceManager.Learn.this.deviceManager.getEquipmentType(net, realDevice, true);
              // The unescaped slot name becomes the equipment name sent to addEquipment.
              String name = SlotPath.unescape(realDevice.getName());

              // A SimplePlant yields up to two entries, one for a boiler and one for a chiller,
              // each only when the real device has one and no matching device already exists. For
              // device "AHU" on "Net1", the boiler entry is named "AHU (Boiler)" with key
              // "Net1_AHU_BOILER". The row counts as imported even when neither entry is added.
              if (EquipmentType.equals("SimplePlant"))
              {
                String boiler;
                String chiller;
                if ((PanoptixUtil.boilerFound(realDevice)) && (!PanoptixUtil.panBoilerFound(realDevice, net, BPanoptixDeviceManager.Learn.this.deviceManager.getNetwork())))
                {
                  boiler = name + " (Boiler)";

                  addDevs.push(boiler);
                  addTypes.push("Boiler");
                  addRemarks.push("");
                  devicesToUpload.push(realDevice);
                  addKeys.push(drivDev.getNetworkName() + "_" + drivDev.getDeviceName() + "_BOILER");
                }
                if ((addBoilerChiller) && (PanoptixUtil.chillerFound(realDevice)) && (!PanoptixUtil.panChillerFound(realDevice, net, BPanoptixDeviceManager.Learn.this.deviceManager.getNetwork())))
                {
                  chiller = name + " (Chiller)";

                  addDevs.push(chiller);
                  addTypes.push("Chiller");
                  addRemarks.push("");
                  devicesToUpload.push(realDevice);
                  addKeys.push(drivDev.getNetworkName() + "_" + drivDev.getDeviceName() + "_CHILLER");
                }
                successfulImport.push(drivDev);
              }
              else if ((EquipmentType.equals("Boiler")) || (EquipmentType.equals("Chiller")))
              {
                // One unit gives one entry under the plain key. Otherwise there is one entry per
                // index from 1 to the count, skipping indices that already exist: a count of 3
                // with index 2 present gives "AHU_1" and "AHU_3", keyed "Net1_AHU_1" and
                // "Net1_AHU_3". A count below 1 adds nothing but still marks the row imported.
                int devicesFound = PanoptixUtil.getDeviceCount(realDevice);

                if (devicesFound == 1)
                {
                  addDevs.push(name);
                  addTypes.push(EquipmentType);
                  addRemarks.push("");
                  devicesToUpload.push(realDevice);
                  addKeys.push(drivDev.getNetworkName() + "_" + drivDev.getDeviceName());
                }
                else
                {
                  for (int i = 1; i <= devicesFound; i++) {
                    if (PanoptixUtil.multiBoilerChillerFound(realDevice, net, BPanoptixDeviceManager.Learn.this.deviceManager.getNetwork(), i)) {
                      continue;
                    }
                    addDevs.push(name + "_" + i);
                    addTypes.push(EquipmentType);
                    addRemarks.push("");
                    devicesToUpload.push(realDevice);
                    addKeys.push(drivDev.getNetworkName() + "_" + drivDev.getDeviceName() + "_" + i);
                  }
                }
                successfulImport.push(drivDev);
              }
              else if (!EquipmentType.equals(""))
              {
                addDevs.push(name);
                addTypes.push(EquipmentType);
                addRemarks.push("");
                devicesToUpload.push(realDevice);
                addKeys.push(drivDev.getNetworkName() + "_" + drivDev.getDeviceName());
                successfulImport.push(drivDev);
              }
            }

            // All collected entries are uploaded in one call after the loop. The progress is set
            // to 100 only when no exception occurred.
            success = success & uploadDevices(addKeys, devicesToUpload, addDevs, addTypes, addRemarks, successfulImport, addBoilerChiller);
            dialog2.updateProgress(100.0D);
          } catch (Exception e1) {
            e1.printStackTrace();
            dialog2.close();
          }
          // Closing is attempted again whatever happened above; an exception from it prints only a
          // short message.
          try
          {
            dialog2.close();
          } catch (Exception e2) {
            System.out.println("exception caught");
          }
        }

        // addEquipment receives the names, types and remarks, with null as its third argument, and
        // returns ids. The ids are matched to the other arrays by index. The first empty id shows
        // an error and returns false: devices created before it stay on the network, and lastLearn
        // is left unchanged.
        private boolean uploadDevices(Array devKeys, Array devices, Array devNames, Array devTypes, Array devRemarks, Array successfullyImported, boolean addBoilerChiller)
        {
          Array ids = PanoptixUtil.getComm(BPanoptixDeviceManager.Learn.this.deviceManager.getCurrentValue()).addEquipment(devNames, devTypes, null, devRemarks, addBoilerChiller);

          BPanoptixDevice[] PanDevices = new BPanoptixDevice[ids.size()];

          for (int i = 0; i < ids.size(); i++)
          {
            PanDevices[i] = new BPanoptixDevice();
            PanDevices[i].setPanoptixEquipmentId(ids.get(i).toString());
            BDevice realDev = (BDevice)devices.get(i);
            if (PanDevices[i].getPanoptixEquipmentId().equals(""))
            {
              BDialog.error(null, "Error", realDev.getDisplayName(null) + " add to Panoptix failed.  Try again.");

              return false;
            }
            // Each new device stores its real device's slot ord and type name, and its "enabled"
            // slot is linked from the real device's "enabled".
            PanDevices[i].setRealDevice(realDev.getSlotPathOrd());
            PanDevices[i].setEquipmentType(devTypes.get(i).toString());
            PanDevices[i].setControllerType(realDev.getType().toString());
            PanoptixUtil.doLink(realDev, "enabled", PanDevices[i], "enabled");
            // Added under the key collected for it, e.g. "Net1_AHU_1", so later findPanDevice and
            // isExisting checks see it by that slot name.
            BPanoptixDeviceManager.Learn.this.deviceManager.getNetwork().add(devKeys.get(i).toString(), PanDevices[i]);

          }

          // Drops each imported discovered row from lastLearn so it leaves the discovered table on
          // the next updateRoots.
          for (int i = 0; i < successfullyImported.size(); i++)
            BPanoptixDeviceManager.Learn.this.lastLearn = ((BPanoptixDiscoveryDevice[])ArrayUtil.removeOne(BPanoptixDeviceManager.Learn.this.lastLearn, successfullyImported.get(i)));
          return true;
        }

        public Runnable init(Object[] discovery)
         {
          this.discovery = discovery;
          return this;
        }
      }
      .init(discovery));
      dialog.openDialog();
      updateRoots(this.lastLearn);
    }

    /**
     * Every discovered row maps to the single BPanoptixDevice type.
     */
    public MgrTypeInfo[] toTypes(Object row) {
      return new MgrTypeInfo[] { new BPanoptixDeviceManager.MgrTypeInfoImpl(this.deviceManager) };
    }

    public void toRow(Object row, MgrEditRow r) throws Exception
    {
      BPanoptixDiscoveryDevice dev = (BPanoptixDiscoveryDevice)row;
      // The name cell is "<network>_<device>", the key that findPanDevice later uses to find the
      // placeholder.
      r.setCell(this.deviceManager.colDisplayName, BString.make(dev.getNetworkName() + "_" + dev.getDeviceName()));
      r.setCell(this.deviceManager.colCType, BString.make(dev.getControllerType()));
    }
  }

  /**
   * Fills the equipment type in both tables. Existing devices show their stored type. Discovered
   * rows look up their real device each time without prompting, and any other row shows "???".
   */
  static class EquipTypeColumn extends MgrColumn {
    private final BPanoptixDeviceManager deviceManager;

    public EquipTypeColumn(BPanoptixDeviceManager deviceManager) {
      super("Equipment Type", 4);
      this.deviceManager = deviceManager; }

    public Object get(Object row) {
      if ((row instanceof BPanoptixDevice))
      {
        return ((BPanoptixDevice)row).getEquipmentType();
      }
      if ((row instanceof BPanoptixDiscoveryDevice)) {
        BPanoptixDiscoveryDevice dev = (BPanoptixDiscoveryDevice)row;
        BDeviceNetwork bDeviceNetwork = this.deviceManager.getRealDeviceNetwork(dev.getNetworkName());
        BDevice realDev = this.deviceManager.findDevice(dev.getDeviceName(), bDeviceNetwork);
        return this.deviceManager.getEquipmentType(bDeviceNetwork, realDev, false);
      }

      return "???";
    }
  }

  /**
   * Pairs a TypeInfo with a display label for the new-type list and the edit rows.
   */
  public static class MgrTypeInfoImpl extends MgrTypeInfo
  {
    TypeInfo ti;
    String displayName;
    private final BPanoptixDeviceManager deviceManager;

    MgrTypeInfoImpl(BPanoptixDeviceManager deviceManager)
    {
      this.deviceManager = deviceManager;
      this.ti = BPanoptixDevice.TYPE.getTypeInfo();
      this.displayName = BPanoptixDeviceManager.lex.getText("panDevMgr.types.Panoptix");
    }

    MgrTypeInfoImpl(BPanoptixDeviceManager deviceManager, TypeInfo ti, String dis)
    {
      this.deviceManager = deviceManager;
      this.ti = ti;
      this.displayName = dis;
    }

    /**
     * The label given at construction wins. Without one, BPanoptixDevice types take the lexicon
     * text and other types use the registry's display name.
     */
    public String getDisplayName()
    {
      if (this.displayName != null)
      {
        return this.displayName;
      }

      if (this.ti.is(BPanoptixDevice.TYPE))
        return BPanoptixDeviceManager.lex.getText("mgrTypeInfo.panoptix");
      return this.ti.getDisplayName(null);
    }

    public BImage getIcon()
    {
      return BImage.make(this.ti.getIcon(null));
    }

    public BComponent newInstance()
    {
      return (BComponent)this.ti.getInstance();
    }

    /**
     * Matches a component whose type is the wrapped type or a subtype of it.
     */
    public boolean isMatchable(BComponent comp)
    {
      return comp.getType().is(this.ti);
    }
  }
}
