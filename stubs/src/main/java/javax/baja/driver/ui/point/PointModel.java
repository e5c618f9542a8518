// Stand-in for the host driver framework's point manager model: the rows are the control points and point folders of the loaded points extension or folder; helpers list the control point types New offers.
package javax.baja.driver.ui.point;

import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

public class PointModel
  extends FolderModel
{
  public PointModel(BPointManager manager)
  {
    super(manager);
  }

  public Type[] getIncludeTypes() { return new Type[] { BControlPoint.TYPE, BPointFolder.TYPE }; }

  public Type getFolderType()
  {
    return ((BIPointFolder)getManager().getCurrentValue()).getDeviceExt().getPointFolderType();
  }

  /** Add the read-only point type, and its writable type when asked, to a list of MgrTypeInfo. */
  public static void addBooleanPointTypes(List list, boolean writable) { add(list, BBooleanPoint.TYPE, writable ? BBooleanWritable.TYPE : null); }
  public static void addNumericPointTypes(List list, boolean writable) { add(list, BNumericPoint.TYPE, writable ? BNumericWritable.TYPE : null); }
  public static void addEnumPointTypes(List list, boolean writable) { add(list, BEnumPoint.TYPE, writable ? BEnumWritable.TYPE : null); }
  public static void addStringPointTypes(List list, boolean writable) { add(list, BStringPoint.TYPE, writable ? BStringWritable.TYPE : null); }

  private static void add(List list, Type point, Type writable)
  {
    list.add(MgrTypeInfo.make(point.getTypeInfo()));
    if (writable != null) list.add(MgrTypeInfo.make(writable.getTypeInfo()));
  }
}
