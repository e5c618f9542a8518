package com.tridium.mbus.ui;

import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.pane.BGridPane;

/**
 * BDiscoveryModeSelectPane is the first step of the discovery wizard: one radio button for each
 * way to find meters. Choosing another tells the listener.
 */
public final class BDiscoveryModeSelectPane
  extends BGridPane
{
  /**
   * Told when the chosen mode changes.
   */
  public interface DiscoveryModeListener
  {
    void modeChanged();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryModeSelectPane.class);

  public BDiscoveryModeSelectPane() { this(null); }

  public BDiscoveryModeSelectPane(DiscoveryModeListener listener)
  {
    super(1);
    ToggleCommandGroup group = new ToggleCommandGroup()
    {
      protected void selected(ToggleCommand cmd)
      {
        if (BDiscoveryModeSelectPane.this.listener != null) BDiscoveryModeSelectPane.this.listener.modeChanged();
      }
    };
    for (int i = 0; i < modes.length; i++)
    {
      modes[i] = new ToggleCommand(this, MbusToolkit.getText(KEYS[i]));
      group.add(modes[i]);
      add(null, new BRadioButton(modes[i]));
    }
    this.listener = listener;
  }

  /** Search address 254 for the one meter on the bus. */
  public boolean isSingleDeviceDiscover() { return modes[0].isSelected(); }

  /** List the meters the network database holds. */
  public boolean isScanDeviceDatabaseDiscover() { return modes[1].isSelected(); }

  /** Search a range of primary addresses. */
  public boolean isAddressDiscover() { return modes[2].isSelected(); }

  /** Search secondary addresses by identification number. */
  public boolean isIdDiscover() { return modes[3].isSelected(); }

  /** Search secondary addresses by identification number, manufacturer, version and medium. */
  public boolean isSecondaryDiscover() { return modes[4].isSelected(); }

  private static final String[] KEYS =
  {
    "DiscoveryWizard.singleDevice", "DiscoveryWizard.scanDatabase", "DiscoveryWizard.addressRange",
    "DiscoveryWizard.identSearch", "DiscoveryWizard.secondarySearch"
  };

  private final ToggleCommand[] modes = new ToggleCommand[KEYS.length];
  private DiscoveryModeListener listener;
}
