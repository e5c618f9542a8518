package examples;

import java.io.File;
import java.nio.file.Files;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;

import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.rennovio.jciSpaces.BJciSpaceServedBy;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

/**
 * Runs 019_jciSpaces in a station: an N2 network holding the controllers named on the command
 * line, an equipment root and a space tree spaceRoot/Floor1/Room1, Room1 served by the first
 * controller.
 *
 *   java examples.SpacesExample stationHome device...
 *
 * stationHome/Properties/SummaryPointsBySystemType.xml (the points the info pages show per
 * equipment type) is made empty when missing.
 * Builds the equipment list from the devices, builds the space and equipment graphics and
 * prints the trees and the px files written under stationHome/Graphics.
 */
public class SpacesExample
{
  public static void main(String[] args)
    throws Exception
  {
    File home = new File(args[0]);
    new File(home, "Graphics").mkdirs();
    File summary = new File(home, "Properties/SummaryPointsBySystemType.xml");
    if (!summary.exists()) { summary.getParentFile().mkdirs(); Files.write(summary.toPath(), "<SummaryPoints/>\n".getBytes()); }
    System.setProperty("baja.station.home", home.getPath());

    BStation station = new BStation();
    BJciN2Network net = new BJciN2Network();
    station.getDrivers().add("N2", net);
    for (int i = 1; i < args.length; i++) net.add(args[i], new BJciN2ODevice());
    BJciEquipmentRoot equipment = new BJciEquipmentRoot("Equipment");
    station.add("equipmentRoot", equipment);
    BJciSpaceRoot spaces = new BJciSpaceRoot("Campus");
    station.add("spaceRoot", spaces);
    BJciSpaceNode floor = new BJciSpaceNode("Floor 1", "Floor");
    spaces.add("Floor1", floor);
    BJciSpaceNode room = new BJciSpaceNode("Room 1", "Space");
    floor.add("Room1", room);
    station.start();

    equipment.buildEquipmentList();
    if (args.length > 1)
    {
      BJciSpaceServedBy servedBy = new BJciSpaceServedBy();
      room.add("servedBy", servedBy);
      servedBy.set(BJciSpaceServedBy.equipmentNodeOrd, ((BComponent)net.get(args[1])).getSlotPathOrd(), Context.commit);
    }
    spaces.buildAllSpaceGraphics();
    equipment.buildAllEquipmentGraphics();

    print(spaces, "");
    print(equipment, "");
    print(new File(home, "Graphics"), "");
  }

  static void print(BComponent c, String indent)
  {
    String info = c instanceof BJciEquipmentNode ? ((BJciEquipmentNode)c).getDescription() + " " + ((BJciEquipmentNode)c).getEquipmentOrd()
                : c instanceof BJciSpaceNode ? ((BJciSpaceNode)c).getDescription() + " (" + ((BJciSpaceNode)c).getSpaceType() + ")"
                : c instanceof BJciSpaceServedBy ? ((BJciSpaceServedBy)c).getEquipmentDescription() + " " + ((BJciSpaceServedBy)c).getEquipmentNodeOrd()
                : c.getType().toString();
    System.out.println(indent + c.getName() + ": " + info);
    BComponent[] kids = c.getChildComponents();
    for (int i = 0; i < kids.length; i++) print(kids[i], indent + "  ");
  }

  static void print(File f, String indent)
  {
    System.out.println(indent + f.getName() + (f.isFile() ? " (" + f.length() + " bytes)" : ""));
    File[] kids = f.listFiles();
    if (kids != null) { java.util.Arrays.sort(kids); for (int i = 0; i < kids.length; i++) print(kids[i], indent + "  "); }
  }
}
