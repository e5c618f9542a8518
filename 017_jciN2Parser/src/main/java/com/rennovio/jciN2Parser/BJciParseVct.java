package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciAbstractParseImportFile;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BJciParseVct is the parser the import manager picks for .vct files. The base class does not
 * read .vct files as text, so verifyConfigFile checks the file itself. The .vct layout is not
 * known, so startParse imports no points and reports the file as not supported.
 */
public class BJciParseVct extends BJciAbstractParseImportFile
  implements BJciParseN2File
{
  public static final Type TYPE = Sys.loadType(BJciParseVct.class);
  public Type getType() { return TYPE; }
  static final Lexicon lex = Lexicon.make(BJciParseVct.class);

  private BJciN2Device n2Device;
  private BJciN2Network n2Network;
  private int n2DeviceAddress;

  public int startParse()
  {
    logError(lex.getText("parseVCT.notSupported"));
    return -1;
  }

  /*
   * verifyConfigFile is used to determine if the file is valid for parsing.
   * @return true when the file is not valid and false when valid.
   */
  protected boolean verifyConfigFile()
  {
    File f = new File(fullPathFileName);
    if (!f.isFile() || f.length() == 0)
    {
      logError(lex.getText("parseVCT.ErrorReading"));
      return true;
    }
    return false;
  }

  public String getControllerType() { return ""; }

  public void addLinks() {}

  public BJciN2Device getN2Device() { return n2Device; }

  public int getN2DeviceAddress() { return n2DeviceAddress; }

  public BJciN2Network getN2Network() { return n2Network; }

  public void setDeviceInfo(BJciN2Network network, String deviceName, Integer deviceAddress)
  {
    this.localNetwork = network;
    this.n2Network = network;
    this.devname = deviceName;
    this.devAddress = deviceAddress.intValue();
    this.n2DeviceAddress = deviceAddress.intValue();
  }

  public void setN2Device(BJciN2Device n2Device) { this.n2Device = n2Device; }

  public void setN2DeviceAddress(int n2DeviceAddress) { this.n2DeviceAddress = n2DeviceAddress; }

  public void setN2Network(BJciN2Network n2Network) { this.n2Network = n2Network; }
}
