package com.tridium.mbus.db;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.ArrayList;
import java.util.Date;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;

/**
 *
 * {@code BMbusNetworkDatabase} stores the MbusDevices and metaData about
 * the MbusDevices which are connected to a MbusNetwork.
 * <p/>
 * A BMbusDeviceData is inserted into the BMbusNetworkDatabase for each device that is discovered, and this component
 * stores the metadata of the device, and the discovered point set that was retrieved from the device.
 *
 * @see BMbusDeviceData
 *
 */
public final class BMbusNetworkDatabase extends BComponent
{
 /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

 //region Property "statusMessage"

 /**
  * Slot for the {@code statusMessage} property.
  * @see #getStatusMessage
  * @see #setStatusMessage
  */
 public static final Property statusMessage = newProperty(Flags.READONLY, "", null);

 /**
  * Get the {@code statusMessage} property.
  * @see #statusMessage
  */
 public final String getStatusMessage() { return getString(statusMessage); }

 /**
  * Set the {@code statusMessage} property.
  * @see #statusMessage
  */
 public final void setStatusMessage(String v) { setString(statusMessage, v, null); }

 //endregion Property "statusMessage"

 //region Property "detectedDevices"

 /**
  * Slot for the {@code detectedDevices} property.
  * @see #getDetectedDevices
  * @see #setDetectedDevices
  */
 public static final Property detectedDevices = newProperty(Flags.HIDDEN, new BMbusDeviceData(), null);

 /**
  * Get the {@code detectedDevices} property.
  * @see #detectedDevices
  */
 public final BMbusDeviceData getDetectedDevices() { return (BMbusDeviceData)get(detectedDevices); }

 /**
  * Set the {@code detectedDevices} property.
  * @see #detectedDevices
  */
 public final void setDetectedDevices(BMbusDeviceData v) { set(detectedDevices, v, null); }

 //endregion Property "detectedDevices"

 //region Type

 public final Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BMbusNetworkDatabase.class);

 //endregion Type

 /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * The network that this database is attached to.
   */
  private BAbstractMbusNetwork network;

  /**
   * The icon used for the database item in the Mbus network
   */
  private BIcon icon;

  /**
   * String lexicon to use for the database
   */
  private static Lexicon lex=Lexicon.make(BMbusNetworkDatabase.class);

  /**
   * Called when the component has been started.  Picks up the parent network and sets the
   * status message to awaiting start.
   */
  public final void started() throws Exception
  {
    // network stays null until started. addDevice, the new-device path of addDeviceData and
    // doResetNetwork all dereference it.
    network=(BAbstractMbusNetwork)getParent();
    setStatusMessage(lex.getText("MbusNetworkManager.statusAwaitingStart"));
  }

  /**
   * The restriction on the parent is what makes the cast in started hold.
   */
  public final boolean isParentLegal(BComponent component)
  {
    return component instanceof BAbstractMbusNetwork;
  }

  public final BIcon getIcon(){ return icon; }

  /**
   * Returns all dynamic properties of type BMbusDeviceData.  All the
   * devices are stored as dynamic slots of this database.
   *
   * @return BMbusDeviceData[] the array of devices
   */
  public final BMbusDeviceData[] getDynamicDeviceData()
  {
    Property[] p= getDynamicPropertiesArray();
    Array a = new Array(BMbusDeviceData.class);
    for(int i= 0; i < p.length; i++)
    {
      // Exact type match: subclasses of BMbusDeviceData are not returned.
      if(p[i].getType().equals(BMbusDeviceData.TYPE))
      {
        a.add(get(p[i]));
      }
    }
    // Returns an empty array, never null, when no device records exist.
    return (BMbusDeviceData[])a.trim();
  }

  /**
   * Returns a formated string of the name to be assigned to the device.  The name is based
   * on the address: if the primary address is between 0 and 250, a primary address name is
   * returned, otherwise a secondary address name.
   * @param primary - primary address of the new device
   * @param secondary - secondary address of the new device
   * @return String of the new name
   */
  private String constructDeviceName(int primary, String secondary)
  {
    String s="";
    if((primary >=0)&&(primary <=250)) //valid primary address
    {
      // An example: primary 5 gives "detectedDevices5P?". A primary of -1 or 251 and above uses
      // the secondary address, so "1234S?" gives "detectedDevices1234S?".
      s= detectedDevices.getName() + new Integer(primary).toString() + "P?";
    }
    else
    {
      s= detectedDevices.getName() + secondary + "S?";
    }
    return s;
  }

  /**
   * Removes a device from the networks discovered devices.
   * @param primary - primary address of the MbusDevice that we are removing.
   * @param secondary - secondary address of the MbusDevice that we are removing.
   */
  public final void removeDevice(int primary, String secondary)
  {
    String s=constructDeviceName(primary, secondary);
    // Drops the trailing "?", so only the slot carrying the base name (e.g. "detectedDevices5P")
    // is removed, not any uniquified sibling.
    String n= s.substring(0, s.length()-1);
    System.out.println("Name= " + n);
    remove(n);
  }

  /**
   * Adds a newly created BMbusDeviceData to the list of discovered devices and updates the
   * matching MbusDevices of the network with its identification data.
   *
   * @param mbusDeviceData
   */
  public final void addDevice(BMbusDeviceData mbusDeviceData)
  {
    // The name ends in "?" so the add call can make it unique; a second device at the same address
    // gets a new slot rather than replacing the first.
    String s= constructDeviceName(mbusDeviceData.getPrimaryAddress(), mbusDeviceData.getSecondaryAddress());
    // Set before add so the stored record shows as just detected, whichever path put it here.
    mbusDeviceData.setJustDetected(true);
    this.add(s, mbusDeviceData, 1);

    //iterate through the devices with this address, and update them based upon this input

    StringBuffer queryBuf = new StringBuffer();
    // Matches existing MbusDevice components on both addresses. The secondary address is quoted as
    // a string literal, and the primary is compared as a number.
    queryBuf.append(network.getSlotPathOrd().toString())
            .append("|bql:select from mbus:MbusDevice where primaryAddress=").append(String.valueOf(mbusDeviceData.getPrimaryAddress()))
            .append(" and secondaryAddress=").append("'").append(String.valueOf(mbusDeviceData.getSecondaryAddress())).append("'");
    BIList list=((BICollection)BOrd.make(queryBuf.toString()).get(network)).toList();

    if(list!=null)
    {
      BObject[] children=list.list();
      if(children!=null)
      {
        for (int i = 0; i < children.length; i++)
        {
          // The cast holds because the query selects only mbus:MbusDevice.
          BMbusDevice dev = (BMbusDevice) children[i];
          dev.setIdentNumber(mbusDeviceData.getIdentNumber());
          dev.setManufacturer(mbusDeviceData.getManufacturer());
          dev.setVersionNumber(mbusDeviceData.getVersionNumber());
          dev.setDeviceTypeId(mbusDeviceData.getDeviceTypeId());
        }
      }
    }
  }

  /**
   * Removes all dynamic slots of this database.
   */
  public final void clearAllDetectedDevices()
  {
    this.removeAll();
  }

  //when auto discovery jobs go from device to device, this method works out
  //whether the device becoming polled is a new device or a previously added device
  //that needs to be updated.

  /**
   * Searches through the Network Database and determines if this device is already listed by matching the
   * primaryAddress, secondaryAddress and the modelName.  If so a true result, otherwise false.
   * On an address match this method will also set the justDetected to true. So if you directly call this method
   * then you need to set the isJustDetected back to false after main flow has finished.
   *
   * @param primaryAddress Primary Address on the MbusDevice.
   * @param secondaryAddress Staring Secondary Address on the MbusDevice.
   * @param modelName
   * @return boolean - true if the device exist, false if the device is not found.
   */
  public final boolean doesDeviceExistAlready(int primaryAddress, String secondaryAddress, String modelName)
  {
    BMbusDeviceData[] devices=this.getDynamicDeviceData();
    if(devices.length > 0)
    {
      // Returns on the first match in slot order, so with duplicates only that record is flagged.
      for(int i=0; i<devices.length; i++) {
        //if a modelname is provided and found on a already discovered device, we assume that we have
        //found an existing device, for which we may have to update
        if (((modelName != null) && (!modelName.equals(""))) &&
                (modelName.equals(devices[i].getModelName()))) {
          return true;
        }
        int testAddress = devices[i].getPrimaryAddress();
        // The primary address is compared only for records in primary mode when the given primary
        // is within 0..250. Otherwise the secondary address decides.
        if ((devices[i].getAddressMode() == BMbusAddressing.primary) &&
                ((primaryAddress >= 0) && (primaryAddress <= 250))) {
          if (testAddress == primaryAddress) {
            devices[i].setJustDetected(true);
            return true;
          }
        } else {
          if (devices[i].getSecondaryAddress().equals(secondaryAddress)) {
            devices[i].setJustDetected(true);
            return true;
          }
        }
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  /**
   * Delays the execution for the time as determined by the delayTime (in seconds).
   * @param delayTime - delay time in seconds of the delay to execute
   */
  public final void initialiseDelay(int delayTime)
  {
    // Works in whole seconds. The loop ends once elapsed whole seconds exceed delayTime, so the
    // wait lies roughly between delayTime and delayTime + 1 seconds. It spins on the calling
    // thread the whole time.
    long currentTime=new Date().getTime()/1000;
    boolean looping=true;
    while (looping)
    {
      // An example: delayTime 2 with start second 100 ends when the clock reaches second 103.
      if(((new Date().getTime()/1000)-currentTime) > delayTime)
      {
        looping=false;
      }
    }
  }


  /**
   * Adds device data from an MbusReceivedLongFrame and updates or adds the device into the database
   * as required.  The existance of the device is checked in the database, if the device exists already
   * the record is updated, otherwise a new record is entered.
   * <p/>
   * The BMbusDeviceData objects are stored as dynamic properties of this database.
   *
   * @param device      - LongFrame we wish to parse.
   * @param cycleNumber - the generated cycleNumber of the poll cycle to be entered in, this is used
   *                      to separate up multiple different poll cycles done by a device.
   * @param baud        - the BMbusBaudRate in which the response was sent too.
   * @param dev         - the BMbusDevice supplying the model name and readout mode, may be null.
   * @param addressing  - the addressing mode of a newly added device.
   * @return int Number of additional MbusDeviceData inserted into the database
   */
  public final int addDeviceData(MbusReceivedLongFrame device, int cycleNumber, BMbusBaudRate baud, BMbusDevice dev, BMbusAddressing addressing)
  {
    boolean devicePreviousExists=false;
    int count=0;
    // A null frame adds nothing and returns 0.
    if (device == null)
    {
      return count;
    }

    BMbusPointData[] pointData = new BMbusPointData[0];
    int priAddress = device.getPrimaryAddress();
    String identNumber = device.getIdentNumber();
    String manufact = device.getManufacturer();
    int versionNumber = device.getVersionNumber();
    BMbusDeviceTypeId deviceTypeId = device.getDeviceTypeId();
    ArrayList v = device.getData();
    String secondaryAddress = device.getSecondaryAddress();

    String modelName="";
    int mode=0;
    if(dev!=null){
      // Without a device the model name stays empty and mode 0, so matching falls back to
      // addresses.
      modelName=dev.getModelName();
      mode=dev.getReadoutModeNumber();
    }

    pointData = new BMbusPointData[v.size()];
    for (int i = 0; i < v.size(); i++) {
      pointData[i] = (BMbusPointData) v.get(i);
      // Every incoming point is tagged with this cycle, so the same point from another cycle is
      // not treated as a duplicate.
      pointData[i].setCycleNumber(cycleNumber);
      if (MbusToolkit.isTraceOn()) {
        MbusToolkit.trace("Units= " + pointData[i].getUnit() + "  Description= " + pointData[i].getDescription());
        MbusToolkit.trace("Ortho= " + pointData[i].getOrthogonalDescription());
        MbusToolkit.trace("Rec= " + pointData[i].getRecordNumber());
        MbusToolkit.trace("Cycle= " + pointData[i].getCycleNumber());
        MbusToolkit.trace("Exp= " + pointData[i].getExponent());
        MbusToolkit.trace("NumberType= " + pointData[i].getNumberType());
        MbusToolkit.trace("StNum= " + pointData[i].getStorageNumber());
        MbusToolkit.trace("Funct= " + pointData[i].getFunction());
        MbusToolkit.trace("Slot= " + pointData[i].getMessageSlotNumber());
        MbusToolkit.trace("Mode= " + mode);
        MbusToolkit.trace("Model Name= " + modelName);
      }
    }

    // A match on model name alone counts as existing. It then picks the record through
    // getSpecificDeviceInformation, which uses the same model-name-first order.
    if (doesDeviceExistAlready(priAddress, secondaryAddress, modelName))
    {
      BMbusDeviceData mdd=getSpecificDeviceInformation(priAddress, secondaryAddress, modelName);
      if(mdd!=null) {
        mdd.setManufacturer(manufact);
        mdd.setVersionNumber(versionNumber);
        mdd.setIdentNumber(identNumber);
        mdd.setDeviceTypeId(deviceTypeId);
        mdd.setJustDetected(true);
        devicePreviousExists=true;

        //add in the point data, keeping out duplicates
        for (int i = 0; i < pointData.length; i++) {
          String name = pointData[i].getDescription().toString();
          BMbusOrthogonalDescription description = pointData[i].getOrthogonalDescription();
          BMbusUnit mu = pointData[i].getUnit();
          int slotNumber = pointData[i].getMessageSlotNumber();
          int recordNumber = pointData[i].getRecordNumber();
          long storeNumber = pointData[i].getStorageNumber();
          BMbusFunction function = pointData[i].getFunction();
          int exponent = pointData[i].getExponent();

          //exclude over spec records -->> why? because we don't know what they represent and may be storing
          //random data
          if ((storeNumber >= 0) && (storeNumber < 2)) {
            BMbusPointData[] dynMdpd = new BMbusPointData[0];
            // When the point data was flagged invalid, the stored points are ignored, so every
            // incoming point counts as new.
            if(!mdd.getPointDataInvalid()) {
              dynMdpd = mdd.getDynamicPointData();
            }
            boolean found=false;
            for (int l = 0; l < dynMdpd.length; l++)
            {
              // Exponent and number type are not part of the key, so a point that differs only in
              // those is treated as a duplicate and dropped.
              if ((dynMdpd[l].getUnit().equals(mu)) &&
                      (dynMdpd[l].getDescription().equals(name)) &&
                      (dynMdpd[l].getRecordNumber() == recordNumber) &&
                      (dynMdpd[l].getCycleNumber() == cycleNumber) &&
                      (dynMdpd[l].getFunction() == function) &&
                      (dynMdpd[l].getMessageSlotNumber() == slotNumber) &&
                      (dynMdpd[l].getStorageNumber() == storeNumber) &&
                      (dynMdpd[l].getDeviceMode() == mode) &&
                      (dynMdpd[l].getOrthogonalDescription().equals(description)))
              {
                if (MbusToolkit.isTraceOn()) {
                  MbusToolkit.trace("Matching Units= " + mu + "  Description= " + name);
                  MbusToolkit.trace("Matching Ortho= " + description);
                  MbusToolkit.trace("Matching Rec= " + recordNumber);
                  MbusToolkit.trace("Matching Cycle= " + cycleNumber);
                  MbusToolkit.trace("Matching Exp= " + dynMdpd[l].getExponent());
                  MbusToolkit.trace("Matching NumberType= " + dynMdpd[l].getNumberType());
                  MbusToolkit.trace("Matching StNum= " + dynMdpd[l].getStorageNumber());
                  MbusToolkit.trace("Matching Funct= " + dynMdpd[l].getFunction());
                  MbusToolkit.trace("Matching Slot= " + slotNumber);
                  MbusToolkit.trace("Matching Mode= " + dynMdpd[l].getDeviceMode());


                }
                found=true;
                break;
              }
            }
            if(found==false){
              //if pointData doesnt exist, then add it in
              if (MbusToolkit.isTraceOn()) {
                MbusToolkit.trace("BMbusDeviceData: adding in " + name + ", units= " + mu + ", orth= " + description + ", function= " + function + ", exponent= " + exponent + ", store= " + storeNumber + ", rec= " + recordNumber + ", cycle= " + cycleNumber + ", slot= " + slotNumber + ", mode= " + mode);
              }
              pointData[i].setRecordNumber(recordNumber);
              count++;
              pointData[i].setDeviceMode(mode);
              // The "?" suffix lets the add call give each new point its own slot name.
              mdd.add("pointData?", pointData[i], 1);
            }
          }
        }
        // Removing and re-adding runs addDevice again. That rebuilds the name from the new
        // addresses, sets justDetected and copies the identification data to matching MbusDevices.
        this.remove(mdd.getName());
        this.addDevice(mdd);
      }
    }
    else
    {
      boolean multiplePackage = network.getSearchFcBitState();
      boolean searchFc = network.getSearchFcBitInUse();
      BMbusDeviceData mdd = new BMbusDeviceData(priAddress, secondaryAddress, identNumber, manufact, versionNumber, deviceTypeId, baud, pointData, multiplePackage, searchFc, addressing);
      mdd.setJustDetected(true);
      this.addDevice(mdd);
      // A new record counts every point in the frame, including storage numbers outside 0 and 1.
      // The existing-record path counts only the points it adds.
      count=pointData.length;
      // The search FC bit state is consumed by the first new record and cleared, so later records
      // start from false.
      network.setSearchFcBitState(false);
    }
    return count;
  }

  /**
   * Gets the BMbusDeviceData based on the given BMbusDevice, a match is found when the Mbus Addresses and the Modelname match.
   * If the BMbusDevice does not exist on the database, then null is returned.
   *
   * @param dev BMbusDevice to which you wish to retrieve the information for.
   * @return BMbusDeviceData - the deviceData row on the database for the given BMbusDevice.
   */
  public final BMbusDeviceData getSpecificDeviceInformation(BMbusDevice dev)
  {
    return this.getSpecificDeviceInformation(dev.getPrimaryAddress(), dev.getSecondaryAddress(), dev.getModelName());
  }

  /**
   * Gets the BMbusDeviceData based on the primary and secondary addresses, and the modelName.  A match on either of these fields
   * returns the device data.  If no match exists on the database then null is returned.
   *
   * @param primaryAddress Primary Address on the MbusDevice.
   * @param secondaryAddress Staring Secondary Address on the MbusDevice.
   * @param modelName
   * @return BMbusDeviceData - the deviceData row on the database for the given primary address.
   */
  public final BMbusDeviceData getSpecificDeviceInformation(int primaryAddress, String secondaryAddress, String modelName)
  {
    BMbusDeviceData[] devices=this.getDynamicDeviceData();
    if(devices.length > 0)
    {
      for(int i=0; i<devices.length; i++) {
        //if a modelname is provided and found on a already discovered device, we assume that we have
        //found an existing device, for which we may have to update
        if ((!modelName.equals("")) && (devices[i].getModelName().equals(modelName))) {
          return devices[i];
        } else {
          if (devices[i].getAddressMode() == BMbusAddressing.primary) {
            if (devices[i].getPrimaryAddress() == primaryAddress) {
              return devices[i];
            }
          } else {
            if (devices[i].getSecondaryAddress().equals(secondaryAddress)) {
              return devices[i];
            }
          }
        }
      }
      return null;
    }
    else
    {
      return null;
    }
  }

  /**
   * Removes all child BMbusPointData objects from the BMbusDeviceData object as determined by the modelName, or by
   * the primaryAddress and secondaryAddress passed into the method.  If no match exists on the database, then nothing is done.
   *
   * @param primaryAddress Primary Address on the MbusDevice.
   * @param secondaryAddress Staring Secondary Address on the MbusDevice.
   * @param modelName
   */
  public final void removeDevicePointInformation(int primaryAddress, String secondaryAddress, String modelName)
  {
    BMbusDeviceData[] devices=this.getDynamicDeviceData();
    if(devices.length > 0)
    {
      for(int i=0; i<devices.length; i++) {
        //look for modelName or primaryAddress and secondaryAddress combo
        if (((!modelName.equals("")) && (devices[i].getModelName().equals(modelName))) ||
                ((devices[i].getPrimaryAddress() == primaryAddress) && (devices[i].getSecondaryAddress().equals(secondaryAddress)))) {
          // The flag makes addDeviceData skip reading the existing points of this record.
          devices[i].setPointDataInvalid(true);
          devices[i].removeAll();
          return;
        }
      }
    }
    else
    {
      return;
    }
  }

  /**
   * This method is used to ensure that the cyclic discovery method does not duplicate up devices over
   * different versions of the database.
   *
   * @param b MbusDevice passed in to check against the database.
   */
  public final void rationalise(BMbusDevice b)
  {
    BMbusDeviceData[] devices=this.getDynamicDeviceData();
    BMbusPointData[] dynMdpd=null;
    String nameToRemove="";
    //firstly look to pick up modelName for a particular Mbus Device and store against that database record
    //secondly use the modelname and the replace point list that is part of any duplicate records.
    //then remember to remove old objects and insert new ones.
    if((!b.getModelName().equals(""))&&(devices.length > 1))
    {
      for (int i = 0; i < devices.length; i++) {
        // Finds the record at the device's exact addresses and stamps the model name on it. Its
        // points become the source merged into the duplicate.
        if ((devices[i].getPrimaryAddress() == b.getPrimaryAddress()) &&
                (devices[i].getSecondaryAddress().equals(b.getSecondaryAddress()))) {
          devices[i].setModelName(b.getModelName());
          dynMdpd=devices[i].getDynamicPointData();
          nameToRemove=devices[i].getName();
          break;
        }
      }
      if (dynMdpd == null) return;
      for (int j = 0; j < devices.length; j++) {
        // A duplicate is another record with the same model name at a different primary or
        // secondary address.
        if (((devices[j].getModelName().equals(b.getModelName())) &&
           ((devices[j].getPrimaryAddress() != b.getPrimaryAddress()) ||
           (!devices[j].getSecondaryAddress().equals(b.getSecondaryAddress()))))) {
          //is a dupe, so we replace the point list of the record to be duped with the new one that
          //we just found that has the correct modelName characteristic.

          BMbusPointData[] dynMdpdDuped = devices[j].getDynamicPointData();
          String removeOfDupe=devices[j].getName();

          //iterate through the data and put in the missing point data, checking for previous inclusion
          //first
          for (int k = 0; k < dynMdpd.length; k++) {
            boolean found = false;
            for (int l = 0; l < dynMdpdDuped.length; l++) {
              // Unlike addDeviceData, the function is not part of this key, and neither are
              // exponent or number type.
              if ((dynMdpdDuped[l].getUnit().equals(dynMdpd[k].getUnit())) &&
                      (dynMdpdDuped[l].getDescription().equals(dynMdpd[k].getDescription())) &&
                      (dynMdpdDuped[l].getRecordNumber() == dynMdpd[k].getRecordNumber()) &&
                      (dynMdpdDuped[l].getCycleNumber() == dynMdpd[k].getCycleNumber()) &&
                      (dynMdpdDuped[l].getMessageSlotNumber() == dynMdpd[k].getMessageSlotNumber()) &&
                      (dynMdpdDuped[l].getStorageNumber() == dynMdpd[k].getStorageNumber()) &&
                      (dynMdpdDuped[l].getDeviceMode() == dynMdpd[k].getDeviceMode()) &&
                      (dynMdpdDuped[l].getOrthogonalDescription().equals(dynMdpd[k].getOrthogonalDescription()))) {
                found = true;
                break;
              }
            }
            //if the point wasnt found add to duped mbus devices list
            if(!found)
            {
              devices[j].add("pointData?",dynMdpd[k].newCopy(),1);
            }
          }
          //now remove old record the insert new one
          this.remove(removeOfDupe);
          this.addDevice(devices[j]);
          //now remove the duped old record
          this.remove(nameToRemove);
          // Only the first duplicate is merged per call.
          return;
        }
      }
    }
    else
    {
      return;
    }
  }

  /**
   * Handles the invoking of an action called ResetNetwork. A logical mbus reset occurs by sending NKE frame to all addresses.
   */
  public final void doResetNetwork()
  {
    setStatusMessage(lex.getText("MbusNetworkManager.NetworkInitStarted"));
    //send nkes to all devices
    MbusSndNkeMessage nke=new MbusSndNkeMessage(null, network, 0xFF);
    nke.setMessageBaudRate(BMbusBaudRate.baud300);
    network.sendSync(nke);
    initialiseDelay(network.getInitialisationDelay().getSeconds());
  }


  /**
   * Iterates through all the managed devices and clears the justDetected flag to false.
   */
  public final void clearJustDetected()
  {
    BMbusDeviceData[] devices=this.getDynamicDeviceData();
    if(devices.length > 0)
    {
      for(int i=0; i< devices.length; i++)
      {
        devices[i].setJustDetected(false);
      }
    }
    else
    {
      return;
    }
  }

  /**
   * Sets the justDetected flag to true for each BMbusDevice in the database.
   */
  public final void setJustDetected()
  {
    BMbusDeviceData[] devices=this.getDynamicDeviceData();
    if(devices.length > 0)
    {
      for(int i=0; i< devices.length; i++)
      {
        devices[i].setJustDetected(true);
      }
    }
    else
    {
      return;
    }
  }

  private void init()
  {
    this.network=null;
    // The icon is fixed here, and getIcon returns it for the database item.
    this.icon=BIcon.std("database.png");
  }

  public BMbusNetworkDatabase()
  {
    this.init();
  }
}
