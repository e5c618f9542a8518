package com.tridium.workbench.fieldeditors;

import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BPermissionsEditor edits permissions as one check box per
 * permission letter (r w i for operators, R W I for admins).
 */
public class BPermissionsEditor
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsEditor.class);

  public BPermissionsEditor()
  {
    BGridPane grid = new BGridPane(LETTERS.length());
    for (int i=0; i<boxes.length; ++i)
    {
      boxes[i] = new BCheckBox(String.valueOf(LETTERS.charAt(i)));
      linkTo(boxes[i], BCheckBox.actionPerformed, setModified);
      grid.add(null, boxes[i]);
    }
    setContent(grid);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    String s = value.toString();
    for (int i=0; i<boxes.length; ++i) boxes[i].setSelected(s.indexOf(LETTERS.charAt(i)) >= 0);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    StringBuilder s = new StringBuilder();
    for (int i=0; i<boxes.length; ++i) if (boxes[i].isSelected()) s.append(LETTERS.charAt(i));
    return BPermissions.make(s.toString());
  }

  protected void doSetReadonly(boolean readonly)
  {
    for (int i=0; i<boxes.length; ++i) boxes[i].setEnabled(!readonly);
  }

  private static final String LETTERS = "rwiRWI";
  private final BCheckBox[] boxes = new BCheckBox[LETTERS.length()];
}
