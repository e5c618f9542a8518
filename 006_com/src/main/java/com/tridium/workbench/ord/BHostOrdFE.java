/*
 * Provides a host ord field editor: a drop-down of host schemes, a text field for the host body,
 * the dialog edit button and a most-recently-used history button. doLoadValue splits an incoming
 * ord into a scheme and a body, selects the matching drop-down entry and fills the text field, and
 * doSaveValue joins the current hostScheme and text back into "scheme:body". The hostScheme, local
 * and localBody fields are shared between loading, the text and drop-down handlers and saving, so
 * a "local" ord survives until the user changes the text or the scheme. Picking a history entry
 * reloads the editor through the MRU controller and marks it modified.
 */
package com.tridium.workbench.ord;

import com.tridium.nre.util.IPAddressUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.gx.BFont;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.options.BMruButton;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

/**
 * BHostOrdFE is a field editor for host ords.
 */
public class BHostOrdFE extends BDialogFE
    implements BIValidator
{
  /**
   * Each of these fires the matching action, which the Baja action convention dispatches to
   * doDropDownModified, doTextModified or doMruModified.
   */
  public void dropDownModified() { invoke(dropDownModified, null, null); }
  public void textModified() { invoke(textModified, null, null); }
  public void mruModified() { invoke(mruModified, null, null); }

////////////////////////////////////////////////////////////////
// BAbstractFE
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public BHostOrdFE()
  {
    // The widgets must exist before any load, so content is built in the constructor, before
    // doLoadValue or doSetReadonly can run.
    setContent(buildContent());
  }

  protected BWidget buildContent()
  {
    // Schemes are built first because the drop-down entries come from this array and its indexes
    // are later matched against ord schemes.
    schemes = buildHostSchemes();
    history = new BMruButton("hostOrdFE");
    history.setMruController(new MruController(this));
    history.setButtonStyle(BButtonStyle.toolBar);
    BAbstractButton.MenuController controller = getHistoryMenuController();
    // A null controller from the hook leaves the button's default menu in place.
    if(controller != null) history.setMenuController(controller);

    dropDown = new BListDropDown();
    for(int i=0; i<schemes.length; ++i)
      dropDown.getList().addItem(schemes[i]);
    dropDown.setSelectedIndex(0);

    bodyField = new BTextField("", 16);
    // Text edits both run doTextModified, which can leave local mode, and mark the editor
    // modified; Enter fires the editor's own actionPerformed.
    linkTo(bodyField, BTextField.textModified, textModified);
    linkTo(bodyField, BTextField.actionPerformed, actionPerformed);
    linkTo(bodyField, BTextField.textModified, setModified);

    BGridPane grid = new BGridPane(4);
    grid.setHalign(BHalign.left);
    grid.add(null, dropDown);
    grid.add(null, bodyField);
    grid.add(null, getEditButton());
    grid.add(null, history);

    linkTo(null, dropDown, BListDropDown.listActionPerformed, dropDownModified);
    linkTo(null, dropDown, BListDropDown.listActionPerformed, setModified);

    return grid;
  }

  /**
   * Creates and returns the array of host schemes supported by this FE
   */
  protected HostScheme[] buildHostSchemes()
  {
    // Each scheme is built in its own try so that one failing constructor only drops that entry;
    // the result holds zero to two schemes, in the order added.
    Array schemes = new Array(HostScheme.class);
    try {
      schemes.add(new IpScheme());
    }
    catch (Exception e) {
    }
    try {
      schemes.add(new PlatformTunnelScheme());
    }
    catch (Exception e) {
    }
    // IpScheme is added before PlatformTunnelScheme, and both carry scheme "ip", so a lookup by
    // scheme string that stops at the first match finds IpScheme.
    return (HostScheme[]) schemes.trim();
  }

  protected BAbstractButton.MenuController getHistoryMenuController()
  {
    return new MenuController();
  }

  protected void doSetReadonly(boolean readonly)
  {
    super.doSetReadonly(readonly);
    bodyField.setEditable(!readonly);
    history.setEnabled(!readonly);
    getEditButton().setVisible(!readonly);
    if (dropDown != null)
    {
      // When portEditableOnReadonly is set, the drop-down and the tunnel widgets stay usable even
      // in read-only mode; fields still null are skipped.
      dropDown.setDropDownEnabled(portEditableOnReadonly || !readonly);
    }
    if (port != null)
    {
      port.setEditable(portEditableOnReadonly || !readonly);
    }
    if (tunnelLabel != null)
    {
      tunnelLabel.setEnabled(portEditableOnReadonly || !readonly);
    }
    if (cnxTunnelPath != null)
    {
      cnxTunnelPath.setEditable(portEditableOnReadonly || !readonly);
    }
  }

  protected void doLoadValue(BObject v, Context cx)
  {
    BOrd ord = (BOrd)v;
    if (cx != null)
    {
      // An optional "mruAutoSave" boolean facet in the load context decides whether saving also
      // records the value in history.
      BBoolean b = (BBoolean)cx.getFacet(MRU_AUTO_SAVE_FACET);
      if (b != null)
      {
        setAutoSaveHistory(b.getBoolean());
      }
    }
    // Defaults used for a null or empty ord: the "ip" scheme with a blank body.
    String scheme = IP_SCHEME;
    String body = blankString;
    if ((null != ord) && !ord.isNull())
    {
      OrdQuery[] q = ord.parse();
      if (q.length > 0)
      {
        OrdQuery oq = q[0];
        scheme = oq.getScheme();
        // For a "local" ord the text field shows this machine's host name rather than the ord
        // body; if that lookup fails, body becomes null and the ord's own body is used instead.
        local = scheme.equals(LOCAL_SCHEME);
        if (local)
        {
          try
          {
            body = Sys.getLocalHost().getHostName();
          }
          catch (Exception e)
          {
            body = null;
          }
          localBody = body;
        }
        // Example: "ip:myhost" gives scheme "ip" and body "myhost", and the loop below selects
        // index 0, the IpScheme entry.
        if (!local || (body == null))
        {
          body = oq.getBody();
        }
      }
      if (!local)
      {
        for (int i = 0; i < schemes.length; ++i)
        {
          if (scheme.equals(schemes[i].scheme))
          {
            dropDown.setSelectedIndex(i);
            break;
          }
        }
      }
      else
      {
        // A local ord keeps hostScheme as "local" but shows the "ip" entry; doDropDownModified is
        // not called, so that value is not overwritten.
        hostScheme = scheme;
        for (int i = 0; i < schemes.length; ++i)
        {
          if (schemes[i].scheme.equals(IP_SCHEME))
          {
            dropDown.setSelectedIndex(i);
            break;
          }
        }
      }
    }
    if (!local)
    {
      doDropDownModified();
    }
    bodyField.setText(body);
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    body = local ? blankString : bodyField.getText();
    BOrd host = BOrd.make(hostScheme+":"+body);
    if (autoSaveHistory)
    {
      saveHistory(host);
    }
    return host;
  }

  public final void saveHistory()
  {
    saveHistory((BOrd)getCurrentValue());
  }

  protected final void saveHistory(BOrd host)
  {
    try
    {
      // Any failure to persist history is swallowed so that saving the value itself still
      // succeeds.
      history.getMruOptions().save(host.encodeToString());
    }
    catch (Exception e) {}
  }

  public void setAutoSaveHistory(boolean b) {
    this.autoSaveHistory = b; }

  public boolean getAutoSaveHistory() {
    return autoSaveHistory; }

  /**
   * The tunnel entry is told apart by its class, because its scheme string is the same "ip" as
   * IpScheme.
   */
  public boolean isTunnelScheme() { return ((dropDown.getSelectedItem() instanceof PlatformTunnelScheme));  }

  public void setTunnelSelected()
  {
    if (isTunnelScheme())
      return;

    // Does nothing if no PlatformTunnelScheme entry was built.
    for (int idx = 0; idx < dropDown.getList().getItemCount(); idx++)
    {
      HostScheme hs = (HostScheme) dropDown.getList().getItem(idx);

      if (hs instanceof PlatformTunnelScheme)
      {
        dropDown.setSelectedIndex(idx);
        break;
      }
    }
  }

  public void setTunnelAuthorities(String[] tunnelAuthorities)
  {
    if (null == tunnelAuthorities)
      return;

    // Example: {"a", "b"} is shown as "a/b"; a null array leaves the field unchanged.
    String join = TextUtil.join(tunnelAuthorities, '/');

    if (cnxTunnelPath != null)
    {
      cnxTunnelPath.setText(join);
    }

    repaint();
  }

  public void doTextModified()
  {
    // Leaves local mode only once the text differs from the host name shown at load, switching
    // hostScheme to the selected entry's scheme.
    if (local && (localBody != null) && !bodyField.getText().equals(localBody))
    {
      HostScheme host = (HostScheme)dropDown.getSelectedItem();
      hostScheme = host.scheme;
      local = false;
    }
  }

  public void doDropDownModified()
  {
    HostScheme host = (HostScheme)dropDown.getSelectedItem();
    hostScheme = host.scheme;
    // The edit button is disabled for plain IP entries and enabled for other entries such as the
    // tunnel scheme.
    getEditButton().setEnabled(!(host instanceof IpScheme));
    if (cnxTunnelPath != null)
      cnxTunnelPath.setText(blankString);
    getEditButton().repaint();
    // Any explicit scheme choice ends local mode, so a later save writes the selected scheme.
    local = false;
  }

  public void doMruModified()
  {
    // Reuses the text-modified path so a history pick can also end local mode.
    textModified();
  }

////////////////////////////////////////////////////////////////
// Validation
////////////////////////////////////////////////////////////////

  /**
   * Validates the ord according to its scheme.  If scheme
   * is unknown, then continue under the assumption its all good.
   */
  public void validate(BObject value, Context cx)
    throws CannotValidateException
  {
    BOrd ord = (BOrd)value;
    OrdQuery[] query = ord.parse();
    if (query.length == 0)
    {
      return;
    }
    // Only the first "ip" query, compared ignoring case, is checked, and the method ends there;
    // queries of other schemes are accepted untouched.
    for(int i=0; i<query.length; ++i)
    {
      if (query[i].getScheme().equalsIgnoreCase(IP_SCHEME))
      {
        String hostname = query[i].getBody();
        // A body passes if it is either a numeric address or a valid host name; otherwise the
        // value is rejected with the body in the message.
        if (IPAddressUtil.isNumericAddr(hostname))
        {
          return;
        }
        if(IPAddressUtil.isHostname(hostname))
        {
          return;
        }
        throw new CannotValidateException("Invalid hostname: "+hostname);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Controllers
////////////////////////////////////////////////////////////////

  class MenuController
    implements BAbstractButton.MenuController
  {

    public boolean isMenuDistinct()
    {
      return false;
    }

    public BMenu getMenu(BAbstractButton b)
    {
      BMruButton mruButton                  = (BMruButton)b;
      BMruButton.MruController controller   = mruButton.getMruController();
      BMenu menu                            = new BMenu();
      // Stored entries are reduced to the text of their first query and duplicates removed, so
      // "ip:h|x" and "ip:h|y" both show once as "ip:h".
      String[] v                            = mruButton.getMruOptions().getHistory(mruButton.getFilter());
      Array values                          = new Array(String.class);
      for(int i=0; i<v.length; ++i)
      {
        String value = v[i];
        BOrd ord = BOrd.make(value);
        if(!ord.isNull())
        {
          OrdQuery[] queries = ord.parse();
          if (queries.length > 0)
          {
            value = queries[0].toString();
          }
        }
        if (!values.contains(value))
        {
          values.add(value);
          menu.add(null, new Entry(BHostOrdFE.this, b, value, controller));
        }
      }
      return menu;
    }
  }

  static class Entry extends Command
  {
    public Entry(final BHostOrdFE host, BWidget owner, String value, BMruButton.MruController controller)
    {
      super(owner, controller.toDisplayString(value));
      this.host = host;
      this.value = value;
      this.controller = controller;
    }

    public CommandArtifact doInvoke()
    {
      // Delegates to the MRU controller, which loads the stored ord into the editor.
      controller.select(value);
      return null;
    }

    private String value;
    private BMruButton.MruController controller;
    private final BHostOrdFE host;
  }

  static class MruController
    extends BMruButton.MruController
  {
    MruController(BHostOrdFE host) { this.host = host; }
    public void select(String value)
    {
      // The current context's facets are merged with a "MruControllerSelect" true flag, so the
      // load can be told apart from a normal one.
      BFacets cacheFacet = BFacets.make(MRU_CACHE_FLAG, true);
      BFacets facets = BFacets.make(host.getCurrentContext().getFacets(), cacheFacet);
      host.loadValue(BOrd.make(value), facets);
      // Fired after the load so doTextModified sees the new text; the editor is then marked
      // modified so the pick can be saved.
      host.mruModified();
      host.setModified();
    }
    private final BHostOrdFE host;
  }

////////////////////////////////////////////////////////////////
// Host Scheme
////////////////////////////////////////////////////////////////

  /**
   * HostScheme
   */
  public abstract static class HostScheme
  {
    public HostScheme(String scheme)
    {
      this.scheme = scheme;
      // The display name comes from the lexicon key "hostScheme." plus the scheme, e.g.
      // "hostScheme.ip".
      displayName = wbLexicon.getText("hostScheme."+scheme);
    }

    public String toString() { return displayName; }

    public String scheme;
    public String displayName;
  }

  public static class IpScheme extends HostScheme
  {
    public IpScheme() { super("ip"); }
  }

  public static class PlatformTunnelScheme extends IpScheme
  {
    PlatformTunnelScheme()
    {
      super.scheme = "ip"; // uses the ip ord scheme; tunnel authorities are set separately
      // Only the display key differs from IpScheme, so the drop-down can show a separate tunnel
      // entry.
      displayName  = wbLexicon.getText("hostScheme.tunnelplat");
    }
  }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected HostScheme[] schemes = new HostScheme[0];
  /**
   * The scheme written on save: the selected entry's scheme, or "local" while local mode holds.
   */
  protected String hostScheme;
  protected String body;

  protected static UiLexicon bajaUiLex = UiLexicon.bajaui();
  protected static final BFont bold = Theme.widget().getBoldText();
  protected BListDropDown dropDown;
  protected BTextField bodyField;
  protected BTextField port;
  protected BLabel tunnelLabel;

  // for Niagara tunnels
  protected BTextField cnxTunnelPath  = null;
  protected int tunnelSchemeIndex     = 1;      // we know based on how schemes are hard coded
  protected boolean portEditableOnReadonly = false;
  protected BMruButton history;
  protected boolean autoSaveHistory = true;
  /**
   * True while the loaded ord had the "local" scheme and the user has not yet changed the text or
   * the scheme.
   */
  protected boolean local = false;
  /**
   * Host name shown for a local ord; text that differs from it ends local mode.
   */
  protected String localBody = null;

  public static final Action dropDownModified = newAction(0, null);
  public static final Action textModified = newAction(0, null);
  public static final Action mruModified = newAction(0, null);
  public static final Type TYPE = Sys.loadType(BHostOrdFE.class);
  private static final Lexicon wbLexicon = Lexicon.make(BHostOrdFE.class);
  static final String blankString = "";
  private static final String IP_SCHEME = "ip";
  private static final String LOCAL_SCHEME = "local";
  private static final String MRU_CACHE_FLAG = "MruControllerSelect";
  private static final String MRU_AUTO_SAVE_FACET = "mruAutoSave";
}
