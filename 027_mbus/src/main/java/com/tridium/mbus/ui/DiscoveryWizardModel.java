/*
 * Drives a two-step discovery wizard. Step 1 shows a mode selection pane; step 2 shows either the
 * secondary-address filter editor or the primary address range editor, depending on the selected
 * mode. next and back move a step counter, and checkStep swaps the content, title and description
 * of a single banner pane to match the step. The model also listens for mode changes and reruns
 * checkStep. finish saves the active editor into the model's own range or filters, records the
 * outcome, and getters expose the mode, range, filters and result.
 */
package com.tridium.mbus.ui;

import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.gx.BImage;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;

/**
 * DiscoveryWizardModel
 *
 */
class DiscoveryWizardModel extends WizardModel implements BDiscoveryModeSelectPane.DiscoveryModeListener
{
// region Static

  /**
   * Simple Model Constructor
   */
  DiscoveryWizardModel()
  {
    initFields();
  }

// endregion Static

//region WizardModel

  public String getTitle()
  {
    return MbusToolkit.getText("DiscoveryWizard.title");
  }

  public void init()
  {
    // The selection pane is created here, not in initFields, and gets this model as its listener.
    // checkStep and finish dereference it, so init must be called before either of them.
    modeSelectPane = new BDiscoveryModeSelectPane(this);
    // Both editors are loaded from the same range and filters objects that finish later saves
    // into.
    addressStep.loadValue(this.range);
    secondaryAddressInfo.loadValue(this.filters);
    checkStep();
  }

  public void next()
  {
    // There is no bounds check: checkStep handles only steps 1 and 2, and any other value leaves
    // the displayed pane unchanged.
    step++;
    checkStep();
  }

  public void back()
  {
    step--;
    checkStep();
  }

  public boolean finish()
  {
    boolean ret = false;
    // The modes are tested in order, and the first one that matches decides how finish behaves.
    if(modeSelectPane.isAddressDiscover())
    {
      try
      {
        // A save error, for example a start of 300, shows the CannotSaveException message in an
        // error dialog and leaves ret false.
        addressStep.saveValue(this.range, null);
        ret = true;
      }
      catch(Exception e)
      {
        try
        {
          BDialog.error(getWizard(), "Error", e.getMessage(), e);
        }
        catch(Exception ee)
        {
          // If the error dialog itself fails to open, the failure is only traced, and only when
          // tracing is on.
          if(MbusToolkit.isTraceOn())
          {
            MbusToolkit.trace("Error attempting to show exception dialog", e);
          }
        }
      }
      // Warn the user that an address range discovery may take a long time.
      if(ret)
      {
        // If confirm returns 8, ret is cleared and finish returns false, even though the range has
        // already been saved.
        if(BDialog.confirm(getWizard(),
                MbusToolkit.getText("DiscoveryWizard.DiscoveryWarning"),
                MbusToolkit.getText("DiscoveryWizard.TimeLength")) == 8)
        {
          ret = false;
        }
      }
    }
    else if(modeSelectPane.isSecondaryDiscover())
    {
      try
      {
        secondaryAddressInfo.saveValue(this.filters, null);
        ret = true;
      }
      catch(Exception e)
      {
        try
        {
          BDialog.error(getWizard(), "Error", e.getMessage(), e);
        }
        catch(Exception ee)
        {
          if(MbusToolkit.isTraceOn())
          {
            MbusToolkit.trace("Error attempting to show exception dialog", e);
          }
        }
      }
    }
    else if(modeSelectPane.isSingleDeviceDiscover())
    {
      // Single-device mode saves nothing; it finishes only when this dialog returns 4.
      if(BDialog.open(getWizard(),
              MbusToolkit.getText("DiscoveryWizard.discovery"),
              MbusToolkit.getText("DiscoveryWizard.singleDisconnection"),
              12)
              == 4)
      {
        ret = true;
      }
    }
    else if(modeSelectPane.isScanDeviceDatabaseDiscover() || modeSelectPane.isIdDiscover() || modeSelectPane.isSecondaryDiscover())
    {
      // The device database scan and id modes need no input, so finish succeeds at once.
      ret = true;
    }

    // The result of the last finish call is kept here and read through isFinished.
    this.finished = ret;
    return ret;
  }

//endregion WizardModel

//region Implementation

  private final void checkStep()
  {
    if(step == 1)
    {
      // At step 1 the mode passed to update is 4 for the single-device, database scan and id modes
      // and 2 for the others; step 2 always passes 5.
      int dlgMode = 2;
      if(modeSelectPane.isSingleDeviceDiscover() ||
              modeSelectPane.isScanDeviceDatabaseDiscover() ||
              modeSelectPane.isIdDiscover())
      {
        dlgMode = 4;
      }
      setBannerWidget(modeSelectPane,
              MbusToolkit.getText("DiscoveryWizard.discoveryMode"),
              MbusToolkit.getText("DiscoveryWizard.discoveryModeSelect"),
              dlgMode);
    }
    else if(step == 2)
    {
      // Every mode other than secondary discovery gets the address range editor at step 2.
      if(modeSelectPane.isSecondaryDiscover())
      {
        setBannerWidget(secondaryAddressInfo,
                MbusToolkit.getText("DiscoveryWizard.addressFiltersTitle"),
                MbusToolkit.getText("DiscoveryWizard.AddressFilterRequest"),
                5);
      }
      else
      {
        setBannerWidget(addressStep,
                MbusToolkit.getText("DiscoveryWizard.addressRange"),
                MbusToolkit.getText("DiscoveryWizard.deviceAddressRange"),
                5);
      }
    }
  }

  private final void setBannerWidget(BWidget w, String title, String subTitle, int mode)
  {
    // One shared pane is reused: its content, title and description are replaced, and then update
    // is called with it and the mode.
    bannerBorder.setContent(w);
    banner.setTitle(title);
    banner.setDescription(subTitle);
    update(bannerPane, mode);
  }

  /**
   * Called when the mode changes in the mbus discovery.
   */
  public void modeChanged()
  {
    // This callback comes from the selection pane; rerunning checkStep redraws the current step
    // with the newly selected mode.
    checkStep();
  }

  /**
   * Returns true if single device mode is selected.
   */
  boolean isSingleDeviceDiscover()
  {
    return modeSelectPane.isSingleDeviceDiscover();
  }

  /**
   * Returns true if device database scan mode is selected.
   */
  boolean isScanDeviceDatabaseDiscover()
  {
    return modeSelectPane.isScanDeviceDatabaseDiscover();
  }

  /**
   * Returns true if address range mode is selected.
   */
  boolean isAddressDiscover()
  {
    return modeSelectPane.isAddressDiscover();
  }

  /**
   * Returns true when the wizard was finished successfully.
   */
  boolean isFinished()
  {
    return finished;
  }

  /**
   * This method gets the primary address range.
   */
  BMbusPrimaryAddressRange getRange()
  {
    return range;
  }

  /**
   * Returns whether multiple records are requested.
   */
  boolean getMultipleRecords()
  {
    return multipleRecords;
  }

  boolean isIdDiscover()
  {
    return modeSelectPane.isIdDiscover();
  }

  boolean isSecondaryDiscover()
  {
    return modeSelectPane.isSecondaryDiscover();
  }

  BMbusSecondaryAddressFilters getFilters()
  {
    return filters;
  }

  private final void initFields()
  {
    // The step starts at 1, so init first shows the mode selection.
    this.step = 1;
    this.banner = new BWizardHeader(bannerImg, "", "");
    this.bannerBorder = new BBorderPane(new BNullWidget(), 10, 10, 10, 10);
    this.bannerPane = new BEdgePane(this.banner, null, null, null, this.bannerBorder);
    this.finished = false;
    this.multipleRecords = false;
    this.range = new BMbusPrimaryAddressRange();
    this.addressStep = new BMbusPrimaryAddressRangeFE();
    // modeSelectPane stays null until init creates it.
    this.modeSelectPane = null;
    this.filters = new BMbusSecondaryAddressFilters();
    this.secondaryAddressInfo = new BMbusSecondaryAddressFE();
  }

  private int step;
  private BWizardHeader banner;
  private BBorderPane bannerBorder;
  private BEdgePane bannerPane;
  private BDiscoveryModeSelectPane modeSelectPane;
  private BMbusPrimaryAddressRangeFE addressStep;
  private BMbusSecondaryAddressFE secondaryAddressInfo;
  private boolean finished;
  private BMbusPrimaryAddressRange range;
  private boolean multipleRecords;
  private BMbusSecondaryAddressFilters filters;

  private final static BImage bannerImg = BImage.make("module://icons/x32/wizard.png");

//endregion Implementation
}
