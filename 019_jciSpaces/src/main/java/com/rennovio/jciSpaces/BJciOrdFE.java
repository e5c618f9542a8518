/*
 * Edits a BOrd value in Workbench using a text field for the ord, a browse button whose menu lists
 * ord choosers, a view button that picks a view agent, a hyperlink button and a hidden view-query
 * editor. doLoadValue splits a loaded ord at "|view:" into its base text and view query, then
 * matches the view id against agents of the target resolved from that text. getOrdValue rebuilds
 * "base|view:id?params" from the same widgets and relativizes it to the session when isRelativize
 * allows. The static filter and type infos set in the static initializer decide which agents the
 * view menu offers. Editing the text resets the view selection to the default.
 */
package com.rennovio.jciSpaces;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BViewQueryFE;
import com.tridium.workbench.ord.BComponentChooser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.ViewQuery;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.ord.BIOrdChooser;

public class BJciOrdFE
        extends BWbFieldEditor {
    /**
     * Transient and 60 by default; doLoadValue applies it as the text field's visible column count
     * each time a value loads.
     */
    public static final Property ordFieldLength = newProperty(Flags.TRANSIENT, 60, null);
    /**
     * Fired through link lk0 whenever the text field's text changes; invoking it runs
     * doTextModified.
     */
    public static final Action textModified = newAction(0, null);
    
    public static final Type TYPE = Sys.loadType(BJciOrdFE.class);
    /**
     * Used by getAgentList, so it limits the view menu and getAgentInfo to view-type agents.
     */
    static AgentFilter filter;
    static final TypeInfo pxView;
    static final TypeInfo wbView;
    /**
     * These two stay null when their types cannot be loaded, and the filter checks for null before
     * using them.
     */
    static TypeInfo pxEditor;
    static TypeInfo subPxView;
    private static BImage browseIcon;
    private static BImage hyperlinkImg;
    private static BModule module;
    private static Lexicon lex;
    private BWbShell shell;
    protected BTextField field;
    protected BButton views;
    /**
     * Agent id of the chosen view; null means the default view, so getOrdValue appends no view id.
     */
    protected String selectedView;
    protected BMenu menu;
    /**
     * First chooser that loadMenu accepts in display-name order; it becomes the command of the
     * main browse button.
     */
    protected Browse defaultBrowse;
    protected BButton button;
    protected BButton linkButton;
    /**
     * True after init; doLoadValue can clear it for read-only virtual contexts, and nothing in
     * this class sets it back except allowLinkButton.
     */
    private boolean allowLinkButton;
    private BViewQueryFE viewQueryFE;
    /**
     * Holds each chooser type that loadMenu adds to the browse menu.
     */
    private ArrayList list;
    
    public int getOrdFieldLength() { return getInt(ordFieldLength); }
    public void setOrdFieldLength(int v) { setInt(ordFieldLength, v, null); }
    
    public void textModified() { invoke(textModified, null, null); }
    
    public Type getType() { return TYPE; }
    
    /**
     * A new ord text can resolve to a different target with different views, so the chosen view
     * and its query are dropped and the editor is marked modified.
     */
    public void doTextModified() {
        this.views.setText(lex.getText("jciOrdFE.default"));
        this.viewQueryFE.loadValue(BString.DEFAULT);
        this.selectedView = null;
        setModified();
    }
    
    /**
     * The initial load runs with the modified state locked, so filling the widgets does not mark
     * the editor as changed.
     */
    public void started() {
        this.shell = getWbShell();
        BObject value = getCurrentValue();
        if (value != null) {
            lockModifiedState();
            doLoadValue(value, getCurrentContext());
            unlockModifiedState();
        }
    }
    
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.field.setEnabled(b);
    }
    
    /**
     * The link button is left alone, so a read-only editor can still navigate to its ord.
     */
    protected void doSetReadonly(boolean b) {
        this.field.setEditable(!b);
        this.button.setEnabled(!b);
        this.views.setEnabled(!b);
        this.viewQueryFE.setReadonly(b);
    }
    
    /**
     * Returns null for a null id, when no agent of the current target matches, or when the
     * target cannot be resolved.
     */
    private final AgentInfo getAgentInfo(String agentId) {
        if (agentId == null) return null;
        AgentList agents;
        // getAgentList resolves the typed text, which can fail for partial or unresolvable ords;
        // any such exception counts as no match.
        try {
            agents = getAgentList();
        } catch (Exception e) {
            return null;
        }
        for (int i = 0; i < agents.size(); i++) {
            AgentInfo a = agents.get(i);
            if (agentId.equals(a.getAgentId())) return a;
        }
        return null;
    }
    
    private final void updateSelectedView(AgentInfo agent) {
        this.views.setText(agent.getDisplayName(null));
        this.views.setImage(BImage.make(agent.getIcon(null)));
        this.selectedView = agent.getAgentId();
    }
    
    /**
     * Example: "station:|slot:/A|view:x:V?p=1" puts "station:|slot:/A" in the field and "x:V?p=1"
     * in the query editor, because viewEnd + 6 skips the six characters of "|view:". The base is
     * cut at the first "|view:" and the query is taken after the last one.
     */
    protected void doLoadValue(BObject x, Context c) {
        BOrd ord = (BOrd) x;
        String ordString = ord.toString();
        this.field.setText(ordString);
        this.field.setVisibleColumns(getOrdFieldLength());
        this.views.setVisible(true);
        this.viewQueryFE.setVisible(false);
        // Only a read-only editor whose context facets set nVirtual to true loses the link button,
        // and the flag stays cleared for later loads.
        if ((isReadonly()) && (this.allowLinkButton) && (c != null) &&
                (c.getFacets().getb("nVirtual", false))) this.allowLinkButton = false;
        boolean isShell = (getShell() != null) && (!(getShell() instanceof BDialog));
        // The link button shows only inside a real shell window, not inside a dialog.
        this.linkButton.setVisible(
                (this.allowLinkButton) && (getShell() != null) && (!(getShell() instanceof BDialog)));
        try {
            this.defaultBrowse.info = BComponentChooser.TYPE.getTypeInfo();
            TypeInfo openInfo = null;
            // Without a context, the view part is split off only when a Workbench shell exists,
            // because getAgentInfo resolves the ord against the shell's active target.
            if (c == null) {
                int viewStart = ordString.indexOf("|view:");
                int viewEnd = ordString.lastIndexOf("|view:");
                if (viewStart == -1) {
                    this.views.setText(lex.getText("jciOrdFE.default"));
                } else if (getWbShell() != null) {
                    this.field.setText(ordString.substring(0, viewStart));
                    String query = ordString.substring(viewEnd + 6);
                    this.viewQueryFE.loadValue(BString.make(query));
                    ViewQuery viewQuery = new ViewQuery(query);
                    AgentInfo agent = getAgentInfo(viewQuery.getViewId());
                    if (agent != null) {
                        updateSelectedView(agent);
                    } else {
                        this.views.setText(lex.getText("jciOrdFE.default"));
                        this.selectedView = null;
                    }
                }
                this.views.setVisible(true);
                this.viewQueryFE.setVisible(false);
            } else {
                BBoolean b = BBoolean.make(true);
                if ((b != null) && (b.getBoolean())) {
                    int viewStart = ordString.indexOf("|view:");
                    int viewEnd = ordString.lastIndexOf("|view:");
                    if (viewStart == -1) {
                        this.views.setText(lex.getText("jciOrdFE.default"));
                    } else if (getWbShell() != null) {
                        this.field.setText(ordString.substring(0, viewStart));
                        String query = ordString.substring(viewEnd + 6);
                        this.viewQueryFE.loadValue(BString.make(query));
                        ViewQuery viewQuery = new ViewQuery(query);
                        AgentInfo agent = getAgentInfo(viewQuery.getViewId());
                        if (agent != null) {
                            updateSelectedView(agent);
                        } else {
                            this.views.setText(lex.getText("jciOrdFE.default"));
                            this.selectedView = null;
                        }
                    }
                    this.views.setVisible(b.getBoolean());
                    this.viewQueryFE.setVisible(false);
                }
                // A targetType facet names the registry type directly and so skips the scheme
                // lookup below.
                BString bt = (BString) c.getFacet("targetType");
                if (bt != null) {
                    openInfo = Sys.getRegistry().getType(bt.toString());
                }
            }
            // Otherwise the type comes from the scheme of the ord's last query. An ord that does
            // not parse leaves openInfo null and ends the load.
            if ((openInfo == null) && (!ord.isNull())) {
                try {
                    OrdQuery[] qs = ord.parse();
                    if (qs.length != 0) {
                        String otherScheme = qs[(qs.length - 1)].getScheme();
                        BOrdScheme os = BOrdScheme.lookup(otherScheme);
                        Type type = os.getType();
                        openInfo = type.getTypeInfo();
                    }
                } catch (SyntaxException e) {
                }
            }
            if (openInfo == null) return;
            AgentList lst = Sys.getRegistry().getAgents(openInfo).filter(
                    AgentFilter.is("workbench:IOrdChooser"));
        } catch (Exception e) {
            // Failures are only printed, and the text already set in the field stays as loaded.
            e.printStackTrace();
        }
    }
    
    protected BObject doSaveValue(BObject object, Context cx) throws Exception { return getOrdValue(); }
    
    /**
     * An empty field gives BOrd.NULL. Example: base "station:|slot:/A" with selectedView "x:V" and
     * parameter string "p=1" gives "station:|slot:/A|view:x:V?p=1". With no view chosen but a
     * parameter string, it gives "station:|slot:/A|view:?p=1".
     */
    public BOrd getOrdValue() throws Exception {
        if (this.field.getText().length() == 0) return BOrd.NULL;
        String ordStr = this.field.getText();
        String viewText = this.views.getText();
        String queryText = this.viewQueryFE.saveValue().toString();
        String paramString = BViewQueryFE.getParamString(queryText);
        boolean isQuery = paramString.length() > 0;
        if ((this.views.isVisible()) && (this.selectedView != null)) {
            ordStr = ordStr + "|view:" + this.selectedView;
            if (isQuery) ordStr = ordStr + '?' + paramString;
        } else if (isQuery) ordStr = ordStr + "|view:?" + paramString;
        BOrd ord = BOrd.make(ordStr);
        // Ords with variables are kept as typed. If relativizing gives a null or empty ord, the
        // unrelativized string is used.
        if ((!ord.isNull()) && (!ord.hasVariables()) && (isRelativize(ord))) {
            ord = ord.relativizeToSession();
            if ((ord.isNull()) || (ord.toString().length() == 0)) ord = BOrd.make(ordStr);
        }
        return ord;
    }
    
    public boolean isRelativize(BOrd ord) {
        return isRelativize(ord, getCurrentContext(), this.shell);
    }
    
    /**
     * An ordRelativize facet holding a BBoolean decides outright. Otherwise, with a shell, the
     * answer is false when either of the first two queries of the new ord differs from the active
     * ord. When either ord has one query or fewer, or there is no shell, the answer is true.
     */
    public static boolean isRelativize(BOrd ord, Context context, BWbShell shell) {
        if (context != null) {
            BFacets facets = context.getFacets();
            if (facets != null) {
                BObject o = facets.get("ordRelativize");
                if ((o instanceof BBoolean)) {
                    return ((BBoolean) o).getBoolean();
                }
            }
        }
        if (shell != null) {
            OrdQuery[] activeOrds = shell.getActiveOrd().parse();
            OrdQuery[] newOrds = ord.parse();
            if ((activeOrds.length > 1) && (newOrds.length > 1)) {
                if (!activeOrds[0].toString().equals(newOrds[0].toString())) return false;
                if (!activeOrds[1].toString().equals(newOrds[1].toString())) return false;
            }
        }
        return true;
    }
    
    /**
     * Resolves the field text against the shell's active target and throws when there is no shell
     * or the ord does not resolve; every caller catches. A component target is leased first, so
     * its agents reflect its loaded state.
     */
    AgentList getAgentList() {
        BObject rootObject = getWbShell().getActiveOrdTarget().get();
        BObject target = BOrd.make(this.field.getText()).resolve(rootObject).get();
        if ((target instanceof BComponent)) target.asComponent().lease();
        return target.getAgents().filter(filter);
    }
    
    /**
     * Registry types implementing BIOrdChooser, sorted by display name.
     */
    public TypeInfo[] loadTypes() {
        TypeInfo[] types = Sys.getRegistry().getTypes(
                BIOrdChooser.TYPE.getTypeInfo());
        Arrays.sort(types, new OrdFeComparator());
        return types;
    }
    
    /**
     * Keeps only concrete types whose type string contains "ComponentChooser" or "FileOrd" after
     * its first character. The first match also becomes defaultBrowse, and each match gets a
     * labelled menu entry. The constructor calls this before the button exists, hence the null
     * check.
     */
    public void loadMenu(TypeInfo[] types) {
        this.menu = new BMenu();
        for (int i = 0; i < types.length; i++) {
            if (!types[i].isAbstract()) {
                if ((types[i].toString().indexOf("ComponentChooser") > 0) || (types[i].toString().indexOf("FileOrd") > 0)) {
                    if (this.defaultBrowse == null)
                        this.defaultBrowse = new Browse(types[i], true);
                    this.menu.add(null, new Browse(types[i], false));
                    this.list.add(types[i]);
                }
            }
        }
        if (this.button != null)
            this.button.setVisible(this.menu.getMenuItems().length > 0);
    }
    
    /**
     * doLoadValue reads this flag, so it takes effect at the next load.
     */
    public void allowLinkButton(boolean on) { this.allowLinkButton = on; }
    
    public BTextField getTextField() { return this.field; }
    
    public static void main(String[] args) {}
    
    /**
     * Must run before loadMenu, which adds to list.
     */
    private final void init() {
        this.shell = null;
        this.field = new BTextField("", 60);
        this.views = new BButton();
        this.selectedView = null;
        this.allowLinkButton = true;
        this.list = new ArrayList();
    }
    
    /**
     * The order matters: loadMenu sets defaultBrowse before the browse button is built from it.
     * The five-column grid stretches only the text field.
     */
    public BJciOrdFE() {
        init();
        loadMenu(loadTypes());
        this.views.setFont(Theme.widget().getTextFont());
        this.views.setMenuController(new ViewController());
        this.views.setButtonStyle(BButtonStyle.toolBar);
        this.button = new BButton(this.defaultBrowse);
        this.button.setMenuController(new MenuController());
        this.button.setButtonStyle(BButtonStyle.toolBar);
        if (this.button != null) {
            this.button.setVisible(this.menu.getMenuItems().length > 0);
        }
        this.linkButton = new BButton(new Hyperlink());
        this.linkButton.setButtonStyle(BButtonStyle.toolBar);
        this.viewQueryFE = new BViewQueryFE(false);
        BGridPane p = new BGridPane(5);
        p.setStretchColumn(0);
        p.add(null, this.field);
        p.add(null, this.button);
        p.add(null, this.views);
        p.add(null, this.linkButton);
        p.add(null, this.viewQueryFE);
        setContent(p);
        linkTo("lk0", this.field, BTextField.textModified, textModified);
        linkTo("lk1", this.field, BTextField.actionPerformed, actionPerformed);
        // Query edits mark the editor modified directly, without the reset that doTextModified
        // performs.
        linkTo("lk2", this.viewQueryFE, BViewQueryFE.pluginModified, setModified);
    }
    
    static {
        // The PxEditor exclusion is tested first, so an editor agent is dropped even when its type
        // is also a PxView or WbView.
        filter = new AgentFilter() {
            public final boolean include(AgentInfo ai) {
                if ((BJciOrdFE.pxEditor != null) && (ai.getAgentType().is(BJciOrdFE.pxEditor))) return false;
                if ((BJciOrdFE.subPxView != null) && (ai.getAgentType().is(BJciOrdFE.subPxView)))
                    return true;
                if (ai.getAgentType().is(BJciOrdFE.pxView)) return true;
                if (ai.getAgentType().is(BJciOrdFE.wbView)) return true;
                return false;
            }
        };
        pxView = Sys.getType("baja:PxView").getTypeInfo();
        wbView = Sys.getType("workbench:WbView").getTypeInfo();
        // Both optional types are looked up by name, and a failed lookup leaves the field null.
        try {
            pxEditor = Sys.getType("pxEditor:PxEditor").getTypeInfo();
        } catch (Exception e) {
        }
        try {
            subPxView = Sys.getType("exportTags:SubstitutePxView").getTypeInfo();
        } catch (Exception e) {
        }
        browseIcon = BImage.make("module://icons/x16/open.png");
        hyperlinkImg = BImage.make("module://icons/x16/arrowRight.png");
        module = Sys.getModuleForClass(BJciOrdFE.class);
        lex = Lexicon.make(BJciOrdFE.class);
    }
    
    /**
     * Opens the chooser type in info. The default instance shows only the browse icon, and menu
     * instances show only their label.
     */
    protected class Browse extends Command {
        public TypeInfo info;
        public boolean def;
        
        /**
         * The current text is the chooser's starting ord and the shell's active target is its
         * parent. A null result means the dialog was cancelled and nothing changes.
         */
        public CommandArtifact doInvoke()
        {
            BObject parent = null;
            BWbShell shell = BJciOrdFE.this.getWbShell();
            if (shell != null) parent = shell.getActiveOrdTarget().get();
            BOrd oldOrd = BOrd.make(BJciOrdFE.this.field.getText());
            BIOrdChooser chooser = (BIOrdChooser) this.info.getInstance();
            BOrd ord = chooser.openChooser(BJciOrdFE.this, parent,
                                          oldOrd, BJciOrdFE.this.getCurrentContext());
            if (ord != null) {
                if (BJciOrdFE.this.isRelativize(ord)) ord = ord.relativizeToSession();
                BJciOrdFE.this.field.setText(ord.toString());
                BJciOrdFE.this.views.setText(lex.getText("jciOrdFE.default"));
                BJciOrdFE.this.viewQueryFE.loadValue(BString.DEFAULT);
            }
            return null;
        }
        
        public String getLabel()
        {
            return this.def ? null : super.getLabel();
        }
        
        public BImage getIcon()
        {
            return this.def ? BJciOrdFE.browseIcon : null;
        }
        
        public Browse(TypeInfo info, boolean def)
        {
            super(BJciOrdFE.this, info.getDisplayName(null));
            this.info = info;
            this.def = def;
        }
    }
    
    class OrdFeComparator
            implements Comparator {
        OrdFeComparator() {}
        
        /**
         * Orders chooser types alphabetically by display name for the browse menu.
         */
        public int compare(Object first, Object second) {
            TypeInfo ti1 = (TypeInfo) first;
            TypeInfo ti2 = (TypeInfo) second;
            return ti1.getDisplayName(null).compareTo(ti2.getDisplayName(null));
        }
    }
    
    class ViewController
            implements BAbstractButton.MenuController {
        ViewController() {}
        
        public boolean isMenuDistinct() { return false; }
        
        /**
         * Rebuilt each time it opens: a default entry, then one entry per agent that passes the
         * filter. If the target cannot be resolved, only the default entry appears.
         */
        public BMenu getMenu(BAbstractButton button) {
            BMenu menu = new BMenu();
            menu.add(null, new Cmd(BJciOrdFE.this, null));
            try {
                AgentList agents = BJciOrdFE.this.getAgentList();
                for (int i = 0; i < agents.size(); i++) {
                    menu.add(null, new Cmd(BJciOrdFE.this, agents.get(i)));
                }
            } catch (Exception e) {
            }
            return menu;
        }
        
        class Cmd
                extends Command {
            AgentInfo agent;
            String text;
            BImage icon;
            
            public String getLabel() {
                return this.text;
            }
            
            public BImage getIcon() {
                return this.icon;
            }
            
            /**
             * The default entry clears the view and query. An agent entry records its id and loads
             * the id into the query editor, so getOrdValue emits it.
             */
            public CommandArtifact doInvoke() {
                if (this.agent == null) {
                    BJciOrdFE.this.selectedView = null;
                    BJciOrdFE.this.viewQueryFE.loadValue(BString.DEFAULT);
                } else {
                    String id = this.agent.getAgentId();
                    BJciOrdFE.this.selectedView = id;
                    BJciOrdFE.this.viewQueryFE.loadValue(BString.make(id));
                }
                BJciOrdFE.this.views.setText(this.text);
                BJciOrdFE.this.views.setImage(this.icon);
                BJciOrdFE.this.setModified();
                return null;
            }
            
            /**
             * A null agent gives the default entry, with the lexicon's default text and a generic
             * view icon.
             */
            public Cmd(BWidget owner, AgentInfo ai) {
                super(owner, "");
                if (ai == null) {
                    this.text = BJciOrdFE.lex.getText("jciOrdFE.default");
                    this.icon = BImage.make("module://icons/x16/views/view.png");
                } else {
                    this.agent = ai;
                    this.text = ai.getDisplayName(null);
                    this.icon = BImage.make(ai.getIcon(null));
                }
            }
        }
    }
    
    class MenuController
            implements BAbstractButton.MenuController {
        MenuController() {}
        
        public boolean isMenuDistinct() { return true; }
        
        /**
         * Returns the menu built once by loadMenu rather than rebuilding it.
         */
        public BMenu getMenu(BAbstractButton button) { return BJciOrdFE.this.menu; }
    }
    
    class Hyperlink
            extends Command {
        /**
         * Navigates to the ord exactly as it would be saved, including the view and
         * relativization. Errors from an empty or unresolvable ord are shown in a dialog.
         */
        public CommandArtifact doInvoke() {
            try {
                BOrd ord = BJciOrdFE.this.getOrdValue();
                BJciOrdFE.this.getWbShell().hyperlink(ord);
            } catch (Exception e) {
                BDialog.error(getOwner(), "Error", "Hyperlink Failed.", e);
            }
            return null;
        }
        
        public String getLabel()
        {
            return null;
        }
        
        public BImage getIcon()
        {
            return BJciOrdFE.hyperlinkImg;
        }
        
        public Hyperlink()
        {
            super(BJciOrdFE.this, BJciOrdFE.module, "ordFE.hyperlink");
        }
    }
}
