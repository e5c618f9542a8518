/*
 * Watches component events and asks the appliance application to rebuild its navigation file when
 * the changed component, or one of its two nearest ancestors, is a network, point group, point
 * folder, alarm, user, email, serial or driver container of the listed kinds. event filters each
 * event through isSubscribedComponent, then decides by event id whether the source's own type
 * warrants a rebuild. rebuildNavFile delegates to the BJciApplianceApp instance only once the
 * station is at steady state. Every failure is printed and swallowed, so a bad event never stops
 * later events from being handled.
 */
package com.rennovio.jciFxDriver;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.BNiagaraPointFolder;
import com.tridium.platSerial.qnx.BSerialPortPlatformServiceQnx;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.email.BEmailService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;

class N2NavSubscriber extends Subscriber
{

  /**
   * Skips the rebuild when no appliance app exists or Sys.atSteadyState() is false, so events
   * during startup trigger nothing; exceptions from the rebuild are logged, not rethrown.
   */
  public void rebuildNavFile()
  {
    try
    {
      System.out.println("BFxDriverNetwork.rebuildNavFile");
      BJciApplianceApp appliance = BJciApplianceApp.get();
      if (appliance != null && Sys.atSteadyState())
        appliance.rebuildNavFile();
    }
    catch (Exception e)
    {
      System.out.println("N2NavSubscriber.rebuildNavFile ERROR = " + e.getMessage());
      e.printStackTrace();
    }
  }

  public boolean isSubscribedComponent(BComponent c)
  {
    // The loop runs for i = 1 to 3, so at most three components are tested: c, its parent and its
    // grandparent.
    int countDown = 4; 
    // might get componented from a folder or pointfolder
    // so we need to walk up the tree last 3 items
    BComponent bc = c;
    boolean subscribed = false;
    // The type name comes from c alone and isn't refreshed as bc walks up, so the name checks
    // always test the original component while the instanceof checks test the current ancestor.
    String typeName = c.getType().getTypeName();
    if( typeName == null )
      typeName = "";
    
    for( int i = 1; i < countDown; i++ )
    {
      if (typeName.equals("JciN2PointDeviceExt") || typeName.equals("JciN2Network") || typeName.equals("BacnetNetwork") || typeName.equals("LonNetwork") || typeName.equals("NdioNetwork") || typeName.equals("RdioNetwork") || bc instanceof BJciApplianceApp || bc instanceof BDeviceNetwork || bc instanceof BNiagaraNetwork || bc instanceof BAlarmService
              || bc instanceof BAlarmClass || bc instanceof BConsoleRecipient || bc instanceof BEmailService || typeName.equals("JciN2Device") || bc instanceof BUserService || bc instanceof BNiagaraPointDeviceExt || bc instanceof BNiagaraPointFolder || bc instanceof BJciPointGroup || bc instanceof BJciPointGroupFolder || bc instanceof BSerialPortPlatformServiceQnx || bc instanceof BDriverContainer )
      {
        subscribed = true;
        break;
      }
      else
      {
        // Example: a point whose parent is a BJciPointGroup fails the first pass, then matches on
        // the second, giving true; a component with no match up to its grandparent returns false.
        // Reaching a null parent also ends with false.
        bc = (BComponent) bc.getParent();
        if( bc == null )
          break;
      }
    }

    return subscribed;
  }

  public void event(BComponentEvent event)
  {

    try
    {
      switch (event.getId())
      {
        // Id 0: for a BJciApplianceApp, only a slot named rebuildNavFile triggers a rebuild; any
        // such event on a BJciPointGroupFolder triggers one.
        case 0:
          if (isSubscribedComponent(event.getSourceComponent()))
          {
            String typeName = event.getSourceComponent().getType().getTypeName();
            if (typeName == null) typeName = "";
            
            if(  event.getSourceComponent() instanceof BJciApplianceApp  )
            {
              try
              {
                if( event.getSlotName().equalsIgnoreCase("rebuildNavFile") )
                    rebuildNavFile();
              }
              catch( Exception e )
              {
                System.out.println("N2NavSubscriber rebuildNavFile ERROR");
                e.printStackTrace();
              }
            }

            if ( event.getSourceComponent() instanceof BJciPointGroupFolder )
              rebuildNavFile();

            
            if (typeName.equals("JciN2Device"))
            {// make sure address has been componented as slot
              // Only a JciN2Device carrying an address property is examined; a non-numeric address
              // value makes Integer.valueOf throw NumberFormatException, which the outer catch
              // logs.
              Property v = event.getSourceComponent().getProperty("address");
              if( v != null )
              {
                if (event.getSlotName().equalsIgnoreCase("address"))
                {
                  String deviceName = event.getSourceComponent().getName();
                  int address = Integer.valueOf(event.getValue().toString()).intValue();
                }
              }
            }
          }
          break;
        // Id 1: rebuilds only when the source itself is one of the network, point folder, point
        // group or driver container kinds, not merely a child of one.
        case 1:
          if (isSubscribedComponent(event.getSourceComponent()))
          {
            String typeName = event.getSourceComponent().getType().getTypeName();
            if (typeName == null) typeName = "";

            if (typeName.equals("JciN2Network") || typeName.equals("BacnetNetwork") || typeName.equals("LonNetwork")
                    || typeName.equals("NdioNetwork") || typeName.equals("RdioNetwork") || event.getSourceComponent() instanceof BDeviceNetwork || event.getSourceComponent() instanceof BJciPointGroupFolder || event.getSourceComponent() instanceof BJciPointGroup
                    || event.getSourceComponent() instanceof BNiagaraPointFolder || event.getSourceComponent() instanceof BNiagaraPointDeviceExt || event.getSourceComponent() instanceof BNiagaraNetwork || event.getSourceComponent() instanceof BDriverContainer)
            {
              rebuildNavFile();
            }
          }
          break;
        case 2:
          if (isSubscribedComponent(event.getSourceComponent()))
          {
            String typeName = event.getSourceComponent().getType().getTypeName();
            if (typeName == null) typeName = "";
            // A value of rebuildNavFile, or an event whose value can't be read, triggers a
            // rebuild; a matching source type then triggers another, so one event can rebuild
            // twice.
            try
            {
              if (event.getValue().toString().equalsIgnoreCase("rebuildNavFile") )
                // we need a new nav trigger
                rebuildNavFile();
            }
            catch( Exception e ) // event value may be missing
            {
              rebuildNavFile();
            }

            if (typeName.equals("JciN2Network") || typeName.equals("BacnetNetwork") || typeName.equals("LonNetwork") || typeName.equals("NdioNetwork") || typeName.equals("RdioNetwork")
                    || event.getSourceComponent() instanceof BDeviceNetwork || event.getSourceComponent() instanceof BNiagaraPointFolder || event.getSourceComponent() instanceof BNiagaraPointDeviceExt || event.getSourceComponent() instanceof BNiagaraNetwork || event.getSourceComponent() instanceof BJciPointGroupFolder || event.getSourceComponent() instanceof BJciPointGroup || event.getSourceComponent() instanceof BDriverContainer)
              rebuildNavFile();
          }
          break;
        // Id 3: JciN2Network and the other named networks, Niagara point folders and device
        // extensions, Niagara networks, driver containers and point groups each rebuild; a
        // BDeviceNetwork with any other type name does not, unlike ids 1 and 2.
        case 3:
          if (isSubscribedComponent(event.getSourceComponent()))
          {
            String typeName = event.getSourceComponent().getType().getTypeName();
            if (typeName == null) typeName = "";

            if (typeName.equals("JciN2Network"))
            {
              rebuildNavFile();
            }
            
            if (typeName.equals("BacnetNetwork") || typeName.equals("LonNetwork") || typeName.equals("NdioNetwork") || typeName.equals("RdioNetwork") || event.getSourceComponent() instanceof BNiagaraPointFolder || event.getSourceComponent() instanceof BNiagaraPointDeviceExt
                    || event.getSourceComponent() instanceof BNiagaraNetwork || event.getSourceComponent() instanceof BDriverContainer)
              rebuildNavFile();
            
            if ( event.getSourceComponent() instanceof BJciPointGroupFolder || event.getSourceComponent() instanceof BJciPointGroup )
              rebuildNavFile();
            
          }
          break;
      }
    }
    catch (Exception e)
    {
      // The broad catch keeps a failing event, such as one with a null source or slot name, from
      // leaving event; the error is printed and that event dropped.
      System.out.println("N2NavSubscriber ERROR = " + e.getMessage());
      e.printStackTrace();
    }
  }
}
