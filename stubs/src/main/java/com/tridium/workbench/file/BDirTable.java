// Stand-in for the host workbench's directory table: its popup menu of edit commands on the files picked in a directory.
package com.tridium.workbench.file;

import javax.baja.file.BIDirectory;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.Subject;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DeleteCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.commands.RenameCommand;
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
    menu.add("cut", enable(new CutCommand(w), some && enableEdits && w.isCutEnabled()));
    menu.add("copy", enable(new CopyCommand(w), some && w.isCopyEnabled()));
    menu.add("paste", enable(new PasteCommand(w), enableEdits && w.isPasteEnabled()));
    menu.add("duplicate", enable(new DuplicateCommand(w), some && enableEdits && w.isDuplicateEnabled()));
    menu.add("delete", enable(new DeleteCommand(w), some && enableEdits && w.isDeleteEnabled()));
    menu.add("rename", enable(new RenameCommand(w), some && enableEdits && w.isRenameEnabled()));
    return menu;
  }

  static Command enable(Command c, boolean enabled)
  {
    c.setEnabled(enabled);
    return c;
  }
}
