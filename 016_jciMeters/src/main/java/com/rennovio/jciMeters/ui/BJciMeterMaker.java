/*
 * A Workbench view that, on a meters folder in a branded station, reads the driver container and
 * enables the count and root-name fields for each kind of network it finds there. The Add command
 * copies master meters from the module palette into those networks under unique numbered names.
 * doLoadValue runs findExistingNetworks, which fills the network fields and the have-flags.
 * addSelectedMeters then reads the text fields, loads the masters through JciMeterSelectionSupport
 * and calls one adder per meter type. The adders write into the network fields, so a load must
 * have found the matching network before any meters of that type are added.
 */
package com.rennovio.jciMeters.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciMetersFolder;
import com.rennovio.jciMeters.BJciBacnetDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusAsyncDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusTCPDeviceEnergyMeter;
import com.rennovio.jciMeters.utilities.JciMeterSelectionSupport;
import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.modbusAsync.BModbusAsyncNetwork;
import com.tridium.modbusTcp.BModbusTcpNetwork;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view on a meters folder which adds a chosen number of EM1000,
 * EM2000 and EM3000 energy meters to the existing driver networks.
 */

public class BJciMeterMaker extends BWbComponentView
{

	public Type getType() { return TYPE; }
	public static final javax.baja.sys.Type TYPE = Sys.loadType(BJciMeterMaker.class);
	
	/**
	 * Supplies the text for the titles, field labels and button captions, looked up by the
	 * meterMaker.* keys.
	 */
	static final Lexicon lex = Lexicon.make(BJciMeterMaker.class);
	/**
	 * Initial text of the three count fields, so a fresh view asks for no meters.
	 */
	static final String zeroString = "0";
	static final String rootNameEM1000 = "EM1000";
	static final String rootNameEM2000 = "EM2000";
	static final String rootNameEM3000 = "EM3000";
	/**
	 * line and LineShort are plain separator labels placed between the meter groups in the field
	 * grid.
	 */
	static final String line = "-------------------------------";
	static final String LineShort = "----------";

	//------------------------------------------------------------------------
	//  Field Editors
	//------------------------------------------------------------------------

    BAbstractButton bAddMeters;
    BAbstractButton bReset;

    private Command resetCmd;
    private Command addMetersCmd;
    BLabel introLabel;
    BTextField numberOfEM1000Edit;
    BTextField numberOfEM2000Edit;
    BTextField numberOfEM3000Edit;
    BTextField initialNameEM1000;
    BTextField initialNameEM2000;
    BTextField initialNameEM3000;
    BDriverContainer driverContainer;
    /**
     * Set to true by findExistingNetworks. They are only cleared in the constructors, so a network
     * found once keeps its fields enabled for the life of this view.
     */
    boolean haveBacnet;
    boolean haveModbusAsync;
    boolean haveModbusTCP;

	//needed to check for component types
	static Class deviceNetworkClass;
	
	//current networks
	BBacnetNetwork        bac;
	BModbusAsyncNetwork   modbusasync;
	BModbusTcpNetwork     modbustcp;
	
	/**
	 * Filled from palette positions 1, 0 and 2 respectively, just before their meters are copied.
	 */
	BJciBacnetDeviceEnergyMeter em2000Master;
	BJciModbusAsyncDeviceEnergyMeter em1000Master;
	BJciModbusTCPDeviceEnergyMeter em3000Master;
	JciMeterSelectionSupport selectsupport;

	//------------------------------------------------------------------------
	//  Constructor
	//------------------------------------------------------------------------
	public BJciMeterMaker()
	{
		// The flags must be false before buildFieldPane, because the text fields take them as
		// their editable argument and so start read-only until doLoadValue enables them.
		clearNetworkFlags();
		BEdgePane pane = new BEdgePane();
		buildFieldPane(pane);
		setContent(pane);
	}
	
	/**
	 * Builds the same view as the no-argument constructor; context, options and scaleGraphics are
	 * not used.
	 */
	public BJciMeterMaker( BWidget context, String options, boolean scaleGraphics )
	{
		clearNetworkFlags();
		BEdgePane pane = new BEdgePane();
		buildFieldPane(pane);
		setContent(pane);
	}
	
	//------------------------------------------------------------------------
	//  BView
	//------------------------------------------------------------------------
	// state is being reloaded into the view from the model.
	public void doLoadValue(BObject inNew, 
					        Context inContext) 
	{
		// This return comes before enterBusy, so the early exit leaves no busy state to undo.
		if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
		{
			System.out.println("BJciMeterMaker DID NOT find FacExp Brand!");
			return;
		}
	
		// Paired with exitBusy at the end of the method, which is reached whether or not the value
		// is a meters folder.
		getWbShell().enterBusy();
	
		if (inNew instanceof BJciMetersFolder)
		{  
			// The driver container is resolved relative to the station of the active ord, not
			// relative to the loaded folder.
			BOrd driverOrd = BOrd.make(getWbShell().getActiveOrd(),"service:driver:DriverContainer");
			driverContainer = (BDriverContainer)  driverOrd.get();
			// Loads the container's slots so that getChildren in findExistingNetworks can see the
			// networks.
			driverContainer.loadSlots();
		
			findExistingNetworks();
		
			// Each pair of fields follows the flag of the network its meters are added to: EM2000
			// to BACnet, EM1000 to Modbus async and EM3000 to Modbus TCP.
			numberOfEM2000Edit.setEnabled(haveBacnet);
			numberOfEM2000Edit.setEditable(haveBacnet);
		
			numberOfEM1000Edit.setEnabled(haveModbusAsync);
			numberOfEM1000Edit.setEditable(haveModbusAsync);

			numberOfEM3000Edit.setEnabled(haveModbusTCP);
			numberOfEM3000Edit.setEditable(haveModbusTCP);

			initialNameEM2000.setEnabled(haveBacnet);
			initialNameEM2000.setEditable(haveBacnet);
		
			initialNameEM1000.setEnabled(haveModbusAsync);
			initialNameEM1000.setEditable(haveModbusAsync);

			initialNameEM3000.setEnabled(haveModbusTCP);
			initialNameEM3000.setEditable(haveModbusTCP);

		}
	
	getWbShell().exitBusy();
	
	}
	

    //-----------------------------
  private final void buildFieldPane( BEdgePane p )
  {
    // A three-column grid that holds only one cell: the field editors with a 10-pixel border. It
    // is pinned to the top left of the edge pane.
    BGridPane topPane= new BGridPane( 3 );
    topPane.setValign( BValign.top );
    topPane.setHalign( BHalign.left );
	BBorderPane buttonBorderPane;
	topPane.add( null, new BBorderPane(buildFieldEditors(), 10,10,10,10));
	BGridPane buttonPane=makeButtonPane();
    buttonBorderPane = new BBorderPane(buttonPane, 5,5,5,5);
    buttonBorderPane.setBorder(BBorder.solid);
    p.setTop( topPane );
	p.setBottom( buttonBorderPane );
  }
  
	public BWidget buildFieldEditors()
	{
		// Four columns. Each run of four adds below fills one row, for example a count field, its
		// label and two blank labels.
		BGridPane p = new BGridPane(4);
		p.setValign(BValign.top);
		p.setHalign(BHalign.left);

		numberOfEM1000Edit = new BTextField(zeroString, 3, haveModbusAsync);
		numberOfEM2000Edit = new BTextField(zeroString, 3, haveBacnet);
		numberOfEM3000Edit = new BTextField(zeroString, 3, haveModbusTCP);

		initialNameEM1000 = new BTextField(rootNameEM1000, 8, haveModbusAsync);
		initialNameEM2000 = new BTextField(rootNameEM2000, 8, haveBacnet);
		initialNameEM3000 = new BTextField(rootNameEM3000, 8, haveModbusTCP);

		p.add(null, new BLabel(lex.getText("meterMaker.title1")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(lex.getText("meterMaker.title2")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, numberOfEM1000Edit);
    	p.add(null, new BLabel(lex.getText("meterMaker.NumEM1000")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, initialNameEM1000);
    	p.add(null, new BLabel(lex.getText("meterMaker.NameEM1000")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(LineShort));
    	p.add(null, new BLabel(line));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, numberOfEM2000Edit);
    	p.add(null, new BLabel(lex.getText("meterMaker.NumEM2000")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, initialNameEM2000);
    	p.add(null, new BLabel(lex.getText("meterMaker.NameEM2000")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(LineShort));
    	p.add(null, new BLabel(line));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, numberOfEM3000Edit);
    	p.add(null, new BLabel(lex.getText("meterMaker.NumEM3000")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));

    	p.add(null, initialNameEM3000);
    	p.add(null, new BLabel(lex.getText("meterMaker.NameEM3000")));
    	p.add(null, new BLabel(""));
    	p.add(null, new BLabel(""));
        return p;
	}
	
	class ResetCommand 
		  extends Command
	{
		    ResetCommand(BWidget target)
		    {
		      super( target, lex.getText("meterMaker.buttonReset"));
		    }
			/**
			 * Returns doReset's null, so the reset leaves no artifact to undo.
			 */
			public CommandArtifact doInvoke()
		    	throws Exception
		    {
		      return (meterMaker.doReset());
		    }     
			    	
		    final BJciMeterMaker meterMaker = BJciMeterMaker.this;
	}

	class AddMetersCommand 
		  extends Command
	{
		    AddMetersCommand(BWidget target)
		    {
		      super( target, lex.getText("meterMaker.buttonAdd"));
		    }
			/**
			 * Meters are added directly to the networks and null is returned, so the command
			 * records nothing to undo.
			 */
			public CommandArtifact doInvoke()
		    	throws Exception
		    {
		      meterMaker.addSelectedMeters();
		      return null;
		    }     
			    	
		    final BJciMeterMaker meterMaker = BJciMeterMaker.this;
	}

  private final BGridPane makeButtonPane()
  {
    BGridPane panel= new BGridPane();

    addMetersCmd = (new AddMetersCommand(this));
    bAddMeters= BAbstractButton.make(addMetersCmd);
    // The Add button stays enabled even with no networks found. The disabled fields still hold
    // "0", so they add nothing unless their text was changed.
    bAddMeters.setEnabled(true);
    
    resetCmd = (new ResetCommand(this));
    bReset= BAbstractButton.make(resetCmd);
    //reset button always enabled
    resetCmd.setEnabled(true);
    
    panel.add( "bAddMeters", bAddMeters );
    panel.add( "bReset", bReset );
    
    // Two columns put the Add and Reset buttons side by side in one row.
    panel.setColumnCount( 2 );
    
    return panel;
  }
  
  /**
   * Restores the default texts only. The enabled and editable state set by doLoadValue is left as
   * it is.
   */
  public CommandArtifact doReset() throws Exception
	{
	  numberOfEM1000Edit.setText("0");
	  numberOfEM2000Edit.setText("0");
	  numberOfEM3000Edit.setText("0");
	  initialNameEM1000.setText(rootNameEM1000);
	  initialNameEM2000.setText(rootNameEM2000);
	  initialNameEM3000.setText(rootNameEM3000);
	  
	  return null;  
	}
 
 public void addSelectedMeters()
 {  
	// Text that does not parse becomes 0 through convertQuantity.
	int quantityEM1000=convertQuantity(numberOfEM1000Edit.getText());
	int quantityEM2000=convertQuantity(numberOfEM2000Edit.getText());
	int quantityEM3000=convertQuantity(numberOfEM3000Edit.getText());
	 
	// Negative counts pass this test only through the sum. For example, 3, -1 and 0 give a sum of
	// 2: three EM1000 meters are added and EM2000 is skipped by its own greater-than-zero test.
	if (quantityEM1000+quantityEM2000+quantityEM3000>0)
	{
		 // The palette and its masters are loaded again on every add, and no meter is created when
		 // loading the masters reports false.
		 if(getInfoFromPalette())
		 {
				if (quantityEM1000>0)
				{
					// Palette position 0 is cast to the Modbus async meter type, position 1 to
					// BACnet and position 2 to Modbus TCP. The masters must sit in that order.
					em1000Master=(BJciModbusAsyncDeviceEnergyMeter)selectsupport.getMeterMaster(0);
					addEM1000Meter(quantityEM1000,initialNameEM1000.getText());
				}
				
				if (quantityEM2000>0)
				{
					em2000Master=(BJciBacnetDeviceEnergyMeter)selectsupport.getMeterMaster(1);
					addEM2000Meter(quantityEM2000,initialNameEM2000.getText());
				}

				if (quantityEM3000>0)
				{
				em3000Master=(BJciModbusTCPDeviceEnergyMeter)selectsupport.getMeterMaster(2);
						addEM3000Meter(quantityEM3000,initialNameEM3000.getText());
					}
				}
		 else
		 {
			 System.out.println("getInfoFromPalette is false");
		 }
		} // quantity greater than 0
 }
 	
 	/**
 	 * index is declared outside the loop, so each new meter continues the search from the last
 	 * number used instead of starting again at 1.
 	 */
 	private final void addEM1000Meter(int howMany, String rootName) 
 	{
		int index=0;
		for (int meter=0;meter<howMany;meter++)
		 {
			// Numbering starts at 1 and is appended to the root, e.g. root "EM1000" and howMany 3
			// give EM10001, EM10002, EM10003; numbers whose name is already in the network are
			// skipped. Escaping runs after the join so characters typed in
			// the root also become valid slot names.
			String name;
			do
			{
				index++;
				name=SlotPath.escape(rootName+Integer.toString(index));
			} while (modbusasync.getSlot(name)!=null);
		    // newCopy gives each added meter its own copy, so the palette master is never placed
		    // in the network itself.
		    modbusasync.add(name, em1000Master.newCopy());
		 }
	}
 	
 	/**
 	 * Uses the same numbering and skipping scheme as addEM1000Meter, here checked against and
 	 * added to the BACnet network.
 	 */
 	private final void addEM2000Meter(int howMany, String rootName) 
 	{
 		int index=0;
 		for (int meter=0;meter<howMany;meter++)
		 {
			String name;
			do
			{
				index++;
				name=SlotPath.escape(rootName+Integer.toString(index));
			} while (bac.getSlot(name)!=null);
		    bac.add(name, em2000Master.newCopy());
		 }
	}
	
 	/**
 	 * Uses the same numbering scheme, checked against and added to the Modbus TCP network.
 	 */
 	private final void addEM3000Meter(int howMany, String rootName) 
 	{
 		int index=0;
 		for (int meter=0;meter<howMany;meter++)
		 {
			String name;
			do
			{
				index++;
				name=SlotPath.escape(rootName+Integer.toString(index));
			} while (modbustcp.getSlot(name)!=null);
		    modbustcp.add(name, em3000Master.newCopy());
		 }
	}
 	
	public boolean getInfoFromPalette()
	{
		// Get right ModuleSource Palette
		boolean rc=false;
		String MeterPalette="module://jciMeters/module.palette";
       	// The palette ord is resolved against the active ord, in the same way as the driver
       	// container.
       	BOrd driverOrd = BOrd.make(getWbShell().getActiveOrd(),MeterPalette);
       
       	selectsupport=new JciMeterSelectionSupport(driverOrd);
       	selectsupport.loadPaletteInfo();
       	// The result of loading the masters is the method's result. loadPaletteInfo's outcome is
       	// not checked here.
       	rc=selectsupport.loadMeterMasters();
       	return rc;
	}

  /**
   * Integer.valueOf does not trim, so "", " 3" or "abc" throw NumberFormatException and give 0.
   * The input and result are also printed to standard output.
   */
  private final int convertQuantity(String qString)
  {
	  int result=0;
	  System.out.println("string is " + qString);
	  try
	  {
		  result=Integer.valueOf(qString).intValue();
		  System.out.println("result is " + result);
	  }
	  catch(Exception e)
		  {
		  result=0;
		  e.printStackTrace();
		  }
	  return result;
  }
  
  private final void clearNetworkFlags()
  {
	  haveBacnet=false;
	  haveModbusAsync=false;
	  haveModbusTCP=false;
  }
  
	private final void findExistingNetworks()
	{
		// classForName with array set to false returns the component type of the array descriptor,
		// which is BDeviceNetwork. It is cached in the static field on the first call.
		BDeviceNetwork[] devNets=(BDeviceNetwork[])driverContainer.getChildren(deviceNetworkClass == null ? (deviceNetworkClass = classForName("[Ljavax.baja.driver.BDeviceNetwork;", false)) : deviceNetworkClass);
		for (int j=0;j<devNets.length;j++)
		{
			BDeviceNetwork net=devNets[j];
			
			// The three tests are independent. If the container holds two networks of the same
			// kind, the later one in child order overwrites the earlier one.
			if (ReflectUtils.isType(net,"BacnetNetwork"))
			{
				bac=(BBacnetNetwork)net;
				haveBacnet=true;
			}
			if (ReflectUtils.isType(net,"ModbusAsyncNetwork"))
			{
				modbusasync=(BModbusAsyncNetwork)net;
				haveModbusAsync=true;
			}
			if (ReflectUtils.isType(net,"ModbusTcpNetwork"))
			{
				modbustcp=(BModbusTcpNetwork)net;
				haveModbusTCP=true;
			}
		}
	}
  
  /**
   * With array set to true the named class is returned as loaded. With false its component type is
   * returned, which is null for a name that is not an array.
   */
  static Class classForName(String className, boolean array)
  {
    try
    {
      Class clazz = Class.forName(className);
      if (!array)
        clazz = clazz.getComponentType();
      return clazz;
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as NoClassDefFoundError, so callers do not have to handle a
      // checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
