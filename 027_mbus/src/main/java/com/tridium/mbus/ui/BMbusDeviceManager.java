/*
 * Workbench device manager for an M-Bus network. It shows the network's devices in a table, runs
 * discovery through a wizard, lists learned entries next to the table, and offers an update
 * command and a baud rate command for selected devices. Model supplies the columns and a pane that
 * stacks progress bars for the two command jobs above the table. Learn turns learned entry
 * components into rows, and Controller builds the command list and submits discovery jobs.
 * MbusDeviceState carries the two job references across a save and restore of the view. Command
 * jobs are resolved from their ord, leased and handed to the model, while discovery job ords go to
 * the learn side.
 */
package com.tridium.mbus.ui;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;
import com.tridium.mbus.jobs.BMbusDeviceSearchJob;
import com.tridium.mbus.jobs.BMbusSecondarySearchJob;
import com.tridium.mbus.learn.BMbusDeviceEntry;
import com.tridium.mbus.types.BEncodableList;
import com.tridium.mbus.utils.MbusToolkit;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.driver.ui.device.DeviceState;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Array;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * DeviceManager for MbusNetwork.
 */
public final class BMbusDeviceManager
  extends BDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceManager.class);

  protected MgrModel makeModel()
  {
    return new Model(this);
  }

  /**
   * Create Mbus device specific learn mode.
   */
  protected MgrLearn makeLearn()
  {
    return new Learn(this);
  }

  /**
   * Create Mbus device specific MgrState.
   */
  protected MgrState makeState()
  {
    // The state object keeps both command jobs, so their progress bars come back when the manager
    // is saved and restored for this type.
    return new MbusDeviceState();
  }

  /**
   * Controller adds the update and baud rate commands to the standard device commands.
   */
  protected MgrController makeController() { return new Controller(this); }

  /**
   * Listen for job events to support auto-update during discover mode.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    // The base class handles the event first. The rest reacts only to events whose source is one
    // of the two search job types.
    super.handleComponentEvent(event);
    if (event.getSourceComponent() instanceof BMbusDeviceSearchJob ||
        event.getSourceComponent() instanceof BMbusSecondarySearchJob)
    {
      // Only the change of jobState to success counts, so a search that ends in any other state
      // starts nothing further.
      if (event.getSlot().equals(BJob.jobState) && event.getValue().equals(BJobState.success))
      {
        // With learn mode selected, a device discovery job is submitted and given to the learn
        // side so its table is refilled. With learn mode off, nothing is submitted.
        if (getController().learnMode.isSelected())
        {
          try
          {
            getLearn().setJob(getNetwork().submitDeviceDiscoveryJob());
          }
          catch (Exception e)
          {
            // A failed submission is reported and swallowed, so event handling carries on.
            MbusToolkit.error(MbusToolkit.getText("MbusDeviceManager.discoveryError"), e);
          }
        }
      }
    }
  }

  /**
   * Read device entry children on learn job; update table.
   */
  private void updateDiscoveryRows(BComponent component)
  {
    // Only children of type BMbusDeviceEntry are taken from the finished job, and the array is
    // kept in lastLearn.
    lastLearn = (BMbusDeviceEntry[])component.getChildren(BMbusDeviceEntry.class);
    for (int i = 0; i < lastLearn.length; i++)
    {
      // Slots are loaded on each entry before updateRoots hands them to Learn, whose toRow reads
      // their properties.
      lastLearn[i].loadSlots();
    }
    getLearn().updateRoots(lastLearn);
  }

//-------------------------------------------------------------------------
// getNetwork
//-------------------------------------------------------------------------

  public final BAbstractMbusNetwork getNetwork()
  {
    // The result is cached only once a network is found. Until then each call walks the tree again
    // and may return null.
    if (net == null)
    {
      // The walk starts at the component this view shows, which may be the network itself or any
      // descendant of it.
      net = findNetwork((BComponent)getCurrentValue());
    }
    return net;
  }

  /**
   * Find {@link BAbstractMbusNetwork} parent.
   */
  private BAbstractMbusNetwork findNetwork(BComponent c)
  {
    // Recursion ends with null at the top of the tree, or with the first network ancestor, which
    // may be c itself.
    if (c == null) return null;
    if (c instanceof BAbstractMbusNetwork) return (BAbstractMbusNetwork)c;
    return findNetwork((BComponent)c.getParent());
  }

//-------------------------------------------------------------------------
// Constructor
//-------------------------------------------------------------------------

  public BMbusDeviceManager()
  {
  }

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////

  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type();
  /**
   * A fresh BMbusDevice is passed as the prototype the extensions column reads from.
   */
  MgrColumn colDeviceExts = new DeviceExtsColumn(new BMbusDevice());
  MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
  MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
  MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);
  MgrColumn colPrimaryAddress = new MgrColumn.Prop(BMbusDevice.primaryAddress, 1);
  MgrColumn colSecondaryAddress = new MgrColumn.Prop(BMbusDevice.secondaryAddress, 1);
  MgrColumn colAddressMode = new MgrColumn.Prop(BMbusDevice.addressMode, 1);
  MgrColumn colCycleQuantity = new MgrColumn.Prop(BMbusDevice.cycleQuantity, 1);
  MgrColumn colResetRequired = new MgrColumn.Prop(BMbusDevice.resetRequired, 1);
  MgrColumn colFcBitState = new MgrColumn.Prop(BMbusDevice.fcBitState, 5);
  MgrColumn colFcBitInUse = new MgrColumn.Prop(BMbusDevice.fcBitInUse, 1);
  MgrColumn colIdentNumber = new MgrColumn.Prop(BMbusDevice.identNumber, 1);
  MgrColumn colManufacturer = new MgrColumn.Prop(BMbusDevice.manufacturer, 1);
  MgrColumn colVersionNumber = new MgrColumn.Prop(BMbusDevice.versionNumber, 1);
  MgrColumn colDeviceTypeId = new MgrColumn.Prop(BMbusDevice.deviceTypeId, 1);
  MgrColumn colModelName = new MgrColumn.Prop(BMbusDevice.modelName, 1);
  MgrColumn colBaudRate = new MgrColumn.Prop(BMbusDevice.baudRate, 5);
  /**
   * The array order is the device table's column order, from model name first to health last.
   * Learn.toRow sets cells through these same column instances.
   */
  MgrColumn[] cols = new MgrColumn[] {colModelName, colName, colType, colDeviceExts, colPrimaryAddress,
    colSecondaryAddress, colAddressMode, colCycleQuantity, colResetRequired, colFcBitState, colFcBitInUse,
    colIdentNumber, colManufacturer, colVersionNumber, colDeviceTypeId, colStatus, colBaudRate, colEnabled,
    colHealth};
  /**
   * Entries from the last finished learn job, written by updateDiscoveryRows.
   */
  BMbusDeviceEntry[] lastLearn;
  /**
   * Cached by getNetwork. It stays null until a network ancestor is found.
   */
  private BAbstractMbusNetwork net;

//-------------------------------------------------------------------------
// Inner Class Model
//-------------------------------------------------------------------------

  class Model
    extends DeviceModel
  {

    //-------------------------------------------------------------------------
    // makeColumns
    //-------------------------------------------------------------------------

      protected MgrColumn[] makeColumns()
      {
        // The outer manager's shared column array is returned, not a new one.
        return cols;
      }

    //-------------------------------------------------------------------------
    // makePane
    //-------------------------------------------------------------------------

      public BWidget makePane()
      {
        // Job bars sit on the top edge above the standard device pane. jobPane is created once in
        // init and refilled by updateJobBars.
        BEdgePane pane = new BEdgePane();
        pane.setTop(jobPane);
        pane.setCenter(super.makePane());
        return pane;
      }

//-------------------------------------------------------------------------
// Field updateCmdJob
//-------------------------------------------------------------------------

  private BJob updateCmdJob;
  
  /**
   * Set updateCmd job.
   */
  void setUpdateJob(BJob job)
  {
    // Setting a job, including null, rebuilds both bars from the current pair of jobs.
    updateCmdJob = job;
    updateJobBars();
  }
  
  BJob getUpdateJob() { return updateCmdJob; }

//-------------------------------------------------------------------------
// Field assignBaudRateCmdJob
//-------------------------------------------------------------------------

  private BJob assignBaudRateCmdJob;
  /**
   * Set assign baud rate job.
   */
  void setAssignBaudRateJob(BJob job)
  {
    // Works like setUpdateJob: the field changes and both bars are rebuilt.
    assignBaudRateCmdJob = job;
    updateJobBars();
  }
  
  BJob getAssignBaudRateJob() { return assignBaudRateCmdJob; }
  
  // container for job bars for the above job

  private BEdgePane jobPane;

  /**
   * Update/re-create job display panels.
   */
  private void updateJobBars()
  {
    // Clearing first drops the bar of a job that was replaced or set to null. The update job takes
    // the top edge and the baud rate job the bottom edge, so both bars can show at once.
    jobPane.removeAll();
    if (updateCmdJob != null)
    {
      jobPane.setTop(createJobPane(updateCmdJob));
    }
    if (assignBaudRateCmdJob != null)
    {
      jobPane.setBottom(createJobPane(assignBaudRateCmdJob));
    }

  }
  
  /**
   * Create job display panel for given job.
   */
  private final BPane createJobPane(BJob job)
  {
    // The bar is made and loaded for the job, then wrapped in a grooved border with 5 units of
    // side inset, filled with the theme's window background.
    BJobBar bar = BJobBar.makeFor(job);
    bar.load(job);

    BBorderPane bezel = new BBorderPane(bar, BBorder.groove, BInsets.make(0.0, 5, 0.0, 5));
    bezel.setFill(Theme.widget().getWindowBackground());

    BBorderPane gap = new BBorderPane(bezel, BInsets.make(0.0, 0.0, 5.0, 0.0)); // 5 pad on bottom

    // Registering for the job's component events makes its state changes reach
    // handleComponentEvent, and the bar is attached to the manager.
    BMbusDeviceManager.this.attach(bar);
    BMbusDeviceManager.this.registerForComponentEvents(job);

    return gap;
  }


    private final void init()
    {
      // init runs after the DeviceModel constructor. It starts both jobs empty and creates the
      // pane that makePane and updateJobBars use.
      updateCmdJob = null;
      assignBaudRateCmdJob = null;
      jobPane = new BEdgePane();
    }

    Model(BDeviceManager owner)
    {
      super(owner);
      init();
    }
  }

//-------------------------------------------------------------------------
// Inner Class Learn
//-------------------------------------------------------------------------

  private class Learn
    extends MgrLearn
  {

    //-------------------------------------------------------------------------
    // isMatchable
    //-------------------------------------------------------------------------

      public boolean isMatchable(Object obj, BComponent existing)
      {
        // Always false, so no learned entry is offered as a match for an existing device.
        return false;
      }

    //-------------------------------------------------------------------------
    // isExisting
    //-------------------------------------------------------------------------

      public boolean isExisting(Object obj, BComponent existing)
      {
        try
        {
          // Whether a learned entry already has a device is decided by the entry's own is test.
          // Any throwable here is reported and counts as not existing.
          return ((BMbusDeviceEntry)obj).is(existing);
        }
        catch (Throwable e)
        {
          MbusToolkit.error(MbusToolkit.getText("MbusDeviceManager.entryError"), e);
        }
        return false;
      }

    //-------------------------------------------------------------------------
    // getIcon
    //-------------------------------------------------------------------------
    
      public BImage getIcon(Object obj) { return deviceIcon; }

    //-------------------------------------------------------------------------
    // jobComplete
    //-------------------------------------------------------------------------

      public void jobComplete(BJob job)
      {
        // The base completion runs first, then the finished job's entry children become the learn
        // rows.
        super.jobComplete(job);
        updateDiscoveryRows(job);
      }

    //-------------------------------------------------------------------------
    // makeColumns
    //-------------------------------------------------------------------------

      protected MgrColumn[] makeColumns()
      {
        // The learn table shows only addresses, baud rate and address mode. toRow fills the wider
        // device column set.
        return new MgrColumn[]
        {
          new MgrColumn.Prop(BMbusDeviceEntry.primaryAddress),
          new MgrColumn.Prop(BMbusDeviceEntry.secondaryAddress),
          new MgrColumn.Prop(BMbusDeviceEntry.baudRate),
          new MgrColumn.Prop(BMbusDeviceEntry.addressMode),
        };
      }

    //-------------------------------------------------------------------------
    // toRow
    //-------------------------------------------------------------------------

      public void toRow(Object obj, MgrEditRow row) throws Exception
      {
        // Each learned value is copied into the device column of the same meaning. Device type and
        // baud rate are rebuilt from their ordinals, and address mode is set unchanged.
        BMbusDeviceEntry entry = (BMbusDeviceEntry)obj;
        row.setCell(colModelName, BString.make(entry.getModelName()));
        row.setCell(colPrimaryAddress, BInteger.make(entry.getPrimaryAddress()));
        row.setCell(colSecondaryAddress, BString.make(entry.getSecondaryAddress()));
        row.setCell(colCycleQuantity, BInteger.make(entry.getCycleQuantity()));
        row.setCell(colResetRequired, BBoolean.make(entry.getResetRequired()));
        row.setCell(colFcBitState, BBoolean.make(entry.getFcBitState()));
        row.setCell(colFcBitInUse, BBoolean.make(entry.getFcBitInUse()));
        row.setCell(colIdentNumber, BString.make(entry.getIdentNumber()));
        row.setCell(colManufacturer, BString.make(entry.getManufacturer()));
        row.setCell(colVersionNumber, BInteger.make(entry.getVersionNumber()));
        row.setCell(colDeviceTypeId, BMbusDeviceTypeId.make(entry.getDeviceTypeId().getOrdinal()));
        row.setCell(colBaudRate, BMbusBaudRate.make(entry.getBaudRate().getOrdinal()));
        row.setCell(colAddressMode, entry.getAddressMode());
      }

    //-------------------------------------------------------------------------
    // toTypes
    //-------------------------------------------------------------------------

      public MgrTypeInfo[] toTypes(Object obj)
      {
        // Every learned entry offers the same types as the model's New command.
        return BMbusDeviceManager.this.getModel().getNewTypes();
      }

    Learn(BMbusDeviceManager owner)
    {
      super(owner);
    }
  }

//-------------------------------------------------------------------------
// Inner Class Controller
//-------------------------------------------------------------------------

  class Controller
    extends DeviceController
  {

//-------------------------------------------------------------------------
// makeCommands
//-------------------------------------------------------------------------

      protected IMgrCommand[] makeCommands()
      {
        // Standard device commands plus the update command, in this order.
        Array cmds = new Array(IMgrCommand.class); 
        cmds.addAll(new IMgrCommand[]
        {
          newCommand, newFolder,
          updateCmd,
          allDescendants, edit, learnMode, discover, add,
        });

        // baud rate assignment is not offered on TCP/IP networks
        if (!(getNetwork() instanceof BMbusTcpIpNetwork))
        {
          // Added after add, so when present it is the last command.
          cmds.add(assignCmd);
        }
        // trim returns an array sized to the added commands.
        return (IMgrCommand[])cmds.trim();
      }

//-------------------------------------------------------------------------
// doNew
//-------------------------------------------------------------------------

      public CommandArtifact doNew(Context cx)
        throws Exception
      {
        // The base New behaviour runs unchanged, and no command artifact is returned.
        super.doNew(cx);
        return null;
      }

//-------------------------------------------------------------------------
// doDiscover
//-------------------------------------------------------------------------

      public CommandArtifact doDiscover(Context cx)
        throws Exception
      {
        super.doDiscover(cx);
        
        // If the wizard is not finished, no job is submitted and only the base discover step has
        // run.
        DiscoveryWizardModel model = new DiscoveryWizardModel();
        BWizard.open(BMbusDeviceManager.this, model);

        if (model.isFinished())
        {
          // At most one job kind is submitted, checked in this order: database scan, single
          // device, primary address range, identification, then secondary search. If no flag is
          // set, nothing is submitted.
          if (model.isScanDeviceDatabaseDiscover())
          {
            // force a complete device database scan
            getNetwork().getNetworkDatabase().setJustDetected();
            // Each submitted ord goes to the learn side. When the job completes, Learn.jobComplete
            // loads its entries as rows.
            getLearn().setJob(getNetwork().submitDeviceDiscoveryJob());
          }
          else if (model.isSingleDeviceDiscover())
          {
            getLearn().setJob(getNetwork().submitSingleDeviceDiscoveryJob());
          }
          else if (model.isAddressDiscover())
          {
            // The primary address range comes from the wizard.
            getLearn().setJob(getNetwork().submitPrimaryDiscoverRangeJob(model.getRange()));
          }
          else if (model.isIdDiscover())
          {
            getLearn().setJob(getNetwork().submitIdentDiscoverJob());
          }
          else if (model.isSecondaryDiscover())
          {
            // Filters chosen in the wizard are passed to the secondary search.
            getLearn().setJob(getNetwork().submitFullSecondaryDiscoverJob(model.getFilters()));
          }
        }

        return null;
      }

//-------------------------------------------------------------------------
// updateCommands
//-------------------------------------------------------------------------

      public void updateCommands()
      {
        // Both device commands need a non-empty selection in the device table, and they are
        // disabled while no table exists.
        BMgrTable t = getManager().getModel().getTable();
        updateCmd.setEnabled((t != null) && (!t.getSelection().isEmpty()));
        assignCmd.setEnabled((t != null) && (!t.getSelection().isEmpty()));
        if (getLearn().getTable() != null)
        {
          // Add follows whether a learn row is selected. It is left as it is while the learn table
          // does not exist.
          add.setEnabled(getLearn().getTable().getSelectedObject() != null);
        }
      }

    //////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////

    private UpdateFromNetworkCmd updateCmd;
    private AssignBaudRateCmd assignCmd;

    private final void initFields()
    {
      // initFields clears both fields after the DeviceController constructor. The constructor then
      // creates both commands with the manager as target.
      updateCmd = null;
      assignCmd = null;
    }

    Controller(BDeviceManager owner)
    {
      super(owner);
      initFields();
      updateCmd = new UpdateFromNetworkCmd(owner);
      updateCmd.setFlags(7);
      assignCmd = new AssignBaudRateCmd(owner);
      assignCmd.setFlags(7);
    }
  }

//-------------------------------------------------------------------------
// Inner Class UpdateFromNetworkCmd
//-------------------------------------------------------------------------

  class UpdateFromNetworkCmd
    extends MgrController.MgrCommand
  {

    //-------------------------------------------------------------------------
    // doInvoke
    //-------------------------------------------------------------------------

      public CommandArtifact doInvoke()
        throws Exception
      {
        // Rediscovers the selected devices by their primary addresses.
        BAbstractMbusNetwork net = getNetwork();
        Model model = (Model)getModel();

        BComponent[] comps = getController().getSelectedComponents();
        // Primary addresses are collected in selection order. Only selected BMbusDevice components
        // are used.
        Array devs = new Array(BMbusDevice.class);
        for (int i = 0; i < comps.length; i++)
        {
          if (comps[i] instanceof BMbusDevice) devs.add(comps[i]);
        }
        BMbusDevice[] devices = (BMbusDevice[])devs.trim();
        // Addresses keep selection order. With no device selected, an empty list is still
        // submitted.
        int[] primAddrs = new int[devices.length];
        for (int i = 0; i < devices.length; i++)
        {
          BMbusDevice d = devices[i];
          primAddrs[i] = d.getPrimaryAddress();
        }
        // A null ord means no job was started, and the model keeps its previous update job.
        BOrd job = net.submitPrimaryDiscoverJob(BEncodableList.make(primAddrs));
        if (!job.isNull())
        {
          // The component space is synced before the ord is resolved against the network. The job
          // is then leased before the model shows its bar.
          net.getComponentSpace().sync();
          BJob discoverJob = (BJob)job.get(net);
          discoverJob.lease();
          // Replaces any earlier update job in the top bar.
          model.setUpdateJob(discoverJob);
        }
        return null;
      }

    //-------------------------------------------------------------------------
    // doMerge
    //-------------------------------------------------------------------------
    
      public Command doMerge(Command toMerge)
      {
        // OK to overwrite previous
        return this;
      }

    UpdateFromNetworkCmd(BWidget target)
    {
      // The command text is looked up under this key in the module lexicon.
      super(target, MbusToolkit.lex, "MbusDeviceManager.updateFromNetwork");
    }
  }

//-------------------------------------------------------------------------
// Inner Class AssignBaudRateCmd
//-------------------------------------------------------------------------

  class AssignBaudRateCmd
    extends MgrController.MgrCommand
  {

    //-------------------------------------------------------------------------
    // doInvoke
    //-------------------------------------------------------------------------

      public CommandArtifact doInvoke()
        throws Exception
      {
        BAbstractMbusNetwork net = getNetwork();
        Model model = (Model)getModel();

        // The chooser is a field editor for the baud rate enum, preset to baud300. The same value
        // is the default passed when the choice is read back.
        BWbFieldEditor chooser = BWbFieldEditor.makeFor(BMbusBaudRate.baud300);
        chooser.loadValue(BMbusBaudRate.baud300);
        int button = BDialog.open(BMbusDeviceManager.this,
          MbusToolkit.getText("MbusDeviceManager.chooseBaudRate"), chooser, 3);
        if (button == 1) // Ok button value
        {
          // Devices are gathered only after Ok, in selection order, and other component types are
          // skipped.
          BComponent[] comps = getController().getSelectedComponents();
          Array devs = new Array(BMbusDevice.class);
          for (int i = 0; i < comps.length; i++)
          {
            if (comps[i] instanceof BMbusDevice) devs.add(comps[i]);
          }
          BMbusDevice[] devices = (BMbusDevice[])devs.trim();
          // The chosen rate and the device array travel together in one BMbusAssignBaudRateData.
          // An empty device array is still submitted.
          BOrd job = net.submitAssignBaudRateJob(
            new BMbusAssignBaudRateData((BMbusBaudRate)chooser.saveValue(
              BMbusBaudRate.baud300, null), devices));
          // Same sync, resolve and lease steps as the update command, but this job goes to the
          // bottom bar.
          if (!job.isNull())
          {
            net.getComponentSpace().sync();
            BJob assignBaudRateJob = (BJob)job.get(net);
            assignBaudRateJob.lease();
            model.setAssignBaudRateJob(assignBaudRateJob);
          }
        }
        // Any other dialog button submits nothing.
        return null;
      }

    //-------------------------------------------------------------------------
    // doMerge
    //-------------------------------------------------------------------------
    
      public Command doMerge(Command toMerge)
      {
        // OK to overwrite previous  
        return this;
      }

    AssignBaudRateCmd(BWidget target)
    {
      super(target, MbusToolkit.lex, "MbusDeviceManager.assignBaudRate");
    }
  }

//-------------------------------------------------------------------------
// Inner Class MbusDeviceState
//-------------------------------------------------------------------------

  class MbusDeviceState
    extends DeviceState
  {

    //-------------------------------------------------------------------------
    // saveForType
    //-------------------------------------------------------------------------

      protected void saveForType(BAbstractManager mgr)
      {
        // After the base state is saved, the model's two job references are copied here. The jobs
        // themselves are shared, not copied.
        super.saveForType(mgr);
        updateCmdJob = ((Model)mgr.getModel()).updateCmdJob;
        assignBaudRateCmdJob = ((Model)mgr.getModel()).assignBaudRateCmdJob;
      }

    //-------------------------------------------------------------------------
    // restoreForType
    //-------------------------------------------------------------------------

      protected void restoreForType(BAbstractManager mgr)
      {
        // Restoring always calls both setters, so the job pane is rebuilt even when both saved
        // jobs are null.
        super.restoreForType(mgr);
        ((Model)mgr.getModel()).setUpdateJob(updateCmdJob);
        ((Model)mgr.getModel()).setAssignBaudRateJob(assignBaudRateCmdJob);
      }

    //////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////

    private BJob updateCmdJob;
    private BJob assignBaudRateCmdJob;

    private final void init()
    {
      // Both references start null, so restoring before any save clears the job pane.
      updateCmdJob = null;
      assignBaudRateCmdJob = null;
    }

    MbusDeviceState()
    {
      super();
      init();
    }
  }

//-------------------------------------------------------------------------
// Icons
//-------------------------------------------------------------------------

  private static BImage deviceIcon = BImage.make("module://icons/x16/device.png");

}
