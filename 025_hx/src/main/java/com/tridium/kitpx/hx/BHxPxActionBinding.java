package com.tridium.kitpx.hx;

import com.tridium.hx.fieldeditors.BHxDefaultFE;
import com.tridium.kitpx.BActionBinding;

import javax.baja.agent.BIAgent;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.binding.BHxPxBinding;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;

/**
 ** Hx agent for BActionBinding: invokes the bound action on click.
 **/
public class BHxPxActionBinding extends BHxPxBinding implements BIAgent {

  public BHxPxActionBinding()
  {
    // Registered once per agent so the browser can fire this command's id back; both dialogs'
    // submit code closes with this same instance's id.
    registerEvent(invokeActionCommand = new InvokeActionCommand());
  }

////////////////////////////////////////////////////////////////
// Subtypes
////////////////////////////////////////////////////////////////

  /**
   * Popup Dialog to invoke the action that this BActionBinding binds to
   */
  public class ActionDialog extends Dialog
    {
    
/*-------------------------------------------------------------------
 * Constructors
 *-------------------------------------------------------------------*/

      public ActionDialog(BActionBinding binding)
      {
        super(null, new InvokeActionCommand());
        component = binding.getTarget().getComponent();
        action    = binding.getTarget().getSlotInComponent().asAction();
        this.binding = binding;
      }
 
/*-------------------------------------------------------------------
 * Dialog overrides
 *-------------------------------------------------------------------*/

      protected String getTitle(HxOp op)
      {
        return component.getDisplayName(action, op);
      }
      
      protected void writeContent(HxOp op) throws Exception
      {

        //get the parameter default and its field editor op
        BValue param    = component.getActionParameterDefault(action);        
        // The "param" scope must match saveContent and process so the field editor writes and
        // reads the same form names.
        HxOp paramOp = op.make("param", new OrdTarget(op, param));
        paramOp.mergeFacets(component.getSlotFacets(action));
        
        //write out the prompt and input record
        HtmlWriter out = op.getHtmlWriter();

        BHxFieldEditor fe = null;
        try
          {
            fe = BHxFieldEditor.makeFor(param, paramOp);
          }
        catch (Exception e) { fe = BHxDefaultFE.INSTANCE; }
        
        out.write("<div align='center'>");
        fe.write(paramOp);
        out.write("</div>");
        
        // Posted back on submit: "confirmed" stops handle from asking for confirmation again, and
        // "paramsDisplayed" makes the next pass invoke instead of reopening this dialog.
        out.w("<input type='hidden' name='").w(op.scope("confirmed")).w("' value='true'/>");
        out.w("<input type='hidden' name='").w(op.scope("paramsDisplayed")).w("' value='true'/>");
      }

      protected BValue saveContent(HxOp op)
        throws Exception
      {
        BComponent comp = binding.getTarget().getComponent();
        // Reads the parameter default again from the binding's target instead of the component
        // cached at construction.
        BValue param    = comp.getActionParameterDefault(action);
        HxOp paramOp    = op.make("param", new OrdTarget(op, param));
        paramOp.mergeFacets(comp.getSlotFacets(action));
        BHxFieldEditor fe = null;
        try
          {
            fe = BHxFieldEditor.makeFor(param, paramOp);            
          }
        catch (Exception e) { fe = BHxDefaultFE.INSTANCE; }

        // fwSave turns the posted form values under "param" into the argument passed to invoke.
        return (BValue)fe.fwSave(paramOp);
      }

      public Command[] getCommands()
      {
        return new Command[] { new ActionSubmit(), new Cancel(this) };
      }

      protected class ActionSubmit extends Submit
        {
          protected ActionSubmit()
          {
            super(ActionDialog.this);
          }

          /**
           * Return the JavaScript used to do the ok invoke.  The code
           * needs to browser preserve the dialog content and then
           * fire an event to callback on your command's handle method.
           */
          public String getInvokeCode(HxOp op)
          {
            StringBuffer s = new StringBuffer();
            // Quotes are written as &quot; because this code is placed inside an HTML attribute;
            // jsString keeps the form value from ending the string or the attribute.
            s.append("hx.setFormValue(&quot;").append(op.scope("action"))
              .append("&quot;,&quot;").append(jsString(op.getFormValue("action")))
              .append("&quot;); ");
            // Closing the dialog fires the outer agent's invoke command, so
            // InvokeActionCommand.handle runs with this dialog's form values.
            s.append("hx.closeDialog(").
                append("&quot;").append(op.getPath()).append("&quot;,").
                append("&quot;").append(invokeActionCommand.getId()).append("&quot;").
                append(",null").
                append(");");
            return s.toString();
          }
        
        }//ActionSubmit
    
/*-------------------------------------------------------------------
 * Fields
 *-------------------------------------------------------------------*/
    Action action;  
    BComponent component;
    BActionBinding binding;
    }//ActionDialog

  /**
   * Handles confirmation popup for actions that require 
   * user confirmation
   */
  public class ActionConfirmation
    extends Dialog
    { 
    
/*-------------------------------------------------------------------
 * Constructors
 *-------------------------------------------------------------------*/

      public ActionConfirmation(BActionBinding binding)
      {
        super(null, new InvokeActionCommand());
        
        this.component = binding.getTarget().getComponent();
        this.action    = binding.getTarget().getSlotInComponent().asAction();
        this.binding   = binding;
      }
 
/*-------------------------------------------------------------------
 * Dialog overrides
 *-------------------------------------------------------------------*/

      protected String getTitle(HxOp op)
      {
        return "Confirm " + component.getDisplayName(action,op);
      }
      
      protected void writeContent(HxOp op) throws Exception
      {
        //write out the prompt and confirmation flag
        HtmlWriter out = op.getHtmlWriter();
        String msq = Lexicon.make("bajaui").
          getText("invoke.confirm", new Object[]
          {
            action.getDefaultDisplayName(op), 
          });

        out.w("<div align='center'>");
        // Double quotes in the lexicon text become single quotes, so the message holds no double
        // quote.
        out.w(TextUtil.replace(msq, "\"", "'"));
        out.w("</div>");

        // Only "confirmed" is written, not "paramsDisplayed", so an action that takes a parameter
        // still shows its parameter dialog after confirming.
        out.w("<input type='hidden' name='").w(op.scope("confirmed")).w("' value='true'/>");
      }

      public Command[] getCommands()
      {
        return new Command[] { new ActionSubmit(), new Cancel(this) };
      }
      
/*-------------------------------------------------------------------
 * Fields
 *-------------------------------------------------------------------*/

      Action action;
      BComponent component;
      BActionBinding binding;

/*-------------------------------------------------------------------
 * Subtypes
 *-------------------------------------------------------------------*/

      protected class ActionSubmit extends Submit
        {
          protected ActionSubmit()
          {
            super(ActionConfirmation.this);
          }

          /**
           * Return the JavaScript used to do the ok invoke.  The code
           * needs to browser preserve the dialog content and then
           * fire an event to callback on your command's handle method.
           */
          public String getInvokeCode(HxOp op)
          {
            StringBuffer s = new StringBuffer();
            s.append("hx.setFormValue(&quot;").append(op.scope("action"))
              .append("&quot;,&quot;").append(jsString(op.getFormValue("action")))
              .append("&quot;); ");
            s.append("hx.closeDialog(").
                append("&quot;").append(op.getPath()).append("&quot;,").
                append("&quot;").append(invokeActionCommand.getId()).append("&quot;").
                append(",null").
                append(");");
            
            return s.toString();
          }
        
        }//ActionSubmit
    
    }//ActionConfirmation
    
  /**
   * Invoke Action Command
   */
  private class InvokeActionCommand
    extends Command
  {
    public InvokeActionCommand()
    {
      super(null);
    }

    public String getInvokeCode(HxOp op)
    {
      // Plain double quotes here, unlike the &quot; used by the dialog submit code.
      String q = "\"";
      StringBuffer s = new StringBuffer();
      s.append("hx.fireEvent(");
      s.append(q).append(op.getPath()).append(q).append(",");
      s.append(q).append(getId()).append(q);
      s.append(");");
      return s.toString();
    }

    public void handle(HxOp op)
      throws Exception
    {
      BActionBinding binding = (BActionBinding)op.get();
      BComponent comp     = binding.getTarget().getComponent();
      Action action       = binding.getTarget().getSlotInComponent().asAction();
      BValue paramDefault = comp.getActionParameterDefault(action);
      // No parameter default means the action takes no argument, so it is invoked at once.
      if ( paramDefault == null )
        {
          comp.invoke(action, null, op);
          // Written into the response script so the page polls for the new values after the
          // invoke.
          op.getHtmlWriter().println("hx.poll();");
        }
      else if (!binding.getActionArg().equals(BActionBinding.actionArg.getDefaultValue()))
        {
          // a fixed argument is used after the confirmation as it is on a plain click
          comp.invoke(action, binding.getActionArg(), op);
          op.getHtmlWriter().println("hx.poll();");
        }
      else
        {
          ActionDialog d = new ActionDialog(binding);
          // Null on the first pass, so the dialog opens; the dialog's hidden field makes the
          // second pass invoke with the edited value.
          String code = op.getFormValue("paramsDisplayed");

          //check if parameter dialog already displayed
          if (code == null)
            d.open(op);
          else
            {
              comp.invoke(action, d.saveContent(op), op);
              op.getHtmlWriter().println("hx.poll();");
            }
        }
      super.handle(op);
    }

  }//InvokeActionCommand
  
////////////////////////////////////////////////////////////////
// fields
////////////////////////////////////////////////////////////////
  InvokeActionCommand invokeActionCommand;

  /**
   * Encode a value for use inside a JavaScript string literal
   * that is itself placed inside an HTML attribute.
   */
  private static String jsString(String value)
  {
    // Null gives the text null; callers put it between quotes, so the client gets the string
    // "null".
    if (value == null) return "null";
    StringBuffer b = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); ++i)
    {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ||
          c == '_' || c == '.' || c == '-' || c == '/' || c == ':')
      {
        b.append(c);
      }
      else
      {
        String hex = Integer.toHexString(c);
        b.append("\\u");
        for (int j = hex.length(); j < 4; ++j) b.append('0');
        b.append(hex);
      }
    }
    return b.toString();
  }

  public Type getType() { return TYPE; }

  public static final BHxPxActionBinding INSTANCE = new BHxPxActionBinding();
  public static final Type TYPE = Sys.loadType(BHxPxActionBinding.class);
  
  public void handle(BInputEvent event, HxOp op) throws Exception
  {
    
    if (event instanceof BMouseEvent)
      {
        BMouseEvent mouseEvent = (BMouseEvent)event;
        // Only a left-button press acts; other events are ignored.
        if (mouseEvent.isButton1Down())
          {
            //get the argument 
            BActionBinding binding = (BActionBinding)op.get();

            //validate the argument            
            if (binding.getOrd().isNull()) return;
            // An empty ord, an unbound target or a slot that is not an action ends the click with
            // no output.
            if (!binding.isBound()) return;
            Slot slot = binding.getTarget().getSlotInComponent();
            if (slot == null || !slot.isAction()) return;
            
            BComponent comp     = binding.getTarget().getComponent();
            Action action       = slot.asAction();
            BValue paramDefault = comp.getActionParameterDefault(action);
            
            //handle action confirmation
            if (Flags.isConfirmRequired(comp, action))
              {
                // Null unless the request comes from a dialog's hidden field; the first click
                // opens the confirmation and stops.
                String code = op.getFormValue("confirmed");
                //ask for confirmation
                if (code == null)
                  {
                    ActionConfirmation d = new ActionConfirmation(binding);
                    d.open(op);
                    return;
                  }
              }

            //check to see if the action requires user input not
            //already given via a modal dialog
            if ( paramDefault == null )
              { 
                comp.invoke(action, null, op);
                op.getHtmlWriter().println("hx.poll();");
              }
            else
              {
                ActionDialog d = new ActionDialog(binding);
                // Only when actionArg is left at its default is the user prompted; any other value
                // is passed as the fixed argument with no dialog.
                if (binding.getActionArg().equals(BActionBinding.actionArg.getDefaultValue()))
                {
                  String code = op.getFormValue("paramsDisplayed");
                  
                  //check if parameter dialog already displayed
                  if (code == null)
                    d.open(op);
                  else
                  {
                    comp.invoke(action, d.saveContent(op), op);
                    op.getHtmlWriter().println("hx.poll();");
                  }
                }
                else
                {
                  comp.invoke(action, binding.getActionArg(), op);
                  op.getHtmlWriter().println("hx.poll();");
                }
              }// endif paramDefault == null
          }//endif isButton1Down
      }//endif BMouseEvent
  }
  
  /**
   * Lets the field editor of the action parameter process the request first
   */
  public boolean process(HxOp op)
      throws Exception
  {
    //make sure the a binding is referenced
    BActionBinding binding = (BActionBinding)op.get();
    // Returns false, not processed, when there is no ord, the binding is unbound or the slot is
    // not an action.
    if (binding.getOrd().isNull()) return false;
    if (!binding.isBound()) return false;
    Slot slot           = binding.getTarget().getSlotInComponent();
    if (slot == null || !slot.isAction()) return false;
    BComponent comp = binding.getTarget().getComponent();
    Action action       = slot.asAction();
    BValue paramDefault = comp.getActionParameterDefault(action);
    if (paramDefault != null)
    {
      HxOp paramOp = op.make("param", new OrdTarget(op, paramDefault));
      paramOp.mergeFacets(comp.getSlotFacets(action));
      
      try
      {
        // The parameter's field editor gets the request first; if it handles it, the binding does
        // not. An editor that cannot be made is skipped and the request goes to super.
        if (BHxFieldEditor.makeFor(paramDefault, paramOp).process(paramOp)) return true;
      }
      catch (Exception error) {} /* Ignore error if editor cannot be resolved */
    }
    return super.process(op);
  }
}
