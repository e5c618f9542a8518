/*
 * A Workbench view that edits a text file. doLoadValue decodes the file through an XML-aware
 * reader that records its encoding and zip state, and doSaveValue writes the text back with the
 * same encoding, zip wrapper and byte order mark. A text parser is chosen by file extension from a
 * properties file under the Baja home, which is re-read whenever its timestamp grows. Caret
 * position and viewport are kept per ord in a static map, so reopening a file restores them. Focus
 * gain and console completion compare the file's timestamp with the one recorded at load or save,
 * and offer a reload when it differs.
 */
package com.tridium.workbench.file;

import com.tridium.ui.CaretTracker;
import com.tridium.workbench.console.BConsole;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.gx.RectGeom;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextParser;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XInputStreamReader;

public class BTextFileEditor
    extends BWbView
    implements CaretTracker {
//////////////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BTextFileEditor.class);
  public Type getType() { return TYPE; }

  static final Log log = Log.getLog("textEditor");
  static final Lexicon lex = Lexicon.make("workbench");
  /**
   * Prefix labels for the line and column status fields; their lengths plus the pads below also
   * set those fields' widths.
   */
  static final String lexLine = lex.getText("fileEditor.line");
  static final String lexCol = lex.getText("fileEditor.col");

  /**
   * Widths the 1-based line and column numbers are left-padded to, so the status text keeps a
   * steady width as the caret moves.
   */
  static final int linePad = 6;
  static final int colPad = 4;

  /**
   * Shared by every editor instance. The timestamp starts at zero, so the first getParser call
   * always loads the file if it exists.
   */
  private static Properties parserProps = new Properties();
  private static File parserPropsFile;
  private static long parserPropsLastModified;

  /**
   * Keyed by ord, holding FileState values; being static, caret and viewport survive across editor
   * instances for the same ord.
   */
  private static HashMap fileStates = new HashMap();

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  public BTextFileEditor()
  {
    // The custom controller rechecks the file timestamp each time the editor gains focus.
    text.setController(new Controller(this));

    setContent(pane);

    // Routes the editor's textModified event to setModified, so edits mark the view as unsaved.
    linkTo("lk0", pane.getEditor(), BTextEditor.textModified, setModified);

    status.add("encoding", encodingStatus);
    status.add("rw", rwStatus);
    status.add("line", lineStatus);
    status.add("col", columnStatus);

    // Both commands are created here but are enabled or disabled in doLoadValue, once it is known
    // whether the file is on the local disk.
    saveAndCompile = new SaveAndCompileCommand(this, this);
    saveAndSlot  = new SaveAndSlotCommand(this, this);
  }

//////////////////////////////////////////////////////////////////////////
// Context
//////////////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    getUndoManager().setMaxArtifacts(10000);
    file = (BIFile)value;
    lastModified = file.getLastModified();

    // Reset on every load because the view can be reused; only a local store yields a
    // java.io.File, which the build commands walk up from.
    localFile = null;
    if (file.getStore() instanceof BLocalFileStore)
    {
      localFile = ((BLocalFileStore)file.getStore()).getLocalFile();
    }

    saveAndCompile.setEnabled(localFile != null);
    saveAndSlot.setEnabled(localFile != null);

    String ext = file.getExtension();
    TextParser parser = getParser(ext);
    if (parser != null) text.setParser(parser);
    boolean isEditable = !file.isReadonly();
    text.setEditable(isEditable);
    rwStatus.setText(isEditable ? "RW" : "RO");
    text.updateEnableStates();

    setTransferWidget(text);

    // find, find prev, find next, replace, goto
    setCommandEnabled(6, true);
    setCommandEnabled(7, true);
    setCommandEnabled(8, true);
    setCommandEnabled(9, isEditable);
    setCommandEnabled(10, true);

    // toReader must run before any save, because it sets the encoding and zipped fields that
    // toWriter reuses.
    Reader in = toReader(new BufferedInputStream(file.getInputStream()));
    try { text.getModel().read(in); }
    finally { in.close(); }

    // The first visit to an ord creates a FileState with the caret at 0,0; later visits restore
    // the caret where it was left.
    BOrd ord = getWbShell().getActiveOrd();
    state = (FileState)fileStates.get(ord);
    if (state == null) { state = new FileState(ord); fileStates.put(ord, state); }
    text.moveCaretPosition(state.lastPosition);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Writes to the object passed in rather than the file field. Refreshing lastModified
    // afterwards keeps this editor's own save from triggering the reload prompt.
    BIFile file = (BIFile)value;

    Writer out = toWriter(file.getOutputStream());
    try { text.getModel().write(out); out.flush(); }
    finally { out.close(); }

    this.lastModified = file.getLastModified();

    return value;
  }

//////////////////////////////////////////////////////////////////////////
// Persistence
//////////////////////////////////////////////////////////////////////////

  public String getDefaultOptionsId()
  {
    return "textEditor";
  }

//////////////////////////////////////////////////////////////////////////
// Editor
//////////////////////////////////////////////////////////////////////////

  public BMenu[] getViewMenus()
  {
    BMenu menu = new BMenu(TYPE.getDisplayName(null));
    menu.add(null, saveAndCompile);
    menu.add(null, saveAndSlot);
    return new BMenu[] { menu };
  }

  public BToolBar getViewToolBar()
  {
    BToolBar bar = new BToolBar();
    BNiagaraWbShell shell = (BNiagaraWbShell)getWbShell();
    bar.add("find",           shell.commands.find);
    bar.add("replace",        shell.commands.replace);
    bar.add("sep0",           new BSeparator());
    bar.add("findFiles",      shell.commands.findFiles);
    bar.add("replaceInFiles", shell.commands.replaceInFiles);
    bar.add("sep1",           new BSeparator());
    bar.add("saveAndCompile",    saveAndCompile);
    bar.add("sep2",           new BSeparator());
    bar.add("consolePrev",    shell.commands.consolePrev);
    bar.add("consoleNext",    shell.commands.consoleNext);
    return bar;
  }

  public BWidget getViewStatusBarSupplement()
  {
    return status;
  }

  public void prime()
  {
    text.requestFocus();
  }

//////////////////////////////////////////////////////////////////////////
// Commands
//////////////////////////////////////////////////////////////////////////

  public CommandArtifact invokeCommand(int id)
    throws Exception
  {
    // Ids 6 to 10 go to the text editor's find, find previous, find next, replace and goto; any
    // other id goes to the base view.
    switch (id)
    {
      case 6:
        return text.doFind();
      case 7:
        return text.doFindPrev();
      case 8:
        return text.doFindNext();
      case 9:
        return text.doReplace();
      case 10:
        return text.doGoto();
      default:
        return super.invokeCommand(id);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Save & Compile
//////////////////////////////////////////////////////////////////////////

  public static File findBuildFile(File f, String filename)
  {
    // Walks up from f. A directory matches if it has a child with that name, and a plain file
    // matches if it has that name itself. For example, /a/b/src/Foo.java with /a/b/build.xml
    // checks /a/b/src and then finds /a/b/build.xml. Returns null at the root or when f is null.
    if (f == null) return null;
    if (f.isDirectory())
    {
      File x = new File(f, filename);
      if (x.exists()) return x;
    }
    else
    {
      if (f.getName().equals(filename)) return f;
    }

    String parent = f.getParent();
    if (parent == null) return null;
    return BTextFileEditor.findBuildFile(new File(f.getParent()), filename);
  }

  public static File findParentDirectory(File f, String filename)
  {
    // Returns the nearest directory, starting with f itself, whose own name equals filename, or
    // null if no ancestor matches; used to detect files under srcTest.
    if (f == null) return null;
    if (f.isDirectory() && f.getName().equals(filename)) return f;

    String parent = f.getParent();
    if (parent == null) return null;
    return findParentDirectory(new File(f.getParent()), filename);
  }

  static class SaveAndCompileCommand
    extends Command
  {
     public SaveAndCompileCommand(BTextFileEditor editor, BWidget owner)
     {
       // Saves first, then runs the build for the nearest kit.xml or build.xml in the console.
       super(owner, UiLexicon.bajaui().module, "programEditor.saveAndCompile");
       this.editor = editor;
     }
     public CommandArtifact doInvoke() throws Exception
     {
       BNiagaraWbShell shell = (BNiagaraWbShell)getOwner().getShell();
       shell.getSaveCommand().invoke();

       // kit.xml is checked first, so a tree holding both files runs sedonac. A null localFile
       // makes both searches return null, which ends in the error dialog.
       File kit = BTextFileEditor.findBuildFile(editor.localFile, "kit.xml");
       if (kit != null)
       {
         shell.openConsole().exec("sedonac \"" + kit + "\"");
         return null;
       }

       File build = BTextFileEditor.findBuildFile(editor.localFile, "build.xml");
       if (build != null)
       {
         String options = "";
         if (BTextFileEditor.findParentDirectory(editor.localFile, "srcTest") != null)
           options += " -t";
         // build is given the directory that holds build.xml, not the file; -t is appended when
         // the file sits under a srcTest directory.
         shell.openConsole().exec("build \"" + build.getParent() + "\"" + options);
         return null;
       }

       BDialog.error(getOwner(), "No build file found");
       return null;
     }
     private final BTextFileEditor editor;
  }

//////////////////////////////////////////////////////////////////////////
// Save & Slot
//////////////////////////////////////////////////////////////////////////

  static class SaveAndSlotCommand
    extends Command
    implements BConsole.ExecCallback
  {
     public SaveAndSlotCommand(BTextFileEditor editor, BWidget owner)
     {
       // Saves, then runs slot on the src or srcTest directory next to the nearest build.xml. It
       // passes itself as the exec callback so that, when the console command ends, the file
       // timestamp is rechecked.
       super(owner, UiLexicon.bajaui().module, "programEditor.saveAndSlot");
       this.editor = editor;
     }
     public void consoleExecDone(BConsole console, int exitCode)
     {
       editor.checkFileTimestamp();
     }

     public CommandArtifact doInvoke() throws Exception
     {
       BNiagaraWbShell shell = (BNiagaraWbShell)getOwner().getShell();
       shell.getSaveCommand().invoke();
       File build = BTextFileEditor.findBuildFile(editor.localFile, "build.xml");
       if (build == null)
       {
         BDialog.error(getOwner(), "No build.xml file found");
         return null;
       }

       String srcString = "src";
       if (BTextFileEditor.findParentDirectory(editor.localFile, "srcTest") != null)
         srcString = "srcTest";

       // For example, build at /a/b/build.xml with the file under srcTest gives slot
       // "/a/b/srcTest".
       shell.openConsole().exec("slot \"" + build.getParent() + File.separator + srcString + "\"", this);
       return null;
     }
     private final BTextFileEditor editor;
  }


//////////////////////////////////////////////////////////////////////////
// Encoding conversion
//////////////////////////////////////////////////////////////////////////

  Reader toReader(InputStream in)
    throws Exception
  {
    // The detected encoding and zip flag are stored on the editor and shown in the status bar, for
    // example "Zip/UTF-8", with the field resized to fit the text.
    XInputStreamReader reader = new XInputStreamReader(in);
    this.encoding = reader.getEncoding();
    this.zipped = reader.isZipped();

    String s = encoding;
    if (zipped) s = "Zip/" + s;
    encodingStatus.setText(s);
    encodingStatus.setVisibleColumns(s.length());

    return reader;
  }

  Writer toWriter(OutputStream out)
    throws Exception
  {
    // A zipped file is written back as a single entry named file.xml. The byte order mark below is
    // written after wrapping, so it goes inside the entry.
    if (zipped)
    {
      ZipOutputStream zip = new ZipOutputStream(out);
      zip.putNextEntry(new ZipEntry("file.xml"));
      out = zip;
    }

    // The UTF-16LE and UTF-16BE charsets write no byte order mark, so it is written by hand to
    // match the file as read.
    if (encoding.equals("UTF-16LE"))
    {
      out.write(0xff); out.write(0xfe);
    }

    if (encoding.equals("UTF-16BE"))
    {
      out.write(0xfe); out.write(0xff);
    }

    return new OutputStreamWriter(out, encoding);
  }

//////////////////////////////////////////////////////////////////////////
// Highlight
//////////////////////////////////////////////////////////////////////////

  public String getSelectedText()
  {
    return text.getModel().getSelectedText();
  }

  public void highlight(int line1, int col1, int line2, int col2)
  {
    // Takes 1-based coordinates and converts them to 0-based, clamping any past the end of the
    // text to the end. For example, highlight(3,5,3,9) selects line index 2 from column 4 to 8.
    Position end = text.getModel().getEndPosition();

    Position p1 = new Position(line1-1, col1-1);
    Position p2 = new Position(line2-1, col2-1);
    if (p1.compareTo(end) > 0) p1 = end;
    if (p2.compareTo(end) > 0) p2 = end;

    // Clearing the saved viewport stops doLayout from scrolling away from the new selection.
    state.viewport = null;
    text.getSelection().select(p1, p2);
    text.moveCaretPosition(p2);
    text.requestFocus();
  }

//////////////////////////////////////////////////////////////////////////
// CaretTracker
//////////////////////////////////////////////////////////////////////////

  public void caretMoved(Position pos)
  {
    // Storing the position in the FileState is what lets a later load of the same ord restore the
    // caret.
    state.lastPosition = pos;

    String line = String.valueOf(pos.line+1);
    String col  = String.valueOf(pos.column+1);
    lineStatus.setText(lexLine + TextUtil.padLeft(line, linePad));
    columnStatus.setText(lexCol + TextUtil.padLeft(col, colPad));
  }

//////////////////////////////////////////////////////////////////////////
// Layout Support
//////////////////////////////////////////////////////////////////////////

  public void doLayout(BWidget[] kids)
  {
    // The viewport saved in deactivated is applied on the next layout only and then dropped, so
    // later layouts do not override the user's scrolling.
    super.doLayout(kids);
    if (state != null && state.viewport != null)
    {
      pane.scrollToVisible(state.viewport);
      state.viewport = null;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Focus
//////////////////////////////////////////////////////////////////////////

  public void deactivated()
  {
    super.deactivated();
    // Remembers the scroll position so it can be restored when the view lays out again.
    if (state != null) state.viewport = pane.getViewport();
  }

//////////////////////////////////////////////////////////////////////////
// Controller
//////////////////////////////////////////////////////////////////////////

  static class Controller extends TextController
  {
    /**
     * Holds the owning editor, since the timestamp check lives on the view rather than the text
     * controller.
     */
    Controller(BTextFileEditor editor) { this.editor = editor; }
    public void focusGained(BFocusEvent event)
    {
      super.focusGained(event);
      editor.checkFileTimestamp();
    }
    private final BTextFileEditor editor;
  }

//////////////////////////////////////////////////////////////////////////
// Reload
//////////////////////////////////////////////////////////////////////////

  public void checkFileTimestamp()
  {
    // A null lastModified means no file has been loaded yet. The stored time is updated before
    // prompting, so further focus events for the same change do not open another dialog.
    if (lastModified == null) return;
    if (lastModified.equals(file.getLastModified())) return;
    lastModified = file.getLastModified();

    // prompt on a separate thread
    new Thread()
    {
      public void run() { confirmReload(); }
    }.start();
  }

  public void confirmReload()
  {
    // A yes answer invokes the shell's refresh command; any other answer leaves the current text
    // in place.
    int r = BDialog.confirm(this, lex.getText("fileEditor.fileHasChangedReload"));
    if (r == BDialog.YES)
    {
      getWbShell().getRefreshCommand().invoke();
    }
  }

//////////////////////////////////////////////////////////////////////////
// Parser
//////////////////////////////////////////////////////////////////////////

  public static TextParser getParser(String ext)
  {
    // Each property value has the form module:class. A value without a colon makes nextToken
    // throw, and that case is logged and returns null, as does a module or class that fails to
    // load. Each call creates a new parser instance.
    if (ext == null) return null;
    if (parserPropsFile == null)
    {
      parserPropsFile = new File(Sys.getBajaHome() + File.separator + "lib" + File.separator +
                                 "colorCoding.properties");
    }

    // reload if necessary
    if (parserPropsFile.lastModified() > parserPropsLastModified)
    {
      log.message("Load \"" + parserPropsFile + "\"");
      // The timestamp is recorded before reading, so a failed load is not retried until the file
      // changes again. Clearing first drops entries removed from the file.
      parserPropsLastModified = parserPropsFile.lastModified();
      try
      {
        parserProps.clear();
        InputStream in = new FileInputStream(parserPropsFile);
        try { parserProps.load(in); }
        finally { in.close(); }
      }
      catch (Exception e)
      {
        log.message("Load failed \"" + parserPropsFile + "\"", e);
      }
    }

    String x = parserProps.getProperty(ext);
    if (x == null) return null;

    try
    {
      StringTokenizer st = new StringTokenizer(x, ":");
      String modName   = st.nextToken();
      String className = st.nextToken();
      return (TextParser)Sys.loadModule(modName).loadClass(className).newInstance();
    }
    catch(Exception e)
    {
      log.message("Parser not found \"" + x + "\"", e);
      return null;
    }
  }

//////////////////////////////////////////////////////////////////////////
// FileState
//////////////////////////////////////////////////////////////////////////

  public static class FileState
  {
    /**
     * Per-ord memory of the caret, starting at 0,0. The viewport stays null except between
     * deactivation and the next layout.
     */
    public FileState(BOrd ord) { this.ord = ord; }

    public String toString()
    {
      return ord.toString() + " " + lastPosition;
    }

    public BOrd ord;
    public Position lastPosition = new Position(0, 0);
    public RectGeom viewport;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public BTextEditorPane pane =  new BTextEditorPane("", 80, 40, true);
  /**
   * Taken from the pane so the editor shares the pane's scrolling; find, goto and caret tracking
   * all act on this widget.
   */
  public BTextEditor text = pane.getEditor();
  public FileState  state;

  /**
   * Starts with zero visible columns; toReader resizes it to the encoding label.
   */
  public BTextField encodingStatus   = new BTextField("", 0, false);
  public BTextField rwStatus         = new BTextField("", 2, false);
  public BTextField lineStatus       = new BTextField(lexLine, lexLine.length()+linePad, false);
  public BTextField columnStatus     = new BTextField(lexCol, lexCol.length()+colPad, false);

  public Command saveAndCompile;
  public Command saveAndSlot;

  /**
   * Four columns, one per status field added in the constructor, in order: encoding, rw, line,
   * col.
   */
  BGridPane   status = new BGridPane(4);
  BIFile      file;
  File        localFile;
  /**
   * Null until a file is loaded, which disables checkFileTimestamp.
   */
  BAbsTime    lastModified;
  boolean     zipped;
  String      encoding;

}
