/*
 * Builds a dialog pane where the user picks one connection handler from a drop-down and edits that
 * handler's connection details. The constructor fills the drop-down from the given handlers and
 * selects the first one. It then mounts that handler's editor and a header showing the handler's
 * title and description. Picking another entry fires the sessionSelected action. Its handler swaps
 * in the new editor, carries host values across, and resizes the enclosing dialog. Errors go into
 * a reserved slot below the editor, and saveCnxHandler hands back whichever handler is selected.
 */
package com.tridium.workbench.auth;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BRoundedDialog;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;

/**
 *  The connection configuration pane
 *
 *  Lets the user choose a connection handler and shows
 *  the editor of the selected handler.
 */
public class BCnxConfigPane extends BEdgePane
{
  /**
   * Runs through the component action machinery, which ends in doSessionSelected.
   */
  public void sessionSelected() { invoke(sessionSelected, null, null); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCnxConfigPane.class);

  /**
   * The pane cannot work without handlers, so the no-argument form always fails.
   */
  public BCnxConfigPane() { throw new IllegalStateException(); }

  /**
   *  Constructor.
   */
  public BCnxConfigPane(BCnxHandler[] handlers)
  {
    // buildDisplay must come first, because updateDisplay reads the sessions drop-down and
    // sessionPane that it creates.
    buildDisplay(handlers);
    updateDisplay();
  }

  /**
   *  Render the connection display
   */
  private void buildDisplay(BCnxHandler[] handlers)
  {
    BGridPane main = new BGridPane(1);
    BBorderPane border = new BBorderPane(main, 5f, 5f, 5f, 5f);
    setCenter(border);

    // Sessions
    sessions = new BListDropDown();
    for (int i = 0; i < handlers.length; i++)
      sessions.getList().addItem(BImage.make(handlers[i].getIcon()), handlers[i]);
    sessions.setSelectedIndex(0);
    // With only one handler there is nothing to choose, so the list is shown but cannot be opened.
    if (sessions.getList().getItemCount() == 1) sessions.setDropDownEnabled(false);
    // Each change of the drop-down value fires sessionSelected, which in turn calls
    // doSessionSelected.
    linkTo(sessions, BListDropDown.valueModified, sessionSelected);

    main.add(null, new BLabel(lex.get("CnxConfigPane.session.label", "Session"), bold));
    BGridPane sessionTypeGridPane = new BGridPane(2);
    sessionTypeGridPane.add(null, new BLabel(lex.get("CnxConfigPane.type.label", "Type")));
    sessionTypeGridPane.add(null, sessions);

    // Session FE
    BGridPane sessionGridPane = new BGridPane(1);
    sessionGridPane.add(null, sessionTypeGridPane);
    sessionGridPane.add(null, sessionPane = new BGridPane(1));
    BBorderPane sessionSelectorBorder = new BBorderPane(sessionGridPane, 0, 0, 0, 10f);

    main.add(null, sessionSelectorBorder);

    // Error display
    main.add(null, errorPane = new BGridPane(1));
    // The placeholder reserves the named slot, so displayException can replace it with set instead
    // of adding a new child each time.
    errorPane.add(PROP_ERR_PANE, new BNullWidget());
  }

  /**
   *  Update the display based on selected session type.
   */
  private void updateDisplay()
  {
    //
    // Session Display
    //
    BCnxHandler connectionHandler = getCurrentHandler();
    BWbPlugin sessionFE = connectionHandler.getCnxEditor();
    // An editor can have only one parent at a time. If a previous mount still holds it, its slot
    // there is first replaced by an empty widget to release it.
    Property parentProp = sessionFE.getPropertyInParent();
    if( null != parentProp )
    {
      BComponent parent = ((BComponent)sessionFE.getParent());
      parent.set(parentProp, new BNullWidget());
    }

    // On the first call the named slot does not exist yet and is added; every later call
    // overwrites it.
    BValue oldSessionFE = sessionPane.get("sessionFE");
    if( oldSessionFE == null )
      sessionPane.add("sessionFE", sessionFE);
    else
    {
      sessionPane.set("sessionFE", sessionFE);
      // Switching between two host editors keeps the host the user typed and the read-only state.
      // Any failure while copying is ignored, so the switch itself still happens.
      if( oldSessionFE instanceof BHostOrdFE && sessionFE instanceof BHostOrdFE )
      {
        try
        {
          ((BHostOrdFE)sessionFE).loadValue(((BHostOrdFE)oldSessionFE).saveValue(), new BasicContext());
          // If old type is readonly, and both FEs are BHostOrdFEs, keep the FE readonly after load
          ((BHostOrdFE)sessionFE).setReadonly(((BHostOrdFE)oldSessionFE).isReadonly());
        }
        catch(Exception e){} // swallow any exceptions
      }
    }

    //
    // LookAndFeel
    //
    sessionFE.repaint();

    //
    // Top
    //
    setTop(new BWizardHeader(logo, connectionHandler.getTitle(), connectionHandler.getDescription()));
  }

  /**
   *  Exception display
   */
  public void displayException(Exception e)
  {
    BLabel errLabel = new BLabel(keys, e.getMessage());
    errLabel.setHalign(BHalign.left);
    errLabel.setFont(bold);

    BBorderPane err = new BBorderPane(errLabel);
    err.setFill(BColor.make(0xFFEEEE).toBrush());
    err.setBorder(BBorder.make(1,1,BColor.make(0x800000).toBrush()));
    err.computePreferredSize();
    // Overwrites the single error slot, so only the most recent error is shown.
    errorPane.set(PROP_ERR_PANE, err);
  }

  /**
   *  Returns the currently selected connection handler.
   */
  public BCnxHandler saveCnxHandler() throws CannotSaveException, Exception
  {
    // Only reports the selection; values typed in the editors are read through the handler itself.
    return getCurrentHandler();
  }

  /**
   *  Clear the connection data of all handlers.
   */
  public void clearCnxHandlers()
  {
    BList list = sessions.getList();
    if (list.getItemCount() > 0)
    {
      // Every handler in the list is cleared, not just the selected one.
      for(int i=0; i<list.getItemCount(); i++)
      {
        ((BCnxHandler)list.getItem(i)).clearCnx();
      }
    }
  }

  public void doSessionSelected()
  {
    updateDisplay();
    // Relayout lets the pane take the new editor's size before the dialog is measured.
    relayout();

    BWidgetShell shell = getShell();
    BWindow      dlg   = null;
    if( shell instanceof BRoundedDialog )
      dlg = (BRoundedDialog)shell;
    else if( shell instanceof BDialog )
      dlg = (BDialog)shell;

    Insets insets = UiEnv.get().getWindowInsets(dlg);

    // The new window size is the dialog's preferred size plus the window frame insets. For
    // example, a preferred size of 400 by 300 with insets of 30 top and 8 elsewhere gives 416 by
    // 338.
    dlg.computePreferredSize();
    double h = dlg.getPreferredHeight() + insets.top + insets.bottom;
    double w = dlg.getPreferredWidth() + insets.left + insets.right;

    IRectGeom cur = dlg.getScreenBounds();
    // The top-left corner stays where it was; only the width and height follow the new content.
    dlg.setScreenBounds(cur.x(), cur.y(), w, h);
  }

  /**
   *  Determine the current connection handler.
   */
  private BCnxHandler getCurrentHandler()
  {
    // Falls back to the first list item when nothing is selected, and returns null only for an
    // empty list.
    Object selectedItem = sessions.getSelectedItem();
    if (null != selectedItem)
    {
      return (BCnxHandler)selectedItem;
    }
    else
    {
      BList list = sessions.getList();
      if (list.getItemCount() > 0)
        return (BCnxHandler)list.getItem(0);
      else
        return null;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private BListDropDown sessions;
  private BGridPane     errorPane;
  private BPane         sessionPane;

  public static final Action sessionSelected = newAction(0, null);

  public static Lexicon lex = Lexicon.make("workbench");

  public static final BImage logo = BImage.make("module://icons/x32/keys.png");
  public static final BImage keys = BImage.make("module://icons/x16/keys.png");

  private static final BFont bold = Theme.widget().getBoldText();
  /**
   * Name of the child slot in errorPane shared by buildDisplay and displayException.
   */
  private static final String PROP_ERR_PANE = "errorPane";
}
