// Stand-in for the host widget toolkit: the accelerator of each text editor command.
package javax.baja.ui.text;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;

public class BKeyBindings
  extends BStruct
{
  public static final Property moveRight = newProperty(0, BAccelerator.make("Right"), null);
  public static final Property moveUp = newProperty(0, BAccelerator.make("Up"), null);
  public static final Property lineStart = newProperty(0, BAccelerator.make("Home"), null);
  public static final Property documentEnd = newProperty(0, BAccelerator.make("Ctrl+End"), null);
  public static final Property wordLeft = newProperty(0, BAccelerator.make("Ctrl+Left"), null);
  public static final Property wordWrap = newProperty(0, BAccelerator.make("Ctrl+W"), null);
  public static final Property find = newProperty(0, BAccelerator.make("Ctrl+F"), null);
  public static final Property findNext = newProperty(0, BAccelerator.make("F3"), null);
  public static final Property replace = newProperty(0, BAccelerator.make("Ctrl+R"), null);
  public static final Property goTo = newProperty(0, BAccelerator.make("Ctrl+G"), null);
  public static final Property cut = newProperty(0, BAccelerator.make("Ctrl+X"), null);

  public BAccelerator getMoveRight() { return (BAccelerator)get(moveRight); }
  public BAccelerator getMoveUp() { return (BAccelerator)get(moveUp); }
  public BAccelerator getLineStart() { return (BAccelerator)get(lineStart); }
  public BAccelerator getDocumentEnd() { return (BAccelerator)get(documentEnd); }
  public BAccelerator getWordLeft() { return (BAccelerator)get(wordLeft); }
  public BAccelerator getWordWrap() { return (BAccelerator)get(wordWrap); }
  public BAccelerator getFind() { return (BAccelerator)get(find); }
  public BAccelerator getFindNext() { return (BAccelerator)get(findNext); }
  public BAccelerator getReplace() { return (BAccelerator)get(replace); }
  public BAccelerator getGoTo() { return (BAccelerator)get(goTo); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyBindings.class);
}
