/*
 * Runs a Workbench "find in files" or "replace in files" session from a modal dialog. The static
 * entry points open the dialog, whose ok handler packs the user's choices into a Criteria. A
 * Worker then runs under a progress dialog: it first walks the folder tree collecting files whose
 * names match the file patterns, then, when text search is on, scans each file line by line and
 * writes every hit to the shell console. For a replace, the hits per file are offered in a check
 * list, and each chosen file is rewritten in full. The static last* flags carry checkbox choices
 * from one dialog to the next.
 */
package com.tridium.workbench.util;

import com.tridium.ui.BFindPane;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.file.BTextFileEditor;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.ui.options.BMruOptions;
import javax.baja.ui.options.BMruTextDropDown;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.PatternFilter;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XInputStreamReader;

/**
 * BFileSearch is used to perform pattern search and
 * replace in a collection of files.
 *
 */
public class BFileSearch
  extends BDialog
{

  public BFileSearch() { throw new IllegalStateException(); }

  /**
   * Builds the three panes first because makeTextPane and makeFilePane assign the widget fields
   * that save later reads; ok must exist before it becomes the default button.
   */
  public BFileSearch(BWidget owner, String title, boolean isReplace)
  {
    super(owner, title, true);

    this.isReplace = isReplace;
    BGridPane top = new BGridPane(1);
    top.setHalign(BHalign.left);
    
    BWidget p1    = makeTextPane();
    BWidget p2    = makeFilePane();
    BWidget p3    = makeButtonsPane();
    
    BEdgePane panels = new BEdgePane();
    panels.setTop(new BBorderPane(p1, 
      8, 8, 8, 8));
    panels.setBottom(new BBorderPane(p2, 
      8, 8, 8, 8));
    
    BEdgePane content = new BEdgePane();
    content.setTop(new BWizardHeader(findIcon, title));
    content.setCenter(new BBorderPane(panels));
    content.setBottom(new BBorderPane(p3,
      0, 10, 10, 10));
    
    setContent(content);
    setDefaultButton(ok);
  }

///////////////////////////////////////////////////////////////////////////
// Panes
///////////////////////////////////////////////////////////////////////////

  BWidget makeTextPane()
  {
    // The find-text checkbox exists only in find mode; in replace mode the text pattern is always
    // used, so findText stays null there.
    BGridPane top = new BGridPane(1);
    top.setColumnAlign(BHalign.fill);
    top.setStretchColumn(0);

    boolean isFindText = true;

    // find text choice
    if (!isReplace)
    {
      findText = new BCheckBox(new FindTextToggle(this, this));
      isFindText = findText.isSelected();
      BEdgePane findTextPane = new BEdgePane();
      findTextPane.setLeft(findText);
      top.add(null, findTextPane);
    }

    // bind the find pane to the active text editor, if any
    BWidget owner = getOwner();
    // Binds the find pane to the text widget of the active text editor when there is one,
    // otherwise to the shell itself.
    if (owner instanceof BWbShell)
    {
      BWbShell shell = (BWbShell)owner;
      BWbView view = shell.getActiveView();
      if (view instanceof BTextFileEditor)
      {
        owner = ((BTextFileEditor)view).text;
      }
    }
    
    findPane = new BFindPane(owner, isReplace, true);
    // The toggle's constructor may already have tried to enable the pane while findPane was still
    // null, so the pane's state is set here once it exists.
    findPane.setEnabled(isFindText);
    top.add(null, findPane);
   
    String title = lex().getText("fileSearch.text." + (isReplace ? "replace" : "find"));
    return new BBorderPane(top, title);
  }
  
  BWidget makeFilePane()
  {
    String title = lex().getText("fileSearch.file." + (isReplace ? "replace" : "find"));
    // The file-pattern and folder drop-downs keep MRU lists under the keys "findFiles" and
    // "findFilesDir"; a blank first entry is replaced by the default.
    filePattern = new BMruTextDropDown("findFiles", 50);
    if (filePattern.getText().length() == 0)
      filePattern.setText(FILE_PATTERN_DEFAULT);
    
    dir = new BMruTextDropDown("findFilesDir", 50);
    if (dir.getText().length() == 0)
      dir.setText(DIR_DEFAULT);
    
    BButton browse = new BButton(new DirBrowse(this, this), false, true);
    browse.setButtonStyle(BButtonStyle.toolBar);

    subFolders = new BCheckBox(lex().getText("fileSearch.subFolders"),
                               lastSubFolders);
    
    BGridPane grid = new BGridPane(2);
    grid.setHalign(BHalign.left);
    grid.setColumnAlign(BHalign.fill);
    grid.setStretchColumn(0);
    grid.add(null, new BLabel(title, BHalign.left));
    grid.add(null, new BLabel());
    grid.add(null, filePattern);
    grid.add(null, new BLabel());
    grid.add(null, new BLabel(lex().getText("fileSearch.folder"), BHalign.left));
    grid.add(null, new BLabel());
    grid.add(null, dir);
    grid.add(null, browse);
    grid.add(null, subFolders);
    grid.add(null, new BLabel());
    return new BBorderPane(grid, title);      
  }

  BWidget makeButtonsPane()
  {
    BGridPane grid = new BGridPane(2);
    grid.setColumnAlign(BHalign.fill);
    grid.setUniformColumnWidth(true);
    ok = new BButton(new ReflectCommand(this, lex().getText("dialog.ok"), "ok"));
    cancel = new BButton(new ReflectCommand(this, lex().getText("dialog.cancel"), "cancel"));
    grid.add(null, ok);
    grid.add(null, cancel);
    return grid;
  }

///////////////////////////////////////////////////////////////////////////
// Save
///////////////////////////////////////////////////////////////////////////

  public Criteria save()
  {
    // In replace mode findText is null, so isFindText is forced true instead of reading the
    // checkbox. Returns null when the folder is not an existing directory, which keeps the dialog
    // open.
    Criteria c = new Criteria();
    c.isReplace = this.isReplace;
    c.isFindText = this.isReplace ? true : findText.isSelected();
    if (c.isFindText)
    {
      c.textPattern = findPane.save();
      // Publishes the pattern as the current find pattern.
      FindPattern.setCurrent(c.textPattern);
      if (isReplace) c.replace = findPane.getReplaceWith();
    }

    String files = filePattern.getTextAndSave();
    c.filePatterns = PatternFilter.parseList(files);
    // Also stores the choice in the static lastSubFolders so the next dialog starts with it.
    c.subFolders = (lastSubFolders = subFolders.isSelected());
    
    c.root = saveDirectory(true);
    if (c.root == null)
    {
      error(this, 
        lex().getText("fileSearch.folderNotFound", new Object[] { dir.getText() }));
      return null;
    }
    
    return c;
  }

  /**
   * Resolves the folder text to a local directory. A "file:" prefix is stripped and the remainder
   * mapped through the Baja file system; any other text is taken as a plain OS path. Returns null
   * unless the result exists and is a directory. saveMru is false when browsing, so the text is
   * not recorded in the MRU list.
   */
  public File saveDirectory(boolean saveMru)
  { 
    File f = null;
    String dirStr = saveMru ? dir.getTextAndSave() : dir.getText();
    if (dirStr.startsWith("file:"))
    {
      try
      {
        BFileSystem fs = BFileSystem.INSTANCE;
        FilePath path = new FilePath(dirStr.substring("file:".length()));
        f = fs.pathToLocalFile(path);
      }
      catch(Exception e) { return null; }
    }
    else
    {
      f = new File(dirStr);
    }
    if (f != null && f.exists() && f.isDirectory()) return f;
    return null;
  }

  public void ok()
  {
    // criteria is set only here, so a null value after the dialog closes means it was cancelled or
    // closed from the window.
    criteria = save();
    if (criteria != null) close();
  }

  public void cancel()
  {
    close();
  }

  public void windowClosing(BWindowEvent event)
  {
    cancel();
  }                   
  
  public Type getType()
  {
    return TYPE;
  }

///////////////////////////////////////////////////////////////////////////
// Find/Replace
///////////////////////////////////////////////////////////////////////////
  
  public static void findFiles(BNiagaraWbShell shell, String dir)
  {
    // Records dir under the same MRU key the folder drop-down reads, before the dialog is built.
    BMruOptions mru = BMruOptions.make("findFilesDir");
    mru.save(dir);
    findFiles(shell);
  }

  public static void findFiles(BNiagaraWbShell shell)
  {
    doIt(shell, false);
  }

  public static void replaceInFiles(BNiagaraWbShell shell)
  {
    doIt(shell, true);
  }
  
  /**
   * Shows the dialog, then runs a Worker in a progress dialog. For a replace, doReplace runs
   * afterwards and uses the per-file hit counts the Worker gathered.
   */
  private static void doIt(BNiagaraWbShell shell, boolean replace)
  {                   
    String title = replace ? lex().getText("fileSearch.replace.title")
                           : lex().getText("fileSearch.find.title");
    
    BFileSearch dialog = new BFileSearch(shell, title, replace);
    dialog.setBoundsCenteredOnOwner();
    dialog.open();
    if (dialog.criteria == null) return;
    
    if (shell != null) shell.openConsole();
    Worker worker = new Worker(shell, dialog.criteria);
    BProgressDialog.open(shell, title, worker, findIcon);
    
    if (replace) doReplace(shell, worker);
  }
  
  /**
   * Recursively collects matching files into w.files. Directories also count toward totalFiles,
   * folders named "libJar" are skipped, and an unreadable folder (listFiles returns null) is
   * treated as empty. In file-only mode each match is reported at once as a hit at 1:1.
   */
  static void scan(Worker w, File dir)
    throws Exception
  {
    updateScanProgress(w);
    Criteria criteria = w.criteria;
    File[] files = dir.listFiles();
    if (files == null) files = new File[0];
    // Clearing w.isAlive stops the walk at the next entry.
    for (int i=0; w.isAlive && i<files.length; ++i)
    {
      updateScanProgress(w);
      File file = files[i];
      w.totalFiles++;
      if (file.isDirectory())
      {
        if (file.getName().equals("libJar")) continue;
        if (criteria.subFolders) scan(w, file);
        continue;
      }
      if (criteria.include(file))
      {
        if (!criteria.isFindText) w.found(file, 1, 1, null);
        w.files.add(file);
      }
    }
  }
  
  /**
   * Posts progress at most once per 10 counted entries. lastScanUpdate starts at -1000, so the
   * first call always posts: 0 - (-1000) = 1000, which is not below 10.
   */
  static void updateScanProgress(Worker w)
  {
    int totalFiles = w.totalFiles;
    int foundFiles = w.files.size();
    if (totalFiles - w.lastScanUpdate < 10) return;
    w.lastScanUpdate = totalFiles;
    Object[] args = { String.valueOf(foundFiles), String.valueOf(totalFiles) };
    w.updateProgress(0, lex().getText("fileSearch.scanningFiles", args));
  }
  
  static void search(Worker w, File file)
    throws Exception
  {
    // After a read failure w.len is -1, so neither the loop nor the last-line check runs and the
    // file yields no hits.
    readBuffer(w, file);
    
    int line = 0;
    int len = w.len;
    char[] buf = w.buf;
    int lineStart = 0;
    int lineEnd = 0;
    for (int i=0; i<len; ++i)
    {             
      char c = buf[i];
      boolean newline = false;
      if (c == '\r' || c == '\n')
      {                         
        if (c == '\r' && i+1 < len && buf[i+1] == '\n')
        {
          i++;
          newline = true;
        }                    
        line++;
        lineEnd = i;                   
        process(w, file, line, lineStart, lineEnd);
        lineStart = lineEnd+1;
      }                                                  
    }
    // last line without a trailing newline
    if (lineStart < len)
      process(w, file, line+1, lineStart, len);
  }

  /**
   * Reports every pattern hit in buf[start, end). col is 1-based: a line starting at offset 10
   * with a hit at 13 gives col 4. The next search begins at start+col, one character past that
   * hit. Each hit prints the whole trimmed line as context.
   */
  static void process(Worker w, File file, int line, int start, int end)
    throws Exception
  {
    int col = 0;
    int len = end - start;
    FindPattern pattern = w.criteria.textPattern;
    char[] buf = w.buf;
    try
    {
      while (true)
      {
        int index = pattern.findNext(buf, start + col, len);
        if (index < 0) break;
        col = (index - start) + 1;
        w.found(file, line, col, new String(buf, start, end-start).trim());
        len = (end - start) - col;
      }
    }
    catch (Exception e)
    {
      System.out.println("ERROR: " + file + ":" + line);
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Reads the whole file into the Worker's shared buffer, which grows only when the file's byte
   * length exceeds its size and is reused for later files. w.len ends as the number of chars
   * actually read, or -1 after an IOException.
   */
  static void readBuffer(Worker w, File f)
    throws Exception
  {
    BufferedReader in = new BufferedReader(new XInputStreamReader(new FileInputStream(f)));
    try
    {         
      w.len = (int)f.length();
      if (w.buf.length < w.len) w.buf = new char[w.len];
      int ch, n = 0;
      while ((ch = in.read()) >= 0) w.buf[n++] = (char)ch;
      w.len = n;
    }
    catch(IOException e)
    {
      w.len = -1;
      System.out.println("WARNING: Invalid file: " + f);
      System.out.println("  " + e);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Offers the files with hits, sorted by path, with their hit counts in a check list. Then it
   * rewrites each checked file. List row i matches files[i] because rows are added in that same
   * order. The first failure shows an error and stops; files already rewritten stay changed.
   */
  static void doReplace(BNiagaraWbShell shell, Worker w)
  {                    
    // If there are results, prompt for files to run replace on
    HashMap found = w.found;
    String[] files = (String[])found.keySet().toArray(new String[found.size()]);
    SortUtil.sort(files);
    if (files.length == 0)
    {         
      info(shell, lex().getText("fileSearch.noFilesFound"));
      return;
    }
    
    BCheckList list = new BCheckList();
    for (int i=0; i<files.length; ++i)
      list.addItem(files[i] + " (" + found.get(files[i]) + ")");
    
    BCheckBox makeBackup = new BCheckBox(lex().getText("fileSearch.makeBackup"), lastMakeBackup);
    
    BButton selectAll = new BButton(new SelectAll(list));
    BButton deselectAll = new BButton(new DeselectAll(list));
    selectAll.setButtonStyle(BButtonStyle.toolBar);
    deselectAll.setButtonStyle(BButtonStyle.toolBar);
    
    BGridPane buttons = new BGridPane(2);
    buttons.add(null, selectAll);
    buttons.add(null, deselectAll);
    
    BEdgePane edge = new BEdgePane();
    edge.setLeft(makeBackup);
    edge.setRight(buttons);
    
    // layout
    BEdgePane p1 = new BEdgePane();
    p1.setCenter(new BBorderPane(list, BBorder.inset, BInsets.make(0, 0, 0, 0)));
    p1.setBottom(new BBorderPane(edge, 10, 0, 0, 0));
    
    // size
    BConstrainedPane p2 = new BConstrainedPane(p1);
    p2.setMinWidth(400);
    p2.setMaxHeight(400);
    
    String title = lex().getText("fileSearch.file.replace");
    int result = BDialog.open(shell, title, new BBorderPane(p2, 10, 10, 10, 10), BDialog.OK_CANCEL);
    if (result != BDialog.OK) return;
    
    // Remembers the backup choice for the next replace dialog.
    boolean doBackUp = lastMakeBackup = makeBackup.isSelected();
    for(int i=0; i<files.length; ++i)
    {
      if (!list.getSelection().isSelected(i)) continue;
      File file = new File(files[i]);
      try
      {
        replace(w, file, doBackUp);
      }
      catch(Exception e)
      {
        e.printStackTrace();
        error(shell, "Error", "Cannot replace", e);
        return;
      }
    }
  }
  
  /**
   * Rereads the file, so the replacement works on its current contents rather than on the search
   * pass. The new text is built in memory before the optional backup rename and before the file is
   * opened for writing.
   */
  static void replace(Worker w, File file, boolean backup)
    throws Exception
  {
    Criteria c = w.criteria;
    System.out.println("Replace " + c.textPattern.string + 
                       " -> " + c.replace + " " + file + "...");
    readBuffer(w, file);
    if (w.len < 0) throw new IOException("Cannot read " + file);
    String newText = c.textPattern.replace(w.buf, 0, w.len, c.replace);
      
    if (backup) FileUtil.renameToBackup(file);
    
    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    out.print(newText);
    out.close();
    // PrintWriter does not throw on write errors, so checkError is the only way a failed write
    // surfaces here.
    if (out.checkError()) throw new IOException("Cannot write " + file);
  }

///////////////////////////////////////////////////////////////////////////
// Utils
///////////////////////////////////////////////////////////////////////////

  static UiLexicon lex()
  {           
    return UiLexicon.bajaui();
  }

  /////////////////////////////////////////////////////////////////
  // Commands
  ///////////////////////////////////////////////////////////////// 
  
  static class FindTextToggle extends ToggleCommand
  {
    /**
     * setSelected runs here, before the dialog has a findPane, which is why it checks for null.
     */
    FindTextToggle(BFileSearch dialog, BWidget owner)
    {
      super(owner, lex().getText("fileSearch.findText"));
      this.dialog = dialog;
      setSelected(lastFindText);
    }
    /**
     * Stores the state in lastFindText for the next dialog and enables the find pane only while
     * text search is on.
     */
    public void setSelected(boolean sel)
    {                      
      super.setSelected(sel);
      lastFindText = sel; 
      if (dialog.findPane != null)
        dialog.findPane.setEnabled(dialog.findText.isSelected());
    }                    
    
    private final BFileSearch dialog;
  }
                      
  /**
   * Owner must be a BList, as doInvoke casts it.
   */
  static class SelectAll extends Command
  {
    public SelectAll(BWidget owner)
    {
      super(owner, lex().getText("fileSearch.selectAll"));
    }

    public BImage getIcon() { return BImage.make("module://icons/x16/selectAll.png"); }

    public CommandArtifact doInvoke()
    {
      BList list = (BList)getOwner();
      list.getSelection().selectAll();
      return null;
    }
  }
  
  static class DeselectAll extends Command
  {
    public DeselectAll(BWidget owner)
    {
      super(owner, lex().getText("fileSearch.deselectAll"));
    }

    public BImage getIcon() { return BImage.make("module://icons/x16/deselectAll.png"); }

    public CommandArtifact doInvoke()
    {
      BList list = (BList)getOwner();
      list.getSelection().deselectAll();
      return null;
    }
  }
  
  static class DirBrowse
    extends Command
  {
    DirBrowse(BFileSearch dialog, BWidget owner) 
    { 
      super(owner, lex().module, "fileSearch.dirBrowse"); 
      this.dialog = dialog;
    }

    /**
     * Starts the chooser at the current folder when that text resolves to a directory. The chosen
     * entry is mapped back to a local File and written into the folder field; it reaches the MRU
     * list only when ok saves it.
     */
    public CommandArtifact doInvoke()
    {            
      BDirectoryChooser chooser = BDirectoryChooser.make(getOwner());
      File cur = dialog.saveDirectory(false);
      if (cur != null)
      {
        BIFile bdir = (BIFile)BFileSystem.INSTANCE.localFileToOrd(cur).get();
        chooser.setCurrentDirectory(bdir.getNavOrd());
      }  

      BOrd result = chooser.show();
      if (result == null) return null;
      BIFile bfile = (BIFile)result.resolve().get();
      File file = ((BLocalFileStore)bfile.getStore()).getLocalFile();
      dialog.dir.setText(file.toString());
      return null;
    }
    private final BFileSearch dialog;
  }
  
  ///////////////////////////////////////////////////////////////////////////
// Criteria
///////////////////////////////////////////////////////////////////////////

  public static class Criteria
  {
    /**
     * Matches on the file name only: true if any pattern accepts it, and false when there are no
     * patterns.
     */
    public boolean include(File f)
    {
      for(int i=0; i<filePatterns.length; ++i)
        if (filePatterns[i].accept(f.getName()))
          return true;
      return false;
    }

    boolean isReplace;
    public File root;
    public boolean subFolders;
    public boolean isFindText;
    public FindPattern textPattern;
    public String replace;
    public PatternFilter[] filePatterns;
  }

///////////////////////////////////////////////////////////////////////////
// Worker
///////////////////////////////////////////////////////////////////////////

  static class Worker extends BProgressDialog.Worker
  {
    Worker(BNiagaraWbShell shell, Criteria criteria)
    {                               
      this.shell = shell;
      this.criteria = criteria;
    }  
    
    /**
     * Collects candidate files first, then searches them one by one with the progress bar sized to
     * the file count. In file-only mode every hit was already reported during the scan.
     */
    public void doRun()
      throws Exception
    {               
      scan(this, criteria.root);
      if (criteria.isFindText)
      {
        getDialog().getProgressBar().setMax(files.size());
        for(int i=0; isAlive && i<files.size(); ++i)
        {
          File file = (File)files.get(i);
          updateProgress(i, i + " of " + files.size() + ": " + file.getName());
          search(this, file);
        }
      }
      shell.showStatus("Found " + count);
    }
    
    public void doCancel()
    {
      isAlive = false;
    }
    
    /**
     * Counts the hit overall and per file, then writes a line to the console in
     * file:line:col:line:col2: text form. col2 is col plus the pattern string's length; in
     * file-only mode the span is a fixed 1:1:1:1. A new Count starts at 1, so it already covers
     * this first hit.
     */
    public void found(File file, int line, int col, String text)
    {                
      count++;  
      
      String fileStr = file.toString();
      Count n = (Count)found.get(fileStr);
      if (n != null) n.count++;
      else found.put(fileStr, new Count());

      StringBuffer s = new StringBuffer();
      s.append(fileStr).append(":").append(line).append(":").append(col);
      if (criteria.isFindText)
      {
        int col2 = col+criteria.textPattern.string.length();
        s.append(":").append(line).append(":").append(col2).append(": ").append(text);
      }
      else
      {
        s.append(":1:1: ");
      }
      shell.getConsole().appendLine(s.toString());
      shell.repaint();
    }
    
    BNiagaraWbShell shell;
    Criteria criteria;
    /**
     * Files that passed the name filter, filled by scan.
     */
    ArrayList files = new ArrayList();
    /**
     * File path string to Count; its keys drive the replace list.
     */
    HashMap found = new HashMap();
    int totalFiles;
    int lastScanUpdate = -1000;
    int count;
    /**
     * Reused by readBuffer for every file; len is the valid char count in it, or -1 after a read
     * error.
     */
    char[] buf = new char[1024];
    int len;
    /**
     * Cleared by doCancel; the scan and search loops check it between entries.
     */
    boolean isAlive = true;
  }
  
  static class Count
  {
    public String toString() { return String.valueOf(count); }
    int count = 1;
  }   

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFileSearch.class);

  static BImage findIcon = BImage.make("module://icons/x32/magnifyingGlass.png");
  static BFont bold      = Theme.widget().getBoldText();

  /**
   * Static, so these choices carry across dialog instances.
   */
  static boolean lastFindText   = true;
  static boolean lastSubFolders = true;
  static boolean lastMakeBackup = false;
  static String FILE_PATTERN_DEFAULT  = "*.java *.xml *.txt *.html *.properties *.lexicon";
  /**
   * The folder field's fallback is the Baja home directory.
   */
  static String DIR_DEFAULT = Sys.getBajaHome().toString();

  boolean isReplace;
  
  BCheckBox findText;
  BFindPane findPane;
  BMruTextDropDown filePattern, dir;
  BCheckBox subFolders;
  BButton ok, cancel;

  Criteria criteria;
}
