/*
 * Builds a workbench status bar as an edge pane, with a padded, left-aligned text label on the
 * left and, on the right, a two-column grid holding a replaceable supplement widget beside a job
 * status bar bound to the shell. Callers change the label with showStatus and swap the supplement
 * slot with setSupplement. Both rely on fields set by the shell-taking constructor, because the
 * no-argument constructor throws.
 */
package javax.baja.workbench;

import com.tridium.workbench.shell.BJobStatusBar;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

public class BWbStatusBar extends BEdgePane
{
  public static final Type TYPE = Sys.loadType(BWbStatusBar.bwbStatusBarClass == null ? (bwbStatusBarClass = classForName("javax.baja.workbench.BWbStatusBar")) : BWbStatusBar.bwbStatusBarClass);
  
  public Type getType() { return TYPE; }

  public BWbStatusBar()
  {
    throw new IllegalStateException();  // must pass BWbShell to construct
  }
  
  public BWbStatusBar(BWbShell shell)
  {
    this.label = new BLabel(" ", BHalign.left);
    this.right = new BGridPane(2);
    right.setColumnGap(1);
    right.add("supplement", new BNullWidget());
    right.add("job", new BJobStatusBar(shell));
    
    setLeft(new BBorderPane(label, 3, 3, 3, 3));
    setRight(right);
  }

  public void showStatus(String msg)
  {
    // A null or empty message becomes a single space, the same text the label starts with, so the
    // label never gets empty text.
    if (msg == null || msg.length() == 0) msg = " "; 
    label.setText(msg);
  }
  
  public void setSupplement(BWidget widget)
  {
    // Replaces the placeholder BNullWidget that the constructor put in the "supplement" slot.
    right.set("supplement", widget);
  }
  
  static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
  static Class bwbStatusBarClass;

  BLabel label;
  BGridPane right;
}
