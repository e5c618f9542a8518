/*
 * Command that saves the station database reachable from a target object. It resolves the ord
 * "station:|slot:/" relative to that target, casts the result to a station and calls save on it.
 */
package javax.baja.workbench.commands;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * This <code>StationSaveCommand</code> Saves the Station database.
 */
public class StationSaveCommand extends Command
{

  public StationSaveCommand(BWidget owner, BObject target)
  {                                                                                   
    super(owner, UiLexicon.bajaui(), "commands.stationSave");
    base = target;
  }
                      
  public CommandArtifact doInvoke()
    throws Exception
  {                                                    
     // Resolution is relative to base, so the root found depends on which station the target
     // belongs to.
     BStation station = (BStation)BOrd.make("station:|slot:/").get(base);
 
     station.save();
     return null;
  }
        
  /**
   * The object the station ord is resolved against.
   */
  BObject base;
}
