package com.tridium.platDataRecovery.block;

import com.tridium.platDataRecovery.BDataRecoveryService;
import com.tridium.platDataRecovery.collection.DataRecoveryLinkedList;
import com.tridium.platDataRecovery.exceptions.DataRecoveryBlockInactiveException;
import com.tridium.platDataRecovery.exceptions.DataRecoveryStoreFullException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.baja.dataRecovery.BIDataRecoverySource;
import javax.baja.dataRecovery.DataRecoveryTooLargeException;
import javax.baja.dataRecovery.IDataRecoveryRecord;
import javax.baja.log.Log;
import javax.baja.nre.util.SortUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A data recovery block: one file in the active directory that takes the sources' records
 * until it is flushed to a file in the persistent directory. The statics find, order and
 * replay the recovery data in both directories.
 */
public abstract class BDataRecoveryBlockManager
  extends BComponent
{
  public BDataRecoveryBlockManagerStatus getCurrentManagerStatus() { return (BDataRecoveryBlockManagerStatus)get(currentManagerStatus); }
  public void setCurrentManagerStatus(BDataRecoveryBlockManagerStatus v) { set(currentManagerStatus, v, null); }
  public static final Property currentManagerStatus = newProperty(Flags.READONLY, BDataRecoveryBlockManagerStatus.idle, null);

  /** Bytes the block file may take. */
  public int getMaxCapacity() { return getInt(maxCapacity); }
  public void setMaxCapacity(int v) { setInt(maxCapacity, v, null); }
  public static final Property maxCapacity = newProperty(Flags.READONLY, 0, null);

  /** Fired after the block was flushed to persistent storage. */
  public void fireBlockFlushed(BValue event) { fire(blockFlushed, event, null); }
  public static final Topic blockFlushed = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryBlockManager.class);

////////////////////////////////////////////////////////////////
// Records
////////////////////////////////////////////////////////////////

  /** Adds the record. */
  public abstract boolean appendData(byte source, byte[] key, byte[] data);

  /** Adds the record in place of the source's record of the same key. */
  public abstract boolean updateData(byte source, byte[] key, byte[] data);

  /**
   * Writes the record at the end of the file. Throws when the block takes no records,
   * when the record could never fit, or when it does not fit now.
   */
  protected synchronized long write(DataRecoveryBlock record)
  {
    BDataRecoveryBlockManagerStatus status = getCurrentManagerStatus();
    if (status != BDataRecoveryBlockManagerStatus.active && status != BDataRecoveryBlockManagerStatus.reserved)
      throw new DataRecoveryBlockInactiveException(getName() + " is " + status);
    if (footprint(record.size()) > getMaxCapacity())
      throw new DataRecoveryTooLargeException("Record of " + record.size() + " bytes exceeds the block capacity of " + getMaxCapacity());
    if (footprint(end + record.size()) > getMaxCapacity())
      throw new DataRecoveryStoreFullException(getName() + " is full");
    try
    {
      long offset = end;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      record.write(new DataOutputStream(bytes));
      file.seek(offset);
      file.write(bytes.toByteArray());
      end += record.size();
      usedSpace += record.size();
      index.put(indexKey(record.source, record.key), Long.valueOf(offset));
      return offset;
    }
    catch (IOException e)
    {
      log.error("Error writing to " + activeFile, e);
      return -1;
    }
  }

  /** Where the source's record of that key is in the file, or null. */
  protected synchronized Long find(byte source, byte[] key)
  {
    return (Long)index.get(indexKey(source, key));
  }

  /** Clears the used flag of the record at that offset: a later record replaced it. */
  protected synchronized void free(long offset)
    throws IOException
  {
    file.seek(offset);
    file.writeByte(DataRecoveryBlock.FREE);
    file.seek(offset + 2);
    int size = DataRecoveryBlock.fixedFieldsOfUsedBlockHeaderSize + file.readUnsignedShort() + file.readInt();
    usedSpace -= size;
    overheadSpace += size;
  }

  private static String indexKey(byte source, byte[] key)
  {
    return source + ":" + TextUtil.bytesToHexString(key);
  }

////////////////////////////////////////////////////////////////
// Active file
////////////////////////////////////////////////////////////////

  /** Opens the block's file in the active directory, taking in the records it holds. */
  public synchronized void openActiveFile(String fileName)
    throws IOException
  {
    activeFile = new File(getActiveDirectory(), fileName);
    file = new RandomAccessFile(activeFile, "rw");
    end = usedSpace = overheadSpace = 0;
    index.clear();
    DataRecoveryLinkedList records = replayRecoveryDataHelper(activeFile, false);
    for (Iterator i = records.iterator(); i.hasNext(); )
    {
      DataRecoveryBlock record = (DataRecoveryBlock)i.next();
      if (record.used) { usedSpace += record.size(); index.put(indexKey(record.source, record.key), Long.valueOf(end)); }
      else overheadSpace += record.size();
      end += record.size();
    }
  }

  public synchronized void closeActiveFile()
    throws IOException
  {
    if (file != null) file.close();
    file = null;
  }

  public File getFile() { return activeFile; }

  public boolean isEmpty() { return end == 0; }

  /** Bytes of the records still in use. */
  public long getUsedSpace() { return usedSpace; }

  /** Bytes of records that updates replaced, kept until the next flush or purge. */
  public long getOverheadSpace() { return overheadSpace; }

  public long getFreeSpace() { return getMaxCapacity() - footprint(end); }

  /** The file's size on the device: whole chunks where the device has them. */
  private static long footprint(long bytes)
  {
    return chunkSize <= 0 ? bytes : (bytes + chunkSize - 1) / chunkSize * chunkSize;
  }

  private void truncate()
    throws IOException
  {
    file.setLength(0);
    end = usedSpace = overheadSpace = 0;
    index.clear();
  }

////////////////////////////////////////////////////////////////
// Flush and purge
////////////////////////////////////////////////////////////////

  public BBoolean doFlushRecoveryData(String persistentFileName)
  {
    return doFlushRecoveryData(persistentFileName, true);
  }

  /**
   * Writes the records in use to that file in the persistent directory (through a working
   * file, so a power loss leaves no half file), empties the block, and fires blockFlushed
   * if asked.
   */
  public BBoolean doFlushRecoveryData(String persistentFileName, boolean fireFlushed)
  {
    synchronized(this)
    {
      try
      {
        if (!isEmpty())
        {
          synchronized(persistentDirectoryMonitor)
          {
            File target = new File(getPersistentDirectory(), persistentFileName);
            File working = new File(getPersistentDirectory(), persistentFileName + "_working");
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(working)));
            try
            {
              DataRecoveryLinkedList records = new DataRecoveryLinkedList();
              readRecords(activeFile, true, records);
              for (Iterator i = records.iterator(); i.hasNext(); )
                ((DataRecoveryBlock)i.next()).write(out);
            }
            finally { out.close(); }
            if (!working.renameTo(target)) throw new IOException("Cannot rename " + working + " to " + target);
          }
          truncate();
        }
      }
      catch (Exception e)
      {
        log.error("Error flushing " + activeFile + " to " + persistentFileName, e);
        return BBoolean.FALSE;
      }
    }
    if (fireFlushed) fireBlockFlushed(null);
    return BBoolean.TRUE;
  }

  /** Empties the block: a station save now holds what it kept. */
  public synchronized BBoolean doPurgeRecoveryData()
  {
    try
    {
      truncate();
      return BBoolean.TRUE;
    }
    catch (Exception e)
    {
      log.error("Error purging " + activeFile, e);
      return BBoolean.FALSE;
    }
  }

////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////

  /** The records in use of one source. */
  public DataRecoveryLinkedList scanBlocksForSource(byte source)
  {
    DataRecoveryLinkedList result = new DataRecoveryLinkedList();
    for (Iterator i = replayRecoveryDataHelper(activeFile, true).iterator(); i.hasNext(); )
    {
      IDataRecoveryRecord record = (IDataRecoveryRecord)i.next();
      if (record.getDataRecoverySourceIdentifier() == source) result.add(record);
    }
    return result;
  }

  public void dump(PrintStream out)
  {
    out.println(getName() + " (" + getCurrentManagerStatus() + ", " + activeFile + "): used " + usedSpace +
      ", overhead " + overheadSpace + ", free " + getFreeSpace() + " of " + getMaxCapacity() + " bytes");
    for (Iterator i = replayRecoveryDataHelper(activeFile, false).iterator(); i.hasNext(); )
    {
      DataRecoveryBlock record = (DataRecoveryBlock)i.next();
      out.println("  " + (record.used ? "" : "(replaced) ") + "source " + record.source + " key " +
        TextUtil.bytesToHexString(record.key) + " data " + TextUtil.bytesToHexString(record.data));
    }
  }

  public void spy(SpyWriter out, boolean showRecords)
    throws Exception
  {
    out.startProps("Data recovery block " + getName());
    out.prop("Status", getCurrentManagerStatus());
    out.prop("File", activeFile);
    out.prop("Capacity", Integer.valueOf(getMaxCapacity()));
    out.prop("Used", Long.valueOf(usedSpace));
    out.prop("Overhead", Long.valueOf(overheadSpace));
    out.prop("Free", Long.valueOf(getFreeSpace()));
    if (chunkSize > 0) out.prop("Chunks", footprint(end) / chunkSize + " of " + totalChunks);
    if (showRecords)
      for (Iterator i = replayRecoveryDataHelper(activeFile, true).iterator(); i.hasNext(); )
      {
        DataRecoveryBlock record = (DataRecoveryBlock)i.next();
        out.prop("Source " + record.source + " key " + TextUtil.bytesToHexString(record.key), TextUtil.bytesToHexString(record.data));
      }
    out.endProps();
  }

////////////////////////////////////////////////////////////////
// Directories
////////////////////////////////////////////////////////////////

  public static void initializeDirectories(String activePath, String persistentPath)
    throws IOException
  {
    synchronized(activeDirectoryMonitor) { activeDirectory = directory(activePath); }
    synchronized(persistentDirectoryMonitor) { persistentDirectory = directory(persistentPath); }
  }

  private static File directory(String path)
    throws IOException
  {
    File dir = new File(path);
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create directory " + dir);
    return dir;
  }

  public static File getActiveDirectory() { return activeDirectory; }

  public static File getPersistentDirectory() { return persistentDirectory; }

  public static void setChunkSize(int size) { chunkSize = size; }

  public static void setTotalChunks(int chunks) { totalChunks = chunks; }

////////////////////////////////////////////////////////////////
// Replay
////////////////////////////////////////////////////////////////

  /** Whether a block file holds data or a flushed file is waiting in the persistent directory. */
  public static boolean recoveryDataExists()
  {
    File[] active = activeDirectory.listFiles(BDataRecoveryService.DATA_RECOVERY_FILE_FILTER);
    for (int i = 0; i < active.length; i++)
      if (BDataRecoveryService.lengthOfFile(active[i]) != 0) return true;
    return persistentDirectory.listFiles(BDataRecoveryService.DATA_RECOVERY_FILE_FILTER).length != 0;
  }

  /** The records of a file, all of them or only those in use. */
  public static DataRecoveryLinkedList replayRecoveryDataHelper(File file, boolean inUseOnly)
  {
    DataRecoveryLinkedList records = new DataRecoveryLinkedList();
    try
    {
      readRecords(file, inUseOnly, records);
    }
    catch (IOException e)
    {
      log.error("Error reading recovery data from " + file, e);
    }
    return records;
  }

  /** Adds the records of a file, all of them or only those in use, to the list. */
  private static void readRecords(File file, boolean inUseOnly, DataRecoveryLinkedList records)
    throws IOException
  {
    if (file == null || !file.exists()) return;
    DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
    try
    {
      for (DataRecoveryBlock record = DataRecoveryBlock.read(in); record != null; record = DataRecoveryBlock.read(in))
        if (record.used || !inUseOnly) records.add(record);
    }
    finally { in.close(); }
  }

  /** The records of the block files, the files in the comparator's order. */
  public static DataRecoveryLinkedList replayActiveRecoveryData(Comparator comparator)
  {
    DataRecoveryLinkedList records = new DataRecoveryLinkedList();
    File[] files = activeDirectory.listFiles(BDataRecoveryService.DATA_RECOVERY_FILE_FILTER);
    SortUtil.sort(files, files, comparator);
    for (int i = 0; i < files.length; i++) records.addAll(replayRecoveryDataHelper(files[i], true));
    return records;
  }

  /** The records of the newest persistent file. */
  public static DataRecoveryLinkedList replayLastPersistentFile()
  {
    File[] files = persistentDirectory.listFiles(BDataRecoveryService.DATA_RECOVERY_FILE_FILTER);
    if (files.length == 0) return new DataRecoveryLinkedList();
    SortUtil.sort(files, files, PERSISTENT_FILE_COMPARATOR);
    return replayRecoveryDataHelper(files[files.length - 1], true);
  }

  /** The number of the newest persistent file, or -1 when there is none. */
  public static long getLastPersistentFileNumber()
  {
    long last = -1;
    File[] files = persistentDirectory.listFiles(BDataRecoveryService.DATA_RECOVERY_FILE_FILTER);
    for (int i = 0; i < files.length; i++) last = Math.max(last, fileNumber(files[i]));
    return last;
  }

  /**
   * Hands every record to its source (keyed by the source's id byte), the persistent files
   * oldest first, then the block files in the comparator's order, then tells each source
   * the replay is complete. Records of sources not in the map are skipped.
   */
  public static void replayRecoveryData(HashMap sources, Comparator activeComparator)
  {
    DataRecoveryLinkedList records = new DataRecoveryLinkedList();
    File[] files = persistentDirectory.listFiles(BDataRecoveryService.DATA_RECOVERY_FILE_FILTER);
    SortUtil.sort(files, files, PERSISTENT_FILE_COMPARATOR);
    for (int i = 0; i < files.length; i++) records.addAll(replayRecoveryDataHelper(files[i], true));
    records.addAll(replayActiveRecoveryData(activeComparator));

    LinkedHashSet restored = new LinkedHashSet();
    for (Iterator i = records.iterator(); i.hasNext(); )
    {
      IDataRecoveryRecord record = (IDataRecoveryRecord)i.next();
      BIDataRecoverySource source = (BIDataRecoverySource)sources.get(Byte.valueOf(record.getDataRecoverySourceIdentifier()));
      if (source == null) continue;
      try
      {
        source.dataRecoveryRestore(record);
        restored.add(source);
      }
      catch (Exception e)
      {
        log.error("Error replaying a record to " + source.getOrdInSession(), e);
      }
    }
    restored.addAll(sources.values());
    for (Iterator i = restored.iterator(); i.hasNext(); ) ((BIDataRecoverySource)i.next()).dataRecoveryRestoreComplete();
  }

  private static long fileNumber(File file)
  {
    String name = file.getName();
    int dot = name.indexOf('.');
    try { return Long.parseLong(dot < 0 ? name : name.substring(0, dot)); }
    catch (NumberFormatException e) { return -1; }
  }

  /** Persistent files by their number: oldest first. */
  public static final Comparator PERSISTENT_FILE_COMPARATOR = new Comparator()
  {
    public int compare(Object one, Object two)
    {
      return Long.compare(fileNumber((File)one), fileNumber((File)two));
    }
  };

  /** Blocks by name. */
  public static final Comparator DEFAULT_RECOVERY_MANAGER_COMPARATOR = new Comparator()
  {
    public int compare(Object one, Object two)
    {
      return ((BDataRecoveryBlockManager)one).getName().compareTo(((BDataRecoveryBlockManager)two).getName());
    }
  };

  public static final Object activeDirectoryMonitor = new Object();
  public static final Object persistentDirectoryMonitor = new Object();
  private static File activeDirectory;
  private static File persistentDirectory;
  private static int chunkSize;
  private static int totalChunks;

  static final Log log = Log.getLog("platDataRecovery.block");

  private File activeFile;
  private RandomAccessFile file;
  private long end;
  private long usedSpace;
  private long overheadSpace;
  private final HashMap index = new HashMap();
}
