// Stand-in for the host workbench's directory table: its popup menu of edit commands on the files picked in a directory.
package com.tridium.workbench.file;

import javax.baja.file.BIDirectory;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.Subject;
import javax.baja.ui.transfer.BTransferWidget;

public class BDirTable
{
  /**
   * The popup of the directory: cut, copy, paste, duplicate, delete and
   * rename on the owner's selection (the subject), enabled as the owner
   * enables them; the commands that change the directory only when edits
   * are allowed.
   */
  public static BMenu makeDirPopup(BWidget owner, BIDirectory dir, Subject subject, boolean enableEdits)
  {
    BMenu menu = new BMenu();
    if (!(owner instanceof BTransferWidget)) return menu;
    BTransferWidget w = (BTransferWidget)owner;
    boolean some = !subject.isEmpty();
    menu.add("cut", new Edit(w, 0, some && enableEdits && w.isCutEnabled()));
    menu.add("copy", new Edit(w, 1, some && w.isCopyEnabled()));
    menu.add("paste", new Edit(w, 2, enableEdits && w.isPasteEnabled()));
    menu.add("duplicate", new Edit(w, 3, some && enableEdits && w.isDuplicateEnabled()));
    menu.add("delete", new Edit(w, 4, some && enableEdits && w.isDeleteEnabled()));
    menu.add("rename", new Edit(w, 5, some && enableEdits && w.isRenameEnabled()));
    return menu;
  }

  static class Edit extends Command
  {
    Edit(BTransferWidget w, int id, boolean enabled)
    {
      super(w, NAMES[id]);
      this.w = w;
      this.id = id;
      setEnabled(enabled);
    }

    public CommandArtifact doInvoke() throws Exception
    {
      switch (id)
      {
        case 0: return w.doCut();
        case 1: return w.doCopy();
        case 2: return w.doPaste();
        case 3: return w.doDuplicate();
        case 4: return w.doDelete();
        default: return w.doRename();
      }
    }

    private static final String[] NAMES = { "Cut", "Copy", "Paste", "Duplicate", "Delete", "Rename" };
    private final BTransferWidget w;
    private final int id;
  }
}
