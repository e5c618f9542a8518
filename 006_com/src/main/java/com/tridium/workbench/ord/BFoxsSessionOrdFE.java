/*
 * Reuses the fox session editor for secure fox, with the same widgets, tunnel entry and drop-down
 * handling. Here the default port is 4911 and the ORD part is written as |foxs: in place of |fox:.
 * Each override runs the parent version first and then redoes the port work, so values the parent
 * set with 1911 are replaced.
 */
package com.tridium.workbench.ord;

import com.tridium.fox.sys.BFoxsScheme;
import com.tridium.nre.util.IPAddressUtil;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * A field editor for selecting a fox session.
 *
 * This variant supports fox secure.
 */
public class BFoxsSessionOrdFE extends BFoxSessionOrdFE
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Customization
////////////////////////////////////////////////////////////////

  /**
   * Override to set up the port number and control
   * for the edit pane.
   */
  protected BWidget buildContent()
  {
    // The parent built the port field with 1911; once the widgets exist it is reset to 4911.
    final BWidget content = super.buildContent();
    port.setText(Integer.toString(4911));
    return content;
  }

  /**
   * Set the field value.
   */
  protected void doLoadValue(BObject v, Context cx)
  {
    // The parent load runs first, including its read-only decision; the code below then looks for
    // a BFoxsScheme.FoxQuery and overwrites the port and tunnel path with what it finds.
    super.doLoadValue(v, cx);

    // parse out the port number
    BOrd ord = (BOrd)v;
    // With no foxs query the port falls back to 4911 and the path to empty, which hides the tunnel
    // widgets.
    String portString = Integer.toString(4911);
    String tunnelPath = "";
    if (null != ord && !ord.isNull())
    {
      OrdQuery[] queries = ord.parse();
      for (int i = 1; i < queries.length; i++)
      {
        if (queries[i] instanceof BFoxsScheme.FoxQuery)
        {
          BFoxsScheme.FoxQuery foxQuery = (BFoxsScheme.FoxQuery) queries[i];
          portString = Integer.toString(foxQuery.getPort());
          String[] tunnelAuthorities = foxQuery.getTunnelAuthorities();
          if (tunnelAuthorities != null)
          {
            tunnelPath = TextUtil.join(tunnelAuthorities, '/');
          }
          break;
        }
      }
    }
    port.setText(portString);
    cnxTunnelPath.setText(tunnelPath);
    boolean tunnel = tunnelPath.length() > 0;
    if (tunnel)
    {
      dropDown.setSelectedIndex(tunnelSchemeIndex);
    }
    tunnelLabel.setVisible(tunnel);
    cnxTunnelPath.setVisible(tunnel);
    tunnelLabel.relayout();
    cnxTunnelPath.relayout();
  }

  /**
   * Save the field value.
   */
  protected BObject doSaveValue(BObject v, Context cx)
  {
    StringBuffer body = new StringBuffer();
    if (!local) body.append(bodyField.getText());
    boolean foxAppended = false;
    String portString = port.getText();
    // A non-numeric port makes Integer.parseInt throw, as in the parent.
    int foxPort = Integer.parseInt(portString);
    // Same rule as the parent with 4911 left out: host h, port 4911 and path s give h|foxs:/s,
    // while port 5000 with no tunnel gives h|foxs:5000.
    if (foxPort != 4911)
    {
      body.append("|foxs:");
      foxAppended = true;
      body.append(portString);
    }

    // The tunnel entry is still the parent's TunnelScheme, because buildHostSchemes is inherited.
    if(dropDown.getSelectedItem() instanceof BFoxSessionOrdFE.TunnelScheme)
    {
      String tunnelPath = cnxTunnelPath.getText();
      if(tunnelPath != null && tunnelPath.length() > 0)
      {
        if(IPAddressUtil.isIpv6Address(tunnelPath))
        {
          tunnelPath = "[" + tunnelPath + "]";
        }

        if(!tunnelPath.startsWith("/"))
        {
          tunnelPath = "/" + tunnelPath;
        }

        if(!foxAppended)
        {
          body.append("|foxs:");
        }

        body.append(tunnelPath);
      }
    }

    BOrd foxSession = BOrd.make(hostScheme + ":" + body.toString());
    if (autoSaveHistory) saveHistory(foxSession);
    return foxSession;
  }

  public void doDropDownModified()
  {
    super.doDropDownModified();
    // The parent reset the port to 1911 and cleared the tunnel path; this puts back the secure
    // default port.
    port.setText(Integer.toString(4911));
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFoxsSessionOrdFE.class);
}
