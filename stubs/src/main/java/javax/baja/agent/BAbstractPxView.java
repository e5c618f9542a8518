// Stand-in for the host framework's px views: the base of the views of a component that show px widgets.
package javax.baja.agent;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractPxView
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);

  /** The view's icon, its required permissions and the media (a type spec, null for the workbench) it is shown in. */
  public static final javax.baja.sys.Property icon = newProperty(0, javax.baja.sys.BIcon.DEFAULT, null);
  public static final javax.baja.sys.Property requiredPermissions = newProperty(0, javax.baja.security.BPermissions.DEFAULT, null);
  public static final javax.baja.sys.Property media = newProperty(0, javax.baja.util.BTypeSpec.NULL, null);

  public javax.baja.sys.BIcon getIcon() { return (javax.baja.sys.BIcon)get(icon); }
  public void setIcon(javax.baja.sys.BIcon v) { set(icon, v, null); }
  public void setRequiredPermissions(javax.baja.security.BPermissions v) { set(requiredPermissions, v, null); }
  public javax.baja.util.BTypeSpec getMedia() { return (javax.baja.util.BTypeSpec)get(media); }
  public void setMedia(javax.baja.util.BTypeSpec v) { set(media, v, null); }
}
