/*
 * A dialog for editing a filter set that reports, once closed, whether the user cancelled, whether
 * anything changed, and the resulting set. The constructor hands a copy made by newCopy(true) to a
 * BFilterSetEditor, so edits never touch the caller's set directly. OK, Cancel and Disable All are
 * each linked to the buttonPressed action, and doButtonPressed tells them apart by the event's
 * source widget. Callers read isCancelled, isModified and getResult after the dialog closes, and
 * closing the window counts as a cancel.
 */
package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BFilterSet;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

public class BFilterSetDialog
    extends BDialog
{
    /**
     * Invokes the buttonPressed action with the event, which reaches doButtonPressed.
     */
    public void buttonPressed(BWidgetEvent event)
    {
        invoke(buttonPressed, event, null);
    }

    public Type getType()
    {
        return TYPE;
    }

    /**
     * The no-argument constructor always throws, so the dialog can only be built with an owner and
     * a filter set.
     */
    public BFilterSetDialog()
    {
        throw new IllegalStateException();
    }

    public BFilterSetDialog(BWidget owner, BFilterSet filterSet)
    {
        super(owner, lex.getText("filter.configFilters"), true, new BNullWidget());

        BEdgePane content = new BEdgePane();
        orig = filterSet;
        // Editing a copy means orig is still the caller's unaltered set whenever the dialog is
        // cancelled or OK is pressed without changes.
        editor = makeEditor((BFilterSet)filterSet.newCopy(true));
        content.setCenter(new BBorderPane(editor));
        BGridPane buttons = new BGridPane(3);
        buttons.add(null, okButton     = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
        buttons.add(null, cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel")));
        buttons.add(null, disableButton = new BButton(lex.getText("filter.disableAll")));
        content.setBottom(new BBorderPane(buttons, 0, 10, 10, 10));
        setContent(content);

        // All three buttons feed the same action, so adding a button means adding a branch to
        // doButtonPressed.
        linkTo("okLink",      okButton,      BButton.actionPerformed, buttonPressed);
        linkTo("cancelLink",  cancelButton,  BButton.actionPerformed, buttonPressed);
        linkTo("disableLink", disableButton, BButton.actionPerformed, buttonPressed);
    }

    private static BFilterSetEditor makeEditor(BFilterSet filterSet)
    {
        BFilterSetEditor editor = new BFilterSetEditor();
        editor.loadValue(filterSet);
        return editor;
    }

    /**
     * Only OK and Cancel close the dialog, and each of them sets result, so result is non-null
     * after either one.
     */
    public void doButtonPressed(BWidgetEvent evt)
    {
        BWidget src = evt.getWidget();
        if (src == okButton)
        {
            // If saveValue throws, an error is shown and the return skips close(), so the dialog
            // stays open with the edits intact; modified may already be true at that point.
            modified = editor.isModified();
            if (editor.isModified())
            {
                try
                {
                    result = (BFilterSet)editor.saveValue();
                }
                catch(Exception e)
                {
                    error(this, lex.getText("filter.configError"), e);
                    return;
                }
            }
            else
            {
                // Without edits the result is the caller's own set rather than the copy.
                result = orig;
            }
            close();
        }
        else if (src == cancelButton)
        {
            cancelled = true;
            modified = false;
            result = orig;
            close();
        }
        else if (src == disableButton)
        {
            // Disable All only changes the editor; nothing reaches result until OK is pressed.
            editor.disableAll();
        }
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isModified()
    {
        return modified;
    }

    public BFilterSet getResult()
    {
        return result;
    }

    /**
     * Closing the window sets the same state as Cancel.
     */
    public void windowClosing(BWindowEvent event)
    {
        cancelled = true;
        modified = false;
        result = orig;
        close();
    }

//////////////////////////////////////////////////////////////
// BFilterSetDialog.buttonPressed
//////////////////////////////////////////////////////////////
    public static final Action buttonPressed = newAction(0, new BWidgetEvent(), null);

//////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////
    public static final Type TYPE = Sys.loadType(BFilterSetDialog.bFilterSetDialogClass == null ? (BFilterSetDialog.bFilterSetDialogClass = BFilterSetDialog.loadClass("com.tridium.workbench.bql.filter.BFilterSetDialog")) : BFilterSetDialog.bFilterSetDialogClass);
    static Lexicon lex = Lexicon.make("workbench");
    private BFilterSetEditor editor;
    private BButton okButton, cancelButton;
    private BButton disableButton;
    /**
     * The caller's set, returned as the result on cancel or on an unmodified OK.
     */
    private BFilterSet orig;
    /**
     * Stays null until OK or Cancel is handled.
     */
    private BFilterSet result;
    private boolean cancelled = false;
    private boolean modified  = false;
    static Class bFilterSetDialogClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError; it is used only to fill the cached
     * Class for TYPE.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
