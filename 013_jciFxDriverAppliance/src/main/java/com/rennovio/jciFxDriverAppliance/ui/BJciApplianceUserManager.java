/*
 * Manager view for station users that is shown only when the FacExp brand check passes on the
 * active ord. The model lists BUser children, except admin, guest and any case of BACnet, in seven
 * columns whose indexes match the COL_ constants. A custom role column copies properties from the
 * matching prototype user in the UserService userTypes folder. Choosing a role in the edit dialog
 * also fills the nav file and mixin help file of each edited row from that prototype. The static
 * helpers resolve those prototypes and supply defaults when no prototype name matches the role.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BJciUserMixIn;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BJciApplianceUserManager
    extends BAbstractManager
{
/*+ ------------------------------------------------------------ BEGIN BAJ-AUTO */
  
  //////////////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciApplianceUserManager.class);
  
/*+ ------------------------------------------------------------ END BAJ-AUTO */
  
  static Lexicon lex = Lexicon.make(BJciApplianceUserManager.class);

  /**
   * The manager framework calls this to build the table model described below.
   */
  protected MgrModel makeModel() { return new Model(this); }

  ////////////////////////////////////////////////////////////////
  // Model
  ////////////////////////////////////////////////////////////////

  
  class Model
    extends MgrModel
  {
    Model(BJciApplianceUserManager view) { super(view); }
    
    protected String makeTableTitle() { return "JCI User Manager"; }
    
    /**
     * Returns no columns when the brand check fails. Otherwise the order sets the cell indexes:
     * role is 2, nav file 5 and the user mixin 6, which fromEditor depends on.
     */
    protected MgrColumn[] makeColumns() 
    {
      
        if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
          {
          System.out.println("BJciApplianceUserManager Model DID NOT find FacExp Brand!");
          return null;
          }        
        else return new MgrColumn[]
                  {
                  new MgrColumn.Name(),
                  new MgrColumn.Prop(BUser.fullName, COL_FULLNAME),
                  new RoleColumn(),
                  new MgrColumn.Prop(BUser.password, COL_PASSWORD),
                  new MgrColumn.Prop(BUser.email, COL_FULLNAME),
                  new MgrColumn.Prop(BUser.navFile, COL_FULLNAME),
                  new UserMixInColumn(BJciUserMixIn.TYPE)
                  };
      
    }
   
    /**
     * Subscribes two levels deep so the mixin properties under each user stay live.
     */
    public int getSubscribeDepth()
    {
     return 2;
    }
    
    public Type[] getIncludeTypes()
    {
        return new Type[] { BUser.TYPE }; 
    }
    
    public MgrTypeInfo[] getNewTypes()
    {
    return new MgrTypeInfo[] { MgrTypeInfo.make(new BUser()) };
      
    }
  
    /**
     * Seeds a new user from the first prototype under userTypes, which throws when that folder
     * holds no users. The prototype's name is recorded as the role, then the prototype's
     * properties are copied in.
     */
    public BComponent newInstance(MgrTypeInfo info)
    throws Exception
    {
    BUser proto = getProtos(getWbShell().getActiveOrdTarget().get())[0];
    BUser user = (BUser)info.newInstance();
    user.add("role", BString.make(proto.getName()), 1);
    return copyFromProto(user, proto);
    }
    
    /**
     * Hides the built-in users: admin and guest by exact name, BACnet in any case.
     */
    public boolean accept(BComponent user)
    {
      if(user.getName().equals("admin"))
          return false;
      if(user.getName().equals("guest"))  
          return false;
      if(user.getName().equalsIgnoreCase("BACnet"))
          return false;
      return true;
    }
  }
  
  /**
   * Skips loading entirely when the brand check fails, so the table stays empty.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
        if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
          {
          System.out.println("BJciApplianceUserManager Model DID NOT find FacExp Brand!");
          return;
          }        
  super.doLoadValue(obj, cx);
  }
  
  //////////////////////////////////////////////////////////////////////////
  // UserMixInColumn
  //////////////////////////////////////////////////////////////////////////
  
  class UserMixInColumn
    extends MgrColumn.MixIn
  {
    /**
     * Edits the fields listed by the mixin type's prototype instance.
     */
    UserMixInColumn(javax.baja.sys.Type type)
    {
      super(type);
      this.type = type;
      this.props = ((BJciUserMixIn)type.getInstance()).getPropertiesArray();
    }
    
    public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor oldEditor)
    {
      return toFieldEditor(rows, col, oldEditor, props);
    }
    
    javax.baja.sys.Type type;
    Property[] props;
  }
  
  //////////////////////////////////////////////////////////////////////////
  // RoleColumn 
  //////////////////////////////////////////////////////////////////////////
  
  class RoleColumn
    extends MgrColumn
  {
    RoleColumn()
    {
      super("Role", 1);
    }

    ////////////////////////////////////////////////////////////////
    // Value
    ////////////////////////////////////////////////////////////////
    
    public Object get(Object row) { return ((BComplex)row).get("role"); }
    
    /**
     * Users created outside newInstance have no role slot, so an empty one is added before the
     * copy is returned for editing.
     */
    public BValue load(MgrEditRow row)
    {
      BUser user = (BUser)row.getTarget();
      BValue v = user.get("role");
      //new user?
      if (v == null)
      {
        getProtos(getWbShell().getActiveOrdTarget().get());
        user.add("role", BString.make(""), 1);
        v = ((BComplex)row.getTarget()).get("role");
      }
      return v.newCopy();
    }
    
    /**
     * Does nothing when the value is unchanged. Otherwise it stores the role, then copies every
     * prototype whose unescaped name equals the role onto the user while keeping the user's full
     * name.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComponent target = row.getTarget();
      Property prop = target.getProperty("role");
     if (target.get(prop).equivalent(value)) return;
      target.set(prop, value.newCopy(), cx);
      
      String role = ((BString)value).getString();
      BUser protos[] = getProtos(getWbShell().getActiveOrdTarget().get());
      for(int i=0;i<protos.length;i++)
         {
         if(role.equals(SlotPath.unescape(protos[i].getName())))
             {
             BUser user = (BUser)target;
             String name = user.getFullName();   // preserve the fullName
             copyFromProto((BUser)target,protos[i]);
             user.setFullName(name);
             }
         }
        
    }

    ////////////////////////////////////////////////////////////////
    // Editor
    ////////////////////////////////////////////////////////////////
    
    public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor oldEditor)
    {
      // Reuses the previous role editor when one is given and loads it from the first selected row
      // only.
      if (oldEditor == null)
        oldEditor = new BJciUserRoleFE();
      oldEditor.loadValue(rows[0].getCell(col));      
      return oldEditor;
    }
    
    /**
     * Writes the edited value into every selected row. For the role column it also sets column 5
     * to the prototype's nav file and updates the help file on the mixin in column 6, then
     * refreshes the dialog's input pane.
     */
    public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor)
    throws Exception
    {
        BValue val = (BValue)editor.saveValue();
        BObject target = getWbShell().getActiveOrdTarget().get();
        
        for (int i = 0; i < rows.length; ++i)
          {
          rows[i].setCell(col, val);
          if(col==2) // roleCol
             {
             BValue v = getProtoNavFile(target, val.toString()).asValue();
             rows[i].setCell(5, v);
             BJciUserMixIn mixinUser = (BJciUserMixIn)rows[i].getCell(6);
             mixinUser.setHelpFile(getProtoHelpFile(target,val.toString()));
             rows[i].setCell(6, mixinUser);
             BMgrEditDialog dlg = getMgrEditDialog(editor);
             if (dlg != null) dlg.syncInputPane();
             }
           }
      
    }
    
  } 
  
  //////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////
  
  static final int COL_NAME = 0;
  static final int COL_FULLNAME = 1;
  static final int COL_ROLE = 2;
  static final int COL_PASSWORD = 3;
  static final int COL_EMAIL = 4;
  static final int COL_NAVFILE = 5;
  static final int COL_MIXIN = 6;

 
  //////////////////////////////////////////////////////////////////////////
  // Utils
  //////////////////////////////////////////////////////////////////////////

     
  BMgrEditDialog getMgrEditDialog(BComplex c)
  {
    while (true)
    {
      c = c.getParent();
      if (c == null) return null;
      if (c instanceof BMgrEditDialog) return (BMgrEditDialog)c;
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Utils
  //////////////////////////////////////////////////////////////////////////
  

  public static BUser[] getProtos(BObject target)
  {
        BComponent userTypes = BOrd.make("station:|slot:/Services/UserService/userTypes").get(target).asComponent();
        return (BUser[])userTypes.getChildren(BUser.class);
  }
  
  /**
   * Returns the nav file of the first prototype whose unescaped name equals the role, else
   * file:^NavFile.nav.
   */
  public static BOrd getProtoNavFile(BObject target, String role)
  {
    BOrd retValue =  BOrd.make("file:^NavFile.nav");
    
    BUser[] protos = getProtos(target);

    for(int i=0;i<protos.length;i++)
      {
      if(role.equals(SlotPath.unescape(protos[i].getName())))
          {
          retValue = protos[i].getNavFile();
          break;
          }
      }
    
      return retValue;
  }

  /**
   * Same lookup as the nav file, reading the help file from the prototype's BJciUserMixIn; the
   * default comes from the lexicon.
   */
  public static String getProtoHelpFile(BObject target, String role)
  {
  String retValue = lex.get("menuitem.helpFileName");
    
  BUser[] protos = getProtos(target);

  for(int i=0;i<protos.length;i++)
    {
    if(role.equals(SlotPath.unescape(protos[i].getName())))
        {
        retValue = ((BJciUserMixIn)protos[i].getMixIn(BJciUserMixIn.TYPE)).getHelpFile();
        break;
        }
    }
  
    return retValue;
  }
  

  /**
   * Copies every property of the prototype except name and password as new copies. Properties the
   * user lacks are added and existing ones are set, so a prototype with a role slot also
   * overwrites the user's role. Returns the same user object.
   */
  public static BUser copyFromProto(BUser user, BUser proto)
  {
  
  SlotCursor props = proto.getProperties();
  
  while(props.next())
      {
      String propName = props.property().getName();
      if(propName.equals("name")||propName.equals("password"))continue;
      BValue value = proto.get(propName).newCopy();
      if(user.getProperty(propName)==null)
          {
          user.add(propName,value);
          }
      else  user.set(propName,value);
      }
  
  return user;
    
  }
  
}
