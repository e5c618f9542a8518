package javax.baja.workbench;

import javax.baja.sys.BajaException;

/**
 * thrown back up to the workbench edit mechanism; it 
 * indicates that an error occurred that will prevent 
 * the object from being saved. 
 * 
 * You can optionally set the "silent" state if you don't
 * want the edit mechanism to annoy the user by popping up
 * some kind of floating info display.
 * 
 */
public class CannotSaveException
  extends BajaException
{
  public CannotSaveException(String msg)
  {
    super(msg);
  }
  
  public CannotSaveException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public CannotSaveException(Throwable cause)
  {
    super(cause);
  }
  
  /**
   * The silent flag starts false with every constructor, so callers must call setSilent(true)
   * themselves to suppress the user display.
   */
  public CannotSaveException() {};
  
  ////////////////////
  //, Properties
  ///////////////////
  public boolean isSilent()
  {
    return silent;
  }

  public void setSilent(boolean val)
  {
    silent = val;
  }

  /////////////////
  // data
  ////////////////
  private boolean silent = false; 
}
