package javax.baja.ui.transfer;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * TransferContext defines a container which is used to 
 * specify state for drag and drop transfer operations.
 */
public class TransferContext extends BasicContext implements TransferConst 
{ 
////////////////////////////////////////////////////////////////     
// Access
////////////////////////////////////////////////////////////////  

  /**
   * Return the transfer action.
   */
  public int getAction() { return action; }

  /**
   * Return true if the action is a copy.
   */
  public boolean isCopy() { return action==16; }

  /**
   * Return true if the action is a move.
   */
  public boolean isMove() { return action==32; }

////////////////////////////////////////////////////////////////     
// Access
////////////////////////////////////////////////////////////////      

  /** 
   * Get the envelope of the transferred data.
   */
  public TransferEnvelope getEnvelope() { return envelope; }

  /**
   * Mouse X coordinate of drag.
   */
  public double getX() { return x; }
  
  /**
   * Mouse Y coordinate of drag.
   */
  public double getY() { return y; }
  
////////////////////////////////////////////////////////////////     
// Access
////////////////////////////////////////////////////////////////  

  /**
   * Set the action for this transfer.
   */
  public void setAction(int action) { this.action = action; }
  
  /**
   * Set the mouse position of the event.
   */
  public void setPosition(double x, double y)
  { 
    this.x = x; 
    this.y = y; 
  }

  /** 
   * Pulse state.
   */
  public boolean isPulse() { return pulse; }
  public void setPulse(boolean pulse) { this.pulse = pulse; }

////////////////////////////////////////////////////////////////     
// Constructor
////////////////////////////////////////////////////////////////  
  
  public TransferContext(Context sourceContext, int action, TransferEnvelope envelope) 
  { 
    // Position starts at 0,0 and pulse at false until set. The action is stored as given; isCopy
    // and isMove match only the exact values 16 and 32, so any other value reports neither.
    super(sourceContext); 
    this.action = action;
    this.envelope = envelope;
  }
  
////////////////////////////////////////////////////////////////     
// Fields
////////////////////////////////////////////////////////////////  

  int action;
  /**
   * Set only by the constructor; there is no setter.
   */
  TransferEnvelope envelope;    
  double x, y;
  boolean pulse;
}
