/*
 * Drives a modal setup dialog that moves from connection settings to device selection to
 * equipment-type selection, then runs jobs in progress dialogs that mirror station devices,
 * points, spaces and their relations to a remote service through the BPanoptixComm. The device
 * screens list devices on the given networks that have no BPanoptixDevice mirror yet. OK starts
 * WizardRunnable, which uploads points, then equipment, then adds the mirrors and sends samples.
 * SpaceEquipmentRunnable syncs names, spaces, and space and equipment relations in a fixed order.
 * A noFailures flag is ANDed with server results, and most local record changes happen only while
 * it holds.
 */
package com.rennovio.jciPanoptix;

import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.point.BIPanoptixWritable;
import com.rennovio.jciPanoptix.point.BPanoptixBooleanWritable;
import com.rennovio.jciPanoptix.point.BPanoptixEnumWritable;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo;
import com.rennovio.jciPanoptix.ui.BPanoptixProgressDialog;
import com.rennovio.jciPanoptix.util.BPanoptixEquipmentTypes;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.rennovio.jciSpaces.BJciEquipmentLocatedInSpace;
import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciEquipmentServedBy;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.rennovio.jciSpaces.BJciSpaceServedBy;
import com.tridium.control.ui.trigger.BIntervalTriggerModeFE;
import com.tridium.history.BHistory;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.workbench.shell.BPasswordField;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.gx.BImage;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.AuthenticationException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;
import javax.baja.workbench.BWbShell;


/**
 * This is the Panoptix Wizard. This is the Panoptix GUI.
 * 
 */
public class BPanoptixWizard
  extends BComponent
{

  /**
    * Slot for the <code>equipmentSelectionModified</code> action.
    * Called when the selection has changed.
    */
  public static final Action equipmentSelectionModified = newAction(0, null);

  /**
    * Invoke the equipmentSelectionModified action.
    * Called when the selection has changed.
    */
  public void equipmentSelectionModified()
    { invoke(equipmentSelectionModified, null, null); }  

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
  /**
   * Resolves the class through the cached wizardClass field and fills that field through loadClass
   * on first use; the other static Class fields at the bottom of the class are read and filled the
   * same way wherever a class object is needed.
   */
  public static final Type TYPE = Sys.loadType(BPanoptixWizard.wizardClass != null ? BPanoptixWizard.wizardClass : (wizardClass = loadClass("com.rennovio.jciPanoptix.BPanoptixWizard")));

  /**
   * Ids of stored space records that no longer match a live space node. clearRemovedSpaces resets
   * it at level 0, fills it during the whole recursion and then sends it as one batch delete.
   */
  private Array spaceIds;

  /**
    * The "superDialog".
    */
  private BDialog superDialog;

  /**
    * The equipment selection checklist.
    */
  private BCheckList equipmentOptionsCheckList;

  /**
    * The previous (one step earlier) equipment selection checklist
    */
  private BCheckList previousEquipmentOptionsCheckList;

  /**
    * Mapping of equipment options to selection list (since there
    * will be two lists, one for the currently visible list, and
    * one that represents the selectable lists one step previous
    * to the current selection list).
    */
  private Array equipmentOptionsList;
  
  /**
    * The communication settings screen.
    */
  private BDialog commDialog;

  /** 
    * The equipment selection screen.
    */  
  private BDialog equipmentDialog;

  /**
    * The equipment type selection screen.
    */
  private BDialog equipmentTypeSelectionDialog;

  /**
    * The communication settings panel.
    */
  private BGridPane commGrid;    

  /**
    * The equipment type selection panel.
    */
  private BGridPane equipTypeGrid;
  
  /**
   * Re-entry guard for doEquipmentSelectionModified. The selects and deselects made inside that
   * method fire selectionModified again, which is linked back to the action; without the guard the
   * handler would recurse on its own changes.
   */
  private boolean mutex = false;

  /**
   * Static, so each launchWizard call replaces the buttons for every instance;
   * doEquipmentSelectionModified reads bPanWizardEquipmentNext to enable or disable it.
   */
  private static BAbstractButton bPanWizardEquipmentPrevious, bPanWizardEquipmentNext, bPanWizardEquipmentCancel;
  private static BAbstractButton bPanWizardEquipmentTypePrevious, bPanWizardEquipmentTypeOK, bPanWizardEquipmentTypeCancel;
  private static BAbstractButton bPanWizardCommSave, bPanWizardCommNext, bPanWizardCommCancel;
  
  /**
   * Copied from the service once, in a constructor; getStatus returns this copy and nothing
   * refreshes it.
   */
  private BStatus status;

  /**
   * Type names offered in every equipment-type dropdown, loaded in launchWizard.
   */
  private Array equipmentTypes;
  /**
   * Selected devices without their network header rows, in checklist order. Index i here pairs
   * with dropdown i, equipTypes[i] and fullLists[i] in WizardRunnable, so the order must not
   * change between screens.
   */
  private Array selectedDevs;
  
  /**
   * Only the two-argument constructor sets nets and panNet. With the single-argument form panNet
   * stays null, so getPanoptixNetwork shows its error and launchWizard opens no dialog.
   */
  private BDeviceNetwork[] nets;
  private BPanoptixNetwork panNet;

  /**
   * Set by setSpaceRoot only when the station holds exactly one root of each kind; a null root
   * makes the sync treat that tree as empty.
   */
  private BJciSpaceRoot spaceRoot;
  private BJciEquipmentRoot equipRoot;

  private BPanoptixComm comm;
  private BPanoptixService panServ;

  /**
   * Results of populateEquipmentOptionsList. launchWizard only tests for STATUS_NO_NETWORK, so
   * STATUS_NO_DEVICES still opens the wizard with an empty device list.
   */
  private final int STATUS_OK = 0;
  private final int STATUS_NO_DEVICES = 1;
  private final int STATUS_NO_NETWORK = 2;

  /**
   * Screen indices in wizard order; doPanWizardNext and doPanWizardPrevious step currentScreen by
   * one, so the values must stay consecutive and in display order.
   */
  private final int COMM_WIZARD = 0;
  private final int EQUIPMENT_WIZARD = 1;
  private final int EQUIPMENT_TYPE_WIZARD = 2;
  private int currentScreen = COMM_WIZARD;

  //Fetches the screen size of the user's display.
  private final Toolkit toolkit = Toolkit.getDefaultToolkit();
  /**
   * Read once when the wizard is built; the launch methods centre each screen with it. For a 1920
   * by 1080 display the comm screen goes to x = 960 - 400 = 560, y = 540 - 175 = 365.
   */
  private final Dimension scrnsize = toolkit.getScreenSize();

  /** Get the lexicon for this view. */
  static final UiLexicon lex = new UiLexicon(BPanoptixWizard.deviceManagerClass != null ? BPanoptixWizard.deviceManagerClass : (deviceManagerClass = loadClass("com.rennovio.jciPanoptix.ui.device.BPanoptixDeviceManager")));

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * The default constructor.
   */
  public BPanoptixWizard() {}

  /** 
   * Single-arg constructor.
   */
  public BPanoptixWizard(BPanoptixComm comm)
  {
    // The comm's parent must be a BPanoptixService or the cast throws. setSpaceRoot resolves its
    // queries with comm as the base, so comm has to sit in a running station before the wizard is
    // built.
    this.comm = comm;
    this.panServ = (BPanoptixService)this.comm.getParent();
    this.status = this.panServ.getStatus();
    setSpaceRoot();
  }

  /**
   * Scans the given networks and keeps only the first BPanoptixNetwork as panNet; any later one is
   * ignored.
   */
  public BPanoptixWizard(BDeviceNetwork[] nets, BPanoptixComm comm)
  {
    this.nets = nets;
    this.comm = comm;
    this.panServ = (BPanoptixService)this.comm.getParent();
    this.status = this.panServ.getStatus();
    setSpaceRoot();
    for(int i = 0; i < nets.length; i++)
    {
      if(nets[i] instanceof BPanoptixNetwork)
      {
        panNet = (BPanoptixNetwork)nets[i];
        break;
      }
    }
  }

  /**
   * Shows the error dialog on every call while panNet is null, so callers that loop can show it
   * several times. Otherwise the network is leased so its device children are loaded and
   * subscribed before callers read them.
   */
  private BPanoptixNetwork getPanoptixNetwork()
  {
    if(panNet == null)
      BDialog.error(null, "No Panoptix Network", "No Panoptix Network found.  Please add and try again.");
    else
      panNet.lease();
    return panNet;
  }

  private void setSpaceRoot()
  {
    // Finds the space root and equipment root anywhere in the station by BQL, each row holding the
    // root's nav ord.
    BITable spaceNavTable = (BITable)BOrd.make("station:|slot:/|bql:select navOrd from jciSpaces:JciSpaceRoot").get(this.comm);
    BITable equipNavTable = (BITable)BOrd.make("station:|slot:/|bql:select navOrd from jciSpaces:JciEquipmentRoot").get(this.comm);

    Column navOrdColumB = spaceNavTable.getColumns().get(0);
    Column navOrdColumE = equipNavTable.getColumns().get(0);
    // Only a single match is used; zero or several roots leave the field null.
    if((spaceNavTable.size()) ==  1)
    {
      // Strips the local host prefix so the remaining ord resolves with comm as its base.
      String navString = TextUtil.replace(spaceNavTable.getString(0, navOrdColumB), "local:|", "");
      this.spaceRoot = (BJciSpaceRoot) BOrd.make(navString).get(this.comm);
    }

    if((equipNavTable.size()) ==  1)
    {
      String navString2 = TextUtil.replace(equipNavTable.getString(0, navOrdColumE), "local:|", "");
      this.equipRoot = (BJciEquipmentRoot) BOrd.make(navString2).get(this.comm);
    }
  }

  /**
   * Returns the devices of net that have no mirror yet. Mirrors are named network_device,
   * optionally followed by a suffix, so each mirror name and the candidate prefix get a trailing
   * underscore to compare whole name segments. For network N1 and device AHU1, mirror
   * N1_AHU1_BOILER gives N1_AHU1_BOILER_, which starts with N1_AHU1_, so AHU1 is not new; mirror
   * N1_AHU10 gives N1_AHU10_, which does not, so AHU1 stays new.
   */
  private Array getNewDevices(BDeviceNetwork net)
  {
    Array currentDevs = new Array(deviceClass == null ? (deviceClass = loadClass("javax.baja.driver.BDevice")) : deviceClass, 0);
    BDevice[] allDevices = net.getDevices();
    BDevice[] panDevices = getPanoptixNetwork().getDevices();

    for(int i = 0; i < allDevices.length; i++)
    {
      boolean isNew = true;
      BDevice curDev = allDevices[i];
      for(int j = 0; j < panDevices.length; j++)
      {
        if((((BPanoptixDevice)panDevices[j]).getName() + "_").startsWith(net.getName() + "_" + curDev.getName() + "_"))
          isNew = false;
      }
      if(isNew)
        currentDevs.push(curDev);  
    }
    return currentDevs;
  }

  /**
   * Fills both checklists and equipmentOptionsList in step: one header row per network, then an
   * indented row per new device, so a row index means the same item in all three. The lists must
   * already exist, as launchWizard creates them first.
   */
  private int populateEquipmentOptionsList()
  {
    if (this.getPanoptixNetwork() == null)
      return STATUS_NO_NETWORK;
    for(int i = 0; i < nets.length; i++)
    {
      //Skip network if it's Panoptix or NiagaraNetwork
      if (nets[i] instanceof BPanoptixNetwork || nets[i] instanceof BNiagaraNetwork)
        continue;

      Array currentDevs = getNewDevices(nets[i]);

      if (currentDevs.size() <= 0)
        continue;

      equipmentOptionsCheckList.addItem(nets[i].getDisplayName(null));
      previousEquipmentOptionsCheckList.addItem(nets[i].getDisplayName(null));
      equipmentOptionsList.push(nets[i]);

      for(int j = 0; j < currentDevs.size(); j++)
      {
        BDevice dev = (BDevice)currentDevs.get(j);
        equipmentOptionsCheckList.addItem("    " + dev.getDisplayName(null));
        previousEquipmentOptionsCheckList.addItem("    " + dev.getDisplayName(null));
        equipmentOptionsList.push(dev);            
      }            
    }    

    // A non-empty list means at least one network header and one device were added.
    if(this.equipmentOptionsList.size() > 0)
      return STATUS_OK;
    else
      return STATUS_NO_DEVICES;
  }  

  /**
   * previousEquipmentOptionsCheckList shadows the selection as it stood before this change, so
   * comparing the two finds the rows the user toggled. A toggled header drags all its devices
   * along; an unchecked device unchecks its header; a checked device checks its header once every
   * sibling is checked. Both selections are brought back into agreement before returning.
   */
  public void doEquipmentSelectionModified()
  {   
    // Returning early here is what stops the selection changes below from re-running this handler
    // through the selectionModified link.
    if(mutex)
      return;
    mutex = true;
    try
    {
      ListSelection currentSelection = equipmentOptionsCheckList.getSelection();
      ListSelection previousSelection = previousEquipmentOptionsCheckList.getSelection();
      for(int i = 0; i < equipmentOptionsCheckList.getItemCount(); i++)
      {
        // Saved row index, so the backward and forward scans for a device row can move i and then
        // restore it.
        int next;
        //This network's state has changed (Checked on or off)
        if(equipmentOptionsList.get(i) instanceof BDeviceNetwork)
        {
          //This network has been checked on
          if(equipmentOptionsCheckList.isSelected(i) && !previousEquipmentOptionsCheckList.isSelected(i))
          {
            previousSelection.select(i);
            try
            {
              // Walks forward over this header's device rows, checking each in both lists. The
              // walk stops on the next header, then --i steps back one so the outer loop's i++
              // lands on that header. For rows [N0, D1, D2, N3] with N0 checked: D1 and D2 are
              // checked, i stops at 3, becomes 2, and the loop resumes at N3. At the end of the
              // list get throws instead and i is left past the end, ending the loop.
              while(equipmentOptionsList.get(++i) instanceof BDevice)
              {
                currentSelection.select(i);
                previousSelection.select(i);
              }
              --i;
            }
            catch(IndexOutOfBoundsException e)
            { /* group of devices ends at end of list */ }
          }
          //This network has been unchecked
          else if(!equipmentOptionsCheckList.isSelected(i) && previousEquipmentOptionsCheckList.isSelected(i))
          {
            // Same walk as the checking branch, but unchecking the header's devices in both lists.
            previousSelection.deselect(i);
            try
            {
              while(equipmentOptionsList.get(++i) instanceof BDevice)
              {
                currentSelection.deselect(i);
                previousSelection.deselect(i);
              }
              --i;
            }
            catch(IndexOutOfBoundsException e)
            {/* group ends at end of list */}
          }
        }
        //This device's state has changed. (Checked on or off)
        else
        {
          //Check off the device
          if(!equipmentOptionsCheckList.isSelected(i) && previousEquipmentOptionsCheckList.isSelected(i))
          {
            // Walks back to the header, which always precedes a device row because the list begins
            // with a header, and unchecks it in both lists before restoring i. For [N0, D1, D2]
            // with D2 unchecked, i walks to 0, N0 is unchecked, and i returns to 2.
            previousSelection.deselect(i);
            next = i;
            while(equipmentOptionsList.get(--i) instanceof BDevice){/*keep going*/}
            currentSelection.deselect(i);
            previousSelection.deselect(i);
            i = next;
          }
          //Select the device
          else if(equipmentOptionsCheckList.isSelected(i) && !previousEquipmentOptionsCheckList.isSelected(i))
          {
            // Finds the header, then scans every device of the group; the header is checked only
            // when all of them are now checked. For [N0, D1, D2] with D1 already checked and D2
            // just checked, selAll stays true and N0 is checked; with D1 unchecked it stays off.
            previousSelection.select(i);
            next = i;
            while(equipmentOptionsList.get(--i) instanceof BDevice){/*keep going*/}
            int netIndex = i;
            boolean selAll = true;
            try
            {
              while(equipmentOptionsList.get(++i) instanceof BDevice)
                selAll &= equipmentOptionsCheckList.isSelected(i);
            }
            catch(IndexOutOfBoundsException e)
            {
              /* group ends at end of list */
            }
            if(selAll)
            {
              currentSelection.select(netIndex);
              previousSelection.select(netIndex);
            }
            i = next;
          }
        }
      }
    }
    finally
    {
      // Runs even if the loop throws, so Next is enabled exactly when at least one row is checked.
      if(equipmentOptionsCheckList.getSelectedIndices().length > 0)
        bPanWizardEquipmentNext.setEnabled(true);
      else
        bPanWizardEquipmentNext.setEnabled(false);
      mutex = false;
    }
  }

  /**
   * Walks the stored BPanoptixSpaceInfo tree beside the live BJciSpaceNode tree, matching records
   * to nodes by space id among siblings only. A record with no matching node is queued for
   * deletion and, while noFailures holds, removed from its parent. The recursive calls' return
   * values are discarded, so only the level 0 deleteSpaces result changes what is returned.
   */
  private boolean clearRemovedSpaces(BJciSpaceNode[] nodes, BPanoptixSpaceInfo curInfo, int level, boolean noFailures)
  {
    boolean found = false;
    if(level == 0)
      spaceIds = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);

    if(curInfo != null)
    {
      curInfo.lease();
      // With no live nodes at this level, every child record is recursed with an empty array too,
      // so the whole subtree is queued, children ahead of their parent. When the sync finds no
      // space root this queues the entire stored tree.
      if(nodes.length == 0)
      {
        BPanoptixSpaceInfo[] infoKids = (BPanoptixSpaceInfo[])
        curInfo.getChildren(spaceInfoClass == null ? (spaceInfoClass = loadClass("com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo")) : spaceInfoClass);
        for(int i = 0; i < infoKids.length; i++)
          clearRemovedSpaces(nodes, infoKids[i], (level + 1), noFailures);
      }      
      else 
      {
        // A record is matched only against the children of the node its parent matched, so a space
        // moved to another parent counts as removed at its old place.
        for(int i = 0; i < nodes.length; i++)
        {
          nodes[i].lease();
          if(nodes[i].getPanoptixSpaceId().equals(curInfo.getPanoptixSpaceId()))
          {
            found = true;
            BPanoptixSpaceInfo[] infoKids = (BPanoptixSpaceInfo[])
            curInfo.getChildren(spaceInfoClass == null ? (spaceInfoClass = loadClass("com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo")) : spaceInfoClass);
            BJciSpaceNode[] curNodes = (BJciSpaceNode[])
            nodes[i].getChildren(spaceNodeClass == null ? (spaceNodeClass = loadClass("com.rennovio.jciSpaces.BJciSpaceNode")) : spaceNodeClass);
            for(int j = 0; j < infoKids.length; j++)
            {
              clearRemovedSpaces(curNodes, infoKids[j], (level + 1), noFailures);
            }
          }
        }
      }

      if(!found)
      {
        // The id is queued whatever noFailures is, but the local record is dropped only while
        // noFailures holds, so an earlier failure keeps the record for a later run. The
        // NullPointerException catch skips a record with no parent.
        spaceIds.push(curInfo.getPanoptixSpaceId());

        if(noFailures)
        {
          BComponent curParent = (BComponent)curInfo.getParent();
          try { curParent.remove(curInfo); } catch (NullPointerException e) {}
        }
      }
    }


    // Only the outermost call sends the batch, holding ids collected by the whole recursion.
    if(level == 0 && spaceIds.size() > 0)
    {
      noFailures &= comm.deleteSpaces(spaceIds, noFailures); 
    }

    return noFailures;
  }

  //Makes sure not to upload already uploaded installation relationships
  private boolean alreadyServesSpace(BPanoptixDevice dev, BJciSpaceNode space)
  {
    // The relation's slot is named after the space's Panoptix id, which a rename keeps: one holding the
    // ord from before a rename goes, so the relation is sent and recorded again under the new ord.
    String slot = "servesSpace" + SlotPath.escape(space.getPanoptixSpaceId());
    if(dev.getServesSpaces().get(slot) != null && !dev.getServesSpaces().get(slot).equals(space.getNavOrd())) dev.getServesSpaces().remove(slot);
    // Compares every ord child, not just the named slot, so a relation stored under any slot name
    // with this node's nav ord counts as already sent.
    BOrd[] spaceOrds = (BOrd[]) dev.getServesSpaces().getChildren(ordClass == null ? (ordClass = loadClass("javax.baja.naming.BOrd")) : ordClass);
    for(int j = 0; j < spaceOrds.length; j++)
      if((spaceOrds[j]).equals(space.getNavOrd()))
        return true;
    return false;
  }
  
  /**
   * Recurses through the space tree. For each served-by entry of a node it sends relations not yet
   * recorded for the mirrors of the named equipment, then deletes recorded relations to this node
   * that no served-by entry still backs, then visits child spaces. With a null node it only clears
   * every mirror's servesSpaces locally, without server calls.
   */
  private boolean uploadSpaceRelationships(BJciSpaceNode node, boolean noFailures)
  {
    BDevice[] panDevices = getPanoptixNetwork().getDevices();

    if(node == null)
    {
      for(int i = 0; i < panDevices.length; i++)
      {
        BPanoptixDevice dev = (BPanoptixDevice)panDevices[i];
        dev.lease(1);
        dev.getServesSpaces().removeAll();
      }
    }
    else
    {
      node.lease();
      BJciSpaceServedBy[] servedBy = (BJciSpaceServedBy[]) node.getChildren(spaceServedByClass == null ? (spaceServedByClass = loadClass("com.rennovio.jciSpaces.BJciSpaceServedBy")) : spaceServedByClass);
      String spaceId = node.getPanoptixSpaceId();

      for(int j = 0; j < servedBy.length; j++)
      {
        servedBy[j].lease();
        BOrd curOrd = servedBy[j].getEquipmentNodeOrd();

        for(int d = 0; d < panDevices.length; d++)
        {
          BPanoptixDevice dev = (BPanoptixDevice)panDevices[d];
          dev.lease(1);
          String equipId = dev.getPanoptixEquipmentId();

          // realDeviceOrd is null for a mirror whose real device was deleted, so such mirrors
          // never match a served-by entry.
          if(curOrd.equals(realDeviceOrd(dev)) && !alreadyServesSpace(dev, node))
          {
            // Once a server call fails the flag stays false for the rest of the sync and later
            // relations are no longer recorded locally, so they are retried on the next sync.
            noFailures &= comm.updateServedSpaces(equipId, spaceId, noFailures);
            
            if(noFailures)
              dev.getServesSpaces().add("servesSpace" + SlotPath.escape(node.getPanoptixSpaceId()), node.getNavOrd());
          }

        }
      }

      // Second pass: a device holding this node's ord but named by no served-by entry loses the
      // relation. If room R's served-by entries now name only device E, a device D that recorded R
      // has the relation deleted on the server and, on success, locally.
      for(int h = 0; h < panDevices.length; h++)
      {
        BPanoptixDevice dev = (BPanoptixDevice)panDevices[h];
        dev.lease(1);
        BOrd[] oldES = (BOrd[]) dev.getServesSpaces().getChildren(ordClass == null ? (ordClass = loadClass("javax.baja.naming.BOrd")) : ordClass);

        for(int k = 0; k < oldES.length; k++)
        {
          if((oldES[k]).equals(node.getNavOrd()))
          {
            boolean gotIt = false;
            for(int w = 0; w < servedBy.length; w++)
            {
              if((servedBy[w].getEquipmentNodeOrd()).equals(realDeviceOrd(dev)))
                gotIt = true;
            }
            if(!gotIt)
            {
              noFailures &= comm.deleteServedSpaces(dev.getPanoptixEquipmentId(), spaceId, noFailures);
              
              if(noFailures)
                dev.getServesSpaces().remove("servesSpace" + SlotPath.escape(node.getPanoptixSpaceId()));
            }
          }
        }
      }

      // Depth-first into child spaces, carrying the flag down.
      BJciSpaceNode[] children = (BJciSpaceNode[])
      node.getChildren(spaceNodeClass == null ? (spaceNodeClass = loadClass("com.rennovio.jciSpaces.BJciSpaceNode")) : spaceNodeClass);
      for(int k = 0; k < children.length; k++)
        noFailures &= uploadSpaceRelationships(children[k], noFailures);
    }


    return noFailures;
  }
  
  /**
   * Returns every mirror whose real device ord equals equip; there can be several when one device
   * was split into Boiler and Chiller mirrors or numbered units.
   */
  private Array getLinkedPanoptixDevices(BOrd equip)
  {
    Array panDevList = new Array(panoptixDeviceClass == null ? (panoptixDeviceClass = loadClass("com.rennovio.jciPanoptix.BPanoptixDevice")) : panoptixDeviceClass, 0);
    BDevice[] panDevices = getPanoptixNetwork().getDevices();

    for(int i = 0; i < panDevices.length; i++)
    {
      BPanoptixDevice panDev = (BPanoptixDevice) panDevices[i];
      panDev.lease(1);
      
      if(equip.equals(realDeviceOrd(panDev)))
        panDevList.push(panDev);
    }

    return panDevList;
  }

  /**
   * The real device's ord, or null when the real device was deleted, so that device matches no ord.
   */
  private BOrd realDeviceOrd(BPanoptixDevice dev)
  {
    // Callers compare with curOrd.equals(realDeviceOrd(dev)), which is false for null.
    try { return PanoptixUtil.getRealDevice(dev); } catch (UnresolvedException e) { return null; }
  }
  
  /**
   * For each mirror, if its equipmentNode ord no longer resolves, clears its location and deletes
   * its served spaces and served equipment on the server, then empties its local records. It then
   * drops served-space slots that no longer resolve and cleans served-equipment folders whose
   * equipment node is gone.
   */
  private boolean clearRelationshipsFromRemovedSpacesAndEquipment(boolean noFailures)
  {
    BDevice[] panDevices = getPanoptixNetwork().getDevices();
    
    for(int i = 0; i < panDevices.length; i++)
      {
      BPanoptixDevice panDev = (BPanoptixDevice) panDevices[i];
      BFolder folder;
      BPanoptixDevice folderDev;
      BOrd curOrd;
      Property[] props;
      panDev.lease(2);

      try
      {
        // Probes whether the equipment node still exists; an unresolved ord runs the cleanup
        // below, while a NullOrdException is caught further down and skips the cleanup.
        panDev.getEquipmentNode().get(comm);
      }
      catch(UnresolvedException e)
      {
        // Reset to an empty ord without any server call; the location is cleared on the server
        // first and locally only on success.
        panDev.setEquipmentNode(BOrd.make(""));
        if(!((panDev).getLocatedInSpace()).equals(BOrd.make("")))
        {
          noFailures &= comm.updateEquipmentLocation(panDev.getPanoptixEquipmentId(), null, noFailures);
          
          if(noFailures)
            panDev.setLocatedInSpace(BOrd.make(""));
        }

        // Reads each stored space ord through getDefaultValue; a space that no longer resolves is
        // skipped, since its id can no longer be read.
        props = panDev.getServesSpaces().getPropertiesArray();
        for(int j = 0; j < props.length; j++)
        {
          try
          {
            BJciSpaceNode spaceNode = (BJciSpaceNode) ((BOrd) props[j].getDefaultValue()).get(comm);
            noFailures &= comm.deleteServedSpaces(panDev.getPanoptixEquipmentId(), spaceNode.getPanoptixSpaceId(), noFailures);
          } catch (UnresolvedException e2) {}
        }

        // Each folder holds an equipmentNode entry plus panoptixDevice entries; only entries that
        // resolve to a BPanoptixDevice are deleted on the server, so the equipmentNode entry is
        // passed over.
        BFolder[] kids = (BFolder[])
        panDev.getServesEquipment().getChildren(folderClass == null ? (folderClass = loadClass("javax.baja.util.BFolder")) : folderClass);
        for(int k = 0; k < kids.length; k++)
        {
          props = (kids[k]).getPropertiesArray();
          for(int m = 0; m < props.length; m++)
          {
            curOrd = (BOrd) props[m].getDefaultValue();
            try
            {
              if(curOrd.get(comm) instanceof BPanoptixDevice)
              {
                folderDev = (BPanoptixDevice) curOrd.get(comm);
                noFailures &= comm.deleteServedEquipment(panDev.getPanoptixEquipmentId(), folderDev.getPanoptixEquipmentId(), noFailures);
              }
            } catch (UnresolvedException e2) {}
          }
        }
        // Both record sets are emptied whatever the deletes above returned.
        panDev.getServesSpaces().removeAll();
        panDev.getServesEquipment().removeAll();
      }
      catch(NullOrdException e) {}
  
      // Runs for every mirror: served-space slots whose ord no longer resolves are removed
      // locally, with no server call.
      props = panDev.getServesSpaces().getPropertiesArray();
      for(int j = 0; j < props.length; j++)
      {
        curOrd = (BOrd) props[j].getDefaultValue();
        try{curOrd.get(comm);} catch (UnresolvedException e2) {panDev.getServesSpaces().remove(props[j]);}
      }
  
      props = panDev.getServesEquipment().getPropertiesArray();
  
      for(int j = 0; j < props.length; j++)
      {
        folder = (BFolder) panDev.getServesEquipment().get(props[j]);
        boolean orphaned = false;
        boolean cleared = true;
        if(folder == null){continue;}
        Property[] folderProps = folder.getPropertiesArray();
  
        for(int k = 0; k < folderProps.length; k++)
        {
          curOrd = (BOrd) folderProps[k].getDefaultValue();
          try
          {
            // orphaned is set from the "equipmentNode" entry, which uploadEquipmentRelationships
            // adds to each folder first. So device entries after it are only processed once the
            // folder is known to be orphaned.
            if(curOrd.get(comm) instanceof BPanoptixDevice && orphaned)
            {
              folderDev = (BPanoptixDevice) curOrd.get(comm);
              // A failed delete sets both flags false, so the folder and this entry stay for a
              // later run.
              if(comm.deleteServedEquipment(panDev.getPanoptixEquipmentId(), folderDev.getPanoptixEquipmentId(), noFailures))
                folder.remove(folderProps[k]);
              else
                noFailures = cleared = false;
            }
          }
          catch (UnresolvedException e2)
          {
            // An unresolvable device entry is dropped locally; an unresolvable equipmentNode entry
            // marks the folder orphaned instead.
            if(folderProps[k].getName().equals("equipmentNode"))
              orphaned = true;
            else
              folder.remove(folderProps[k]);
          }
        }
        // Removes the whole folder once its equipment node was found unresolvable and its device
        // entries were deleted on the server.
        if(orphaned && cleared)
         panDev.getServesEquipment().remove(folder);
      }
    }
    
    return noFailures;
  }
  
  /**
   * True when any folder of equip has a panoptixDevice entry for eSubj's name holding eSubj's nav
   * ord; the folder does not have to belong to the current equipment node.
   */
  private boolean alreadyServesEquipment(BPanoptixDevice equip, BPanoptixDevice eSubj)
  {
    BFolder[] eKids = (BFolder[]) (equip.getServesEquipment()).getChildren(folderClass == null ? (folderClass = loadClass("javax.baja.util.BFolder")) : folderClass);
    for(int i = 0; i < eKids.length; i++)
    {
     (eKids[i]).lease();
     BOrd curEs = (BOrd) eKids[i].get("panoptixDevice" + eSubj.getName());

     if(curEs != null && curEs.equals(eSubj.getNavOrd()))
      return true;
    }
    return false;
  }
  
  /**
   * Recurses through the equipment tree, and does nothing for a null root. For each node it points
   * the linked mirrors at the node, sends served-equipment relations from the node's served-by
   * entries, removes folders no entry backs, syncs the mirrors' location and then visits child
   * nodes.
   */
  private boolean uploadEquipmentRelationships(BJciEquipmentNode node, boolean noFailures)
  {
    BDevice[] panDevices = getPanoptixNetwork().getDevices();

    if(node != null)
    {
      node.lease();
      Array panDevList = getLinkedPanoptixDevices(node.getEquipmentOrd());
      int i = 0;
      
      for(i = 0; i < panDevList.size(); i++)
      {
        BPanoptixDevice curDev = (BPanoptixDevice)panDevList.get(i);
        // Set with no server call and whatever noFailures is;
        // clearRelationshipsFromRemovedSpacesAndEquipment later probes this ord to find mirrors
        // whose node was removed.
        curDev.setEquipmentNode(node.getSlotPathOrd());
      }

      BJciEquipmentServedBy[] servedBy = (BJciEquipmentServedBy[]) 
      node.getChildren(equipmentServedByClass == null ? (equipmentServedByClass = loadClass("com.rennovio.jciSpaces.BJciEquipmentServedBy")) : equipmentServedByClass);

      for(i = 0; i < servedBy.length; i++)
      {
        servedBy[i].lease();
        BOrd curOrd = servedBy[i].getEquipmentNodeOrd();
        BPanoptixDevice eSubj;

        for(int j = 0; j < panDevices.length; j++)
        {
          BPanoptixDevice dev = (BPanoptixDevice)panDevices[j];
          dev.lease(1);

          // dev is the serving mirror and eSubj each mirror of this node's equipment; the relation
          // is recorded in dev's servesEquip folder for this node.
          if(curOrd.equals(realDeviceOrd(dev)))
            for(int k = 0; k < panDevList.size(); k++)
            {
              eSubj = (BPanoptixDevice) panDevList.get(k);
              
              if(!alreadyServesEquipment(dev, eSubj))
              {
                noFailures &= comm.updateServedEquipment(eSubj.getPanoptixEquipmentId(), dev.getPanoptixEquipmentId(), noFailures);
              
                // Skips recording this pair; as the flag stays false, every later pair in this
                // sync is sent with a false flag and left unrecorded too.
                if(!noFailures)
                  continue;

                // When the folder does not exist, get returns null and the add throws; the catch
                // creates the folder with the equipmentNode entry first, which the orphan check in
                // the cleanup relies on.
                try
                {
                  ((BFolder)dev.getServesEquipment().get("servesEquip" + node.getName())).add("panoptixDevice" + eSubj.getName(), eSubj.getNavOrd());
                }
                catch (Exception e)
                {
                  // The folder for this equipment node does not exist yet
                  dev.getServesEquipment().add("servesEquip" + node.getName(), new BFolder());
                  BFolder servesEquipFolder = (BFolder) dev.getServesEquipment().get("servesEquip" + node.getName());
                  servesEquipFolder.add("equipmentNode", node.getNavOrd());
                  servesEquipFolder.add("panoptixDevice" + eSubj.getName(), eSubj.getNavOrd());
                }
              }
           }
        }
      }

      // A folder for this node on a mirror that no served-by entry names has its relation deleted
      // for every linked mirror, and the folder is dropped when all deletes succeed.
      for(int j = 0; j < panDevices.length; j++)
      {
        BPanoptixDevice dev = (BPanoptixDevice)panDevices[j];
        dev.lease(2);
        BFolder[] oldES = (BFolder[]) dev.getServesEquipment().getChildren(folderClass == null ? (folderClass = loadClass("javax.baja.util.BFolder")) : folderClass);

        for(int k = 0; k < oldES.length; k++)
        {
          if(((BOrd)(oldES[k]).get("equipmentNode")).equals(node.getNavOrd()))
          {
            boolean gotIt = false;
            for(int w = 0; w < servedBy.length; w++)
            {
              if((servedBy[w].getEquipmentNodeOrd()).equals(realDeviceOrd(dev)))
                gotIt = true;
            }
            if(!gotIt)
            {
              for(int m = 0; m < panDevList.size(); m++)
              {
                BPanoptixDevice equip = (BPanoptixDevice) panDevList.get(m);                
                noFailures &= comm.deleteServedEquipment(dev.getPanoptixEquipmentId(), equip.getPanoptixEquipmentId(), noFailures);
              }              
              if(noFailures)
                dev.getServesEquipment().remove("servesEquip" + node.getName());
            }
          }
        }
      }

      BJciEquipmentLocatedInSpace[] locs = (BJciEquipmentLocatedInSpace[])
      node.getChildren(locatedInSpaceClass == null ? (locatedInSpaceClass = loadClass("com.rennovio.jciSpaces.BJciEquipmentLocatedInSpace")) : locatedInSpaceClass);
      
      // Zero located-in entries clears each linked mirror's location, one entry sets it, and with
      // more than one the location is left unchanged.
      if(locs.length == 0)
      {
        for(int j = 0; j < panDevList.size(); j++)
        {
          BPanoptixDevice dev = (BPanoptixDevice)panDevList.get(j);
          dev.lease(1);
        
          if(!((dev).getLocatedInSpace()).equals(BOrd.make("")))
          {
            noFailures &= comm.updateEquipmentLocation(dev.getPanoptixEquipmentId(), null, noFailures);
        
            if(noFailures)
              dev.setLocatedInSpace(BOrd.make(""));
          }
        }
      }
      else if(locs.length == 1)
      {
        BJciEquipmentLocatedInSpace loc = locs[0];
        loc.lease();
        BOrd spaceOrd = loc.getSpaceOrd();
        String locId = null;
        
        // A space ord that no longer resolves leaves locId null, which clears the location as in
        // the zero-entry case.
        try
        {
          locId = ((BJciSpaceNode)spaceOrd.get(comm)).getPanoptixSpaceId();
        }
        catch(UnresolvedException e){}

        for(int j = 0; j < panDevList.size(); j++)
        {
          BPanoptixDevice dev = (BPanoptixDevice)panDevList.get(j);
          dev.lease(1);
        
          // Sent only on a change: a null locId while a location is stored, or a stored ord other
          // than the space ord.
          if((locId == null && !(dev).getLocatedInSpace().equals(BOrd.make(""))) ||
             (locId != null && !(dev).getLocatedInSpace().equals(spaceOrd)))
          {
            noFailures &= comm.updateEquipmentLocation(dev.getPanoptixEquipmentId(), locId, noFailures);
        
            if(noFailures)
              if(locId == null)
                dev.setLocatedInSpace(BOrd.make(""));
              else
                dev.setLocatedInSpace(spaceOrd);
          }
        }
      }
      
      BJciEquipmentNode[] children = (BJciEquipmentNode[])
      node.getChildren(equipmentNodeClass == null ? (equipmentNodeClass = loadClass("com.rennovio.jciSpaces.BJciEquipmentNode")) : equipmentNodeClass);

      for(i = 0; i < children.length; i++)
        noFailures &= uploadEquipmentRelationships(children[i], noFailures);
    }


    return noFailures;
  }
  
  /**
   * Uploads one tree level of new spaces in one call; returned ids line up with nodes by index.
   * Given names [A, B] and ids ["12", ""], A gets id 12, B keeps no id and the result is false.
   * With no names no call is made.
   */
  private boolean addSpaces(Array names, Array types, Array parents, Array nodes, boolean noFailures)
  {
    if(names.size() > 0)
    {
      System.out.println("comm.addSpaces");
      Array ids = comm.addSpaces(names, types, parents, noFailures);
      for(int i = 0; i < ids.size(); i++)
      {
        if(ids.get(i).equals(""))
          noFailures = false;
        else
          ((BJciSpaceNode)nodes.get(i)).setPanoptixSpaceId(ids.get(i).toString());
      }
    }
    
    return noFailures;
  }
  
  /**
   * Recomputes each mirror's expected name as network_device plus any kept suffix and renames it
   * on the server and then locally when it differs. If the local rename does not take, the server
   * name is set back and the flag goes false. Mirrors whose real device no longer resolves are
   * skipped.
   */
  private boolean updateEquipmentNames(boolean noFailures)
  {
    BDevice[] panDevices = getPanoptixNetwork().getDevices();
    
    for(int i = 0; i < panDevices.length; i++)
    {
      BPanoptixDevice equ = (BPanoptixDevice) panDevices[i];
      BDevice dev;
      try { dev = (BDevice)PanoptixUtil.getRealDevice(equ).get(equ); } catch (UnresolvedException e) { continue; }
      BDeviceNetwork net = PanoptixUtil.getNetwork(dev);
		
	  String equN = equ.getName();
      String devN = net.getName() + "_" + dev.getName();
      String ext = "";
      
      equ.lease();
      dev.lease();
		
	  //Append extensions for ..._BOILER, ..._CHILLER, ..._1, ..._2, etc.
      if(equ.getEquipmentType().equals("Boiler") || equ.getEquipmentType().equals("Chiller"))
      {
		if(equN.endsWith("_BOILER"))
        {
          ext = "_BOILER";
        }
        else if(equN.endsWith("_CHILLER"))
        {
          ext = "_CHILLER";
        }
        else
        {
		  for(int n = 1; n <= 8; n++)
		  {
		    if(equN.endsWith("_" + n))
		    	ext = "_" + n;
		  }
        }
      }
      
      if(!equN.equals(devN + ext))
      {
      	// The server gets the unescaped name while the slot name stays escaped.
      	noFailures &= comm.updateEquipmentName(SlotPath.unescape(devN + ext), equ.getPanoptixEquipmentId(), noFailures);
      	if(noFailures)
      	{
      	  // panDevRename swallows its exceptions, so success is judged by reading the name back.
      	  panDevRename(equ, devN + ext);
      	  if(!equ.getName().equals(devN + ext))
      	  {
      	    // The result of setting the old name back is not used; the flag is set false either
      	    // way.
      	    comm.updateEquipmentName(SlotPath.unescape(equN), equ.getPanoptixEquipmentId(), noFailures);
      	    noFailures = false;
      	  }
      	  // Refreshed after a successful rename so the stored ord follows the device's current
      	  // slot path.
      	  equ.setRealDevice(dev.getSlotPathOrd());
      	}
      }
    }
    
    return noFailures;
  }
  
  /**
   * Turns the network's rename permission on only around the one rename; the catch sits inside, so
   * the permission is turned off again even when rename throws.
   */
  private void panDevRename(BPanoptixDevice dev, String newName)
  {
    getPanoptixNetwork().setDeviceRenamePermission(true);
    try{getPanoptixNetwork().rename(dev.getPropertyInParent(), newName);} catch (Exception e) {};
    getPanoptixNetwork().setDeviceRenamePermission(false);
  }

  /**
   * Walks the live space tree breadth first and, in step, the stored record tree starting at
   * curNode. Spaces with a matching stored id get a name or type update; the rest are batched per
   * level and added through addSpaces. The level-by-level flush gives parents their ids before
   * children read them. Afterwards the record tree is rebuilt from the live tree and failed
   * updates restored.
   */
  private boolean uploadNewSpaces(BJciSpaceRoot spaceRoot, BComponent curNode, boolean noFailures)
  {
    Array strings = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
    Array types = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
    Array parents = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
    Array addNodes = new Array(spaceNodeClass == null ? (spaceNodeClass = loadClass("com.rennovio.jciSpaces.BJciSpaceNode")) : spaceNodeClass, 0);
    Array failedInfos = new Array(spaceInfoClass == null ? (spaceInfoClass = loadClass("com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo")) : spaceInfoClass, 0);
    String curType;

    // Two queues kept in step: traversalNodeQueue holds live nodes and traversalComponentQueue the
    // record each node's children are matched against.
    Array traversalNodeQueue = new Array(spaceNodeClass == null ? (spaceNodeClass = loadClass("com.rennovio.jciSpaces.BJciSpaceNode")) : spaceNodeClass, 0);
    traversalNodeQueue.push(spaceRoot);
    int toDoThisLevel = 1;
    int toDoNextLevel = 0;
    int justDidNextLevel = 0;
    BComponent rootInfo = curNode;
    Array traversalComponentQueue = new Array(componentClass == null ? (componentClass = loadClass("javax.baja.sys.BComponent")) : componentClass, 0);
    traversalComponentQueue.push(rootInfo);
    int curLev = 0;
    BJciSpaceNode space;
    String tempName, tempType, tempId;
    BJciSpaceNode[] siteKids;
    boolean foundMatch;

    // Breadth-first walk; new spaces are uploaded one level at a time
    while(!traversalNodeQueue.isEmpty())
    {
      space = (BJciSpaceNode) traversalNodeQueue.remove(0);
      curNode = (BComponent) traversalComponentQueue.remove(0);

      if(toDoThisLevel == 0)
      {
        toDoThisLevel = toDoNextLevel;
        justDidNextLevel = 0;
        toDoNextLevel = 0;
        curLev++;
        noFailures &= addSpaces(strings, types, parents, addNodes, noFailures);
        strings.clear();
        types.clear();
        parents.clear();
        addNodes.clear();
      }

      space.lease();
      curNode.lease();

      foundMatch = false;
      siteKids = (BJciSpaceNode[])
          space.getChildren(spaceNodeClass == null ? (spaceNodeClass = loadClass("com.rennovio.jciSpaces.BJciSpaceNode")) : spaceNodeClass);
          
      for(int i = 0; i < siteKids.length; i++)
      {
        traversalNodeQueue.push(siteKids[i]);
        toDoNextLevel++;
      }

      toDoThisLevel--;


      tempName = SlotPath.unescape(space.getName());
      curType = space.getSpaceType();
      // Any type other than Site, Floor or Building is sent as Space.
      if(!curType.equals("Site") && !curType.equals("Floor") && !curType.equals("Building"))
        curType = "Space";
      tempType = curType;

      // The root's parent is not a space node, so it is sent with a null parent id.
      if(space.getParent() instanceof BJciSpaceNode)
        tempId = ((BJciSpaceNode)space.getParent()).getPanoptixSpaceId();
      else
        tempId = null;

      BPanoptixSpaceInfo info = new BPanoptixSpaceInfo();
      BPanoptixSpaceInfo matchedInfo;

      // A node with no id yet skips matching and is always treated as new.
      BPanoptixSpaceInfo[] nodeChildren = (BPanoptixSpaceInfo[]) curNode.getChildren(spaceInfoClass == null ? (spaceInfoClass = loadClass("com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo")) : spaceInfoClass);
      if(!space.getPanoptixSpaceId().equals(""))
        for(int i = 0; i < nodeChildren.length; i++)
        {
          if(space.getPanoptixSpaceId().equals(nodeChildren[i].getPanoptixSpaceId()))
          {
            // Update the space if its name or type changed
            foundMatch = true;
            info = nodeChildren[i];
            matchedInfo = nodeChildren[i];
            String t = info.getSpaceType();
            if(!t.equals("Site") && !t.equals("Floor") && !t.equals("Building"))
              t = "Space";
            // updateSpace runs only when the name or type differs. If it fails, the repeated test
            // marks the failure and keeps the record so its old values can be restored after the
            // tree is rebuilt.
            if((!info.getSpaceName().equals(tempName) || !t.equals(tempType)) && comm.updateSpace(tempName, tempType, info.getPanoptixSpaceId(), noFailures))
            {
              info.setSpaceName(tempName);
              info.setSpaceType(tempType);
              curNode.rename(curNode.getProperty(matchedInfo.getName()), SlotPath.escape(tempName));
            }
            else if(!info.getSpaceName().equals(tempName) || !t.equals(tempType))
            {
              noFailures = false;
              failedInfos.push(info);
            }
          }
        }
      
      if(!foundMatch)
      {
        // The new record is not attached anywhere and has no children, so every descendant of a
        // new space is matched against nothing and is added as new as well.
        info = new BPanoptixSpaceInfo(tempName, tempType, curLev, "");
       
        strings.push(tempName);
        types.push(tempType);
        parents.push(tempId);
        addNodes.push(space);
      }
      // Pushes this record once per child just queued, keeping the record queue as long as the
      // node queue; a node with three children pushes it three times.
      while(justDidNextLevel < toDoNextLevel)
      {
        traversalComponentQueue.push(info);
        justDidNextLevel++;
      }
    }
    
    // Flushes the last level, which the loop never reaches a boundary for.
    noFailures &= addSpaces(strings, types, parents, addNodes, noFailures);
    
    // Replaces the stored tree with a fresh copy of the live tree, carrying the ids just assigned.
    copySpaceNodeTree(new BJciSpaceNode[]{spaceRoot}, rootInfo, 0);
    // Puts back the old name and type of records whose update failed, so the next sync sees the
    // difference again and retries.
    for(int i = 0; i < failedInfos.size(); i++)
      restoreSpaceInfo(rootInfo, (BPanoptixSpaceInfo)failedInfos.get(i));

    return noFailures;
  }

  /**
   * Copies the live tree under at, one record per node under the same slot name, with the
   * unescaped name, the type, the id and the depth as level. At depth 0 an existing copy under the
   * same slot name is removed first.
   */
  private void copySpaceNodeTree(BJciSpaceNode[] curNodes, BComponent at, int level)
  {
    for(int i = 0; i < curNodes.length; i++)
    {
      if(level == 0){
          try
          {
            at.remove(curNodes[i].getName());
          } catch (NoSuchSlotException e)
          {
            // No previous copy to remove
          }
        }

      BPanoptixSpaceInfo info = new BPanoptixSpaceInfo();
      info.setSpaceName(SlotPath.unescape(curNodes[i].getName()));
      info.setSpaceType(curNodes[i].getSpaceType());
      info.setLevel(level);
      info.setPanoptixSpaceId(curNodes[i].getPanoptixSpaceId());

      at.add(curNodes[i].getName(), info);

      copySpaceNodeTree((BJciSpaceNode[]) curNodes[i].getChildren(spaceNodeClass == null ? (spaceNodeClass = loadClass("com.rennovio.jciSpaces.BJciSpaceNode")) : spaceNodeClass), (BComponent) at.get(curNodes[i].getName()), level + 1);  
    }
  }

  /**
   * Searches the whole subtree under at by id and restores the name and type on every match.
   */
  private void restoreSpaceInfo(BComponent at, BPanoptixSpaceInfo old)
  {
    BPanoptixSpaceInfo[] kids = (BPanoptixSpaceInfo[]) at.getChildren(spaceInfoClass == null ? (spaceInfoClass = loadClass("com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo")) : spaceInfoClass);
    for(int i = 0; i < kids.length; i++)
    {
      if(kids[i].getPanoptixSpaceId().equals(old.getPanoptixSpaceId()))
      {
        kids[i].setSpaceName(old.getSpaceName());
        kids[i].setSpaceType(old.getSpaceType());
      }
      restoreSpaceInfo(kids[i], old);
    }
  }

  /**
   * Uploads histories from the server, and sends them to Panoptix.
   */
  public void uploadServerHistories(BWbShell shell)
  {
    // The work runs through the progress dialog's runnable; this method only builds and opens it.
    BPanoptixProgressDialog pd = new BPanoptixProgressDialog("Uploading Server Histories");
    pd.setRunnable(new ServerHistoryRunnable(pd, shell));
    pd.openDialog();
  }
  
  public void syncSpacesAndEquipment()
  {
    BPanoptixProgressDialog pd = new BPanoptixProgressDialog("Syncing Spaces and Equipment");
    pd.setRunnable(new SpaceEquipmentRunnable(pd));
    pd.openDialog();
  }

  /**
   * Handles the decision as to when various wizard screens
   * need to be displayed.
   */
  public void launchWizard()
  {
    // Lists are rebuilt on each launch before the screens are built. populateCommScroll runs even
    // without a network; in that case getPanoptixNetwork has already shown its error and no dialog
    // opens.
    equipmentOptionsCheckList = new BCheckList();
    previousEquipmentOptionsCheckList = new BCheckList();
    equipmentOptionsList = new Array(componentClass == null ? (componentClass = loadClass("javax.baja.sys.BComponent")) : componentClass, 0);

    int pops = populateEquipmentOptionsList();

    populateCommScroll();
    
    if(pops != STATUS_NO_NETWORK)
    {
      commDialog = new BDialog();
      equipmentDialog = new BDialog();
      equipmentTypeSelectionDialog = new BDialog();
      this.superDialog = new BDialog();
      equipTypeGrid = new BGridPane(2);

      // Every checklist change invokes the equipmentSelectionModified action, which reaches
      // doEquipmentSelectionModified.
      linkTo(equipmentOptionsCheckList, BCheckList.selectionModified, this.equipmentSelectionModified);

      equipmentTypes = BPanoptixEquipmentTypes.getEquipmentTypes(true);
      // Create a check box list of the equipment...
      equipmentOptionsCheckList.setSelectedIcon(BImage.make("module://icons/x16/widgets/checkBox.png"));
      equipmentOptionsCheckList.setUnselectedIcon(BImage.make("module://icons/x16/widgets/button.png"));

      BScrollPane commScroll = new BScrollPane(commGrid);
      BScrollPane equipmentScroll = new BScrollPane(equipmentOptionsCheckList);
      BScrollPane equipTypeScroll = new BScrollPane(equipTypeGrid);

      BGridPane commButtons = new BGridPane(3);
      BGridPane equipmentButtons = new BGridPane(3);
      BGridPane equipTypeButtons = new BGridPane(3);

      // Each screen gets its own buttons bound to its inner dialog; every command calls back into
      // this wizard.
      bPanWizardEquipmentPrevious = BAbstractButton.make(new PanWizardPrevious(this, this.equipmentDialog));
      bPanWizardEquipmentNext = BAbstractButton.make(new PanWizardNext(this, this.equipmentDialog));
      bPanWizardEquipmentCancel = BAbstractButton.make(new PanWizardCancel(this, this.equipmentDialog));
      bPanWizardEquipmentTypePrevious = BAbstractButton.make(new PanWizardPrevious(this, this.equipmentTypeSelectionDialog));
      bPanWizardEquipmentTypeOK = BAbstractButton.make(new PanWizardOK(this, this.equipmentTypeSelectionDialog));
      bPanWizardEquipmentTypeCancel = BAbstractButton.make(new PanWizardCancel(this, this.equipmentTypeSelectionDialog));
      bPanWizardCommSave = BAbstractButton.make(new PanWizardSave(this, this.commDialog));
      bPanWizardCommNext = BAbstractButton.make(new PanWizardNext(this, this.commDialog));
      bPanWizardCommCancel = BAbstractButton.make(new PanWizardCancel(this, this.commDialog));

      // Stays disabled until doEquipmentSelectionModified sees a checked row.
      bPanWizardEquipmentNext.setEnabled(false);

      BSplitPane commPane = new BSplitPane(BOrientation.vertical, 85.0);
      BSplitPane equipmentSelectionPane = new BSplitPane(BOrientation.vertical, 95.0);
      BSplitPane equipmentTypeSelectionPane = new BSplitPane(BOrientation.vertical, 95.0);

      commPane.setWidget1(commScroll);
      commPane.setWidget2(commButtons);
      commPane.setMoveableDivider(false);
      equipmentSelectionPane.setWidget1(equipmentScroll);
      equipmentSelectionPane.setWidget2(equipmentButtons);
      equipmentSelectionPane.setMoveableDivider(false);
      equipmentTypeSelectionPane.setWidget1(equipTypeScroll);
      equipmentTypeSelectionPane.setWidget2(equipTypeButtons);
      equipmentTypeSelectionPane.setMoveableDivider(false);

      commButtons.add("bPanWizardCommSave", bPanWizardCommSave);
      commButtons.add("bPanWizardCommNext", bPanWizardCommNext);
      commButtons.add("bPanWizardCommCancel", bPanWizardCommCancel);
      equipmentButtons.add("bPanWizardEquipmentPrevious", bPanWizardEquipmentPrevious);
      equipmentButtons.add("bPanWizardEquipmentNext", bPanWizardEquipmentNext);
      equipmentButtons.add("bPanWizardEquipmentCancel", bPanWizardEquipmentCancel);
      equipTypeButtons.add("bPanWizardEquipmentTypePrevious", bPanWizardEquipmentTypePrevious);
      equipTypeButtons.add("bPanWizardEquipmentTypeOK", bPanWizardEquipmentTypeOK);
      equipTypeButtons.add("bPanWizardEquipmentTypeCancel", bPanWizardEquipmentTypeCancel);      

      // The three inner dialogs only hold content; superDialog is the one opened, and the launch
      // methods swap its content and size.
      commDialog.setContent(commPane);
      equipmentDialog.setContent(equipmentSelectionPane);
      equipmentTypeSelectionDialog.setContent(equipmentTypeSelectionPane);
      superDialog.setBoundsCenteredOnOwner();
      superDialog.setResizable(false);
      superDialog.setModal(true);
      
      // The first screen's content is set before the dialog is shown.
      launchCommWizard();
      superDialog.open();
    }
  }
  
  
  /**
   * Reconfigures superDialog to the communications screen.
   */
  private void launchCommWizard()
  {
    superDialog.setContent(this.commDialog);
    superDialog.setTitle("Configure Comm Info for Panoptix");
    superDialog.setScreenBounds((scrnsize.width/2)-(800/2), (scrnsize.height/2)-(350/2), 800, 350);
  }

  /**
   * Reconfigures superDialog to the equipment selection screen.
   */  
  private void launchEquipmentWizard()
  {
    superDialog.setContent(this.equipmentDialog);
    superDialog.setTitle("Select Devices to Import to Panoptix");
    superDialog.setScreenBounds((scrnsize.width/2)-(300/2), (scrnsize.height/2)-(600/2), 300, 600);
  }

  /**
   * Reconfigures superDialog to the equipment type selection screen.
   */  
  private void launchEquipmentTypeWizard()
  {
    // Rebuilt on each entry so the rows match the current device selection.
    populateEquipTypeScroll();
    superDialog.setContent(this.equipmentTypeSelectionDialog);
    superDialog.setTitle("Set/Verify Equipment Types for Panoptix Devices");
    superDialog.setScreenBounds((scrnsize.width/2)-(400/2), (scrnsize.height/2)-(600/2), 400, 600);
  }

  private void populateCommScroll()
  {
    commGrid = new BGridPane(2);
    commGrid.removeAll();
    // doPanWizardSave reads these fields back by slot name, so the names must stay in agreement.
    commGrid.add("usernameLabel", new BLabel("Username: "));
    commGrid.add("username", new BTextField(comm.getUsername(), 60));
    commGrid.add("passwordLabel", new BLabel("Password: "));
    commGrid.add("password", new BPasswordField(comm.getPassword().getValue(), 60));

    BIntervalTriggerModeFE defPtSamp = new BIntervalTriggerModeFE();
    BIntervalTriggerModeFE defMetSamp = new BIntervalTriggerModeFE();
    defPtSamp.loadValue(panServ.getPointUpdateFrequency().getTriggerMode());
    defMetSamp.loadValue(panServ.getMeterUpdateFrequency().getTriggerMode());
    
    commGrid.add("pointUpdateFrequencyLabel", new BLabel("Point Update Frequency: "));
    commGrid.add("pointUpdateFrequency", defPtSamp);
    commGrid.add("meterUpdateFrequencyLabel", new BLabel("Meter Update Frequency: "));
    commGrid.add("meterUpdateFrequency", defMetSamp);
  }
  
  private void populateEquipTypeScroll()
  {
    // Rows are named label and dropdown with the index i of selectedDevs; doPanWizardOK reads the
    // dropdowns in child order, so chosen type i belongs to selected device i.
    equipTypeGrid.removeAll();
    int[] selection = equipmentOptionsCheckList.getSelectedIndices();
    selectedDevs = new Array(componentClass == null ? (componentClass = loadClass("javax.baja.sys.BComponent")) : componentClass, 0);

    for (int i = 0; i < selection.length; i++)
    {
      Object o = equipmentOptionsList.get(selection[i]);
      if (o instanceof BDevice)
        selectedDevs.push(o);
    }

    for(int i = 0; i < selectedDevs.size(); i++)
    {
      BDevice selectedDev = (BDevice)selectedDevs.get(i);
      String selection2 = PanoptixUtil.getEquipmentType(selectedDev);

      equipTypeGrid.add("label" + i, new BLabel(PanoptixUtil.getNetwork(selectedDev).getDisplayName(null) + "_" + selectedDev.getDisplayName(null) + ": "));
      BListDropDown curDropDown = new BListDropDown();
      for (int j = 0; j < equipmentTypes.size(); j++)
        curDropDown.getList().addItem(equipmentTypes.get(j));
      curDropDown.setSelectedItem( selection2 );
      // A detected type locks its dropdown; only devices without one can be set by hand.
      if(!selection2.equals("NO EQUIPMENT TYPE FOUND"))
        curDropDown.setEnabled(false);
      equipTypeGrid.add("dropdown" + i, curDropDown);
    }
  }

  private void uploadEquipment(String[] equipTypes)
  {
    BPanoptixProgressDialog pd = new BPanoptixProgressDialog("Running Wizard");
    pd.setRunnable(new WizardRunnable(pd, equipTypes));
    pd.openDialog();
  }  


  /**
   * Gathers samples from every writable point of every mirror, not only new ones, and sends them
   * in one call. lastUpdateSent is stamped with the time taken before gathering, and only after
   * the call succeeds. A point whose real point ord is null is skipped.
   */
  private void uploadSamples(boolean noFailures)
  {
    BDevice[] devices = getPanoptixNetwork().getDevices();
    Array points = new Array(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass, 0);
    Array samples = new Array(pointSamplesClass == null ? (pointSamplesClass = loadClass("com.rennovio.jciPanoptix.BPanoptixPointSamples")) : pointSamplesClass, 0);
    BAbsTime now = BAbsTime.now();

    for(int i = 0; i < devices.length; i++)
    {
      BPanoptixDevice curDev = (BPanoptixDevice)devices[i];
      BIPanoptixWritable[] curPts = (BIPanoptixWritable[])
      curDev.getPoints().getChildren(writableClass == null ? (writableClass = loadClass("com.rennovio.jciPanoptix.point.BIPanoptixWritable")) : writableClass);
      for(int j = 0; j < curPts.length; j++)
      {
        BIPanoptixWritable curWrit = curPts[j];
        try
        {
          BControlPoint conPoint = (BControlPoint) curWrit.getRealPoint().get(curDev);
          BPanoptixPointSamples pointSamples = PanoptixUtil.getSamples((BControlPoint)curWrit, conPoint, null);
          if(pointSamples.getSampleVals().getItemCount() > 0)
          {
            samples.push(pointSamples);
            points.push(curWrit);
          }
        } catch(NullOrdException e){}
      }
    }

    try
    {
      // A false result is turned into an exception so that failures in the call and in the
      // stamping share one error dialog.
      if(!comm.addMultiPointSamples(points, samples, noFailures)) throw new Exception();
      
      for(int i = 0; i < points.size(); i++)
        ((BIPanoptixWritable)points.get(i)).setLastUpdateSent(now);
    }
    catch (Exception e)
    {
      BDialog.error(null, "Panoptix Error", "Failed to add trend samples to Panoptix database.  Please retry.");
    }
  }
  
  private void setupTrends(BPanoptixDevice dev)
  {
    BIPanoptixWritable[] points = (BIPanoptixWritable[])
    dev.getPoints().getChildren(writableClass == null ? (writableClass = loadClass("com.rennovio.jciPanoptix.point.BIPanoptixWritable")) : writableClass);
    
    for(int i = 0; i < points.length; i++)
    {
      points[i].setupTrendHistory();
    }
  }

  /**
   * Builds a fresh holder of new writables copied from fullList for the point roles common to
   * equipType, each linked from its real point's out to its fallback. With i of 0 every matching
   * point is taken; a larger i keeps only points whose name pointNameValid accepts for that unit
   * number.
   */
  private BComponent getPtsSubsetList(BComponent fullList, String equipType, int i)
 {
    BComponent smallList;
    smallList = new BComponent();
    String[] ok = PanoptixUtil.getCommonPointRoles(comm, equipType);

    BIPanoptixWritable[] pWs = (BIPanoptixWritable[])
    fullList.getChildren(writableClass == null ? (writableClass = loadClass("com.rennovio.jciPanoptix.point.BIPanoptixWritable")) : writableClass);

    for(int j = 0; j < ok.length; j++)
    {
      BIPanoptixWritable curWrit = null;
      
      for(int k = 0; k < pWs.length; k++)
      {
        if(pWs[k].getPointType().equals(ok[j]))
        {
          if(pWs[k] instanceof BPanoptixBooleanWritable)
          {
            curWrit = new BPanoptixBooleanWritable();
          }
          else if(pWs[k] instanceof BPanoptixNumericWritable)
          {
            curWrit = new BPanoptixNumericWritable();
          }
          else if(pWs[k] instanceof BPanoptixEnumWritable)
          {
            curWrit = new BPanoptixEnumWritable();
            ((BPanoptixEnumWritable)curWrit).setEnumType(((BPanoptixEnumWritable)pWs[k]).getEnumType());
          }

          if(i == 0 || PanoptixUtil.pointNameValid(SlotPath.unescape(pWs[k].getName()), equipType, i))
          {
            curWrit.setPointType(pWs[k].getPointType());
            curWrit.setRealPoint(pWs[k].getRealPoint());
            curWrit.setPanoptixPointId(pWs[k].getPanoptixPointId());
            curWrit.setPanoptixPointRoleId(pWs[k].getPanoptixPointRoleId());

            BControlPoint realPt  = (BControlPoint) pWs[k].getRealPoint().get(comm);
            smallList.add(realPt.getName(), (BControlPoint)curWrit);
            
            PanoptixUtil.doLink(realPt, "out", (BControlPoint)curWrit, "fallback");
          }
        }
      }
    }
    
    return smallList;
  }

  /**
   * Linear membership test of a point role among the common roles.
   */
  private boolean isCommonPoint(String realPointType, String[] commonPts)
  {
    for(int i = 0; i < commonPts.length; i++)
    {
      if(realPointType.equals(commonPts[i]))
        return true;
    }
    return false;
  }

  /**
   * Receives and handles the save action.
   */
  public CommandArtifact doPanWizardSave() throws Exception
  {
    // Writes the comm screen's fields to comm and the service and closes the dialog; doPanWizardOK
    // also calls it before uploading.
    comm.setUsername(((BTextField)commGrid.get("username")).getText());
    comm.setPassword(((BPasswordField)commGrid.get("password")).getPassword());

    BIntervalTriggerModeFE defPtSamp = (BIntervalTriggerModeFE)commGrid.get("pointUpdateFrequency");
    BIntervalTriggerModeFE defMetSamp = (BIntervalTriggerModeFE)commGrid.get("meterUpdateFrequency");

    BIntervalTriggerMode ptSamp = (BIntervalTriggerMode)defPtSamp.saveValue();
    BIntervalTriggerMode metSamp = (BIntervalTriggerMode)defMetSamp.saveValue();
    
    panServ.getPointUpdateFrequency().setTriggerMode(ptSamp);
    panServ.getMeterUpdateFrequency().setTriggerMode(metSamp);

    superDialog.close();
    
    return null;
  }

  /**
   * Receives and handles the next action.
   */
  public CommandArtifact doPanWizardNext() throws Exception
  {
    // The switch reads the screen being left, then the counter advances: from COMM_WIZARD (0) it
    // shows equipment selection and currentScreen becomes 1.
    switch(currentScreen)
    {
      case COMM_WIZARD:
        launchEquipmentWizard();
      break;
      case EQUIPMENT_WIZARD:
        launchEquipmentTypeWizard();
      break;
      case EQUIPMENT_TYPE_WIZARD:
      default:
        break;
    }
    ++currentScreen;
    
    return null;
  }

  /**
   * Receives and handles the ok action.
   */
  public CommandArtifact doPanWizardOK() throws Exception
  {
    // Dropdowns are read in child order, matching selectedDevs by index.
    BListDropDown[] dropDowns = (BListDropDown[])
    equipTypeGrid.getChildren(listDropDownClass == null ? (listDropDownClass = loadClass("javax.baja.ui.BListDropDown")) : listDropDownClass);
    String[] chosenTypes = new String[dropDowns.length];
    
    boolean good = true;
    
    for(int i = 0; i < dropDowns.length; i++)
    {
      chosenTypes[i] = dropDowns[i].getSelectedItem().toString();
      if(chosenTypes[i].equals("NO EQUIPMENT TYPE FOUND"))
        good = false;
    }

    // The upload goes ahead only when isOK keeps its starting value 4 or the confirm call returns
    // 4.
    int isOK = 4;
    
    if(!good)
    {
      isOK = BDialog.confirm(null, "Warning!", "Not all selected devices have valid Panoptix equipment types." + 
              "Those without will not be updated to Panoptix.  Do you wish to continue?", 12);
    }
    if(isOK == 4)
    {
      // Settings are stored before the upload starts, then the dialog closes while the progress
      // dialog runs.
      doPanWizardSave();
      uploadEquipment(chosenTypes);
      superDialog.close();
    }
    return null;
  }
  
  /**
   * Receives and handles the previous action.
   */
  public CommandArtifact doPanWizardPrevious() throws Exception
  {
    // Mirrors doPanWizardNext: the screen being left picks the one to show, then the counter steps
    // back.
    switch(currentScreen)
    {
      case EQUIPMENT_WIZARD:
        launchCommWizard();
      break;
      case EQUIPMENT_TYPE_WIZARD:
        launchEquipmentWizard();
      default:
        break;
    }
    --currentScreen;
    
    return null;
  }
  
  /**
   * Allows the Wizard to be cancelled.
   */
  public CommandArtifact doPanWizardCancel() throws Exception
  {
    // Closes without storing any field.
    superDialog.close();
    
    return null;
  }
  
  public BStatus getStatus()
  {
    return status;
  }

  ////////////////////////////////////////////////////////////////
  // Class.forName Support
  ////////////////////////////////////////////////////////////////

  static Class loadClass(String n) { try { return Class.forName(n); } catch (ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); } }

  /**
   * Cached class objects, filled through loadClass on first use wherever they are read.
   */
  static Class wizardClass;
  static Class deviceClass;
  static Class stringClass;
  static Class spaceInfoClass;
  static Class spaceNodeClass;
  static Class ordClass;
  static Class spaceServedByClass;
  static Class panoptixDeviceClass;
  static Class folderClass;
  static Class equipmentServedByClass;
  static Class locatedInSpaceClass;
  static Class equipmentNodeClass;
  static Class componentClass;
  static Class niagaraStationClass;
  static Class controlPointClass;
  static Class pointSamplesClass;
  static Class writableClass;
  static Class listDropDownClass;
  static Class deviceManagerClass;

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////

   static class PanWizardCancel
      extends Command
    {   
      /**
       * The five command classes differ only in label and in the wizard method doInvoke forwards
       * to.
       */
      PanWizardCancel(BPanoptixWizard owner, BDialog view)
      {
        super(view, "Cancel");
        this.owner = owner;
      }
    
      public CommandArtifact doInvoke() throws Exception
      {
        return owner.doPanWizardCancel();
      }
    
      private final BPanoptixWizard owner;
    
    }
    
    static class PanWizardPrevious
      extends Command
    {    
      PanWizardPrevious(BPanoptixWizard owner, BDialog view)
      {
        super(view, "Previous");
        this.owner = owner;
      }
    
      public CommandArtifact doInvoke() throws Exception
      {
        return owner.doPanWizardPrevious();
      }
    
      private final BPanoptixWizard owner;
    
    }
    
    static class PanWizardOK
      extends Command
    {    
      PanWizardOK(BPanoptixWizard owner, BDialog view)
      {
        super(view, "OK");
        this.owner = owner;
      }
    
      public CommandArtifact doInvoke() throws Exception
      {
        return owner.doPanWizardOK();
      }
    
      private final BPanoptixWizard owner;
    
    }
    
    static class PanWizardNext
      extends Command
    {    
      PanWizardNext(BPanoptixWizard owner, BDialog view)
      {
        super(view, "Next");
        this.owner = owner;
      }
    
      public CommandArtifact doInvoke() throws Exception
      {
        return owner.doPanWizardNext();
      }

      private final BPanoptixWizard owner;
    }

    static class PanWizardSave
      extends Command
    {   
      PanWizardSave(BPanoptixWizard owner, BDialog view)
      {
        super(view, "Save");
        this.owner = owner;
      }
    
      public CommandArtifact doInvoke() throws Exception
      {
        return owner.doPanWizardSave();
      }
    
      private final BPanoptixWizard owner;
    
    }
    
    /**
     * Finds the station's NiagaraNetwork, opens a connection to each child station by moving the
     * shell there and back, then reads the history samples behind every writable point on those
     * stations and uploads them in one call.
     */
    class ServerHistoryRunnable implements Runnable
    {
      BPanoptixProgressDialog pd;
      BWbShell shell;
    
      public ServerHistoryRunnable(BPanoptixProgressDialog pd, BWbShell shell)
      {
        super();
        this.pd = pd;
        this.shell = shell;
      }
      
      public void run()
      {
        try
        {
          // With no match nd stays null; the exception raised at nd.lease lands in the outer
          // catch, which shows the error dialog.
          BNiagaraNetwork nd = null;
          BITable nNavTable = (BITable)BOrd.make("station:|slot:/Drivers|bql:select navOrd from niagaraDriver:NiagaraNetwork").get(comm);
          Column niagaraNetOrds = nNavTable.getColumns().get(0);
          if((nNavTable.size()) > 0)
          {
            String navString = TextUtil.replace(nNavTable.getString(0, niagaraNetOrds), "local:|", "");
            nd = (BNiagaraNetwork) BOrd.make(navString).get(comm);
          }
      
          nd.lease(1);
          BNiagaraStation[] stats = (BNiagaraStation[]) nd.getChildren(niagaraStationClass == null ? (niagaraStationClass = loadClass("com.tridium.nd.BNiagaraStation")) : niagaraStationClass);
          BOrd ok = shell.getActiveOrd();
      
          Array points = new Array(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass, 0);
          Array allSamples = new Array(pointSamplesClass == null ? (pointSamplesClass = loadClass("com.rennovio.jciPanoptix.BPanoptixPointSamples")) : pointSamplesClass, 0);

          for(int i = 0; i < stats.length; i++)
          {
            try
            {
              // An authentication failure on any station ends the whole upload with an error;
              // other exceptions are printed and the next station is tried.
              shell.hyperlink(BOrd.make(stats[i].getAddress().toString() + "|fox:"));
            }
            catch (AuthenticationException e)
            {
              BDialog.error(null, "Error", "Failed to upload histories from server.");
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
      
          // Returns the shell to the view that was active before the station hops.
          shell.hyperlink(ok);
      
          for(int i = 0; i < stats.length; i++)
          {
            BITable stationSlot = (BITable)BOrd.make(stats[i].getAddress() + "|fox:|station:|slot:/Drivers|slot:/Drivers" + "|bql:select navOrd from jciPanoptix:IPanoptixWritable").get(comm);
            Column navOrds = stationSlot.getColumns().get(0); //"local:|fox:|station:|slot:/Points/aPoint"
      
            for(int j = 0; j < stationSlot.size(); j++)
            {
              // Rewrites the row's ord so it starts from this station's address over fox instead
              // of the local host.
              String navString = TextUtil.replace(stationSlot.getString(j, navOrds), "local:", new StringBuffer().append(stats[i].getAddress().toString()).append("|fox:").toString());
              BControlPoint ptPanWr = (BControlPoint)BOrd.make(navString).get();
              ptPanWr.lease(1);
              // The real point is reached by prefixing the writable's stored realPoint ord with
              // the station's fox address.
              BControlPoint ptNiNum = (BControlPoint)BOrd.make(new StringBuffer().append(stats[i].getAddress().toString()).append("|fox:|station:|").append(((BIPanoptixWritable)ptPanWr).getRealPoint().toString()).toString()).get();
              ptNiNum.lease(1);
      
              BHistoryExt curTrend = PanoptixUtil.getPtTrend(ptPanWr, ptNiNum);
      
              // Points with no trend, or whose trend is the one named PanoptixHistory, are
              // skipped, so only other histories are uploaded.
              if(curTrend == null || curTrend.getName().equals("PanoptixHistory"))         {continue;}
              curTrend.lease(1);
              BPanoptixPointSamples pointSamples = PanoptixUtil.getSamples(ptPanWr, (BHistory)BOrd.make(new StringBuffer().append("local:|fox:|history:").append(curTrend.getHistoryConfig().getId()).toString()).get(), null);
              points.push(ptPanWr);
              allSamples.push(pointSamples);
            }
          }      
          
          // Progress jumps from 10 to 100 around the single upload call.
          pd.updateProgress(10.0);
          
          uploadServerSamples(points, allSamples, true);

          pd.updateProgress(100.0);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          pd.close();
          BDialog.error(null, "Error", "Failed to upload histories from server.");
        }
        
        // The catch may already have closed the dialog, so this second close ignores any
        // exception.
        try{pd.close();} catch (Exception e) {System.out.println("exception caught");/*Its ok if the progress dialog closes itself or whatever*/};
      }

      /**
       * Keeps only points that have samples and sends them in one call; unlike uploadSamples it
       * stamps no last-update time.
       */
      private void uploadServerSamples(Array points, Array allSamples, boolean noFailures)
      {
        Array pts = new Array(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass, 0);
        Array samp = new Array(pointSamplesClass == null ? (pointSamplesClass = loadClass("com.rennovio.jciPanoptix.BPanoptixPointSamples")) : pointSamplesClass, 0);

        for(int i = 0; i < points.size(); i++)
        {
          BIPanoptixWritable curPt = (BIPanoptixWritable)points.get(i);
          BPanoptixPointSamples curSam = (BPanoptixPointSamples)allSamples.get(i);
          
          try
          {
            if(curSam.getSampleVals().getItemCount() > 0)
            {
              samp.push(curSam);
              pts.push(curPt);
            }
          }
          catch (NullOrdException e){/* skip points without samples */}
        }
        
        if(!comm.addMultiPointSamples(pts, samp, noFailures))
          BDialog.error(null, "Panoptix Error", "Failed to add trend samples to Panoptix database.  Please retry.");
      }
    }
    
    /**
     * Runs the sync in a set order: names first, so ords are current; removed spaces cleared
     * before new ones are added; spaces added before relations need their ids; equipment
     * relations, which set equipmentNode, before the cleanup that probes it.
     */
    class SpaceEquipmentRunnable implements Runnable
    {
      BPanoptixProgressDialog pd;
    
      public SpaceEquipmentRunnable(BPanoptixProgressDialog pd)
      {
        super();
        this.pd = pd;
      }
      
      public void run()
      {
        boolean noFailures = true;
        try
        {
          if(getPanoptixNetwork() != null)
          {
            comm.lease();
            //Before we do anything, lets update the equipment names.
            BPanoptixSpaceInfo root = null;

            noFailures &= updateEquipmentNames(noFailures);
            pd.updateProgress(5.0);
            BPanoptixSpaceInfo[] spaceInfos = (BPanoptixSpaceInfo[])
              comm.getChildren(spaceInfoClass == null ? (spaceInfoClass = loadClass("com.rennovio.jciPanoptix.space.BPanoptixSpaceInfo")) : spaceInfoClass);
            // Exactly one record under comm is taken as the stored root; otherwise root stays null
            // and clearRemovedSpaces finds nothing to delete.
            if(spaceInfos.length == 1)
              root = spaceInfos[0];

            if(spaceRoot == null)
            {
              // Without a live space root every stored space is queued for deletion and nothing is
              // uploaded.
              noFailures &= clearRemovedSpaces(new BJciSpaceNode[0], root, 0, noFailures);
            }
            else
            {
              noFailures &= clearRemovedSpaces(new BJciSpaceNode[]{spaceRoot}, root, 0, noFailures);
              //Then lets upload all those new spaces to the server
              noFailures &= uploadNewSpaces(spaceRoot, comm, noFailures);
            }
            //Now that spaces are in place, set the relationships.
            pd.updateProgress(25.0);
            // A null spaceRoot makes this clear every mirror's served-space records locally.
            noFailures &= uploadSpaceRelationships(spaceRoot, noFailures);
            pd.updateProgress(60.0);
            noFailures &= uploadEquipmentRelationships(equipRoot, noFailures);
            pd.updateProgress(90.0);
            //Now that everything thats new has been considered, lets clean out the past.
            noFailures &= clearRelationshipsFromRemovedSpacesAndEquipment(noFailures);
            pd.updateProgress(100.0);
            try{pd.close();} catch (Exception e) {System.out.println("exception caught");/*Its ok if the progress dialog closes itself or whatever*/};
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          noFailures = false;
        }
      // A failure in any step produces a single error at the end; later steps still run, passing
      // the false flag to their server calls.
      if(!noFailures)
      {
        BDialog.error(null, "Error", "Failed to upload Spaces, Panoptix may be down.  Please try again.");
        pd.close();
      }
      }
    }

    /**
     * Uploads points first to get their ids, builds one entry per mirror to create, uploads
     * equipment in one call, adds the returned mirrors with trends, and finally sends samples.
     */
    class WizardRunnable implements Runnable
    {
      BPanoptixProgressDialog pd;
      String[] equipTypes;
    
      public WizardRunnable(BPanoptixProgressDialog pd, String[] equipTypes)
      {
        super();
        this.pd = pd;
        this.equipTypes = equipTypes;
      }
      
      public void run()
      {
        boolean noFailures = true;
    
        try
        {
          BComponent[] fullLists = uploadPoints(equipTypes);
          pd.updateProgress(25.0);
      
          Array newEq = new Array(deviceClass == null ? (deviceClass = loadClass("javax.baja.driver.BDevice")) : deviceClass, 0);
          Array newEqNames = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
          Array newEqTypes = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
          Array newEqId = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
          Array netAndDevNames = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
	      Array panDevSubsets = new Array(componentClass == null ? (componentClass = loadClass("javax.baja.sys.BComponent")) : componentClass, 0);
      
          // The flag is false from here on and is handed to uploadDevices.
          if(fullLists == null)
            noFailures = false;

          for(int i = 0; i < selectedDevs.size(); i++)
          {
            BDevice dev = (BDevice) selectedDevs.get(i);
            BDeviceNetwork net = PanoptixUtil.getNetwork(dev);
            String panDevName = SlotPath.unescape(dev.getName());
            String netAndDev = net.getName() + "_" + dev.getName();

            // A SimplePlant device is split into a Boiler and a Chiller mirror when each part is
            // found and not already mirrored, each with a subset of points for its role.
            if(equipTypes[i].equals("SimplePlant"))
            {
              if(PanoptixUtil.boilerFound(dev))
              {
                if(!(PanoptixUtil.panBoilerFound(dev, net, getPanoptixNetwork())))
                {
                  newEq.push(dev);
                  panDevSubsets.push(getPtsSubsetList(fullLists[i], "Boiler", 0));
                  newEqNames.push(panDevName + " (Boiler)");
                  newEqTypes.push("Boiler");
                  newEqId.push("");
                  netAndDevNames.push(netAndDev + "_BOILER");
                }
              }
              if(PanoptixUtil.chillerFound(dev))
              {
                if(!(PanoptixUtil.panChillerFound(dev, net, getPanoptixNetwork())))
                {
                  newEq.push(dev);
                  panDevSubsets.push(getPtsSubsetList(fullLists[i], "Chiller", 0));
                  newEqNames.push(panDevName + " (Chiller)");
                  newEqTypes.push("Chiller");
                  newEqId.push("");
                  netAndDevNames.push(netAndDev + "_CHILLER");
                }
              }
            }
            else if(equipTypes[i].equals("Boiler") || equipTypes[i].equals("Chiller"))
            {
              int c;
              // One unit gets a single mirror with the full point list; c units get c numbered
              // mirrors with filtered points. For c = 3, device B on network Net gives mirrors
              // Net_B_1 to Net_B_3 shown as B_1 to B_3, the suffix form updateEquipmentNames
              // keeps.
              if((c = PanoptixUtil.getDeviceCount(dev)) == 1)
              {
                	newEq.push(dev);
	                panDevSubsets.push(fullLists[i]);
                	newEqNames.push(panDevName);
                	newEqTypes.push(equipTypes[i]);
                	newEqId.push("");
                	netAndDevNames.push(netAndDev);
              }
              else
              {
                for(int j = 1; j <= c; j++)
                {
                	newEq.push(dev);
                	panDevSubsets.push(getPtsSubsetList(fullLists[i], equipTypes[i], j));
                	newEqNames.push(panDevName + "_" + j);
                	newEqTypes.push(equipTypes[i]);
                	newEqId.push("");
                	netAndDevNames.push(netAndDev + "_" + j);
                }
              }
            }
            else if(equipTypes[i].equals("NO EQUIPMENT TYPE FOUND"))
            {
              // devices without an equipment type are skipped
            }
            else
            {
              newEq.push(dev);
              panDevSubsets.push(fullLists[i]);
              newEqNames.push(panDevName);
              newEqTypes.push(equipTypes[i]);
              newEqId.push("");
              netAndDevNames.push(netAndDev);
            }
          }
          // The six arrays are parallel, one index per mirror to create; newDevs lines up with
          // them and holds null for a mirror the server refused.
          BPanoptixDevice[] newDevs = uploadDevices(newEq, panDevSubsets, newEqNames, newEqTypes, newEqId, noFailures);
          pd.updateProgress(60.0);
          for(int i = 0; i < newDevs.length; i++)
          {
            if(newDevs[i] != null)
            {
              // Added under the network_device name getNewDevices tests, then read back by that
              // name for trend setup.
              getPanoptixNetwork().add(netAndDevNames.get(i).toString(), newDevs[i]);
              setupTrends((BPanoptixDevice)getPanoptixNetwork().get(netAndDevNames.get(i).toString()));
            }
          }
          uploadSamples(noFailures);

          pd.updateProgress(100.0);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          noFailures = false;
          pd.close();
        }

        try{pd.close();} catch (Exception e) {System.out.println("exception caught");/*Its ok if the progress dialog closes itself or whatever*/};
        
        if(!noFailures)     
          BDialog.error(null, "Panoptix Error", "Wizard Failed.  Could be a connection issue.  Please retry.");
      }

      /**
       * One addEquipment call for all entries, with returned ids in entry order. An empty id
       * deletes that entry's freshly created points on the server and reports the device;
       * otherwise a mirror is built that links enabled, records its types and takes the points.
       */
      private BPanoptixDevice[] uploadDevices(Array newEq, Array dataPairs, Array names,
                                              Array types, Array eqIDs, boolean noFailures)
      {
        Array stringIDs = comm.addEquipment(names, types, dataPairs, eqIDs, noFailures);
        BPanoptixDevice[] newDevs = new BPanoptixDevice[stringIDs.size()];

        for(int i = 0; i < stringIDs.size(); i++)
        {
          BPanoptixDevice newDev = new BPanoptixDevice();
          newDev.setPanoptixEquipmentId(stringIDs.get(i).toString());
          BDevice oldEq = (BDevice)newEq.get(i);
          
          if(newDev.getPanoptixEquipmentId().equals(""))
          {
            newDevs[i] = null;
            //Remove the point ids just received from the server for this device.
            BControlPoint[] allPtsLD = (BControlPoint[])
            ((BComponent)dataPairs.get(i)).getChildren(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass);
        
            Array ids = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
      
            for(int j = 0; j < allPtsLD.length; j++)
              ids.push(((BIPanoptixWritable)allPtsLD[j]).getPanoptixPointId());
            noFailures &= comm.deletePointsNoRole(ids, noFailures);
        
            BDialog.error(null, "Error", oldEq.getDisplayName(null) + " add to Panoptix failed.  Try again.");
          }
          else
          {
            newDev.setRealDevice(oldEq.getSlotPathOrd());
            BPanoptixDevice device = newDev;
            newDev.setEquipmentType(types.get(i).toString());
            // Records the real device's type as the controller type.
            newDev.setControllerType(oldEq.getType().toString());
            PanoptixUtil.doLink(oldEq, "enabled", newDev, "enabled");
            device = addPoints(device, (BComponent)dataPairs.get(i));
            newDevs[i] = device;
          }
        }
        return newDevs;
      }

      /**
       * Builds one holder per selected device, filled with writables for points whose role is
       * common to the chosen type, then creates all points in one addPoints call. Ids come back in
       * push order and are handed out by walking the holders and their children in the same order,
       * so the two orders must stay equal. Missing ids give the remaining points an empty id; no
       * ids at all returns null.
       */
      private BComponent[] uploadPoints(String[] equipTypes)
      {
        Array pts = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
        Array units = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);
        Array enumTypes = new Array(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 0);

    	BComponent[] allPans = new BComponent[selectedDevs.size()];
        for(int p = 0; p < allPans.length; p++)
        {
          allPans[p] = new BComponent();
        }
	  
        for(int i = 0; i < selectedDevs.size(); i++)
        {
          String equipType = equipTypes[i];
          String[] commonPts = PanoptixUtil.getCommonPointRoles(comm, equipType);
	  
          if(commonPts.length > 0)
          {
            BComponent panDevBlob = allPans[i];
            BControlPoint[] curPoints;
            curPoints = getPoints((BDevice)selectedDevs.get(i));

            for (int j = 0; j < curPoints.length; j++)
            {
              String pointName = SlotPath.unescape(curPoints[j].getName());
              // The lexicon maps a point name to its role; a lookup that returns its own key is
              // treated as having no entry.
              String realPtType = lex.getText("point." + pointName);

              if(isCommonPoint(realPtType, commonPts))
              {
                BIPanoptixWritable curWrit = null;
                String tempEnum = "";
	    
                if(curPoints[j] instanceof BBooleanPoint)
                {
                  curWrit = new BPanoptixBooleanWritable();
                  tempEnum = "EnumSetTrueFalse";
                }
                else if(curPoints[j] instanceof BNumericPoint)
                {
                  curWrit = new BPanoptixNumericWritable();
                }
                else if(curPoints[j] instanceof BEnumPoint)
                {
                  curWrit = new BPanoptixEnumWritable();
                  tempEnum = lex.getText("enum." + pointName);
                  if(tempEnum.equals("enum." + pointName))
                    tempEnum = "";
                  ((BPanoptixEnumWritable)curWrit).setEnumType(tempEnum);
                }
	    
                enumTypes.push(tempEnum);
                pts.push(pointName);
	    
                try
                {
                  curPoints[j].lease(1);
                  // The unit name without spaces is the lexicon key, so a unit named kilowatt hour
                  // looks up units.kilowatthour; a missing entry or missing units facet falls back
                  // to the units.null text.
                  String newStr = ((BUnit)curPoints[j].getFacets().get("units")).getUnitName();
                  newStr = TextUtil.replace(newStr, " ", "");
                  String unitRes = lex.getText("units." + newStr);
                  if(unitRes.equals("units." + newStr))
                  {
                    units.push(lex.getText("units.null"));
                  }
                  else
                  {
                    units.push(unitRes);
                  }
                }
                catch (NullPointerException e)
                {
                  units.push(lex.getText("units.null"));
                }
          
                //We need to add these to the component that will be passed to uploadDevices().
                curWrit.setPointType(realPtType);
                curWrit.setRealPoint(curPoints[j].getSlotPathOrd());
                panDevBlob.add(curPoints[j].getName(), (BControlPoint)curWrit);
                PanoptixUtil.doLink(curPoints[j], "out", (BControlPoint)curWrit, "fallback");
              }
            }            
          }
        }

        if(pts.size() > 0)
        {
          Array IDs = comm.addPoints(pts, units, enumTypes, true);
          if(IDs.size() == 0){return null;}
          int id = 0;

          for(int i = 0; i < allPans.length; i++)
          {
            BControlPoint[] curPoints = (BControlPoint[])
            allPans[i].getChildren(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass);
      
            for(int j = 0; j < curPoints.length; j++)
            {
              try
              {
                ((BIPanoptixWritable)curPoints[j]).setPanoptixPointId(IDs.get(id++).toString());
              }
              catch (IndexOutOfBoundsException e)
              {
                ((BIPanoptixWritable)curPoints[j]).setPanoptixPointId("");
              }
            }
          }
        }
        return allPans;
      }

      /**
       * Reads the device's points slot, which must be a BPointDeviceExt.
       */
      public BControlPoint[] getPoints(BDevice dPad)
      {
        return (BControlPoint[])
          ((BPointDeviceExt)dPad.get("points")).getChildren(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass);
      }
      
      /**
       * Moves each writable from the holder into the device's points under the same name; points
       * move whether or not they received an id.
       */
      private BPanoptixDevice addPoints(BPanoptixDevice device, BComponent pointHolder)
      {
        BControlPoint[] addMe = (BControlPoint[]) pointHolder.getChildren(controlPointClass == null ? (controlPointClass = loadClass("javax.baja.control.BControlPoint")) : controlPointClass);
        for(int j = 0; j < addMe.length; j++)
        {
          String name = addMe[j].getName();
          if(!((BIPanoptixWritable)addMe[j]).getPanoptixPointId().equals(""))
          {
            pointHolder.remove(addMe[j]);
            device.getPoints().add(name, addMe[j]);
          }
          
          else
          {
            pointHolder.remove(addMe[j]);
            device.getPoints().add(name, addMe[j]);
          }
        }
        return device;
      }
    }
}
