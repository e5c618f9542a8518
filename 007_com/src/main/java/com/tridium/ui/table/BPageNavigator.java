/*
 * Builds a paging bar for a BPagedTable: first, previous, next and last buttons, an editable
 * page-number field, a total-pages label and a row-range label. The buttons run private commands
 * that call the table's paging actions. The table's pageChanged topic is linked to updateState,
 * which rereads the PagedTableModel and refreshes the button states and labels. Pressing enter in
 * the field invokes navigate, which parses the text and calls gotoPage; cancelling the edit, or
 * text that fails to parse, puts the real page back through updateState.
 */
package com.tridium.ui.table;

import javax.baja.gx.Graphics;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 *BPageNavigator is the UI for navigating the pages of a BPagedTable.
 *
 */
public class BPageNavigator
  extends BWidget
{ 

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action updateState = newAction(Flags.HIDDEN,null);

  /**
   * updateState action.
   */
  public void updateState() { invoke(updateState,null,null); }

  /**
   * Carries the event from the text field's actionPerformed link; doNavigate does not read it.
   */
  public static final Action navigate = newAction(Flags.HIDDEN,new BWidgetEvent(),null);

  /**
   * navigate action.
   */
  public void navigate(BWidgetEvent event) { invoke(navigate,event,null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPageNavigator.class);

////////////////////////////////////////////////////////////////
// Component Hierarchy
////////////////////////////////////////////////////////////////

/*
   BBorderPane
   - BEdgePane
     - BFlowPane
       - BButton (FirstPageCommand)
       - BButton (PrevPageCommand)
       - BTextField (CurrentPage)
       - BLabel (TotalPages)
       - BButton (NextPageCommand)
       - BButton (LastPageCommand)
     - BLabel (RowInfo)
 */
  
  protected BPagedTable table;

  private BBorderPane  border;
  /**
   * The four command fields are kept so doUpdateState can enable or disable each button on every
   * refresh.
   */
  private FirstPageCommand firstPageCmd;
  private PrevPageCommand  prevPageCmd;
  private NextPageCommand  nextPageCmd;
  private LastPageCommand   lastPageCmd;

  private BTextField currentPage; 
  private BLabel     totalPages;
  private BLabel     rowInfo;
  
  private static final Lexicon  lex = UiLexicon.bajaui();

/**
 * Construct a page navigator.
 */
  public BPageNavigator()
  {
    // Every navigator needs a table, since the commands, doNavigate and doUpdateState all
    // dereference it.
    throw new IllegalStateException();
  }
  
  public BPageNavigator(BPagedTable table)
  {
    this.table = table;
    // currentPage is only assigned inside buildNavigator, so it must run before the links that use
    // that field as their source.
    buildNavigator(); 
    
    linkTo(table, BPagedTable.pageChanged, updateState);
    linkTo(currentPage, BTextField.actionPerformed, navigate);
    linkTo(currentPage, BTextField.cancelled, updateState);
  }

/**
 * Build the layout for the navigator.
 */
  protected void buildNavigator()
  { 
    border = new BBorderPane();
    BEdgePane edges = new BEdgePane();
    BFlowPane flow = new BFlowPane();
    flow.setAlign(BHalign.fill);
    flow.add("firstPage", new BButton(firstPageCmd = new FirstPageCommand(this, table)));
    flow.add("prevPage", new BButton(prevPageCmd = new PrevPageCommand(this, table)));
    // The field shows "1" and the label " / ?" only until the first updateState writes real
    // values.
    flow.add("currentPage", currentPage = new BTextField("1", 4));
    flow.add("totalPages", totalPages = new BLabel(" / ?"));
    flow.add("nextPage", new BButton(nextPageCmd = new NextPageCommand(this, table)));
    flow.add("lastPage", new BButton(lastPageCmd = new LastPageCommand(this, table)));
    edges.setRight(rowInfo = new BLabel(""));
    edges.setCenter(flow);
    border.setContent(edges);
    add("pageNav", border);
  }

///////////////////////////////////////////////////////////////
// Callbacks
///////////////////////////////////////////////////////////////

/**
 * Navigates to the page entered in the currentPage text field.
 */
  public void doNavigate(BWidgetEvent event)
  {
    // Page numbers out of range are clamped by PagedTableModel.gotoPage, so entering 99 with 5
    // pages lands on page 5. Text that cannot be made into a page, such as "abc", lands in the
    // catch, which rewrites the field with the current page.
    try {
      // parse the page number from the field
      table.gotoPage(BInteger.make(currentPage.getText()));
    } catch(Exception e) {
      updateState();
    }
  }

/**
 * Update the state of the navigator, enabling/disabling buttons as well
 * as updating the text fields to reflect current values.
 */
  public void doUpdateState()
  {   
    PagedTableModel model = (PagedTableModel)table.getModel();
    int curPage = model.getCurrentPage();
    int lastPage = model.getPageCount();
    // For example, page 1 of 3 disables first and previous and enables next and last. With a
    // single page all four are disabled, because curPage equals both 1 and lastPage.
    firstPageCmd.setEnabled(curPage != 1);
    prevPageCmd.setEnabled(curPage != 1);
    nextPageCmd.setEnabled(curPage != lastPage);
    lastPageCmd.setEnabled(curPage != lastPage);
    
    currentPage.setText(Integer.toString(curPage));     
    totalPages.setText(" / " + Integer.toString(lastPage)); 
    
    int[] range = model.getRowRange();
    // For an empty root model getRowRange returns {0, 0}, so the label reads "Rows 0 through 0".
    rowInfo.setText("Rows " + range[0] + " through " + range[1]);
    
    // The stored page can lie past the count when the data shrinks or fewer rows fit, because
    // getCurrentPage does not clamp. Jumping to the last page corrects it. The labels above were
    // already written from the stale page.
    if (curPage > lastPage) 
    {
      table.lastPage();
    }
  }

////////////////////////////////////////////////////////////////
// BWidget overrides
////////////////////////////////////////////////////////////////
  
  public void computePreferredSize()
  {
    // The preferred size simply mirrors the border pane's.
    border.computePreferredSize();
    setPreferredSize(border.getPreferredWidth(), border.getPreferredHeight());
  }
  
  public void doLayout(BWidget[] children)
  {
    // The border fills the whole widget. The page count depends on the table's visible row count,
    // which changes on resize, so the state is refreshed on every layout.
    border.setBounds(0, 0, getWidth(), getHeight());
    updateState();
  }

  public void paint(Graphics g)
  {
    paintChildren(g);
  }
  
////////////////////////////////////////////////////////////////
// private commands
////////////////////////////////////////////////////////////////    
  
  private class FirstPageCommand
    extends Command
  {    
    public FirstPageCommand(BWidget owner, BPagedTable table)
    {
      super(owner, lex, "pageNav.firstPage");
      this.table = table;
    }
        
    public CommandArtifact doInvoke()
    {
      table.firstPage();
      return null;
    }
    
    private BPagedTable table;
  }
  
  private class PrevPageCommand
    extends Command
  {    
    public PrevPageCommand(BWidget owner, BPagedTable table)
    {
      super(owner, lex, "pageNav.prevPage");
      this.table = table;
    }
        
    public CommandArtifact doInvoke()
    {
      // On page 1 this asks for page 0, which the model clamps back to page 1.
      table.previousPage();
      return null;
    }
    
    private BPagedTable table;
  }
  
  private class NextPageCommand
    extends Command
  {    
    public NextPageCommand(BWidget owner, BPagedTable table)
    {
      super(owner, lex, "pageNav.nextPage");
      this.table = table;
    }
        
    public CommandArtifact doInvoke()
    {
      table.nextPage();
      return null;
    }
    
    private BPagedTable table;
  }
  
  private class LastPageCommand
    extends Command
  {    
    public LastPageCommand(BWidget owner, BPagedTable table)
    {
      super(owner, lex, "pageNav.lastPage");
      this.table = table;
    }
        
    public CommandArtifact doInvoke()
    {
      table.lastPage();
      return null;
    }
    
    private BPagedTable table;
  } 
}
