package com.tridium.jcin2;

import com.tridium.basicdriver.BBasicDevice;
import com.tridium.jcin2.messages.N2OVersionMessage;
import com.tridium.jcin2.messages.N2OVersionResponse;
import com.tridium.jcin2.point.BJciN2PointDeviceExt;

import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.IntHashMap;
import javax.baja.registry.TypeInfo;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/** 
 * Base class for JCI N2 devices.
 */
public abstract class BJciN2Device
    extends BBasicDevice
{
    /**
     * Address 1 to 255, default 1.
     */
    public static final Property address = newProperty( 0, 1, BFacets.makeInt( 1, 255 ) );
    /**
     * Device code 0 to 0xff, default 0.
     */
    public static final Property deviceCode = newProperty( Flags.READONLY, 0, BFacets.makeInt( BUnit.NULL, 0, 0xff, 16 ) );

    public static final Property controllerType = newProperty( Flags.HIDDEN, "", null );
    public static final Property firmwareVersion = newProperty( Flags.READONLY, "", null );
    public static final Property displayType = newProperty( Flags.READONLY, "", null );

    // When set, this device logs to the network's N2 log.
    public static final Property traceThisDevice = newProperty( 0, false, null );

    public int getAddress() { return getInt( address ); }
    public void setAddress( int v ) { setInt( address, v, null ); }

    public int getDeviceCode() { return getInt( deviceCode ); }
    public void setDeviceCode( int v ) { setInt( deviceCode, v, null ); }

    public String getControllerType() { return getString( controllerType ); }
    public void setControllerType( String v ) { setString( controllerType, v, null ); }

    public String getFirmwareVersion() { return getString( firmwareVersion ); }
    public void setFirmwareVersion( String v ) { setString( firmwareVersion, v, null ); }

        public String getDisplayType() { return getString(displayType); }
        public void setDisplayType( String v ) { setString(displayType, v, null); }

    public boolean getTraceThisDevice() { return getBoolean( traceThisDevice ); }
    public void setTraceThisDevice( boolean v ) { setBoolean( traceThisDevice, v, null ); }
      
////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJciN2Device.class );



////////////////////////////////////////////////////////////////
// BJciN2Device
////////////////////////////////////////////////////////////////

        /**
         * Updates controllerType and displayType depending on deviceCode.
         */
        public void changed( Property p, Context c )
        {
            super.changed( p, c );
            // Changes made while not running leave controllerType and displayType as they are.
            if ( !isRunning() )
                return;
            if ( p.equals( deviceCode ) )
            {
                // Only S91 devices pass the isS91 flag, which matters only for code 5.
                boolean isS91 = getType().is( BJciS91Device.TYPE );
                setControllerType( getControllerType( getDeviceCode(), isS91 ) );
                setDisplayType( getDisplayType( getDeviceCode(), isS91 ) );
            }
        }
        /**
         * Clears the last time sync when the clock moved by more than two minutes.
         */
        public void clockChanged( BRelTime time )
            throws Exception
        {
            // Only more than 2 whole minutes, in either direction, clears it.
            if( Math.abs( time.getMinutes() ) > 2 )
            {
                // Null means no time sync is recorded.
                lastTimeSync = null;
            }
        }
  /**
   * Return the Network's type. This is the type to be used when
   * creating a Network for this Device.
   */
  public Type getNetworkType()
  {
    return BJciN2Network.TYPE;
  }

        /**
         * Invoked after a successful ping.  If the device was down,
         * it is transitioned back online first.
         */
        public void pingOk()
        {
            // The transition runs while the device is still down, before the base marks it up.
            if( isDown() )
            {
                transitionToOnline();
            }
            super.pingOk();
        }

        /**
         * Access the BJciN2PointDeviceExt that contains all of the points and proxies for this device.
         */
        public abstract BJciN2PointDeviceExt getPoints();
  /**
   * Default does nothing; subclasses send their own online and time sync steps.
   */
  protected void transitionToOnline() { }
  protected void timeSync() { }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the driver's network as a BJciN2Network.
   *
   * @return the device's BJciN2Network.
   */
  public BJciN2Network getN2Network()
  {
    // Assumes the parent network is a BJciN2Network; any other type throws ClassCastException.
    return (BJciN2Network)getNetwork();
  }


  /**
   * should we try to identify this
   * set needs to true if ping fails
   */
  public void setNeedsId(boolean needsId)
  {
    this.needsId = needsId;
  }
  /** 
   * @return whether this device element has no current ID.
   */
  public boolean needsId()
  {
    return needsId;
  }

        Log getN2Log()
        {
            try
            {
                // Only devices with traceThisDevice use the network log; all others, and any
                // failure here, use "jcin2.x".
                if( getTraceThisDevice() )
                    return getN2Network().getN2Log();
                return Log.getLog( "jcin2.x" );
            }
            catch( Exception e )
            {
                return Log.getLog( "jcin2.x" );
            }
        }
        /**
         * ID has not been received yet
         */
        private boolean needsId = true;

        /**
         * Time of last successful time sync
         */
        protected BAbsTime lastTimeSync = null;

        /**
         * Writes device class-specific spy output. Called by spy() after the
         * title row and before the properties are closed. The default does nothing.
         * @param out the output writer
         * @throws Exception
         **/
        public void n2spy( SpyWriter out )
            throws Exception
        {
        }

        /**
         * Writes the common N2 device spy output, then the output of n2spy().
         * @param out the output writer
         **/
  public final void spy( SpyWriter out )
    throws Exception
  {
    // Order matters: base output, then the common rows, then the subclass rows from n2spy(), then
    // the close.
    super.spy( out );
    out.startProps();
    out.trTitle( "JciN2Device",  2 );
    out.prop( "needsId", needsId );
    out.prop( "lastTimeSync",lastTimeSync);
            n2spy( out );
    out.endProps();
  }
  ////////////////////////////////////////////////////////////////
  // Static
  ////////////////////////////////////////////////////////////////

  /**
   * Get the JCI controller type name given the device type
   * code.  Should only be called on devices in the JCI area.
   * @param code the device type code
   * @return the JCI controller type name.
   */
  public static String getControllerType(int code, boolean isS91)
  {
    // Code 5 is decided by the isS91 flag before the table, so a table entry for 5 is never used.
    if (code==DEVICE_CODE_MIG_DX) return isS91 ? CONTROLLER_TYPE_DX : CONTROLLER_TYPE_MIG;
    DeviceType dt = (DeviceType)deviceMap.get(code);
    // An unknown code gives text such as "Unknown code:42".
    if (dt == null) return "Unknown code:" + code;
    return dt.getCType();
  }
  /**
   * Get the JCI display type name given the device type
   * code.  Should only be called on devices in the JCI area.
   * @param code the device type code
   * @return the JCI display type name.
   */
  public static String getDisplayType(int code, boolean isS91)
  {
    if (code==DEVICE_CODE_MIG_DX) return isS91 ? DISPLAY_TYPE_DX : DISPLAY_TYPE_MIG;
    DeviceType dt = (DeviceType)deviceMap.get(code);
    // An unknown code 42 gives "?42?".
    if (dt == null) return new StringBuffer("?").append(code).append('?').toString();
    return dt.getDType();
  }


  /**
   * Get the device TypeInfo, or null if code is not
   * a known device code.
   */
  public static TypeInfo getTypeInfo(int code, boolean isS91)
  {
  	// Code 5 maps to the DX-9100 type when isS91, otherwise to the N2O type.
  	if (code == DEVICE_CODE_MIG_DX)
    	return isS91 ? BTypeSpec.make("jcin2:JciDx9100Device").getTypeInfo() :
    		BTypeSpec.make("jcin2:JciN2ODevice").getTypeInfo();
    DeviceType dt = (DeviceType)deviceMap.get(code);
    if (dt == null) return null;

    return dt.getTInfo();
  }
  /**
   * Query the given device for its firmware version string.
   */
  public static String getDeviceFirmwareVersion(BJciN2Network network, int address, int devCode)
  {
    // "-" is also returned on no reply, a NAK, another error, or any runtime exception.
    String fWVersion = "-"; // shows that nothing was found
    try
    {
      // One quick attempt: no retries and a 100 ms timeout.
      int retries = 0;
      N2OVersionMessage verMsg = new N2OVersionMessage(address);
      BRelTime responseTimeToUse = BRelTime.make(100);
      // A reply of another type throws ClassCastException, which is caught below and leaves "-".
      N2OVersionResponse verResponse = (N2OVersionResponse)network.sendSync(verMsg, responseTimeToUse, retries);

      if (verResponse != null)
      {
          if (verResponse.isNakError())
          {
             fWVersion = "-";
          }
          else
          {
          if (!verResponse.isError())
          {
           // Get the firmware version string.
            fWVersion = "";
            // Type 16 sends a 7-character version, read raw.
            if (devCode == 16)
            {
              // read 7 characters and append them to fWVersion
              for (int i = 0; i < 7; i++)
              {
                  int b = verResponse.getIn().read();
                  fWVersion += (char)b;
              }
            }
            else
            {
              // Otherwise four bytes: the first three are kept and a dot goes before the fourth,
              // e.g. 'A','0','2','5' gives "A02.5".
              char ch = (char) ((verResponse.getIn().readByte()) & 0xFF);
              fWVersion += ch;

              // read in the next two chars and append them to fWVersion
              ch = (char) ((verResponse.getIn().readByte()) & 0xFF);
              fWVersion += ch;
              ch = (char) ((verResponse.getIn().readByte()) & 0xFF);
              fWVersion += ch;

              ch = (char) ((verResponse.getIn().readByte()) & 0xFF);
              fWVersion += '.';
              fWVersion += ch;
            }
          }
        }
      }
    }
    catch(RuntimeException re)
    {
        System.out.println("Discover Device Version ERROR: " + re.getMessage());
        re.printStackTrace();
    }
    return fWVersion;
  }

  private static final int DEVICE_CODE_MIG_DX  = 5;
  private static final String CONTROLLER_TYPE_MIG = "MIG Metasys Integrator";
  private static final String CONTROLLER_TYPE_DX  = "DX-9100 Digital Controller";
  private static final String DISPLAY_TYPE_MIG    = "MIG";
  private static final String DISPLAY_TYPE_DX     = "DX";
  /**
   * Filled only by the static block below. If loading fails it stays empty, and every code except
   * 5 is unknown.
   */
  private final static IntHashMap deviceMap = new IntHashMap();
  static final void d(String s)
  {
    System.out.println(s);
  }
  /**
   * load the device mapping resource file for devices
   * open and read xml device type mapping resource file
   */
  static
  {
    try
    {
      BOrd devFile = BOrd.make("module://jcin2/com/tridium/jcin2/deviceTypes.xml");
      XParser p = XParser.make(((BIFile)devFile.resolve().get()).getInputStream());
      XElem root = p.parse();
      XElem[] devs = root.elems("device");
      int c;
      for(int i=0; i<devs.length; i++)
      {
        // An entry without a code attribute is stored under 0.
        c = devs[i].geti("code", 0);
        // Arguments map n to the controller type and controllerType to the display type, so
        // getCType() returns n and getDType() returns controllerType.
        DeviceType dt = new DeviceType(devs[i].get("n", "??"), devs[i].get("controllerType", "??"),
                                       devs[i].get("t",null));
        deviceMap.put(c, dt);
      }
    }
    catch(Exception e)
    {
      System.out.println("Error Loading JCI N2 Device Types!");
      e.printStackTrace();
    }
  }

  /**
   * Helper class for storing controller and device types
   */
  static class DeviceType
  {
    public String getCType() { return cType; }
    public String getDType() { return dType; }
    public TypeInfo getTInfo() { return ti;  }
    public String toString() { return new StringBuffer().append(cType).append(" (").append(dType).append(')').toString(); }
    public DeviceType(String controllerType, String dt, String bajaSpec)
    {
      cType = controllerType;
      dType = dt;
      // The t attribute is prefixed with the module, e.g. "JciN2ODevice" becomes
      // "jcin2:JciN2ODevice".
      ti = bajaSpec == null ? null : BTypeSpec.make(new StringBuffer("jcin2:").append(bajaSpec).toString()).getTypeInfo();
    }

    private String cType, dType;
    private TypeInfo ti;
  }

  public BJciN2Device() {}
}
