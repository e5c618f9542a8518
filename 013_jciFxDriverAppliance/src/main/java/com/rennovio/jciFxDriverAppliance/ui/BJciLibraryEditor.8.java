package com.rennovio.jciFxDriverAppliance.ui;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BJciLibraryEditor extends BDialog {
    
    static final Lexicon lex;
    Array fxfecptrows;
    Array fxfecgraphicrows;
    Array WT4000graphicrows;
    BTable FxOrigtable;
    BTable FxFECtable;
    BTable FECGraphicstable;
    BTable FxWT4000table;
    BTable WT4000Graphicstable;
    BTabbedPane tabs;
    BWidget OrigLibraryPointsPane;
    BWidget FXFECLibraryPointsPane;
    BWidget FXFECLibraryGraphicsPane;
    BWidget FXWT4000LibraryPointsPane;
    BWidget FXWT4000LibraryGraphicsPane;
    /**
     * These flags record which optional tabs are currently in tabs. Each is kept in step with the
     * matching pane field when that pane is added or removed.
     */
    boolean addedgraphictab = false;
    boolean addedWT4000graphictab = false;
    boolean addedFXFECLibraryPointstab = false;
    boolean addedFXWT4000LibraryPointstab = false;
    boolean addedOrigLibraryPointstab = false;
    private Comparator verComp;
    private int apdVersion;
    protected LineNumberReader lineReader;
    // to determine which blocks are in control sequence (in library,
    // vs control seq in editor)
    private HashMap controlSeqBacoids;
    private int libraryType;//0=APD, 1 = CAF, 2 = CSV (xml)

    public void populateFromExistingLib(String filename)
    {
        try
        {
            // Backslashes are turned into forward slashes before the ord is built, so a
            // Windows-style path still resolves.
            String temps=TextUtil.replace(filename,"\\","/");
            // The ord must resolve to a file in a local file store, because the casts fail
            // otherwise. Any failure in this method, including a parse error, ends in the
            // needValidLibfile dialog below.
            String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
            File xmlFile=new File(fname);
            XParser parser=XParser.make(xmlFile);
            XElem root;
                root=parser.parse();
            // This must run before the tab logic below, because both the graphics and the points
            // branches choose their panes from libraryType.
            determineLibraryType(root);
            populateHeaderInfo(root);

            // All five row sets are cleared whatever the type, so rows from a library of another
            // type never carry over into the new one.
            clearExistingPoints();
            clearExistingGraphics();
            clearExistingFXFECPoints();
            clearExistingWT4000Graphics();
            clearExistingWT4000Points();
            System.out.println("in populatefromexistinglib with librarytype " + libraryType + " and addedgraphictab " + addedgraphictab);

            // Type 1 keeps only the FEC graphics tab and type 2 keeps only the WT4000 one. Other
            // types drop whichever graphics tab is showing.
            if(libraryType == 1){
                if(addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane != null)
                        tabs.removePane(FXWT4000LibraryGraphicsPane);
                }
                if(!addedgraphictab) {
                    if(FXFECLibraryGraphicsPane == null){
                        // Both branches build a fresh pane. The field keeps the content widget,
                        // because removePane is later called with it.
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXFECLibraryGraphicsPane = graphicpn.getContent();
                    }
                    else {
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXFECLibraryGraphicsPane = graphicpn.getContent();
                    }
                    addedgraphictab = true;
                    addedWT4000graphictab = false;
                }
                populateGraphicInfo(root);
            }else if(libraryType == 2){
                if(addedgraphictab){
                    if(FXFECLibraryGraphicsPane != null)
                        tabs.removePane(FXFECLibraryGraphicsPane);
                }
                if(!addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane == null){
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    else {
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    addedWT4000graphictab = true;
                    addedgraphictab = false;
                }
                populateGraphicInfo(root);
             }else if(addedgraphictab && FXFECLibraryGraphicsPane != null){
                      tabs.removePane(FXFECLibraryGraphicsPane);
             }else {
                      if(addedWT4000graphictab){
                          if(FXWT4000LibraryGraphicsPane != null){
                                    tabs.removePane(FXWT4000LibraryGraphicsPane);
                                }
                        }
                      addedgraphictab = false;
                      addedWT4000graphictab = false;
             }

            if(libraryType == 1){
                if(!addedFXFECLibraryPointstab){
                    if(FXFECLibraryPointsPane == null){
                        BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                        tabs.addPane(ptspn);
                        FXFECLibraryPointsPane = ptspn.getContent();
                    }
                    else{
                        BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                        tabs.addPane(ptspn);
                        FXFECLibraryPointsPane = ptspn.getContent();
                    }
                    if(addedOrigLibraryPointstab){
                        if(OrigLibraryPointsPane != null)
                            tabs.removePane(OrigLibraryPointsPane);
                    }
                    if(addedFXWT4000LibraryPointstab){
                        if(FXWT4000LibraryPointsPane !=null)
                            tabs.removePane(FXWT4000LibraryPointsPane);
                    }
                    addedFXFECLibraryPointstab = true;
                    addedFXWT4000LibraryPointstab = false;
                    addedOrigLibraryPointstab = false;
                }
                populateFXFECPointInfo(root);
            }else if(libraryType == 2){
                        if(!addedFXWT4000LibraryPointstab){
                            if(FXWT4000LibraryPointsPane == null){
                                BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                                tabs.addPane(ptspn);
                                FXWT4000LibraryPointsPane = ptspn.getContent();
                            }
                            else{
                                BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                                tabs.addPane(ptspn);
                                FXWT4000LibraryPointsPane = ptspn.getContent();
                            }
                            if(addedOrigLibraryPointstab){
                                if(OrigLibraryPointsPane != null)
                                    tabs.removePane(OrigLibraryPointsPane);
                            }
                            if(addedFXFECLibraryPointstab){
                                if(FXFECLibraryPointsPane !=null)
                                    tabs.removePane(FXFECLibraryPointsPane);
                            }
                            addedFXWT4000LibraryPointstab = true;
                            addedFXFECLibraryPointstab = false;
                            addedOrigLibraryPointstab = false;
                        }
                        populateWT4000PointInfo(root);
                    }
                    else {
                        //population for unknown library type.
                        if(addedFXFECLibraryPointstab || addedFXWT4000LibraryPointstab ){
                            BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
                            tabs.addPane(ptspn);
                            OrigLibraryPointsPane = ptspn.getContent();
                            if(addedFXFECLibraryPointstab){
                                if(FXFECLibraryPointsPane != null)
                                    tabs.removePane(FXFECLibraryPointsPane);
                            }
                            if(addedFXWT4000LibraryPointstab){
                                if(FXWT4000LibraryPointsPane !=null)
                                    tabs.removePane(FXWT4000LibraryPointsPane);
                            }
                            addedFXFECLibraryPointstab = false;
                            addedFXWT4000LibraryPointstab = false;
                            addedOrigLibraryPointstab = true;
                        }
                        populatePointInfo(root);
                    }

            parser.close();
        }catch(Exception e){e.printStackTrace();
        BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidLibfile"));}
    }

    /**
     * Only direct children named "Objects" are read. Each child gets its index within its own
     * Objects element, so a second Objects element starts again at 0.
     */
    private final void populateWT4000PointInfo(XElem root){
        int len= root.elems().length;
        for(int i=0;i<len;i++){
            XElem currel = (root.elems())[i];
            if(currel.name().toString().equals("Objects")){
                int currlen = currel.elems().length;
                for(int j=0;j<currlen;j++){
                    processWT4000LibPoint((currel.elems())[j], j);
                }
            }
        }
        // The table is refreshed once, after all rows are added.
        FxWT4000table.getModel().updateTable(true);
    }


    protected XElem getSeqObj(XElem root){//find the control sequence object (classid 575)
        XElem cafroot = null;
        int len= root.elems().length;
		int lastCount=0;
        for(int i=0;i<len;i++){
            XElem currel = (root.elems())[i];
            String classidStr=currel.get("classid");
            lastCount++;
            if(classidStr != null) {
                if (classidStr.equals("575")){
                    cafroot = currel;
                    break;
                }
            }
        }
        return cafroot;
    }

    /**
     * The map is rebuilt on every call, so entries from an earlier library are dropped. It stays
     * empty when seqroot is null or has no child with id 3375.
     */
    protected void getControlSeqBlockList(XElem seqroot){
        String bacoidStr = null;
        controlSeqBacoids = new HashMap();
        if (seqroot != null) {
            int len=seqroot.elems().length;
            for(int i=0;i<len;i++){
                XElem currel=(seqroot.elems())[i];
                String propidstr=currel.get("id");
                if(propidstr != null){
                    if(propidstr.equals("3375")){
                        bacoidStr=getPropertyData(currel,8,5,true);
                        break;
                    }
                }
            }//for
            if (bacoidStr != null) {
                // The property data is a comma-separated list. Only the part after each entry's
                // first colon is kept, and it is stored as both key and value, so the map acts as
                // a set.
                String[]elems=TextUtil.splitAndTrim(bacoidStr,',');
                for (int i=0;i<elems.length;i++) {
                    String bacoidPart = getBacoidPieces(elems[i],false);
                    controlSeqBacoids.put(bacoidPart, bacoidPart);
                }
            }
        }
    }

    /**
     * With bstat true this returns the text before the first colon, and with false the text after
     * it. For "2:17", that gives "2" or "17". A null line, a line with no colon, or a colon at
     * index 0 gives "".
     */
    public String getBacoidPieces(String bacoidLine,boolean bstat) {
        String retval = "";
        if (bacoidLine != null) {
            int pos = bacoidLine.indexOf(":");
            if (pos > 0) {
                if (bstat)
                    retval = bacoidLine.substring(0,pos);
                else
                    retval = bacoidLine.substring(pos+1);
            }
        }
        return retval;
    }

    public void populatefromWT4000File(String fileName)
        {
            try {
                // Unlike the XML loaders, this path is used as given, with no backslash
                // replacement.
                String temps = fileName;
                String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
                File jcilibFile=new File(fname);
                // The buffer is sized from the file's byte length. The loop reads until the reader
                // reports no more ready input, advancing count as the offset.
                int length = (int)(jcilibFile.length());
                FileReader fr = new FileReader(jcilibFile);
                char[] chars = new char[length];
                int count = 0;
                while(fr.ready()){
                    count=count+fr.read(chars, count,length-count);
                }
                fr.close();
                StringReader sr=new StringReader(new String(chars));
                lineReader=new LineNumberReader(sr);
                // The mark limit is the whole text, so the reader can be reset to the first line
                // even after every line has been read.
                lineReader.mark(chars.length);
                // This is set before setuptabs, which picks the WT4000 tabs from it.
                libraryType = 2;
                clearExistingWT4000Graphics();
                clearExistingWT4000Points();
                // The tabs must exist before the populate calls, which add rows to the WT4000
                // tables.
                setuptabs();
                populateHeaderInfoCSV();
                populateGenericGraphicInfoCSV();
                populatePointInfoFromCSV();
            }catch(IOException e) {
                    BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidCSVFile"));
                    e.printStackTrace();
                }
        }

    /**
     * This appends two fixed rows that are not read from the file. The clearExistingWT4000Graphics
     * call before it keeps repeated loads from stacking duplicates.
     */
    private final void populateGenericGraphicInfoCSV()
        {
            BJciLibraryWT4000GraphicInfo wb = new BJciLibraryWT4000GraphicInfo();
            wb.setGraphicFileDescriptor("PX1File");
            wb.setGraphicDescription("Main WB Graphic");
            wb.setGraphicType("WB");
            WT4000graphicrows.add(wb);
            BJciLibraryWT4000GraphicInfo iphone = new BJciLibraryWT4000GraphicInfo();
            iphone.setGraphicFileDescriptor("HX1File");
            iphone.setGraphicDescription("Iphone Graphic");
            iphone.setGraphicType("iPhone");
            WT4000graphicrows.add(iphone);
            WT4000Graphicstable.getModel().updateTable(true);
        }

    public void populateFromCAFFile(String fileName)
    {
            Object dlog = null;
            Object sitename = null;
        try{

            BOrd fileOrd=BOrd.make(fileName);
            fileOrd.resolve();
            String temps=fileName;
            String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
            File cafroot=new File(fname);
            XParser parser=XParser.make(cafroot);
            XElem root=parser.parse();

            // When root is null, nothing is cleared and no dialog is shown; only a console line is
            // printed.
            if(root!=null){

                // This is set before setuptabs so the FEC tabs are chosen.
                libraryType = 1;
                // This may be null when no element has classid 575. getControlSeqBlockList then
                // leaves the block map empty.
                XElem projectroot = getSeqObj(root);
                getControlSeqBlockList(projectroot);
            clearExistingGraphics();
            clearExistingFXFECPoints();
            setuptabs();
            populateHeaderInfoCAF(projectroot);
            populateGenericGraphicInfoCAF();
            // The whole document root is passed, so every top-level element is offered to
            // processCAFPoint, not only the sequence object.
            populatePointInfoFromCAF(root);
            }else{
                    System.out.println("cafroot is null");
            }

            parser.close();
            }catch(Exception e){
                e.printStackTrace();
        BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidCAFFile"));
            }
    }

    /**
     * These are the same two fixed rows as the CSV path. clearExistingGraphics must run first, or
     * repeated loads add them again.
     */
    public void populateGenericGraphicInfoCAF()
    {
        BJciLibraryGraphicInfo wb = new BJciLibraryGraphicInfo();
        wb.setGraphicFileDescriptor("PX1File");
        wb.setGraphicDescription("Main WB Graphic");
        wb.setGraphicType("WB");
        fxfecgraphicrows.add(wb);
        BJciLibraryGraphicInfo iphone = new BJciLibraryGraphicInfo();
        iphone.setGraphicFileDescriptor("HX1File");
        iphone.setGraphicDescription("Iphone Graphic");
        iphone.setGraphicType("iPhone");
        fxfecgraphicrows.add(iphone);
        FECGraphicstable.getModel().updateTable(true);
    }

    /**
     * This makes the tab set match libraryType, so callers set libraryType first. Each tab is
     * added only when its flag is false. A flag for a removed tab is reset only when its pane was
     * non-null.
     */
    public void setuptabs(){
        if(libraryType == 1){
            //only FEC libraries
            if(!addedgraphictab) {
                if(FXFECLibraryGraphicsPane == null){
                    BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                    tabs.addPane(graphicpn);
                    FXFECLibraryGraphicsPane = graphicpn.getContent();
                }
                else {
                    BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                    tabs.addPane(graphicpn);
                    FXFECLibraryGraphicsPane = graphicpn.getContent();
                }
                addedgraphictab = true;
            }
            // The WT4000 graphics tab is removed after the FEC one is added.
            if(addedWT4000graphictab){
                if(FXWT4000LibraryGraphicsPane !=null) {
                    tabs.removePane(FXWT4000LibraryGraphicsPane);
                    addedWT4000graphictab = false;
                }
            }
        }else if(libraryType == 2){
            //only WT4000 libraries
                if(!addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane == null){
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    else {
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    addedWT4000graphictab = true;
                }
                 if(addedgraphictab) {
                     if(FXFECLibraryGraphicsPane != null){
                        tabs.removePane(FXFECLibraryGraphicsPane);
                        addedgraphictab = false;
                     }
                 }
            }else {
                if(addedgraphictab){
                    if(FXFECLibraryGraphicsPane != null) {
                        tabs.removePane(FXFECLibraryGraphicsPane);
                        addedgraphictab = false;
                    }
                 }
                if(addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane !=null) {
                        tabs.removePane(FXWT4000LibraryGraphicsPane);
                        addedWT4000graphictab = false;
                    }
                }
            }

        if(libraryType == 1){
            System.out.println("in setuptabs, addedFXFECLibraryPointstab is " + addedFXFECLibraryPointstab);
            if(!addedFXFECLibraryPointstab){
                if(FXFECLibraryPointsPane == null){
                    BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                    tabs.addPane(ptspn);
                    FXFECLibraryPointsPane = ptspn.getContent();
                }
                else{
                    BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                    tabs.addPane(ptspn);
                    FXFECLibraryPointsPane = ptspn.getContent();
                }
                addedFXFECLibraryPointstab = true;
                if(addedFXWT4000LibraryPointstab){
                    if(FXWT4000LibraryPointsPane !=null){
                        tabs.removePane(FXWT4000LibraryPointsPane);
                        addedFXWT4000LibraryPointstab = false;
                    }
                }
                if(addedOrigLibraryPointstab){
                    if(OrigLibraryPointsPane != null){
                        tabs.removePane(OrigLibraryPointsPane);
                        addedOrigLibraryPointstab = false;
                    }
                }
            }
        }else if(libraryType == 2){
                    if(!addedFXWT4000LibraryPointstab){
                        if(FXWT4000LibraryPointsPane == null){
                            BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                            tabs.addPane(ptspn);
                            FXWT4000LibraryPointsPane = ptspn.getContent();
                        }
                        else {
                            BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                            tabs.addPane(ptspn);
                            FXWT4000LibraryPointsPane  = ptspn.getContent();
                        }
                        addedFXWT4000LibraryPointstab = true;
                        if(addedFXFECLibraryPointstab){
                            if(FXFECLibraryPointsPane != null)
                                tabs.removePane(FXFECLibraryPointsPane);
                            addedFXFECLibraryPointstab = false;
                        }
                        if(addedOrigLibraryPointstab){
                            if(OrigLibraryPointsPane != null)
                                tabs.removePane(OrigLibraryPointsPane);
                            addedOrigLibraryPointstab = false;
                        }
                    }
                }
                else{
                    if(addedFXFECLibraryPointstab){
                        if(FXFECLibraryPointsPane != null)
                            tabs.removePane(FXFECLibraryPointsPane);
                        addedFXFECLibraryPointstab = false;
                    }
                    if(addedFXWT4000LibraryPointstab){
                        if(FXWT4000LibraryPointsPane !=null)
                            tabs.removePane(FXWT4000LibraryPointsPane);
                        addedFXWT4000LibraryPointstab = false;
                    }
                    // For types other than 1 and 2, the original points tab is removed and rebuilt
                    // on every call, even when it was already showing.
                    if(addedOrigLibraryPointstab){
                        if(OrigLibraryPointsPane != null)
                            tabs.removePane(OrigLibraryPointsPane);
                    }
                    BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
                    tabs.addPane(ptspn);
                    OrigLibraryPointsPane = ptspn.getContent();
                    addedOrigLibraryPointstab = true;
                }
    }

    public void populatePointInfoFromCAF(XElem root){
        int len = root.elems().length;
        for(int i=0;i<len;i++)
            processCAFPoint((root.elems())[i] );
        System.out.println("number of items in array is " + fxfecptrows.size());
            FxFECtable.getModel().updateTable(true);
    }

    public void populateFromAPDFile(String filename){
        try{
            String temps=TextUtil.replace(filename,"\\","/");
            String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
            File xmlFile=new File(fname);
            XParser parser=XParser.make(xmlFile);
            XElem root=parser.parse();
            XElem devroot=root.elem("Device");
            // The Tool text is cut to what follows its first space. For example, " Tool 4.0.6 "
            // becomes "4.0.6".
            String temp = removeText(root.elem("Tool").text().toString());
            // This is set before setuptabs so the original points tab is used.
            libraryType = 0;
            // Versions from 3.0.0 up to, but not including, 4.0.0 use format 0, and 4.0.6 or later
            // use format 1. Any other version leaves apdVersion as it was before this call, and on
            // a fresh editor that is 0.
            if ( verComp.compare(temp,"3.0.0")>=0 &&
                 verComp.compare(temp,"4.0.0")<0 )
                apdVersion = 0;
            if (verComp.compare(temp,"4.0.6")>=0)
                apdVersion = 1;
            setuptabs();
            if (apdVersion == 0) {
                clearExistingPoints();
                populateHeaderInfoAPD(root);
                populatePointInfoFromAPD(root);
            } else if (apdVersion == 1) {
                clearExistingPoints();
                populateHeaderInfoAPD(root);
                populatePointInfoFromAPDVer4(root);
            } else BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.illegalAPDVersion") +
                    " " + "3.0.0" + " " + lex.getText("libraryEditor.illegalAPDVersion2") +
                    " " + "4.0.0");
            parser.close();
        }catch(Exception e){e.printStackTrace();
        BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidAPDFile"));}
    }

    //ver 4 APD file format
    public void populatePointInfoFromAPDVer4(XElem root) {
        // Without an ApplicationProfile element, no rows are added and the table is not refreshed.
        XElem applRoot=root.elem("ApplicationProfile");
        if(applRoot!=null){
            int len =applRoot.elems().length;
            for(int i=0;i<len;i++)
                processAPDVer4Point( (applRoot.elems())[i] );
            FxOrigtable.getModel().updateTable(true);
        }
    }

    public void populatePointInfoFromAPD(XElem root){
        // Profile must contain both NVs and CPs. If either is missing, the NullPointerException
        // ends in the needValidAPDFile dialog of populateFromAPDFile. NV rows come before CP rows.
        XElem applRoot=root.elem("Profile");
        if(applRoot!=null){
            XElem nvroot=applRoot.elem("NVs");
            int len = nvroot.elems().length;
            for(int i=0;i<len;i++)
                processAPDPoint( (nvroot.elems())[i] );
            XElem cproot=applRoot.elem("CPs");
            int len2=cproot.elems().length;
            for(int i=0;i<len2;i++)
               processAPDPoint( (cproot.elems())[i] );
            FxOrigtable.getModel().updateTable(true);
        }
    }

    /**
     * This returns the text after the first space of the trimmed input. Without a space, indexOf
     * gives -1, so the whole trimmed text is returned.
     */
    private final String removeText(String txt){
        txt = txt.trim();
        int spacePos = txt.indexOf(' ');
        return txt.substring(spacePos+1);
    }

    public void determineLibraryType(XElem root)
    {
        // "null" is passed as the default and compared below as a string, so an attribute whose
        // value is literally "null" counts as absent.
        String pctVersion = getAttribute(root,"PCTVersion","null");
        String WT4000Version = getAttribute(root,"WT4000Version","null");
        // PCTVersion takes precedence. When it is present the type is 1, even if WT4000Version is
        // also set.
        if (pctVersion.equals("null")) {
            if (WT4000Version.equals("null")) libraryType = 0;
            else libraryType = 2;
        }
        else libraryType = 1;
    }
}
