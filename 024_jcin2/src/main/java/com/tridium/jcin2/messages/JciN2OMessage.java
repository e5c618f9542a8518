package com.tridium.jcin2.messages;

/**
 * An N2 Open request: the address as two hex digits, the command and subcommand as one hex digit
 * each, then the body that writeBytes adds.
 */
public class JciN2OMessage extends JciN2Message
{
  public JciN2OMessage(int address, int command, int subcommand)
  {
    super(address);
    this.command = command;
    this.subcommand = subcommand;
  }

  public JciN2OMessage(int address, int command)
  {
    this(address, command, 0);
  }

  public void setSubcommand(int subcommand)
  {
    this.subcommand = subcommand;
  }

  JciN2Response getResponse(JciN2ReceivedMessage msg)
  {
    return new JciN2OResponse(msg);
  }

  /**
   * The body after the subcommand; none by default.
   */
  void writeBytes(JciN2OutputStream out) {}

  byte[] toBytes()
  {
    out = JciN2OOutputStream.make();
    out.writeByte(address);
    out.writeChar(command);
    out.writeChar(subcommand);
    writeBytes(out);
    return out.sumcheck();
  }

  public void writeChar(int b) { out.writeChar(b); }

  public void writeByte(int b) { out.writeByte(b); }

  public void writeInt(int b) { out.writeInt(b); }

  public void writeLong(int b) { out.writeLong(b); }

  public void writeFloat(double b) { out.writeFloat(b); }

  int command;
  int subcommand;
  JciN2OOutputStream out;
}
