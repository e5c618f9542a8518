package com.tridium.jcin2.util;

import com.tridium.jcin2.messages.JciN2MessageConst;

/**
  * Abstract class contains points data specific to implentations for a
  * specific device.
  *
  */
public abstract class JciS91MapData implements JciN2MessageConst {

  /**
   * Value and status sizes in bytes. N_TYPE and W_TYPE share the value 2, so a size check cannot
   * tell them apart. None of these are final, so any code can reassign them.
   */
  public static int NONE = 0;
  public static int N_TYPE = 2;
  public static int B_TYPE = 1;
  public static int W_TYPE = 2;
  public static int L_TYPE = 4;

  int npt; // N2 point type (Network Point Type)
  int npa; // N2 point address (Network Point Address)
  int readCmd; // N2 Read command type
  int readStartAddress; // Offset in node to read an N2 point
  int itemsToRead; // Number of item in from readStartAddress to read data
  int responseOffsetToValue; // Offset in response data from mask/status to value data
  int itemValueMask; // Mask to get single point's value from N (raw) response data
  int responseOffsetToStatus; // Offset in response data from mask to status information
  int itemValueAddress; // Some applications require the exact address of the value.
  int itemStatusAddress; // Some applications require the exact address of the status.
  int statusMaskSize; // Size of status data.
  int valueMaskSize; // Size of value data.
  int overrideMask; // Single bit mask to put point in override state
  int faultMask; // Single bit mask to put point in fault state

  // Polling flags.
  boolean backgroundPolled;
  boolean groupPolled;

  /**
    * This method must be overriden to calculate the N point data.
    */
  abstract void calculate();

  /**
    * @return the npt
    */
  public int getNpt() {
    return npt;
  }

  /**
    * @return the npa
    */
  public int getNpa() {
    return npa;
  }

  /**
    * @return the readCmd
    */
  public int getReadCmd() {
    return readCmd;
  }

  /**
    * @return the readStartAddress
    */
  public int getReadStartAddress() {
    return readStartAddress;
  }

  /**
    * @return the itemsToRead
    */
  public int getItemsToRead() {
    return itemsToRead;
  }

  /**
    * @return the responseOffsetToValue
    */
  public int getResponseOffsetToValue() {
    return responseOffsetToValue;
  }

  /**
    * @return the itemValueMask
    */
  public int getItemValueMask() {
    return itemValueMask;
  }

  /**
    * @return the responseOffsetToStatus
    */
  public int getResponseOffsetToStatus() {
    return responseOffsetToStatus;
  }

  /**
    * @return the overrideMask
    */
  public int getOverrideMask() {
    return overrideMask;
  }

  /**
    * @return the faultMask
    */
  public int getFaultMask() {
    return faultMask;
  }

  /**
    * @return the itemValueAddress
    */
  public int getItemValueAddress() {
    return itemValueAddress;
  }

  /**
    * @return the statusMaskSize
    */
  public int getStatusMaskSize() {
    return statusMaskSize;
  }

  /**
    * @return the itemStatusAddress
    */
  public int getItemStatusAddress() {
    return itemStatusAddress;
  }

  /**
    * @return the valueMaskSize
    */
  public int getValueMaskSize() {
    return valueMaskSize;
  }

  /**
    * @return the backgroundPolled
    */
  public boolean isBackgroundPolled() {
    return backgroundPolled;
  }

  /**
    * @return the groupPolled
    */
  public boolean isGroupPolled() {
    return groupPolled;
  }

  /**
    * Used internally to initialize poll flags.
    */
  private final void clearPollFlags() {
    backgroundPolled = false;
    groupPolled = false;
  }

  /**
    * Default constructor.
    */
  public JciS91MapData() {
    // clearPollFlags is private and final, so a subclass cannot change what the constructor runs
    // here.
    clearPollFlags();

    // This constructor never calls calculate, so every mapping field keeps the Java default of
    // zero and readCmd stays 132.
    npt = 0;
    npa = 0;

    itemsToRead = 0;
    readCmd = 132;
  }
  
  /**
    * Constructor for creating N mapping data for a specific N2 point type
    * and address.
    *
    * @param npt
    * @param npa
    */
  public JciS91MapData(int npt, int npa) {
    clearPollFlags();

    // npt and npa must be set before calculate runs, because it reads them.
    this.npt = npt;
    this.npa = npa;

    // These are defaults only. Both subclasses here overwrite them in calculate, with readCmd set
    // to 128.
    itemsToRead = 0;
    readCmd = 132;

    // This call runs inside the superclass constructor, before any subclass field initializers.
    // calculate must therefore rely only on these inherited fields.
    calculate();
  }
}
