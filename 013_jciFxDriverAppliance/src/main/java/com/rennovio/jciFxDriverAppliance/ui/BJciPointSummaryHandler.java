/*
 * Manages point summary column templates kept under an appliance app, alongside the current row
 * and column selections held in memory. The constructor makes sure a saved-columns component
 * exists under the app and a templates folder exists inside it, then seeds default row and column
 * lists. Each template is a folder named by the user whose BString children are column names in
 * order. saveTemplate prompts through dialogs, rejects column lists that match an existing
 * template, and may overwrite a template of the same name. Lookups by index follow the order
 * returned by getChildren on the templates folder.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.tridium.fox.sys.LocalizableServerException;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.list.BList;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;

public class BJciPointSummaryHandler
    extends BComponent
{
    public static final Type TYPE = Sys.loadType(BJciPointSummaryHandler.class);

    private static UiLexicon lex = new UiLexicon(BJciPointSummaryHandler.class);
    
    /**
     * Every lookup of saved columns and templates goes through this app, so it must be set before
     * any of them run.
     */
    private BJciApplianceApp app;
    private BList rowList;
    private BList columnList;
    
    public BJciPointSummaryHandler(){
        
    }
    
    public BJciPointSummaryHandler(BJciApplianceApp _app){
        app = _app;
        app.lease(3); //lease the appliance app three levels deep
        
        // The saved-columns component has to exist before the templates folder is checked below,
        // because getSavedTemplatesFolder reads from it.
        if(getSavedColumns()==null){
            app.add(lex.getText("JciPointSummary.savedColumns"), new BJciPointSummarySavedColumns());
        }

        BList temp = new BList();
        BList temp1 = new BList();
        temp.addItem("Device");
        temp.addItem("Station");
        temp.addItem("Network");
        temp.addItem("Enabled");
        temp1.addItem("All Devices");
        // Defaults for a new handler: a single row entry and four column names. They are stored as
        // copies.
        saveCurrentRowConfig(temp1);
        saveCurrentColConfig(temp);

        if(getSavedTemplatesFolder()==null){
            getSavedColumns().add(lex.getText("JciPointSummary.savedTemplates"), new BFolder());
        }

    }
    
    public Type getType() { return TYPE; }
    
    public String toPathString(){
        return super.toPathString() + ", FX Point Summary Columns List toPathString";
    }
    
    public static String getDisplayNameInParent(){
        return lex.getText("JciPointSummaryColumnsList.DisplayNameInParent");
    }
    
    public BJciPointSummarySavedColumns getSavedColumns(){
        // The slot name comes from the lexicon, so lookup depends on the same localized key used
        // when the component was added.
        return (BJciPointSummarySavedColumns)app.get(lex.getText("JciPointSummary.savedColumns"));
    }
    public BFolder getSavedTemplatesFolder(){
        return (BFolder)getSavedColumns().get(lex.getText("JciPointSummary.savedTemplates"));
    }
    public BFolder getSavedTemplateFolder(String name){
        return (BFolder)getSavedTemplatesFolder().get(name);
    }
    public BFolder getSavedTemplateFolder(int index){
        BFolder templates = getSavedTemplatesFolder();
        
        return (BFolder)templates.get(getSavedTemplateName(index));
    }
    public String getSavedTemplateName(int index){
        BFolder templates = getSavedTemplatesFolder();
        // Templates are the BFolder children in getChildren order. An index outside 0 to length
        // minus one throws ArrayIndexOutOfBoundsException.
        BFolder[] temp = (BFolder[])templates.getChildren(BFolder.class);
        
        String name = temp[index].getDisplayName(null);
        return name;
    }
    public int getNumberOfSavedTemplates(){
        BFolder templates = getSavedTemplatesFolder();
        BFolder[] temp = (BFolder[])templates.getChildren(BFolder.class);
        
        return temp.length;
    }
    public BList getCurrentRowConfig(){
        return copyListItems(rowList);
    }
    public BList getCurrentColConfig(){
        return copyListItems(columnList);
    }
    /**
     * Builds a new list with the same items, so callers holding the returned or passed list do not
     * share the stored list object.
     */
    private final BList copyListItems(BList toCopy){
        BList newList = new BList();
        
        for(int i=0; i<toCopy.getItemCount(); i++){
            newList.addItem(toCopy.getItem(i));
        }
        
        return newList;
    }
    public BList getSavedTemplate(String name){
        BFolder folder = getSavedTemplateFolder(name);
        return getColumnsList(folder);
    }
    public BList getSavedTemplate(int index){
        BFolder folder = getSavedTemplateFolder(getSavedTemplateName(index));
        return getColumnsList(folder);
    }
    
    /**
     * Returns the display name of the first template, in child order, whose column count and each
     * item's string form match the given list. It returns an empty string when none match. For
     * example, a template of [Device, Station] against [Device, Network] fails at position 1.
     */
    public String findMatchingTemplateName(BList equals){
        String name="";
        boolean memberSame = false;
        for(int i=0; i<getNumberOfSavedTemplates(); i++){
            BList current = getSavedTemplate(i);
            memberSame = true;
            
            if(current.getItemCount() == equals.getItemCount()){
                for(int j=0; j<current.getItemCount(); j++){
                    
                    if(!current.getItem(j).toString().equals(String.valueOf(equals.getItem(j)))){
                        memberSame=false;
                    }
                }
            }
            else{
                memberSame=false;
            }
            
            if(memberSame){
                name = getSavedTemplateFolder(i).getDisplayName(null);
                break;
            }
        }
        return name;
    }
    public BList getColumnsList(BFolder toFind){
        BList temp = new BList();
        
        // Only BString children count as columns, taken in the folder's child order.
        BString[] columnsStr = (BString[])toFind.getChildren(BString.class);
        
        for(int i=0; i<columnsStr.length; i++){
            temp.addItem(columnsStr[i]);
        }
        
        return temp;
    }
    public void saveCurrentRowConfig(BList toSave){
        rowList = copyListItems(toSave);
    }
    public void saveCurrentColConfig(BList toSave){
        columnList = copyListItems(toSave);
    }
    
    public void removeTemplate(String name){
        getSavedTemplatesFolder().remove(name);
    }
    
    public void saveTemplate(BList toSave){
        BFolder toSaveInto = getSavedTemplatesFolder();
        
        String name = null;
        boolean canSave = true;
        boolean createNew = true;
        
        // An empty list saves nothing and only shows a dialog.
        if(toSave.getItemCount()>0){
            
            String matching = findMatchingTemplateName(toSave);
            
            // When a template with identical columns already exists, name stays null, so the info
            // dialog is the only effect and nothing is saved.
            if(matching.equals("")){
                name = BDialog.prompt(null, "Please give template a name", "", 40);
            }
            else{
                BDialog.info(null, "Template Already Exists", "This template already exists: " + matching);
            }
            
            if(name == null){
                canSave=false;
            }
            else{
                // Each existing template with the entered name triggers a confirm. A return of 4
                // clears that folder and reuses it. Any other return blocks the save.
                for(int i=0; i<getNumberOfSavedTemplates(); i++){
                    if(name.equals(getSavedTemplateName(i))){
                        int result = BDialog.confirm(null, "Overwrite?", "A template by that name already exists, do you want to overwrite it?", 12);
                        if(result == 4){
                            getSavedTemplateFolder(i).removeAll();
                            createNew=false;
                        }
                        else{
                            canSave = false;
                        }
                    }
                }
            }
            
            if(canSave){
                try{
                    if(createNew){
                        // A LocalizableServerException raised while adding or filling the folder
                        // under the entered name is reported as an invalid name.
                        toSaveInto.add(name, new BFolder());
                    }
                    BFolder temp = getSavedTemplateFolder(name);
                    for(int i=0; i<toSave.getItemCount(); i++){
                        // Children are named PointSummaryColumn1, PointSummaryColumn2 and so on,
                        // so a list of three items yields PointSummaryColumn1 to
                        // PointSummaryColumn3.
                        temp.add("PointSummaryColumn"+(i+1), BString.make(toSave.getItem(i).toString()));
                    }
                }
                catch(LocalizableServerException ex){
                    BDialog.error(null, "Invalid name chosen.  Please try again.");
                }
            }
        }
        else{
            BDialog.open(null, "Nothing to Save", "You must have a list of columns selected in order to save a template", 1);
        }
        
        app.lease(5);
    }
}
