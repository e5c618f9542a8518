/*
 * Base for commands that change the document. insert, remove and compose each build an undoable
 * artifact, apply it at once through redo, and return it so the caller can undo it later. insert
 * and compose first remove any selection, then bundle that removal and their own artifact into one
 * compound artifact. RemoveArtifact copies the text it will delete, so undo can put it back.
 * ComposeArtifact keeps input-method state on the editor's TextController: the composition origin
 * and the begin and end indexes. That state carries over between compose calls until a commit
 * resets it.
 */
package javax.baja.ui.text.commands;

import javax.baja.log.Log;
import javax.baja.sys.Property;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.text.TextSelection;

/**
 * The abstract base class for all commands which edit the document.
 * 
 */
public abstract class EditCommand
  extends TextEditorCommand
{
  ////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  EditCommand(BTextEditor editor, Property keyBinding) { super(editor, keyBinding); }

  EditCommand(BTextEditor editor, String keyName) { super(editor, keyName); }

  ////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  /**
   * Replace the selection with given chars text and return
   * the operation artifact.
   */
  CommandArtifact insert(char[] text)
  {
    // A read-only editor gets no change, and the caller gets null instead of an artifact.
    if (!editor.isEditable()) return null;

    log.trace("-- insert: " + TextModel.toString(text));
    // The removal is applied before the caret is read. doRemove moves the caret to the selection
    // start, so the new text lands where the selection was.
    RemoveArtifact remove = removeSelection();
    if (remove != null) remove.redo();

    Position pos = editor.getCaretPosition();
    InsertArtifact insert = new InsertArtifact(this, pos, text);
    insert.redo();

    // When nothing was selected, the first slot of this array is null.
    return new CompoundCommand.Artifact(new CommandArtifact[] { remove, insert });
  }

  /**
   * Delete the specified region of text.  The region should be
   * thought of as one-sided, ie. the fromPos should be inclusive, and
   * the toPos should be exclusive.
   */
  CommandArtifact remove(Position fromPos, Position toPos)
  {
    if (!editor.isEditable()) return null;

    log.trace("-- remove");
    // A non-empty selection takes precedence over the given range. fromPos and toPos are used only
    // when nothing is selected, and if either is null then nothing happens.
    RemoveArtifact remove = removeSelection();
    if (remove == null)
    {
      if (fromPos == null || toPos == null) return null;
      remove = new RemoveArtifact(this, fromPos, toPos);
    }

    remove.redo();
    return remove;
  }

  /**
   * Create the artifact which removes the selected region of the
   * document, without applying it.  If the selection is empty then
   * return null.
   */
  RemoveArtifact removeSelection()
  {
    TextSelection sel = editor.getSelection();
    if (!sel.isEmpty())
    {
      // The selection end is passed as an exclusive bound. RemoveArtifact turns it into the
      // inclusive end the model calls use.
      Position start = sel.getStart();
      Position end = sel.getEnd();

      return new RemoveArtifact(this, start, end);
    }
    else
      return null;
  }

  /**
   * Replace the selection with composed chars text and return
   * the operation artifact.
   */
  CommandArtifact compose(char[] composedText, String committedText,
                          int composedStart, int composedEnd,
                          int caretCharIndex, boolean commit, boolean deleteComposed)
  {
    if (!editor.isEditable()) return null;

    log.trace("-- compose: ComposedText=" + getComposedTextString(composedText) +
              ", CommittedText=" + committedText +
              ", composedStart=" + composedStart +
              ", composedEnd=" + composedEnd +
              ", caretCharIndex=" + caretCharIndex +
              ", commit=" + commit +
              ", deleteComposed=" + deleteComposed);

    // As in insert, the selection goes first, so the composed text starts at the caret left by
    // that removal.
    RemoveArtifact remove = removeSelection();
    if (remove != null) remove.redo();

    // Order matters here: the constructor reads the controller's current composition origin and
    // indexes before redo overwrites them, and undo restores those values.
    ComposeArtifact compose = new ComposeArtifact(this, composedText,
                                                  composedStart, composedEnd,
                                                  committedText,
                                                  caretCharIndex,
                                                  commit, deleteComposed);
    compose.redo();

    return new CompoundCommand.Artifact(new CommandArtifact[] { remove, compose });
  }

  private String getComposedTextString( char[] a )
  {
    StringBuffer sb = new StringBuffer();

    for( int i=0; i<a.length; i++ )
    {
      char c = a[i];
      String hexCode = Integer.toHexString( (int)c ).toUpperCase();
      String hexCodeWithAllLeadingZeros = "0000" + hexCode;
      String hexCodeWithLeadingZeros =
        hexCodeWithAllLeadingZeros.substring( hexCodeWithAllLeadingZeros.length() - 4 );

      sb.append( "\\u" + hexCodeWithLeadingZeros );

    }

    return sb.toString();
  }

////////////////////////////////////////////////////////////////
// Artifact
////////////////////////////////////////////////////////////////

  abstract static class AbstractEditArtifact
    implements CommandArtifact
  {
    AbstractEditArtifact(EditCommand c)
    {
      this.editor = c.editor;
    }

    /**
     * Besides removing the text, this puts the caret at fromPos, clears the selection and resets
     * the composition state, so no composition stays active across a plain edit.
     */
    protected void doRemove(Position fromPos, Position toPos)
    {
      log.trace("  doRemove: "+fromPos+" -> "+toPos);
      editor.getModel().remove(fromPos, toPos);
      editor.moveCaretPosition(fromPos);
      editor.updateAnchorX();
      editor.getSelection().deselect();

      TextController controller = editor.getController();
      controller.setComposedPosition( null );
      controller.setTextBeginIndex( 0 );
      controller.setTextEndIndex( 0 );
    }

    /**
     * The model returns a position, and the caret moves there. That returned position is what
     * InsertArtifact uses to find the end of the inserted text.
     */
    protected Position doInsert(Position pos, char[] text)
    {
      log.trace("  doInsert: "+pos+" -> "+TextModel.toString(text));
      pos = editor.getModel().insert(pos, text, 0, text.length);
      editor.moveCaretPosition(pos);
      editor.updateAnchorX();
      return pos;
    }

    protected BTextEditor editor;
  }

  class RemoveArtifact
    extends AbstractEditArtifact
  {
    RemoveArtifact(EditCommand c, Position fromPos, Position toPos)
    {
      super(c);
      // Turns the exclusive end into an inclusive one by stepping back one position, unless the
      // range is empty. For example, (0,2) to (0,5) becomes (0,2) to (0,4), which covers columns
      // 2, 3 and 4.
      if (!fromPos.equals(toPos)) toPos = c.editor.getModel().getPrevPosition(toPos);
      this.fromPos = fromPos;
      this.toPos = toPos;
      // The text is copied at construction, before redo removes it, so undo can reinsert it at
      // fromPos.
      this.text = c.editor.getModel().getCharArray(fromPos, toPos);
      log.trace("    RemoveArtifact<init>: "+fromPos+" -> "+toPos +" -> "+TextModel.toString(text));
    }

    public void undo() { doInsert(fromPos, text); }
    public void redo() { doRemove(fromPos, toPos); }

    private Position fromPos;
    private Position toPos;
    private char[] text;
  }

  class InsertArtifact
    extends AbstractEditArtifact
  {
    InsertArtifact(EditCommand c, Position pos, char[] text)
    {
      super(c);
      this.origPos = pos;
      this.text = text;
      log.trace("  InsertArtifact<init>: "+origPos+" -> "+TextModel.toString(text));
    }

    public void undo() {
      TextController controller = editor.getController();
      controller.setComposedPosition( origPos );
      // newPos is set only by redo, so undo depends on redo having run first.
      doRemove(origPos, newPos);
    }

    public void redo() {
      TextController controller = editor.getController();
      controller.setComposedPosition( origPos );
      controller.setComposedPosition( null );
      controller.setTextBeginIndex( 0 );
      controller.setTextEndIndex( 0 );
      newPos = doInsert(origPos, text);
      // Steps back so newPos is the inclusive last inserted position, as doRemove expects.
      newPos = editor.getModel().getPrevPosition(newPos);
    }

    private Position origPos, newPos;
    private char[] text;
  }

  class ComposeArtifact
    extends AbstractEditArtifact
  {
    ComposeArtifact(EditCommand c, char[] text, int composedStart, int composedEnd,
                    String committedText,
                    int caretCharIndex,
                    boolean commit,
                    boolean deleteComposed)
    {
      super(c);
      this.text = text;
      this.commit = commit;
      this.committedText = committedText;
      this.deleteComposed = deleteComposed;
      this.composedStart = composedStart;
      this.composedEnd = composedEnd;
      this.caretCharacterIndex = caretCharIndex;
      log.trace("  ComposeArtifact<init>: "+TextModel.toString(text));

      TextController controller = editor.getController();
      // With no composition in progress, the origin is the caret. It is cached on the controller
      // only when there is composed text, so later compose calls reuse the same origin.
      origPos = controller.getComposedPosition();
      if (origPos == null) {
        origPos = editor.getCaretPosition();

        if( text.length > 0 ) {
          log.trace("  Set the cached composedOriginPos = " + origPos.toString() );
          controller.setComposedPosition( origPos );
        }
      }

      // Snapshot of the caret and the controller indexes, which undo puts back.
      origCaretPos = editor.getCaretPosition();
      origComposedStart = controller.getTextBeginIndex();
      origComposedEnd = controller.getTextEndIndex();
    }

    public void redo()
    {
      log.trace("  doCompose: "+composedStart+" to "+composedEnd
                +" at "+origPos+" for "+TextModel.toString(text)
                +" deleteComposed: "+deleteComposed
                +" commit: "+commit );
      TextController controller = editor.getController();
      TextModel model = editor.getModel();

      // The earlier composed run sits at the origin column plus the indexes captured at
      // construction. Example: origin (3,10), begin 0, end 2 gives start (3,10) and end (3,12),
      // and the end steps back to (3,11). The removed chars are kept in origText for undo.
      if( deleteComposed ) {
        Position startPos = new Position( origPos.line,
                                          origPos.column + origComposedStart );
        Position endPos = new Position( origPos.line,
                                        origPos.column + origComposedEnd );
        if( !startPos.equals( endPos ) ) {
          endPos = model.getPrevPosition(endPos);
        }
        origText = model.getCharArray(startPos, endPos);
        log.trace("  deleteComposed " + TextModel.toString(origText) +
                  " from " + startPos + " to " + endPos );
        model.remove( startPos, endPos );
      }

      // A commit with non-empty committed text inserts that text and puts the caret after it.
      // Otherwise any composed text is inserted, and the caret moves only when caretCharIndex is
      // above zero.
      if( commit && ( committedText != null ) && ( committedText.length() > 0 ) ) {
        log.trace("  insertCommitted " + committedText + " at " + origPos );
        model.insert( origPos, committedText.toCharArray(), 0, committedText.length() );

        Position nextPos = new Position( origPos.line,
                                         origPos.column + committedText.length() );
        log.trace("  move caret to " + nextPos );
        editor.moveCaretPosition( nextPos );
      } else if( text.length > 0 ) {
        log.trace("  insertComposed " + TextModel.toString( text ) + " at " + origPos );
        model.insert( origPos, text, 0, text.length );

        if( caretCharacterIndex > 0 ) {
          Position nextPos = new Position( origPos.line,
                                           origPos.column + caretCharacterIndex );
          log.trace("  move caret to " + nextPos );
          editor.moveCaretPosition( nextPos );
        }
      }

      // A commit ends the composition. Otherwise the new composed range is stored, and the next
      // compose call deletes it through deleteComposed.
      if( commit ) {
        log.trace("  Reset the cached composedOriginPos = null" );
        controller.setComposedPosition( null );
        controller.setTextBeginIndex( 0 );
        controller.setTextEndIndex( 0 );
      } else {
        controller.setTextBeginIndex( composedStart );
        controller.setTextEndIndex( composedEnd );
      }

      editor.updateAnchorX();
    }

    public void undo() {
      log.trace("  undoCompose: "+composedStart+" to "+composedEnd
                +" at "+origPos+" for "+TextModel.toString(text)
                +" deleteComposed: "+deleteComposed
                +" commit: "+commit );
      if( origPos == null ) {
        return;
      }
      TextController controller = editor.getController();
      TextModel model = editor.getModel();

      // Removes whatever redo inserted, choosing the same branch by the same test and using the
      // same inclusive end.
      if( commit && ( committedText != null ) && ( committedText.length() > 0 ) ) {
        log.trace("  removeCommitted " + committedText + " at " + origPos );
        Position nextPos = new Position( origPos.line, origPos.column + committedText.length() );
        if( !origPos.equals(nextPos) ) {
          nextPos = model.getPrevPosition(nextPos);
        }
        model.remove( origPos, nextPos );
      } else if( text.length > 0 ) {
        log.trace("  removeComposed " + TextModel.toString( text ) + " at " + origPos );
        Position nextPos = new Position( origPos.line, origPos.column + text.length );
        if( !origPos.equals(nextPos) ) {
          nextPos = model.getPrevPosition(nextPos);
        }
        model.remove( origPos, nextPos );
      }

      // origText is non-null only when redo ran with deleteComposed. It is reinserted where it was
      // taken from.
      if( origText != null ) {
        Position startPos = new Position( origPos.line,
                                          origPos.column + origComposedStart );
        model.insert( startPos, origText, 0, origText.length );
      }

      if (origCaretPos != null) editor.moveCaretPosition(origCaretPos);
      editor.updateAnchorX();
      editor.getSelection().deselect();

      controller.setTextBeginIndex( origComposedStart );
      controller.setTextEndIndex( origComposedEnd );
      controller.setComposedPosition( origPos );
    }

    private Position origPos;
    private Position origCaretPos;
    private char[] text;
    private String committedText = null;
    private int composedStart;
    private int composedEnd;
    private int origComposedStart;
    private int origComposedEnd;
    private int caretCharacterIndex;
    private boolean commit;
    private boolean deleteComposed;
    private char[] origText = null;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static Log log = Log.getLog("ui.command");
}
