/*
 * Device folder for Panoptix devices whose only change from the base folder is the order of its
 * view agents; TYPE caches the class through classForName.
 */
package com.rennovio.jciPanoptix;

import javax.baja.agent.AgentList;
import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

    public class BPanoptixDeviceFolder
      extends BDeviceFolder
    {

      public Type getType() { return TYPE; }
      static Class bPanoptixDeviceFolderClass;
      public static final Type TYPE = Sys.loadType(bPanoptixDeviceFolderClass == null ? (bPanoptixDeviceFolderClass = classForName("com.rennovio.jciPanoptix.BPanoptixDeviceFolder")) : bPanoptixDeviceFolderClass);
      
      @Override
      public AgentList getAgents(Context cx)
      {
        AgentList agents = super.getAgents(cx);
        // Moves the Panoptix device manager agent to the front of the inherited list so it is
        // listed first.
        agents.toTop("jciPanoptix:PanoptixDeviceManager");
        return agents;
      }

      static Class classForName(String s)
      {
        try
        {
          return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
      }
      
}
