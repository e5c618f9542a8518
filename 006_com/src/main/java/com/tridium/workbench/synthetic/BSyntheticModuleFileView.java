/*
 * Edits a synthetic module archive through its manifest. doLoadValue opens the zip, parses
 * META-INF/module.xml into root, and fills the name, description, vendor and version editors and
 * three tabs from that one element. The tabs share root, and doUpdateXml copies header and tab
 * edits back into it whenever the view reports a change or the selected tab changes. doSaveValue
 * sets the remaining manifest attributes and may prompt for a new version. It then rewrites the
 * archive as moduleName.sjar next to the loaded file: first the new manifest, then the kept old
 * entries, then the added files; last it deletes the source archive.
 */
package com.tridium.workbench.synthetic;

import com.tridium.sys.NreLib;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.fieldeditors.BStringFE;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipFileEntry;
import javax.baja.file.zip.BZipSpace;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

public class BSyntheticModuleFileView extends BWbView
{
    
    ////////////////////////////////////////////////////////////////
    // Actions
    ////////////////////////////////////////////////////////////////
    
    /**
     * Update the manifest xml after a change to the view.
     */
    public static final Action updateXml = newAction(0, new BWidgetEvent(), null);
    
    /**
     * Invoke the updateXml action.
     * @see com.tridium.workbench.synthetic.BSyntheticModuleFileView#updateXml
     */
    public void updateXml(BWidgetEvent event) { invoke(updateXml, event, null); }
    
    /**
     * Update the type tabs.
     */
    public static final Action updateTabs = newAction(0, null);
    
    /**
     * Invoke the updateTabs action.
     * @see com.tridium.workbench.synthetic.BSyntheticModuleFileView#updateTabs
     */
    public void updateTabs() { invoke(updateTabs, null, null); }
    
    public Type getType() { return TYPE; }
    /**
     * Resolved once through the cached class object; a missing class surfaces as
     * NoClassDefFoundError.
     */
    public static final Type TYPE = Sys.loadType(BSyntheticModuleFileView.syntheticModuleFileViewClass != null ? BSyntheticModuleFileView.syntheticModuleFileViewClass : (BSyntheticModuleFileView.syntheticModuleFileViewClass = loadClass("com.tridium.workbench.synthetic.BSyntheticModuleFileView")));
    
    /**
     * The parsed manifest; the tabs get this same element and change it in place, and doSaveValue
     * writes it out as the new manifest.
     */
    XElem root;
    
    /**
     * Tab helpers whose getContent widgets sit in tabbedPane; the objects are kept for loading and
     * saving.
     */
    SyntheticModuleTypesTab typesFE;
    
    SyntheticModuleDependenciesTab dependenciesFE;
    
    SyntheticModuleFilesTab filesFE;
    
    BTabbedPane tabbedPane;
    
    BLabel headerLabel;
    
    BStringFE nameFE;
    
    BStringFE descriptionFE;
    
    BStringFE vendorFE;
    
    BStringFE versionFE;
    
    /**
     * Left empty by the constructor; doLoadValue fills it with buttons built from the shell's save
     * and refresh commands for this view.
     */
    BBorderPane buttonBorderPane;
    
    /**
     * Builds the layout only; no editor holds a value until doLoadValue runs.
     */
    public BSyntheticModuleFileView()
    {
        
        BBorderPane borderPane;
        setContent(borderPane = new BBorderPane());
        borderPane.setPadding(BInsets.make(0, 10, 10, 10));
        borderPane.setBorder(BBorder.make(0, 0, BColor.DEFAULT.toBrush()));
        
        BEdgePane edgePane1;
        borderPane.setContent(edgePane1 = new BEdgePane());
        
        BBorderPane borderPane1;
        edgePane1.setTop(borderPane1 = new BBorderPane());
        borderPane1.setPadding(BInsets.make(10, 0, 10, 0));
        borderPane1.setBorder(BBorder.make(0, 0, BColor.DEFAULT.toBrush()));
        
        BGridPane gridPane1;
        borderPane1.setContent(gridPane1 = new BGridPane(1));
        gridPane1.setHalign(BHalign.left);
        gridPane1.setColumnAlign(BHalign.left);
        
        BGridPane gridPane2;
        gridPane1.add(null, gridPane2 = new BGridPane());
        
        gridPane2.add(null, new BLabel(BImage.make(BIcon.make("module://icons/x32/syntheticModule.png"))));
        
        gridPane2.add(null, headerLabel = new BLabel("Synthetic Module"));
        // The header uses the default font at 1.5 times its size, e.g. 12 becomes 18.
        headerLabel.setFont(BFont.make(BFont.DEFAULT.getName(), BFont.DEFAULT.getSize() * 1.5));
        
        BGridPane gridPane3;
        gridPane1.add(null, gridPane3 = new BGridPane());
        gridPane3.setColumnGap(25);
        
        BGridPane gridPane4;
        gridPane3.add(null, gridPane4 = new BGridPane());
        
        gridPane4.add(null, new BLabel("Name"));
        
        gridPane4.add(null, nameFE = new BStringFE());
        
        gridPane4.add(null, new BLabel("Description"));
        
        gridPane4.add(null, descriptionFE = new BStringFE());
        
        BGridPane gridPane5;
        gridPane3.add(null, gridPane5 = new BGridPane());
        
        gridPane5.add(null, new BLabel("Vendor"));
        
        gridPane5.add(null, vendorFE = new BStringFE());
        
        gridPane5.add(null, new BLabel("Version"));
        
        gridPane5.add(null, versionFE = new BStringFE());
        
        edgePane1.setCenter(tabbedPane = new BTabbedPane());
        
        tabbedPane.addPane(new BLabelPane(new BLabel("Types"),
                (typesFE = new SyntheticModuleTypesTab(this)).getContent()));
        
        
        tabbedPane.addPane(new BLabelPane(new BLabel("Dependencies"),
                (dependenciesFE = new SyntheticModuleDependenciesTab(this)).getContent()));
        
        tabbedPane.addPane(new BLabelPane(new BLabel("Files"),
                (filesFE = new SyntheticModuleFilesTab(this)).getContent()));
        
        
        edgePane1.setBottom(buttonBorderPane = new BBorderPane());
        buttonBorderPane.setBorder(BBorder.make(0, 0, BColor.DEFAULT.toBrush()));
        buttonBorderPane.setPadding(BInsets.make(20, 10, 0, 10));
    }
    
    protected void doLoadValue(BObject value, Context context) throws Exception
    {
        
        // Any modification of the view or switch of tab re-syncs root through doUpdateXml; these
        // links are added again on every load.
        linkTo(this, BWbPlugin.pluginModified, updateXml);
        linkTo(tabbedPane, BTabbedPane.selectionModified, updateXml);
        
        BZipFile zipFile = (BZipFile) value;
        // The opened zip space stays open while the view is shown; deactivated and doSaveValue
        // close it again.
        BZipSpace zipSpace = (BZipSpace) zipFile.open();
        BIFile file = zipSpace.findFile(new FilePath("META-INF/module.xml"));
        // Falls back to a lower-case path; if neither path exists the load fails with an
        // exception.
        if (file == null)
            file = zipSpace.findFile(new FilePath("meta-inf/module.xml"));
        if (file == null)
            throw new BajaRuntimeException("Module does not include manifest.");
        
        
        root = XParser.make(file.getInputStream()).parse();
        
        // The module name is the file name up to its last dot, e.g. "demo.sjar" gives "demo"; a
        // name with no dot makes substring throw.
        String moduleName = zipFile.getFileName().substring(0, zipFile.getFileName().lastIndexOf('.'));
        nameFE.loadValue(BString.make(moduleName), context);
        
        // A missing description attribute loads an empty default string instead.
        if (root.get("description", null) != null)
            descriptionFE.loadValue(BString.make(root.get("description")), context);
        else
            descriptionFE.loadValue(BString.DEFAULT, context);
        
        vendorFE.loadValue(BString.make(root.get("vendor")), context);
        versionFE.loadValue(BString.make(root.get("vendorVersion")), context);
        
        
        headerLabel.setText("Module " + moduleName);
        
        // Edits in the four header editors mark the whole view modified.
        linkTo(nameFE, BWbPlugin.pluginModified, BWbView.setModified);
        linkTo(descriptionFE, BWbPlugin.pluginModified, BWbView.setModified);
        linkTo(vendorFE, BWbPlugin.pluginModified, BWbView.setModified);
        linkTo(versionFE, BWbPlugin.pluginModified, BWbView.setModified);
        
        
        // The tabs are loaded after the header editors; the types tab also gets the module name.
        typesFE.loadValue(root, moduleName, context);
        
        dependenciesFE.loadValue(root, context);
        
        filesFE.loadValue(root, zipFile, context);
        
        BGridPane gridPane1;
        buttonBorderPane.setContent(gridPane1 = new BGridPane());
        gridPane1.setColumnGap(20);
        
        // Failure to build the command buttons is only logged, so the view still loads without
        // them.
        try
        {
            gridPane1.add(null, BButton.make(BNiagaraWbShell.getWbShell(this).getSaveCommand()));
            
            gridPane1.add(null, BButton.make(BNiagaraWbShell.getWbShell(this).getRefreshCommand()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The base load runs only after all child editors and tabs are filled.
        super.doLoadValue(value, context);
    }
    
    //////////////////////////////////////////////////////////////
    // UpdateXml
    // //////////////////////////////////////////////////////////
    
    public void doUpdateXml(BWidgetEvent event, Context cx)
    {
        
        // Copies name, description, types and dependencies into root; vendor and version are
        // written only by doSaveValue. Errors are logged, not thrown.
        try
        {
            String moduleName = nameFE.saveValue().toString(cx);
            root.setAttr("name", moduleName);
            root.setAttr("description", descriptionFE.saveValue().toString(cx));
            typesFE.saveValue(cx);
            dependenciesFE.updateDependencies();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
    {
        String moduleName = nameFE.saveValue().toString(cx);
        
        root.setAttr("name", moduleName);
        root.setAttr("description", descriptionFE.saveValue().toString(cx));
        root.setAttr("vendor", vendorFE.saveValue().toString(cx));
        root.setAttr("bajaVersion", "1.0");
        // An existing preferredSymbol is kept; otherwise the module name is used.
        root.setAttr("preferredSymbol", root.get("preferredSymbol", moduleName));
        root.setAttr("bajaVersion", "1.0");
        root.setAttr("synthetic", "true");
        // Build stamps are set on every save from two separate now() calls, so the two values may
        // differ by a few milliseconds.
        root.setAttr("buildDate", BAbsTime.now().toString(cx));
        root.setAttr("buildMillis", Long.toString(BAbsTime.now().getMillis()));
        root.setAttr("buildHost", NreLib.getLocalHost().getHostName());
        
        
        typesFE.saveValue(cx);
        
        // Runs the same sync that the links trigger, so dependencies are also updated before
        // writing.
        doUpdateXml(null, cx);
        
        // Prompt for a new version if it wasn't edited directly
        if (!versionFE.isModified())
        {
            BGridPane pane = new BGridPane(1);
            pane.add(null, new BLabel("Would you like to update the module version?"));
            BTextField field;
            pane.add(null, field = new BTextField(root.get("vendorVersion"), 10));
            if (BOptionDialog.open(this, "Module Version", pane, BOptionDialog.YES_NO, BOptionDialog.QUESTION_ICON) ==
                    BOptionDialog.YES)
            {
                root.setAttr("vendorVersion", field.getText());
                versionFE.loadValue(BString.make(field.getText()), cx);
            }
        }
        else
            root.setAttr("vendorVersion", versionFE.saveValue().toString(cx));
        
        // Path of the archive that was loaded.
        String newFileName = BFileSystem.INSTANCE.pathToLocalFile(((BZipFile) value)
                .getFilePath()).getAbsolutePath();
        // Target path: moduleName.sjar in the same folder. Example: loading "a.sjar" with the name
        // edited to "b" writes "b.sjar" and reads from "a.sjar"; if the name is unchanged, both
        // paths are equal.
        String oldFileName = BFileSystem.INSTANCE.pathToLocalFile(((BZipFile) value)
                .getFilePath().getParent().merge(moduleName + ".sjar")).getAbsolutePath();
        
        File oldFile = new File(oldFileName);
        File newFile = null;
        
        // Same path: opening the output stream below would truncate the very file being read, so
        // the source is first copied to a ".old" file that is read instead.
        if (newFileName.equals(oldFileName))
        {
            
            // The open archive is closed before its file is copied or read through java.util.zip.
            BZipFile zip = (BZipFile) getCurrentValue();
            if (zip != null)
                zip.close();
            
            File tmpFile = new File(newFileName + ".old");
            
            FileInputStream in = new FileInputStream(oldFile);
            try
            {
                FileOutputStream out = new FileOutputStream(tmpFile);
                try
                {
                    FileUtil.pipe(in, out);
                }
                finally
                {
                    out.close();
                }
            }
            finally
            {
                in.close();
            }
            newFile = tmpFile;
            
        }
        else
        {
            
            BZipFile zip = (BZipFile) getCurrentValue();
            if (zip != null)
                zip.close();
            
            newFile = new File(newFileName);
        }
        
        // Creating this stream truncates or creates the target file.
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(oldFile));
        ZipFile zipFile = null;
        try
        {
            ZipEntry entry;
            // The new manifest is always the first entry.
            zipOut.putNextEntry(entry = new ZipEntry("META-INF/module.xml"));
            
            XWriter out = new XWriter(zipOut);
            
            root.write(out);
            out.flush();
            
            SyntheticModuleFilesTab.AddEntry[] added = filesFE.getAdded();
            BZipFileEntry[] deleted = filesFE.getDeleted();
            
            zipFile = new ZipFile(newFile);
            Enumeration en = zipFile.entries();
            while (en.hasMoreElements())
            {
                entry = (ZipEntry) en.nextElement();
                // The old manifest, matched ignoring case, is skipped because a new one was
                // already written; .class entries are not carried over either.
                if (entry.getName().equalsIgnoreCase("meta-inf/module.xml"))
                    continue;
                
                if (entry.getName().endsWith(".class"))
                    continue;
                
                // Skip entries that were removed or are replaced by added files;
                // the path prefix is dropped to compare with the zip entry name
                boolean inArray = false;
                for (int i = 0; i < deleted.length; i++)
                {
                    if (entry.getName().equals(deleted[i].getFilePath().toString().substring(5)))
                    {
                        inArray = true;
                        break;
                    }
                }
                
                if (!inArray)
                    for (int i = 0; i < added.length; i++)
                    {
                        if (entry.getName().equals(added[i].entry.getFilePath().toString().substring(5)))
                        {
                            inArray = true;
                            break;
                        }
                    }
                
                // Entries that are neither deleted nor replaced are copied unchanged under their
                // original names.
                if (!inArray)
                {
                    // A fresh entry: the read entry's compressed size need not match what is written now.
                    zipOut.putNextEntry(new java.util.zip.ZipEntry(entry.getName()));
                    FileUtil.pipe(zipFile.getInputStream(entry), zipOut);
                }
            }
            // Added files come after all copied entries, each under its own prepared ZipEntry.
            for (int i = 0; i < added.length; i++)
            {
                zipOut.putNextEntry(added[i].entry.getZipEntry());
                InputStream in = added[i].file.getInputStream();
                try
                {
                    FileUtil.pipe(in, zipOut);
                }
                finally
                {
                    in.close();
                }
            }
        }
        finally
        {
            // The nested finally closes the source zip even when closing the output stream throws.
            try
            {
                zipOut.close();
            }
            finally
            {
                if (zipFile != null)
                    zipFile.close();
            }
        }
        try
        {
            // Removes the source: the ".old" copy, or in the rename case the archive with the old
            // name, so the module then exists only under the new name. Failure is only logged.
            if (!newFile.delete())
                throw new Exception("Unable to remove source file: " + newFile.getAbsolutePath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The base save runs only after the archive has been fully rewritten.
        return super.doSaveValue(value, cx);
    }
    
    public void deactivated()
    {
        // Releases the archive opened by doLoadValue when the view is left.
        BZipFile zip = (BZipFile) getCurrentValue();
        if (zip != null)
            zip.close();
    }
    
    public void doUpdateTabs()
    {
        // Delegates to the types tab.
        typesFE.updateTabs();
    }
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class syntheticModuleFileViewClass;
}
