package com.rennovio.jciPanoptix;

import com.rennovio.jciPanoptix.comm.BPanoptixComm;

import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.util.BServiceContainer;

/**
 * PanoptixNetworkSubscriber
 */
public class PanoptixNetworkSubscriber extends Subscriber
{
   BDriverContainer drivers ;
   BPanoptixService panServ;
   BPanoptixComm comm;
   /**
    * Together these track a backup sequence. started is set when a backup pair first appears, and
    * completed when a pair appears again before the pair is gone.
    */
   boolean backupStarted = false;
   boolean backupCompleted = false;
   
   public PanoptixNetworkSubscriber(BDriverContainer driverContainer)
   {
	   drivers = driverContainer;
	   // Uses the first BPanoptixService under Services. If there is none, indexing throws and the
	   // subscriber cannot be built.
	   panServ = (BPanoptixService)((BServiceContainer)BOrd.make("station:|slot:/Services").
	    get(driverContainer)).getChildren(BPanoptixService.class)[0];
	   panServ.lease(1);
	   comm = panServ.getPanoptixComm();
	}
   
   private void cleanUpBuildingNames()
   {
     try 
     {
	   BPanoptixNetwork pxNet =
         (BPanoptixNetwork)drivers.getChildren(BPanoptixNetwork.class)[0];
       boolean hasBackup = true; 
	    String name = pxNet.getName();
	    // Only the first Panoptix network is checked. A name ending in "_BACKUP" is renamed to the
	    // name without the suffix.
	    if (name.endsWith("_BACKUP"))
	    {
	    	// replaceFirst takes a regex, but "_BACKUP" has no special characters, so it matches
	    	// literally. It removes the first occurrence, which is the suffix unless the name
	    	// contains it twice.
	    	String newName = name.replaceFirst("_BACKUP", "");
     
	    	if (hasBackup)
	    	{
	    		// Renaming is done by adding a copy under the new name and then removing the old
	    		// slot.
	    		drivers.add(newName,drivers.getProperty(name).getDefaultValue().newCopy());
	    		drivers.remove(drivers.getProperty(name));
	    	}
	    }
     }
     catch(ArrayIndexOutOfBoundsException ao)
     {
    	 // no Panoptix network present, nothing to rename
     }
   }
     
     
   /**
    * True when some network "X_BACKUP" exists alongside a network named exactly "X".
    */
   private boolean backupCreated()
   {
	  BPanoptixNetwork[] pxNets =
         (BPanoptixNetwork[])drivers.getChildren(BPanoptixNetwork.class);
     
      for(int i = 0; i < pxNets.length; i++)
      {
    	  String name = pxNets[i].getName();
    	  if (name.endsWith("_BACKUP"))
    	  {
    		   String origName = name.replaceFirst("_BACKUP", "");
    		   for(int j = 0; j < pxNets.length; j++)
    		   {
    			   if (origName.equals(pxNets[j].getName()))
    			   {
    				   return true;
    			   }
    		   }
    	  }
      }
     return false;
   }
   
   //--------------------------------------------------------------------------
   // Events
   //--------------------------------------------------------------------------

   public void event(BComponentEvent event)
   {
      // Reacts only to driver container events whose slot flags are zero.
      if (event.getSourceComponent().getType() == BDriverContainer.TYPE && 
    		  event.getSlotFlags() == 0)
      {
         // If the pair is gone after a backup started but before a second pair appeared, the
         // leftover "_BACKUP" network is renamed. Otherwise both flags reset for the next
         // sequence.
         if (! backupCreated() )
         {
        	 
        	//Backup was deleted  and then identifies if it was part of this delete operation or from earlier delete operation
        	 
 			if ( backupStarted && ! backupCompleted) 
			{
 				//An earlier back was deleted but never recreated from this down and up station sequence
 				cleanUpBuildingNames();
			} else
			{
				backupCompleted = false;
				backupStarted = false;
			}
         }
         else
         {
        	 if (backupStarted)  
        		 backupCompleted = true;    //This not the first backup created on this down and up station sequence  
        	 else
        		 backupStarted = true;  //First Backup was just created.  Set flag to record.
         }
   
      }
   }
}
