/*
 * Provides the Workbench point manager for JCI N2 point folders. When a folder is loaded,
 * doLoadValue caches the folder's device extension in deviceExt, and getDeviceExt and getDevice
 * read that shared field, filling it lazily if loading has not set it. The inner Model defines the
 * table columns and creates new control points. For each new point it picks a proxy extension from
 * the owning device's type and the point's kind. The Controller runs the base discovery and
 * returns null.
 */
package com.tridium.jcin2.ui.point;

import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciS91Device;
import com.tridium.jcin2.point.BJciN2BBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2BEnumProxyExt;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2OBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2OEnumProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.jcin2.point.BJciN2PointDeviceExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;
import com.tridium.jcin2.point.BJciS91BooleanProxyExt;
import com.tridium.jcin2.point.BJciS91EnumProxyExt;
import com.tridium.jcin2.point.BJciS91NumericProxyExt;

import java.util.ArrayList;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BJciN2PointManager  extends BPointManager
{


    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciN2PointManager.class);

    /**
     * Called by the base manager to build its model; the returned Model is bound to this manager
     * so newInstance can reach getDevice.
     */
    protected MgrModel makeModel()
    {
        return new Model(this);
    }

    protected MgrController makeController()
    {
        return new Controller(this);
    }

    /**
       *  Caches the device ext of the loaded point folder, then loads it.
       */
    public void doLoadValue(BObject obj, Context cx)
    {
      try
      {
        // The casts require obj to be a BIPointFolder whose device extension is a
        // BJciN2PointDeviceExt; because caching runs first, a failed cast also skips the base
        // load.
        deviceExt = (BJciN2PointDeviceExt)((BIPointFolder)obj).getDeviceExt();
        super.doLoadValue(obj, cx);
      }
      catch(Exception e)
      {
        // Any failure, including a ClassCastException from the casts, is printed and not rethrown,
        // so the caller never sees it.
        e.printStackTrace();
      }
    }

    class Model extends PointModel
    {

        protected MgrColumn[] makeColumns()
          {
            // Each PropPath column reaches through the point's proxyExt to one property; the
            // longName, profileName, networkPointType and networkPointAddress columns use
            // BJciN2ProxyExt properties. The integer passed to each column goes to the framework
            // unchanged.
            return new MgrColumn[]
            {
              new MgrColumn.Path(2),
              new MgrColumn.Name(),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BJciN2ProxyExt.longName }, 1),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BJciN2ProxyExt.profileName }, 3),
              new MgrColumn.Type(),
              new MgrColumn.ToString(lexOut, 0),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.enabled }, 3),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.facets }, 3),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.tuningPolicyName }, 3),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.deviceFacets }, 7),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.conversion }, 7),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.faultCause }, 2),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.readValue }, 2),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BProxyExt.writeValue }, 2),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BJciN2ProxyExt.networkPointType }, 1),
              new MgrColumn.PropPath(new Property[]
              { BControlPoint.proxyExt, BJciN2ProxyExt.networkPointAddress }, 1)
            };
          }
          
          public BComponent newInstance(MgrTypeInfo info)
            throws Exception
          {
            // info.newInstance must yield a BControlPoint or the cast throws. The proxy starts as
            // BNullProxyExt and stays so for any point that is not boolean, numeric or enum.
            BControlPoint point = (BControlPoint) info.newInstance();
            BAbstractProxyExt proxy = new BNullProxyExt();
            // The device type selects the extension family: N2B devices and S91 devices get their
            // own sets, and every other device type falls to the N2O branch; Type.is also matches
            // subtypes of those device types.
            Type deviceType = outer.getDevice().getType();
            if(deviceType.is(BJciN2BDevice.TYPE))
            {
              if(point instanceof BBooleanPoint)
                  proxy = new BJciN2BBooleanProxyExt();
              else
                if(point instanceof BNumericPoint)
                  proxy = new BJciN2BNumericProxyExt();
                else
                  if(point instanceof BEnumPoint)
                    proxy = new BJciN2BEnumProxyExt();
            }
            else if(deviceType.is(BJciS91Device.TYPE))
            {
              if(point instanceof BBooleanPoint)
                  proxy = new BJciS91BooleanProxyExt();
              else
                if(point instanceof BNumericPoint)
                  proxy = new BJciS91NumericProxyExt();
                else
                  if(point instanceof BEnumPoint)
                      proxy = new BJciS91EnumProxyExt();
            }
            else
            {
              if(point instanceof BBooleanPoint)
                  proxy = new BJciN2OBooleanProxyExt();
              else
                if(point instanceof BNumericPoint)
                  proxy = new BJciN2ONumericProxyExt();
                else
                  if(point instanceof BEnumPoint)
                    proxy = new BJciN2OEnumProxyExt();
            }
          
            // Only a BProxyExt has deviceFacets, which are seeded from the point's own facets
            // before the extension is attached; for example, units on a numeric point become the
            // starting device facets.
            if(proxy instanceof BProxyExt)
            {
              // set initial copy of facets
              BFacets facets = (BFacets)point.getFacets().newCopy();
              ((BProxyExt)proxy).setDeviceFacets(facets);
            }
          
            // Attaching comes last, so the extension is fully configured when it joins the point.
            point.setProxyExt(proxy);
            return point;
          }
          
          /**
           * Offers boolean, numeric and enum point types, in that order, matching the three kinds
           * that newInstance maps to driver extensions.
           */
          public MgrTypeInfo[] getNewTypes()
          {
            ArrayList list = new ArrayList();
            addBooleanPointTypes(list, true);
            addNumericPointTypes(list, true);
            addEnumPointTypes(list, true);
            return (MgrTypeInfo[])list.toArray(new MgrTypeInfo[list.size()]);
          }
    
          Model(BJciN2PointManager view)
          {
            super(view);
            // outer is the enclosing manager, the same object as view when the Model comes from
            // makeModel.
            this.outer = BJciN2PointManager.this;
          }
          final BJciN2PointManager outer;
    }
    
    class Controller extends PointController
    {
      BJciN2PointManager ptManager;
    
      public Controller(BJciN2PointManager view)
      {
        super(view);
        outer = BJciN2PointManager.this;
        ptManager = view;
      }
      /**
       * Runs the base discovery, then returns null in place of whatever artifact the base call
       * produced.
       */
      public CommandArtifact doDiscover(Context cx)
        throws Exception
      {
        super.doDiscover(cx);
        return null;
      }
      final BJciN2PointManager outer;
    }

    /**
     * Fallback for when doLoadValue has not cached the extension: the current value must be a
     * BIPointFolder with a BJciN2PointDeviceExt, otherwise the cast throws. Once the field is set,
     * it is returned without rereading the current value.
     */
    public BJciN2PointDeviceExt getDeviceExt()
    {
      if (deviceExt == null)
        deviceExt = (BJciN2PointDeviceExt)((BIPointFolder)getCurrentValue()).getDeviceExt();

      return deviceExt;
    }

    /**
     * Casts the extension's device to BJciN2Device; newInstance depends on this to read the device
     * type.
     */
    public BJciN2Device getDevice()
    {
      return (BJciN2Device)getDeviceExt().getDevice();
    }


    /**
     * Writes the text as one line to standard output.
     */
    private final void d(String s)
    {
      System.out.println(s);
    }

    static Class class$com$tridium$jcin2$ui$point$BJciN2PointManager;

    /**
     * class$ with wantClass false loads the array class named by the descriptor and returns its
     * component type, so this resolves BJciN2PointManager itself; the static field holds it after
     * the first lookup.
     */
    static final UiLexicon lexicon = new UiLexicon(class$com$tridium$jcin2$ui$point$BJciN2PointManager==null ? (class$com$tridium$jcin2$ui$point$BJciN2PointManager = class$("[Lcom.tridium.jcin2.ui.point.BJciN2PointManager;", false)) : class$com$tridium$jcin2$ui$point$BJciN2PointManager);
    static Lexicon driverLex = Lexicon.make("driver");
    /**
     * Read once at class load from the driver lexicon's "out" entry; it is the header of the
     * ToString column.
     */
    static String lexOut = driverLex.getText("out");

    static Lexicon wbLex = Lexicon.make("workbench");

    /**
     * Shared by doLoadValue, getDeviceExt and getDevice; it is null until one of the first two
     * sets it.
     */
    private BJciN2PointDeviceExt deviceExt;


/**
 * An unresolvable name is turned into a NoClassDefFoundError that carries the original message.
 */
static Class class$(String s, boolean wantClass)
{
        try
        {
                Class c = Class.forName(s);
                if(!wantClass) c = c.getComponentType();
                return c;
        }
        catch(ClassNotFoundException ex)
        {
                throw new NoClassDefFoundError(ex.getMessage());
        }
}
}
