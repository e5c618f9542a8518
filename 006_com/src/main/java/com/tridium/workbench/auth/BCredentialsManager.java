package com.tridium.workbench.auth;

import javax.baja.gx.BInsets;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;

/**
 * BCredentialsManager lists the saved credentials of a CredentialsList
 * (one row per realm, with its user) and removes the chosen ones or all.
 * It edits the list it is given; AuthUtil.manageCredentials hands it a copy
 * and keeps the copy when the dialog is confirmed.
 */
public class BCredentialsManager
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCredentialsManager.class);

  public BCredentialsManager() { this(null, new CredentialsList((java.io.File)null)); }

  public BCredentialsManager(BWidget owner, CredentialsList list)
  {
    this.list = list;
    UiLexicon lex = UiLexicon.bajaui();

    setTop(new BBorderPane(new BLabel(lex.get("auth.savedCredentials", "Saved credentials")), BInsets.make(4)));
    BScrollPane scroll = new BScrollPane(realms);
    setCenter(scroll);

    BGridPane buttons = new BGridPane(2);
    buttons.add(null, new BButton(remove));
    buttons.add(null, new BButton(removeAll));
    setBottom(new BBorderPane(buttons, BInsets.make(4)));
    reload();
  }

  /** The list being edited. */
  public CredentialsList getCredentialsList() { return list; }

  void reload()
  {
    realms.removeAllItems();
    String[] keys = list.keys();
    java.util.Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++) realms.addItem(new Row(keys[i], list.get(keys[i])));
  }

  static class Row
  {
    Row(String realm, BICredentials c) { this.realm = realm; this.credentials = c; }

    public String toString()
    {
      String user = credentials instanceof BIUserCredentials ? ((BIUserCredentials)credentials).getUsername() : "";
      return user.length() == 0 ? realm : realm + "  (" + user + ")";
    }

    final String realm;
    final BICredentials credentials;
  }

  class Remove extends Command
  {
    Remove() { super(BCredentialsManager.this, UiLexicon.bajaui().get("auth.remove", "Remove")); }
    public javax.baja.ui.CommandArtifact doInvoke()
    {
      Object[] sel = realms.getSelectedItems();
      for (int i = 0; i < sel.length; i++) list.remove(((Row)sel[i]).realm);
      reload();
      return null;
    }
  }

  class RemoveAll extends Command
  {
    RemoveAll() { super(BCredentialsManager.this, UiLexicon.bajaui().get("auth.removeAll", "Remove All")); }
    public javax.baja.ui.CommandArtifact doInvoke()
    {
      list.clear();
      reload();
      return null;
    }
  }

  private final CredentialsList list;
  private final BList realms = new BList();
  private final Command remove = new Remove();
  private final Command removeAll = new RemoveAll();
}
