package com.rennovio.jciFxDriverAppliance.ui;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

public class BJciLibraryEditor extends BDialog
{
   class NewPoint
   extends Command
   {
      NewPoint(BWidget owner)
      {
         super(owner, BJciLibraryEditor.lex.getText("libraryEditor.buttonNew"));

      }
      public CommandArtifact doInvoke()
         throws Exception
      {
         return doNewPoint();
      }
   }

   static final Lexicon lex;

   BDialog dialog;
   Array origptrows;
   Array fxfecptrows;
   Array fxfecgraphicrows;
   Array fxwt4000ptrows;
   Array WT4000graphicrows;
   String[] byteSelections;
   String[] bitSelections;
   BTable FxOrigtable;
   BTable FxFECtable;
   BTable FECGraphicstable;
   BTable FxWT4000table;
   BTable WT4000Graphicstable;
   BTabbedPane tabs;
   BWidget OrigLibraryPointsPane;
   boolean addedgraphictab;
   boolean addedWT4000graphictab;
   boolean addedFXFECLibraryPointstab;
   boolean addedFXWT4000LibraryPointstab;
   boolean addedOrigLibraryPointstab;
   String libName;
   String libstartdir;
   String lastResourcedir;
   String lastcafdir;

   private Comparator verComp ;
   private HashMap controlSeqBacoids;

   private PCTSystemTypeConfigToNameHashMap systemtypeconfigHashMap;

   private BACnetPropNames bacnetpropnames ;  // name->num
   private BACnetPropNumbers bacnetpropnums ; // num->name
   private int libraryType;


   class VersionComparator implements Comparator
   {
      public int compare(Object o1, Object o2)
      {

         int ret = 0;
         String ver1 = (String) o1;
         String ver2 = (String) o2;

         int count=0;

         // Only the parts both versions share are compared, so "1.2" and "1.2.3" compare as equal
         // (0). Parts are compared as integers, so "1.10" is greater than "1.9" (10 > 9). A part
         // that is not a number throws NumberFormatException.
         String[] ver1parts = TextUtil.split(ver1, '.');
         String[] ver2parts = TextUtil.split(ver2, '.');
         if (ver1parts.length==ver2parts.length)
            {
                count = ver1parts.length;
            }
         else if (ver1parts.length > ver2parts.length)
            {
                count = ver2parts.length;
            }
           else
            {
                count = ver1parts.length;
            }
         for (int i=0;i< count ; i++)
            {
                 ret = new Integer(ver1parts[i]).compareTo(new Integer(ver2parts[i]));
                 if (ret < 0)
                    {
                          return ret;
                    }
                  else if (ret > 0)
                    {
                       return ret;
                    }

          }

          return ret;
       }
  }


   //
   // Reads the value of a property element as a string,
   // depending on the value type.
   //
   public String getPropertyData(XElem propertyfind, int valuetype, int subcomps, boolean adjust)
   {

      String sdata="";
      boolean wantenum=false;
      boolean wantbacoid=false;
      boolean wantstring=true;
      boolean basic_or_seq=false;
      XElem findx =null ;

      if (propertyfind!=null)
      {
         // With adjust set, the value sits in the property's "data" child; otherwise the element
         // passed in is already that level.
         findx = ((adjust)? propertyfind.elem("data") : propertyfind );

         if (findx!=null)
         {

             switch (valuetype)
             {
                     case 0:
                          //string
                          findx = findx.elem("string");
                          break;
                     case 1:
                          //unsignedShort
                          findx = findx.elem("unsignedShort");
                          break;
                     case 2:
                           //boolean
                          findx = findx.elem("boolean");
                          break;
                     case 3:
                          //enumeration
                          wantenum=true;
                          wantstring=false;
                          findx = findx.elem("enum");
                          break;
                     case 5:
                         //bacoid
                          wantbacoid=true;
                          wantstring=false;
                         findx = findx.elem("BACoid");
                         break;
                     case 6:
                         //listof()
                         wantstring=false;
                         findx = findx.elem("listof");
                         basic_or_seq=true;
                         break;
                     case 7:
                           //unsignedByte
                           findx = findx.elem("unsignedByte");
                           break;
                     case 8:
                           //Array
                           wantstring=false;
                           findx = findx.elem("array");
                           basic_or_seq=true;

                           break;
             }
            // A missing "data" child or missing typed child leaves sdata as "", so callers get an
            // empty string rather than null.
            if (findx!=null)
            {
                  if (wantstring)
                   {
                    sdata = (( findx.text()!=null ) ? findx.text().string() : "");
                   }
                 else if (wantenum)
                   {
                   // An enum is returned as "set:value", and as "set:0" when the element has no
                   // text. A BACoid below follows the same form using its id attribute.
                   sdata = (( findx.text()!=null ) ? (findx.get("set") + ":" + findx.text().string()) : (findx.get("set") + ":" + "0"));
                   }
                 else if (wantbacoid)
                   {
                    sdata = (( findx.text()!=null ) ? (findx.get("id") + ":" + findx.text().string()) : (findx.get("id") + ":" + "0"));
                   }
                 else if (basic_or_seq)
                   {
                     // the type is based on subcomps value
                     sdata=parseListOf(findx, subcomps);
                   }

            }

         }
       }
      return sdata;
   }



   //
   // Generate string based on the type;
   //
   public String parseListOf(XElem findx, int subcomps )
   {
     String  sdata = "";
     String ssep=":";

     // Items of subcomps 5 or 3 are joined with ",", all others with ":". For example, three
     // string items a, b, c with subcomps 0 give "a:b:c".
     if (   (subcomps==5) || (subcomps==3))
           ssep=",";

     XElem[] lcomps = findx.elems();

     for (int x=0;x<lcomps.length;x++)
       {
            if (subcomps==0)
            {
                sdata+= ((lcomps[x] !=null && lcomps[x].text()!=null) ? lcomps[x].text().string() : "");
            }
          else if (subcomps==5)
            {
           //id elm
              XElem lc = lcomps[x];
              // An id element is read here directly as "id:text", because the valuetype 5 path
              // would look for a nested BACoid child instead.
              sdata += ((lc!=null && lc.text()!=null) ? lc.get("id") + ":" + lc.text().string() : "");
            }
          else
            {
               // Each item is itself the typed element (adjust false, so no "data" lookup), read
               // with subcomps as its value type. A nested listof or array would get subcomps -1
               // and match no branch in its own parse.
               sdata += getPropertyData(lcomps[x],subcomps,-1,false);
            }

           // skip if last item
           if ( (x+1) < lcomps.length )
           {
               // Add separator between items
               sdata += ssep;
           }
       }
     return sdata;
   }

  public void populateFXFECPointInfo( XElem fecelm)
   {
          int gcnt = fecelm.elems().length;

          for (int x = 0;x<gcnt;x++)
            {
              XElem gcelm = fecelm.elems()[x];
              // Only children named "Objects" hold points. The index y restarts in each group, so
              // default names such as "PT-0" can repeat across groups.
              if (gcelm.name().toString().equals("Objects"))
                {
                   int ocnt = gcelm.elems().length;
                   for (int y = 0;y<ocnt;y++)
                     {
                        XElem celm = gcelm.elems()[y];
                  processFXFECLibPoint( celm,y );

                     }
                }
          }
    // The table is refreshed once, after all groups are read, rather than per point.
    FxFECtable.getModel().updateTable(true);


   }

   public void processAPDPoint( XElem elm)
   {
     String tname = elm.name().toString();

      BJciFXOrigLibraryPoint pt = new
      BJciFXOrigLibraryPoint(elm.name().toString(),
              tname,
              tname,
            true);


              origptrows.add(pt);

   }

   public void processAPDVer4Point( XElem elm)
   {
     // If the Name attribute is missing, the point's names are null.
     String tname = elm.get("Name");

      BJciFXOrigLibraryPoint pt = new
      BJciFXOrigLibraryPoint(tname, tname, tname,
            true);

              origptrows.add(pt);

   }



   public boolean
   checkIfCSChild( String bacoidvalue)
   {
     boolean ret = false;
     // A key that maps to null counts the same as a missing key.
     Object o = controlSeqBacoids.get(bacoidvalue);
     if (o !=null)
         ret = true;

     return ret;
   }

   //
   // Finds the bacoid property of a point and passes it on for the details
   //
   private final void processCAFPoint( XElem elm )
   {
     int ecnt = elm.elems().length;

     for (int y=0;y<ecnt;y++)
       {
          XElem eall = elm.elems()[y];
          if (eall.name() != null && eall.name().equals("property"))
            {
               String ckname = eall.get("id");
               // Each property with id "75" adds a row through processDetailsCAFPoint. A point
               // holding two such properties is added twice.
               if (ckname!=null && ckname.equals("75"))
                 {
                      String bacoid = getPropertyData(eall, 5,-1,true);
                      processDetailsCAFPoint(elm ,bacoid);
                  }
            }
       }
  }

  public void processDetailsCAFPoint(XElem elm, String inbacoid)
  {
     String pname = null;
     String prestoke = "";
     boolean myexport=false;
     // classid must be present and numeric; otherwise parseInt throws before any property is read.
     boolean use_conf_hw = isHardwareClass(elm.get("classid"));
     int ecnt = elm.elems().length;

     for ( int x=0;x<ecnt;x++)
       {
          XElem eall = elm.elems()[x];
          String id = eall.get("id");
          // If an id appears more than once, the last matching element wins.
          if ( (id !=null) && id.equals("2390") )
             {
               pname = getPropertyData(eall,0,-1,true);
             }

          if ( (id !=null) && id.equals("28") )
             {
               prestoke = getPropertyData(eall,0,-1,true);
             }

           if ( (id !=null) && id.equals("3807") )
              {
                  String zexportval = getPropertyData(eall, 2,-1,true);
                  if (zexportval.equals("true"))
                      myexport=true;
              }
       }

       // description falls back to the name
       if ( (prestoke==null) || (prestoke.length() <= 0) )
         prestoke = pname;

       if (pname != null)
         {
           //Only use if Export was found as true or it is a hardware class
          if ( (myexport) || (use_conf_hw) )
            {
              BJciFXFECLibraryPoint pt = new
              BJciFXFECLibraryPoint(pname, pname, prestoke,true);

              pt.setCAFBacoid(getBacoidPieces(inbacoid,false));
              fxfecptrows.add(pt);
            }
         }

  }


  public boolean isHardwareClass(String classids)
  {
         boolean ret = false;
         int cidval=Integer.parseInt(classids);
         // Ranges are inclusive: 239–243, 163–170 and 671–674, plus the single values 141, 251,
         // 259 and 628.
         if (   ( (cidval <=243) && (cidval >=239)  ) ||
                (cidval == 251) ||
                (cidval == 259) ||
                (cidval == 628) ||
                (cidval == 141) ||
                ( (cidval <=170) && (cidval >=163)     ) ||
                ( (cidval <=674) && (cidval >=671)     )
             )
            ret = true;

          return ret;

  }


   public void processLibPoint(XElem elm, int i)
   {
          String tname = elm.name().toString();
          String fxname = (getAttribute( elm,"Name", "PT-"+i));
          String tdesc = (
            getAttribute( elm,"Description", "pt desc "+i )) ;
          // Here Import defaults to "True" and is compared case-insensitively with "true". The FEC
          // and WT4000 readers use the Y/N form instead.
          boolean myexport = getAttribute(elm,"Import", "True").toLowerCase().equals("true");

          BJciFXOrigLibraryPoint pt = new
          BJciFXOrigLibraryPoint( tname, fxname, tdesc,
                myexport);

          // And the Condition
          // condition1, condition2, condition3
          String newcond = getAttribute(elm,"Condition_Name1" , "");
          String value = getAttribute(elm ,"Condition1" , "" );
          pt.setCondition1Name(newcond);
          pt.setCondition1Test(value);

          //and second
          newcond = getAttribute(elm ,"Condition_Name2" , "");
          value = getAttribute(elm ,"Condition2" , "") ;
          pt.setCondition2Name(newcond);
          pt.setCondition2Test(value);

          //and third
          newcond = getAttribute(elm ,"Condition_Name3" , "") ;
          value = getAttribute(elm ,"Condition3" , "");
          pt.setCondition3Name(newcond);
          pt.setCondition3Test(value);

          //alternate units
          String alt = getAttribute(elm,"Alternate_SI_Units" , "") ;
          String alt_us = getAttribute(elm,"Alternate_US_Units" , "") ;

          pt.setAlternateSIUnits(alt) ;
          pt.setAlternateUSUnits(alt_us) ;
          
          String ptOrder = getAttribute(elm, "PointOrder", "");
          pt.setPointOrder(ptOrder); 

          //Do the Proper Extension
          //Check for Extensions
          setExtensionInfo(elm,pt);

              origptrows.add(pt);
   }

    public void processFXFECLibPoint(XElem elm, int i)
    {
          String bacoidpoint = getAttribute(elm,"BACoid" , "");

          String myexport = getAttribute(elm,"Import", "Y");
          String pctname = getAttribute(elm,"PCTPointName", ""+i);
          String fxname = getAttribute(elm,"FXName", "PT-"+i);
          String fxdesc =getAttribute(elm,"FXDesc", "pt desc "+i)  ;
          String ptorder = getAttribute(elm,"PointOrder", "") ;
          String exporttag =getAttribute(elm,"ExportTag", "N") ;
          String condition1 = getAttribute(elm,"Condition1", "") ;
          String condition2 =getAttribute(elm,"Condition2", "")  ;
          String nbacnetProperty = getAttribute(elm,"bacnetProperty", "") ;
          // The stored value is the property name, not its number; a number not in bacnetpropnums
          // becomes "".
          String bacnetProperty = convertNumToName(nbacnetProperty);


          boolean myexportbool = convertStringToBoolean(myexport);

          BJciFXFECLibraryPoint pt = new
                BJciFXFECLibraryPoint( pctname, fxname, fxdesc,
                     myexportbool);

          boolean exporttagbool = convertStringToBoolean(exporttag);

          pt.setCAFBacoid(bacoidpoint);
          pt.setExportTag(exporttagbool);
          pt.setCondition1Test(condition1);
          pt.setCondition2Test(condition2);
          pt.setPointOrder(ptorder);
          pt.setBacnetProperty(bacnetProperty);

            //Do the Proper Extension
          //Check for Extensions
          setExtensionInfo(elm,pt);

              fxfecptrows.add(pt);

    }


    public void processWT4000LibPoint(XElem elm, int i)
    {

          String modbus =getAttribute(elm,"ModbusRegister", "")  ;

          String myexport = getAttribute(elm, "Import", "Y");
          String pctname = getAttribute(elm, "ConfigToolName", "");
          String fxname =  getAttribute(elm, "FXName", "PT-"+i);
          String fxdesc =  getAttribute(elm, "FXDesc", "pt desc "+i);
          String ptorder = getAttribute(elm,"PointOrder", "");
          String exporttag = getAttribute(elm,"ExportTag", "N");
          String condition1 = getAttribute(elm,"Condition1", "");
          String condition2 =getAttribute(elm,"Condition2", "") ;
          String byteval =   getAttribute(elm,"Byte", "");
          String  bitval = getAttribute(elm,"Bit", "");

          boolean myexportbool = convertStringToBoolean(myexport);

          BJciWT4000LibraryPoint pt = new
                BJciWT4000LibraryPoint( pctname, fxname, fxdesc,
                     myexportbool);

          boolean exporttagbool = convertStringToBoolean(exporttag);

          pt.setModbusRegister(modbus);
          pt.setRegisterByte(byteval);
          pt.setRegisterBit(bitval);
          pt.setExportTag(exporttagbool);
          pt.setCondition1Test(condition1);
          pt.setCondition2Test(condition2);
          pt.setPointOrder(ptorder);

            //Do the Proper Extension
          //Check for Extensions
          setExtensionInfo(elm,pt);

              fxwt4000ptrows.add(pt);

    }



   public void clearExistingPoints()
   {

             origptrows.clear();
             // The table may not be built yet when this is called, so only the rows are cleared in
             // that case.
             if (FxOrigtable!=null && FxOrigtable.getModel()!=null)
             {
               FxOrigtable.getModel().updateTable(true);
             }
   }

   public void clearExistingGraphics()
   {
            fxfecgraphicrows.clear();
            if (FECGraphicstable!=null && FECGraphicstable.getModel()!=null)
            {
                FECGraphicstable.getModel().updateTable(true);
            }
   }

   public void clearExistingFXFECPoints()
   {

             fxfecptrows.clear();
             if (FxFECtable!=null && FxFECtable.getModel()!=null)
             {
                FxFECtable.getModel().updateTable(true);
             }
   }

   //WT4000
   //
   public void clearExistingWT4000Graphics()
   {

            WT4000graphicrows.clear();
            if (WT4000Graphicstable!=null && WT4000Graphicstable.getModel()!=null)
            {
               WT4000Graphicstable.getModel().updateTable(true);
            }
   }

   public void clearExistingWT4000Points()
   {

              fxwt4000ptrows.clear();
              if (FxWT4000table!=null && FxWT4000table.getModel()!=null)
              {
                    FxWT4000table.getModel().updateTable(true);
              }
   }

    private final String getAttribute( XElem eall, String val, String valdef)
    {
        if (eall.get(val,valdef)==null)
        {
            String empty = "";
        }
        // Returns the attribute trimmed, or valdef when the attribute is absent.
        return eall.get(val,valdef).trim();
    }

    private final String convertBooleanToString(boolean myexport)
    {
        return ( (myexport) ? "Y" : "N");
    }

    private final boolean convertStringToBoolean(String myexport)
    {
        boolean ret = false;

        // Any value containing y or Y counts as true, e.g. "Y", "yes" or "y ". Everything else,
        // including "", is false.
        if ( (myexport.indexOf("y") >=0) || (myexport.indexOf("Y")>=0 ) )
            ret = true;

        return ret;
    }

    private final String convertNumToName( String numout)
    {
        String name = ""; // value

        // null or "" returns "" without a map lookup. An unknown key also returns "".
        if ( (numout!=null) && (!numout.equals("")) && (numout.length() >0) )
           {
                // get a name
                 name = (String) bacnetpropnums.get(numout);
                 if (name==null)
                 {
                    name = "";
                 }

           }
         return name;
     }

     private final String convertNameToNum( String niname)
    {
        String num = ""; // value

        // Same as convertNumToName: null, "" or an unknown name all give "".
        if ( (niname!=null) && (!niname.equals("")) && (niname.length() >0) )
           {
                // get a number
                 num = (String) bacnetpropnames.get(niname);
                 if (num==null)
                 {
                    num = "";
                 }
           }
         return num;

     }


     private final boolean needExtension( XElem inelm, String islot)
     {
       boolean ret = false;

        String value  ="False";
        // Library type 0 stores flags as True/False; any other type, including the initial -1,
        // stores them as Y/N. Values are trimmed and matched case-insensitively, and must equal
        // the word exactly.
        if (libraryType == 0)
        {
           value = inelm.get(islot, "False").toLowerCase().trim();

              ret = (value.equals("true") ? true: false); 
        }
        else
           {
              value = inelm.get(islot, "N").toLowerCase().trim();

              ret = (value.equals("y") ? true: false); 

           }

            return ret;
     }

    private final void
    setExtensionInfo( XElem elm, BJciLibraryPoint pt)
    {
         XElem extensions = elm.elem("Extensions");

         // Without an Extensions child, the point's extension settings are not touched.
         if (extensions!=null)
            {
                 // And the Extensions
                 pt.setScheduleEnabled(
                          needExtension(extensions,"Schedule")
                          );

                 pt.setAlarmEnabled( needExtension(extensions,"Alarm"));
                 pt.setTotalizationEnabled( needExtension(extensions,"Totalization"));

                 XElem trends = extensions.elem("Trend");
                 //Check for new subclass format
                  if (trends !=null)
                  {
                       // Set New values
                       boolean tinterval = needExtension(trends,"Interval");
                       boolean tcov = needExtension(trends,"COV");
                       String intervaltime = trends.get("Interval_Time","");
                       String covtol = trends.get("COV_Tolerence","");
                       pt.setIntervalTrendEnabled( tinterval);

                       pt.setTrendInterval( intervaltime);
                       pt.setCovTrendEnabled( tcov);
                       pt.setTrendTolerance( covtol);

                }
                else
                {
                   // a single Trend flag enables interval trending with a default interval
                   boolean tset = needExtension(extensions,"Trend");
                   if (tset)
                   {
                    pt.setIntervalTrendEnabled( tset);
                    // Only interval trending is turned on here; COV trending and tolerance are
                    // left as they were.
                    pt.setTrendInterval( "15");
                   }
                }
              }
         }


     public String[] tocanizeString(String myline, String split, boolean rtn)
       {
             StringTokenizer st = null;

             // With no delimiter set, the default whitespace delimiters are used. rtn makes the
             // delimiters come back as tokens themselves. An empty line gives an empty array.
             if (split==null)
               st =  new StringTokenizer(myline);
             else
               st =  new StringTokenizer(myline, split, rtn);

             //How many tokens
             String[] s= new String[st.countTokens()];

             for (int i=0 ; i< s.length; i++)
             {
                  s[i] = st.nextToken();
              }
             return s;

       }

   private final void initState()
   {

     dialog = null;

     origptrows  = new Array(BJciFXOrigLibraryPoint.class);

    fxfecptrows = new Array( BJciFXFECLibraryPoint.class  );

    fxfecgraphicrows = new Array( BJciLibraryGraphicInfo.class  );


     //WT4000
    fxwt4000ptrows = new Array( BJciWT4000LibraryPoint.class  );

    WT4000graphicrows = new Array( BJciLibraryWT4000GraphicInfo.class  );
     //end WT4000



    byteSelections  = new String[] { "", "H", "L" };
    // The leading "" in both selection lists stands for no byte or bit chosen.
    bitSelections  = new String[] { "", "00" , "01" , "02" , "06" , "07" , "10"  };


    addedgraphictab = false;
    addedWT4000graphictab = false;
    addedFXFECLibraryPointstab = false;
    addedFXWT4000LibraryPointstab = false;
    addedOrigLibraryPointstab = false;

     libName = "System Library";
     libstartdir = null;
     lastResourcedir = null;
     lastcafdir = null;

    // holds sytype.config + fx point
    systemtypeconfigHashMap = new PCTSystemTypeConfigToNameHashMap();
    // map from bacnetname to bacnetnums
    bacnetpropnames = new BACnetPropNames();
    // map from bacnetnums to names
    bacnetpropnums = new BACnetPropNumbers();
    // -1 matches no library type, so needExtension reads Y/N flags until a type is set.
    libraryType = -1;
    

   }

   /**
     * Public zero-arg constructor.
     */
   public BJciLibraryEditor()
   {
     initState();
     verComp = new VersionComparator();
     tabs = new BTabbedPane();
     tabs.addPane(lex.getText("tools.libinfotab"), buildLibraryInfoPane());
     BLabelPane ptsPane = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
     tabs.addPane(ptsPane);
     // This holds the pane's content, not the BLabelPane that wraps it.
     OrigLibraryPointsPane = ptsPane.getContent();
     // initState resets this flag to false, so it must be set after initState runs and after the
     // points tab is added.
     addedOrigLibraryPointstab = true;
     setContent(tabs);
   }

   public BJciLibraryEditor(BWidget owner, String title, boolean modal)
   {
     super(owner, title, modal);
     initState();
     verComp = new VersionComparator();
     tabs = new BTabbedPane();
     tabs.addPane(lex.getText("tools.libinfotab"), buildLibraryInfoPane());
     BLabelPane ptsPane = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
     tabs.addPane(ptsPane);
     OrigLibraryPointsPane = ptsPane.getContent();
     addedOrigLibraryPointstab = true;
     setContent(tabs);
   }

    /**
     * This map and BACnetPropNames are inverses of each other ("85" <-> "Present Value"), so an
     * entry added to one must be added to the other.
     */
    class BACnetPropNumbers extends HashMap
    {

        public BACnetPropNumbers()
        {
              // bacnet number - bacnetname
               put( new String("85") , new String("Present Value")  );
               put( new String("69") , new String("Min Pres Value") );
               put( new String("65") , new String("Max Pres Value") );

        }
     }

       class BACnetPropNames extends HashMap
       {

           public BACnetPropNames()
           {
                 // bacnetname - bacnet number
                 put( new String("Present Value")  , new String("85"));
                 put( new String("Min Pres Value"), new String("69"));
                 put( new String("Max Pres Value") , new String("65"));

           }
        }
}
