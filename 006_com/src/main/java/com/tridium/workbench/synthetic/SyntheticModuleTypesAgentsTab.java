/*
 * Builds a Workbench tab that lists and edits the agent entries of one synthetic type held as XML.
 * The table model reads the "agent" children of the type element on every call. The Add, Edit and
 * Remove commands change that XML directly, then refresh the table and mark the plugin modified.
 * Edit and Remove find their entry by using the selected row as an index into the "agent"
 * children. A custom selection enables or disables the Edit and Remove buttons whenever the
 * selection changes, and loadValue must run before any command because they all read the type
 * element.
 */
package com.tridium.workbench.synthetic;

import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.fieldeditors.BPermissionsEditor;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;

public class SyntheticModuleTypesAgentsTab 
{
	/**
	 * Builds a padded edge pane with the table in the centre and a three-column row of Add, Edit
	 * and Remove buttons below it. The popup menu and double-click handler reuse the commands held
	 * by these buttons.
	 */
	public SyntheticModuleTypesAgentsTab(BWbPlugin parent)
	{
		this.parent = parent;

		BBorderPane pane = new BBorderPane();
		pane.setPadding(BInsets.make(10,10,10,10));
		
		BEdgePane edge = new BEdgePane();
		pane.setContent(edge);
		
		Model model = new Model(this);
		table = new BTable(model);
		table.setLayout(BLayout.FILL);
		table.setController(new Controller(this));
		// The custom selection is what keeps the Edit and Remove buttons in step with which rows
		// are selected.
		table.setSelection(new Selection(this));
		edge.setCenter(table);
		
		BBorderPane buttonPane = new BBorderPane();
		buttonPane.setPadding(BInsets.make(10,0,0,0));
		edge.setBottom(buttonPane);
		
		BGridPane   buttonGrid = new BGridPane( 3 );
		buttonGrid.setColumnGap(20);
		buttonPane.setContent( buttonGrid );
		buttonGrid.add(null, addButton = BButton.make(new AddCommand(this, this.parent)));
		buttonGrid.add(null, editButton = BButton.make(new EditCommand(this, this.parent)));
		buttonGrid.add(null, removeButton = BButton.make(new RemoveCommand(this, this.parent)));

		content = pane;
	}
	
	/**
	 * Switches the tab to another type element, where root is the type whose agents are listed and
	 * rootXml is the module element that holds it. The previous type is saved first, and then the
	 * table re-reads the new XML. Deselecting all also disables Edit and Remove, because the
	 * selection class updates the buttons.
	 */
	public void loadValue(XElem root, XElem rootXml, Context cx)
	{
		if (this.root != null)
			saveValue(cx);
		
		this.root = root;
		this.rootXml = rootXml;
		table.getModel().updateTable();
		table.getSelection().deselectAll();
		table.sizeColumnsToFit();	
	}

	public void saveValue(Context cx)
	{

	}	
	
	static class AddCommand 
	extends Command 
	{
		public AddCommand(SyntheticModuleTypesAgentsTab tab, BWidget owner)
		{
			super(owner, "Add");
			this.tab = tab;
		}
		
		public BImage getIcon() 
		{
			return BImage.make(BIcon.std("add.png"));
		}
	
		/**
		 * Shows a dialog with a type chooser, starting at BComponent, and a permissions editor. On
		 * OK it appends an agent element whose on child names the chosen type, and makes sure the
		 * type lists the BIAgent interface. Cancel leaves the XML untouched.
		 */
		public CommandArtifact doInvoke()
		throws Exception                                           
		{
			BGridPane candidatePane = new BGridPane(1);   
			candidatePane.setHalign(BHalign.left);
									
			BSyntheticTypeSpecFE    candidateCombo = new BSyntheticTypeSpecFE();
			candidateCombo.setModuleXml(tab.rootXml);
			candidateCombo.loadValue(BComponent.TYPE.getTypeSpec());
			
			tab.root.dump();
			tab.rootXml.dump();
						
			// the type being edited cannot be an agent on itself
			candidateCombo.setFilter(new BSyntheticTypeSpecFE.Filter()
					{
						public boolean accept(String module, String type)
						{
							// Module and type names are compared without case, and any type from
							// another module passes.
							if (!tab.rootXml.get("name").equalsIgnoreCase(module))
								return true;
							else
								return !tab.root.get("name").equalsIgnoreCase(type);
						}
					});
					
			candidatePane.add(null, new BBorderPane(candidateCombo, new BLabel("Agent On")));
							
			BPermissionsEditor permissionsFE = new BPermissionsEditor();
			candidatePane.add(null, new BBorderPane(permissionsFE, new BLabel("Permissions")));

			
			String title = getLabel();
			int buttons = BDialog.OK_CANCEL;
			int button = BDialog.open(getOwner(), title, candidatePane, buttons, null);

			if (button == BDialog.CANCEL)
				return null;
			  
			XElem typeAgentElem = new XElem("agent");
			
			XElem agentOnElem = new XElem("on");
			typeAgentElem.addContent(agentOnElem);
			agentOnElem.addAttr("type", candidateCombo.saveValue().toString());
			
			BPermissions permissions = (BPermissions)permissionsFE.saveValue();
			// The requiredPermissions attribute is written only when the editor returns a value,
			// so an agent can lack it and the table then shows an empty cell.
			if (permissions != null)
				typeAgentElem.addAttr("requiredPermissions", permissionsFE.saveValue().toString());
				
			tab.root.addContent(typeAgentElem);
			
			// The interfaces container is created on first use, so the loop below always has an
			// element to search.
			XElem interfaceContainer = tab.root.elem("interfaces");
			if (interfaceContainer == null)
				tab.root.addContent(interfaceContainer = new XElem("interfaces"));
			
			XElem[] interfaces = interfaceContainer.elems("interface");
			boolean isBIAgent = false;
			for (int i=0; i<interfaces.length; i++)
				if (interfaces[i].get("class").equals("javax.baja.agent.BIAgent"))
					isBIAgent = true;

			// Adding the entry only when it is missing keeps a single BIAgent entry, however many
			// agents the type has.
			if (!isBIAgent)
			{
				XElem interfaceBIAgent = new XElem("interface");
				interfaceBIAgent.setAttr("class", "javax.baja.agent.BIAgent");
				interfaceContainer.addContent(interfaceBIAgent);
			}
				
			// The table re-reads the XML, and updateButtons rechecks Edit and Remove against the
			// current selection.
			tab.table.getModel().updateTable();
			tab.table.sizeColumnsToFit();
			((Selection)tab.table.getSelection()).updateButtons();

			tab.parent.setModified();
			
			return null;
		}
	
		private final SyntheticModuleTypesAgentsTab tab;

	}
	
	private static class EditCommand 
	extends Command 
	{
		public EditCommand(SyntheticModuleTypesAgentsTab tab, BWidget owner)
		{
			super(owner, "Edit");
			this.tab = tab;
		}
		
		public BImage getIcon() 
		{
			return BImage.make(BIcon.std("edit.png"));
		}
	
		public CommandArtifact doInvoke()
		throws Exception                                           
		{
			// The selected row is used directly as an index into the agent children. This works
			// because the model lists those children in the same order and its columns cannot be
			// sorted.
			XElem typeAgentElem = tab.root.elems("agent")[tab.table.getSelection().getRow()];

			BGridPane candidatePane = new BGridPane(1);   
			candidatePane.setHalign(BHalign.left);
						
			BSyntheticTypeSpecFE    candidateCombo = new BSyntheticTypeSpecFE();
			candidateCombo.setModuleXml(tab.rootXml);
			candidateCombo.loadValue(BTypeSpec.make(typeAgentElem.elem("on").get("type")));
			candidatePane.add(null, new BBorderPane(candidateCombo, new BLabel("Agent On")));
							
			BPermissionsEditor permissionsFE = new BPermissionsEditor();
			
			BPermissions permissions;
			// If reading or parsing requiredPermissions throws XException, the editor starts at
			// BPermissions.DEFAULT instead.
			try
			{
				permissions = BPermissions.make(typeAgentElem.get("requiredPermissions"));
			}
			catch (XException xe)
			{
				permissions = BPermissions.DEFAULT;
			}
			permissionsFE.loadValue(permissions);
			candidatePane.add(null, new BBorderPane(permissionsFE, new BLabel("Permissions")));
			
			String title = getLabel();
			int buttons = BDialog.OK_CANCEL;
			int button = BDialog.open(getOwner(), title, candidatePane, buttons, null);

			if (button == BDialog.CANCEL)
				return null;
			  
			// The existing on child and agent element are changed in place, so the entry keeps its
			// position and row index. A null permissions value leaves the old attribute as it was.
			typeAgentElem.elem("on").setAttr("type", candidateCombo.saveValue().toString());
			permissions = (BPermissions)permissionsFE.saveValue();
			if (permissions != null)
				typeAgentElem.setAttr("requiredPermissions", permissionsFE.saveValue().toString());
				
			tab.table.getModel().updateTable();
			tab.table.sizeColumnsToFit();

			tab.parent.setModified();
			
			return null;
		}
	
		private final SyntheticModuleTypesAgentsTab tab;
	}
	
	private static class RemoveCommand 
	extends Command 
	{
		public RemoveCommand(SyntheticModuleTypesAgentsTab tab, BWidget owner)
		{
			super(owner, "Remove");
			this.tab = tab;
		}
		
		public BImage getIcon() 
		{
			return BImage.make(BIcon.std("delete.png"));
		}

		public CommandArtifact doInvoke()
		throws Exception                                           
		{
			// The type named in the prompt comes from the same selected row that is removed after
			// confirmation.
			String message = "Remove as agent on type " +
				tab.root.elems("agent")[tab.table.getSelection().getRow()].elem("on").get("type") +
				"?";
			int opt = BOptionDialog.confirm(getShell(), getLabel(), message, BOptionDialog.OK_CANCEL);
			// Any answer other than OK cancels the removal.
			if (opt != BOptionDialog.OK)
				return null;
			
			// getRowCount counts the agent children, so the check below already sees this removal.
			tab.root.removeContent(tab.root.elems("agent")[tab.table.getSelection().getRow()]);
			
			// drop the BIAgent interface once no agents are left
			if (tab.table.getModel().getRowCount() == 0)
			{
				// Every BIAgent entry is removed, and the interfaces container goes too if that
				// leaves it empty. For example, with one agent and only the BIAgent interface,
				// both the entry and the container are removed.
				XElem interfaceContainer = tab.root.elem("interfaces");
				if (interfaceContainer != null)
				{
					XElem[] interfaces = interfaceContainer.elems("interface");
					for (int i=0; i<interfaces.length; i++)
						if (interfaces[i].get("class").equals("javax.baja.agent.BIAgent"))
							interfaceContainer.removeContent(interfaces[i]);

					if (interfaceContainer.contentSize() == 0)
						tab.root.removeContent(interfaceContainer);
				}
			}			

			// After the refresh, updateButtons makes Edit and Remove reflect whatever selection
			// remains.
			tab.table.getModel().updateTable();
			((Selection)tab.table.getSelection()).updateButtons();

			tab.parent.setModified();
			
			return null;
		}
			
		private final SyntheticModuleTypesAgentsTab tab;
	}	

	public BWidget getContent()
	{
		return content;
	}

	private static class Controller 
	extends TableController       
	{
		private Controller(SyntheticModuleTypesAgentsTab tab)
		{
			this.tab = tab;
		}
		
		/**
		 * Type-ahead search in the table matches against the Type column.
		 */
		public int getTextSearchColumn() 
		{ 
			return 0; 
		} 

		/**
		 * The row is selected first so that EditCommand reads the clicked row. Any exception from
		 * the command is shown to the user in an error dialog.
		 */
		protected void cellDoubleClicked(BMouseEvent e, int row, int col)
		{
			getTable().getSelection().select(row, true);
			try
			{
				tab.editButton.getCommand().doInvoke();
			}
			catch (Exception ex)
			{
				BDialog.error(getTable(), "Edit", ex.toString());
			}
		}
		
		/**
		 * Add is always offered, while Edit and Remove appear only when the right-clicked subject
		 * has rows.
		 */
		protected BMenu makePopup(TableSubject subject)
		{
			BMenu m = new BMenu();
			m.add("add",    tab.addButton.getCommand());
			if (subject.getRows().length > 0)
			{
				m.add("edit",   tab.editButton.getCommand());
				m.add("remove", tab.removeButton.getCommand());
			}
			return m;
		}
		
		private final SyntheticModuleTypesAgentsTab tab;
	}
	
	private static class Selection 
	extends TableSelection
	{
		private Selection(SyntheticModuleTypesAgentsTab tab) { this.tab = tab; }
		
		/**
		 * Edit and Remove need a selected row because both use it as an index into the agent
		 * children.
		 */
		private void updateButtons() 
		{
			boolean noSelections = isEmpty();
			tab.editButton.setEnabled(!noSelections);
			tab.removeButton.setEnabled(!noSelections);
		}
		
		/**
		 * Each overridden selection change also calls updateButtons, so every route through these
		 * methods refreshes the buttons.
		 */
		public void deselect(int row)              { super.deselect(row);         updateButtons(); }
		public void deselectAll()                  { super.deselectAll();         updateButtons(); }     
		public void select(int row, boolean hchng) { super.select(row, hchng);    updateButtons(); }     
		public void select(int a, int b, boolean h){ super.select(a, b, h);       updateButtons(); }     
		public void select(int a,int b)            { super.select(a, b);          updateButtons(); }         
		public void select(int row)                { super.select(row);           updateButtons(); }         
		public void select(int[] rows)             { super.select(rows);          updateButtons(); }         
		public void selectAll()                    { super.selectAll();           updateButtons(); }             

		private final SyntheticModuleTypesAgentsTab tab;
	}
	

	private static class Model 
		extends TableModel 
	{
		private Model(SyntheticModuleTypesAgentsTab tab) { this.tab = tab; }
		
		/**
		 * Reads the XML on every call instead of caching. The null check returns 0 for a type with
		 * no agent children.
		 */
		public int getRowCount()       
		{ 
			return tab.root.elem("agent") == null? 0 : tab.root.elems("agent").length; 
		}
		public int getColumnCount()    
		{ 
			return 2; 
		}
		/**
		 * Sorting is off because the commands map the view row straight to the index of the agent
		 * child.
		 */
		public boolean isColumnSortable(int col) 
		{ 
			return false; 
		}
		public String getColumnName(int col)                 
		{ 
			if (col == 0)
				return "Type";
			else if (col == 1)
				return "Permission";
			else
				return "???"; 
		}
		
		/**
		 * Each row's subject is its agent element.
		 */
		public Object getSubject(int row)              
		{ 
			return tab.root.elems("agent")[row]; 
		}

		/**
		 * Column 0 is the on child's type attribute. Column 1 falls back to an empty string when
		 * the agent has no requiredPermissions.
		 */
		public Object getValueAt(int row, int col)                   
		{ 
			XElem typeAgentOnElem = tab.root.elems("agent")[row];			
			XElem agentOnElem = typeAgentOnElem.elem("on"); 

			if (col == 0)
				return agentOnElem.get("type");
			else if (col == 1)
				return typeAgentOnElem.get("requiredPermissions", "");
			else
				return "???"; 
		}

		private final SyntheticModuleTypesAgentsTab tab;
	}	
	
	private BTable          table;
	private BAbstractButton removeButton;
	private BAbstractButton addButton;
	private BAbstractButton editButton;
	private BWidget         content;	
    /**
     * Type element whose agent children are listed. It stays null until the first loadValue.
     */
    XElem root;
    /**
     * Module element holding the type. It is passed to the type chooser, and its name is compared
     * with module names in the Add filter.
     */
    XElem rootXml;
    private BWbPlugin  parent;
}
