package javax.baja.ui;

import java.util.ArrayList;

/**
 * ToggleCommandGroup is used to maintain "exclusive"
 * selection over a set of toggle commands.
 */
public class ToggleCommandGroup
{

////////////////////////////////////////////////////////////////
// Management
////////////////////////////////////////////////////////////////

  public void add(ToggleCommand command)
  { 
    list.add(command); 
    command.group = this;
    
    // The first command added becomes the selection and is reported through selected(). Later adds
    // leave the selection alone.
    if (selected == null) 
    { 
      selected = command;
      selected.setSelected(true);
      selected(command);
    }
  } 

  public void remove(ToggleCommand command) 
  { 
    list.remove(command);
    command.group = null;
  } 
  
  public ToggleCommand getSelected() 
  { 
    return selected; 
  }

  protected void selected(ToggleCommand command)
  {
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////
  
  void checkExclusive(ToggleCommand s)
  {
    // don't recurse
    if (s == ignore) return; 
    
    // if same as what we have 
    if (s == selected) 
    {
      // Reselecting the current command keeps it selected, so the group never ends up with nothing
      // chosen.
      if (!s.isSelected()) s.setSelected(true);
      return;
    }
      
    // reset selection
    ignore = selected;
    selected.setSelected(false);
    ignore = null;
    
    // the new command must be selected at this point
    if (!s.isSelected())
      throw new IllegalStateException();
    else
    {
      selected = s;
      selected(s);
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
 
  private ArrayList list = new ArrayList();
  private ToggleCommand selected;
  private ToggleCommand ignore;
}
