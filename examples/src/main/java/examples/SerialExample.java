package examples;

import java.io.InputStream;
import java.lang.reflect.Method;

import javax.baja.serial.BBaudRate;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortDeniedException;
import javax.baja.util.BFolder;

import com.tridium.platSerial.BSerialPort;
import com.tridium.platSerial.npsdk.BSerialPortNpsdk;

/**
 * Runs the serial port of 033_npsdk over the loopback stand-in of its native library
 * (stubs/src/main/c/serial-npsdk.c, built into HOME/bin), doing the host platform's part: it
 * loads the library, makes the port (named COM<index> among the platform's ports), opens it with
 * the line settings given, writes the text, reads it back through the loopback plug, shows the
 * signals, then takes the port's lock and shows a second lock refused.
 *
 *   java -Djava.library.path=HOME/bin examples.SerialExample osPortName index baud dataBits stopBits parity text
 */
public class SerialExample
{
  public static void main(String[] args)
    throws Exception
  {
    System.loadLibrary("serial-npsdk");
    BSerialPortNpsdk port = new BSerialPortNpsdk(args[0], Integer.parseInt(args[1]));
    new BFolder().add("COM" + args[1], port);
    call(port, "openPort");
    port.setSerialPortParams((BBaudRate)BSerialBaudRate.DEFAULT.decodeFromString(args[2]),
      (BSerialDataBits)BSerialDataBits.DEFAULT.decodeFromString(args[3]),
      (BSerialStopBits)BSerialStopBits.DEFAULT.decodeFromString(args[4]),
      (BSerialParity)BSerialParity.DEFAULT.decodeFromString(args[5]));
    System.out.println(port.getOsPortName() + " open: " + port.getBaudRate().getTag() + " " + port.getDataBits().getTag() + " "
      + port.getStopBits().getTag() + " " + port.getParity().getTag());

    byte[] text = args[6].getBytes();
    port.getOutputStream().write(text);
    port.enableReceiveThreshold(text.length);
    port.enableReceiveTimeout(500);
    InputStream in = port.getInputStream();
    byte[] b = new byte[text.length + 16];
    int n = in.read(b, 0, b.length);
    System.out.println("read back " + n + " bytes: " + new String(b, 0, n) + " (then " + in.available() + " waiting)");

    port.setRTS(true);
    port.setDTR(false);
    System.out.println("RTS " + port.isRTS() + ", CTS " + port.isCTS() + ", DTR " + port.isDTR() + ", DSR " + port.isDSR()
      + ", CD " + port.isCD() + ", RI " + port.isRI());

    port.lock("example");
    System.out.println("lock taken by " + port.getOwner());
    try { port.lock("other"); }
    catch (PortDeniedException e) { System.out.println("second lock refused: " + e.getMessage()); }
    port.unlock();
    call(port, "closePort");
  }

  /** The host's platform opens and closes its ports (protected members of com.tridium.platSerial); here through reflection. */
  static void call(BSerialPort port, String method)
    throws Exception
  {
    Method m = BSerialPort.class.getDeclaredMethod(method);
    m.setAccessible(true);
    m.invoke(port);
  }
}
