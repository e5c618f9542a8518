/*
 * Edits a fox session ORD as a host, a port field and an optional tunnel path, built on the host
 * editor's scheme drop-down and body field. buildContent lays out the widgets and must run before
 * loading, saving or changing the scheme, since those use port, tunnelLabel and cnxTunnelPath.
 * buildHostSchemes puts a tunnel entry in the drop-down and records tunnelSchemeIndex, which
 * doLoadValue selects when the ORD carries a tunnel path. doLoadValue splits an ORD into port and
 * tunnel path, doSaveValue joins them back, and doDropDownModified resets both whenever the scheme
 * changes.
 */
package com.tridium.workbench.ord;

import com.tridium.fox.sys.BFoxScheme;
import com.tridium.nre.util.IPAddressUtil;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * A field editor for selecting a fox session.
 */
public class BFoxSessionOrdFE extends BHostOrdFE
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public BFoxSessionOrdFE()
  {
    // Passes false for portEditableOnReadonly; doLoadValue may later set it to true.
    this(false);
  }

  public BFoxSessionOrdFE(boolean portEditableOnReadonly)
  {
    // doLoadValue overwrites this flag with true when it puts the editor into read-only mode.
    this.portEditableOnReadonly = portEditableOnReadonly;
  }

////////////////////////////////////////////////////////////////
// Customization
////////////////////////////////////////////////////////////////

  /**
   * Override to set up the port number and control
   * for the edit pane.
   */
  protected BWidget buildContent()
  {
    final BWidget content = super.buildContent();

    // The port starts at 1911, the same default that doLoadValue falls back to and doSaveValue
    // leaves out of the ORD.
    port = new BTextField(Integer.toString(1911), 6);
    // Typing marks the editor modified and Enter fires its action; the tunnel path field is wired
    // the same way.
    linkTo(port, BTextField.textModified, setModified);
    linkTo(port, BTextField.actionPerformed, actionPerformed);

    // Puts the |fox part in its own grid pane, to help with layout
    BGridPane addrInput = new BGridPane(2);
    addrInput.setHalign(BHalign.fill);
    // Rows pair a label with a widget: the host content, then a nested three-column row of port,
    // tunnel label and tunnel field.
    addrInput.add(null, new BLabel("   " + bajaUiLex.getText("auth.host")));
    addrInput.add(null, content);
    addrInput.add(null, new BLabel("   " + bajaUiLex.getText("auth.port")));
    BGridPane portAndTunnel = new BGridPane(3);
    addrInput.add(null, portAndTunnel);
    portAndTunnel.add(null, port);
    tunnelLabel = new BLabel("   " + bajaUiLex.getText("auth.tunnel"));
    portAndTunnel.add(null, tunnelLabel);
    cnxTunnelPath = new BTextField("");
    linkTo(cnxTunnelPath, BTextField.textModified, setModified);
    linkTo(cnxTunnelPath, BTextField.actionPerformed, actionPerformed);
    portAndTunnel.add(null,cnxTunnelPath);
    // Layout and preferred size are measured while the tunnel label and field are still visible,
    // so minWidth leaves room for them even after they are hidden below.
    addrInput.relayout();
    addrInput.computePreferredSize();
    
    double minWidth = addrInput.getPreferredWidth();

    // Initially the tunnel widgets show only when isTunnelScheme reports true.
    cnxTunnelPath.setVisible(isTunnelScheme());
    tunnelLabel.setVisible(isTunnelScheme());

    // Puts the |fox part in a BConstrainedPane, using its
    // preferred width as the minimum width.
    BConstrainedPane pane = new BConstrainedPane(addrInput);
    pane.setMinWidth(minWidth);
    return pane;
  }

  // Add a tunnel option to the host schemes
  protected BHostOrdFE.HostScheme[] buildHostSchemes()
  {
    BHostOrdFE.HostScheme[] result = super.buildHostSchemes();

    // Try to find the platform tunnel scheme
    int platformTunnelIndex = -1;
    // The scan stops at the first PlatformTunnelScheme, so only that one entry is replaced.
    for(int idx=0; idx<result.length; idx++)
    {
      if(result[idx] instanceof BHostOrdFE.PlatformTunnelScheme)
      {
        platformTunnelIndex = idx;
        break;
      }
    }

    if(platformTunnelIndex == -1)
    {
      // if we couldn't find it, append a tunnel scheme
      tunnelSchemeIndex = result.length;
      // Example: three base schemes and no platform tunnel give tunnelSchemeIndex 3 and a
      // four-entry array whose last entry is a TunnelScheme.
      BHostOrdFE.HostScheme[] temp = new BHostOrdFE.HostScheme[tunnelSchemeIndex + 1];
      System.arraycopy(result, 0, temp, 0, tunnelSchemeIndex);
      temp[tunnelSchemeIndex] = new TunnelScheme();
      return temp;
    }
    else {
      // if we could find it, replace it with a tunnel scheme
      result[platformTunnelIndex] = new TunnelScheme();
      // Here the tunnel entry takes the platform tunnel slot in place, so the array length is
      // unchanged.
      return result;
    }

  }

  /**
   * Return null to avoid the history menu
   */
  protected BAbstractButton.MenuController getHistoryMenuController() { return null; }


  /**
   * Set the field value.
   */
  protected void doLoadValue(BObject v, Context cx)
  {
    // The base editor loads the host part first; the code below takes the port and tunnel path
    // from the same ORD.
    super.doLoadValue(v, cx);

    // parse out the port number
    BOrd ord = (BOrd)v;
    String portString = Integer.toString(1911);
    String tunnelPath = "";
    if (null != ord && !ord.isNull())
    {
      OrdQuery[] queries = ord.parse();
      // The first query is skipped, and the scan stops at the first FoxQuery after it.
      for (int i = 1; i < queries.length; i++)
      {
        if (queries[i] instanceof BFoxScheme.FoxQuery)
        {
          BFoxScheme.FoxQuery foxQuery = (BFoxScheme.FoxQuery)queries[i];
          portString = Integer.toString(foxQuery.getPort());
          String[] tunnelAuthorities = foxQuery.getTunnelAuthorities();
          if (tunnelAuthorities != null)
          {
            // Authorities are joined with slashes, so {"a","b"} gives "a/b"; a null array leaves
            // the path empty.
            tunnelPath = TextUtil.join(tunnelAuthorities, '/');
          }
          break;
        }
      }
    }
    port.setText(portString);
    cnxTunnelPath.setText(tunnelPath);
    // A non-empty path alone selects the entry at tunnelSchemeIndex and shows the tunnel widgets;
    // an empty path hides them and leaves the selection as the base load set it.
    boolean tunnel = tunnelPath.length() > 0;
    if (tunnel)
    {
      dropDown.setSelectedIndex(tunnelSchemeIndex);
    }
    tunnelLabel.setVisible(tunnel);
    cnxTunnelPath.setVisible(tunnel);
    tunnelLabel.relayout();
    cnxTunnelPath.relayout();

    // Unless selected from the history menu, a non-empty host makes
    // the editor read only while the port stays editable.
    if (cx.getFacet("MruControllerSelect") == null && bodyField != null && bodyField.getText() != null && bodyField.getText().length() != 0)
    {
      portEditableOnReadonly = true;
      setReadonly(true);
    }
  }

  /**
   * Save the field value.
   */
  protected BObject doSaveValue(BObject v, Context cx)
  {
    StringBuffer body = new StringBuffer();
    // For a local host the body text is left out, so the ORD holds only the scheme and any fox
    // part.
    if (!local) body.append(bodyField.getText());
    boolean foxAppended = false;
    String portString = port.getText();
    // Integer.parseInt throws NumberFormatException on an empty or non-numeric port, so the save
    // fails.
    int foxPort = Integer.parseInt(portString);
    // The default port is left out: host h and port 4000 give body h|fox:4000, while port 1911
    // adds nothing.
    if (foxPort != 1911)
    {
      body.append("|fox:");
      foxAppended = true;
      body.append(portString);
    }

    // The tunnel path is used only while the tunnel entry is selected.
    if(dropDown.getSelectedItem() instanceof TunnelScheme)
    {
      String tunnelPath = cnxTunnelPath.getText();
      if(tunnelPath != null && tunnelPath.length() > 0)
      {
        // An IPv6 literal is bracketed before the slash is added, as IPv6 hosts are written inside
        // URLs.
        if(IPAddressUtil.isIpv6Address(tunnelPath))
        {
          tunnelPath = "[" + tunnelPath + "]";
        }

        if(!tunnelPath.startsWith("/"))
        {
          tunnelPath = "/" + tunnelPath;
        }

        // With the default port no fox part exists yet, so one is opened here: host h, port 1911
        // and path s give h|fox:/s.
        if(!foxAppended)
        {
          body.append("|fox:");
        }

        body.append(tunnelPath);
      }
    }

    // With hostScheme ip that example becomes ip:h|fox:/s; history is written only when
    // autoSaveHistory is set.
    BOrd foxSession = BOrd.make(hostScheme + ":" + body.toString());
    if (autoSaveHistory) saveHistory(foxSession);
    return foxSession;
  }

  public void doDropDownModified()
  {
    super.doDropDownModified();
    // Any scheme change resets the port and clears the path, then shows the tunnel widgets only
    // for a TunnelScheme entry.
    port.setText(Integer.toString(1911));
    cnxTunnelPath.setText("");

    boolean tunnelVisible = dropDown.getSelectedItem() instanceof TunnelScheme;
    tunnelLabel.setVisible(tunnelVisible);
    cnxTunnelPath.setVisible(tunnelVisible);
    tunnelLabel.relayout();
    cnxTunnelPath.relayout();
  }

////////////////////////////////////////////////////////////////
// Inner Class
////////////////////////////////////////////////////////////////
  static class TunnelScheme extends BHostOrdFE.IpScheme
  {
    /**
     * Keeps the ip scheme of IpScheme but shows its own display name, so doSaveValue and
     * doDropDownModified can spot the tunnel choice with instanceof.
     */
    TunnelScheme()
    {
      this.scheme = "ip";
      this.displayName = lex.getText("hostScheme.tunnel");
    }

    final static Lexicon lex = Lexicon.make(BFoxSessionOrdFE.class);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFoxSessionOrdFE.class);
}
