package com.tridium.platDataRecovery.config;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Where and how the data recovery service keeps its data: the active directory holding
 * the blocks, the persistent directory the blocks are flushed to, the total size of the
 * blocks and their number, the persistent capacity and the policy for a full block.
 */
public class BDataRecoveryConfig
  extends BComponent
{
  public String getActiveDirectory() { return getString(activeDirectory); }
  public void setActiveDirectory(String v) { setString(activeDirectory, v, null); }
  public static final Property activeDirectory = newProperty(0, "", null);

  public String getPersistentDirectory() { return getString(persistentDirectory); }
  public void setPersistentDirectory(String v) { setString(persistentDirectory, v, null); }
  public static final Property persistentDirectory = newProperty(0, "", null);

  /** Bytes of active storage shared by all blocks. */
  public int getDataRecoverySize() { return getInt(dataRecoverySize); }
  public void setDataRecoverySize(int v) { setInt(dataRecoverySize, v, null); }
  public static final Property dataRecoverySize = newProperty(0, 512 * 1024, null);

  public int getNumberBlocks() { return getInt(numberBlocks); }
  public void setNumberBlocks(int v) { setInt(numberBlocks, v, null); }
  public static final Property numberBlocks = newProperty(0, 3, null);

  public BDataRecoveryPersistenceCapacity getPersistentStorageCapacity() { return (BDataRecoveryPersistenceCapacity)get(persistentStorageCapacity); }
  public void setPersistentStorageCapacity(BDataRecoveryPersistenceCapacity v) { set(persistentStorageCapacity, v, null); }
  public static final Property persistentStorageCapacity = newProperty(0, BDataRecoveryPersistenceCapacity.DEFAULT, null);

  public BDataRecoveryFullPolicy getActiveFullPolicy() { return (BDataRecoveryFullPolicy)get(activeFullPolicy); }
  public void setActiveFullPolicy(BDataRecoveryFullPolicy v) { set(activeFullPolicy, v, null); }
  public static final Property activeFullPolicy = newProperty(0, BDataRecoveryFullPolicy.DEFAULT, null);

  /** Fired when any setting changes. */
  public void fireConfigurationChanged(BValue event) { fire(configurationChanged, event, null); }
  public static final Topic configurationChanged = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryConfig.class);

  /**
   * The size of one block: the active storage split evenly between the blocks.
   */
  public int getCritcalDataBlockSize()
  {
    return getDataRecoverySize() / getNumberBlocks();
  }

  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    fireConfigurationChanged(null);
  }
}
