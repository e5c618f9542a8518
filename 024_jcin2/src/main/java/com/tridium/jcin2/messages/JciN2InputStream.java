package com.tridium.jcin2.messages;

/**
 * Extends JciN2MessageConst so implementations and callers can use the protocol constants
 * unqualified. readChar differs from read in undoing the escaping that the N2B_TRANSPARENCY and
 * replacement constants describe.
 */
public interface JciN2InputStream extends JciN2MessageConst
{
/**
 * Returns an estimate of the number of bytes that can be read (or skipped over)
 * from this message without blocking by the next invocation of a method for
 * this message stream.  The next invocation might be the same thread or another
 * thread.
 */
  public int available();
/**
 * Marks the current position in this message stream.  A subsequent call to
 * the reset method repositions this stream at the last marked position
 * so that subsequent reads re-read the same bytes.
 * The readLimit arguement tells this message stream to allow that many bytes
 * to be read before the mark position gets invalidated.
 */
  public void mark(int readLimit);
/**
 * Reset a message stream back to a previous marked location.
 */
  public void reset();

/**
 * Read the next byte of data from the input stream.
 */
  public int read();

/**
 * Read the next byte of data from the input stream and removes escaped SOM, EOM and Transparency characters.
 */
  public int readChar();

/**
 * Read the next byte of data from the input stream and interpret it as a byte (range 0..255).
 */
  public int readByte();

/**
 * Reads some bytes in the input stream.
 * @param b  the buffer into which the data is read.
 * @param off the start offset of the data.
 * @param len the maximum number of bytes read.
 * @return the total number of bytes read into the buffer, or -1 if there is no more data
 * because the end of the stream has been reached.
 */
  public int read(byte b[], int off, int len);

/**
 * Set the internal buffer, replacing it by the buffer passed as the
 * first parameter.
 */
  public void setBuffer(byte[] b, int offset);

/**
 * Interpret the next four bytes as an integer and return it
 */
  public int readInt();

/**
 * Interpret the next four bytes as an integer and return it as a long
 */
  public long readLong();

/**
 * Interpret the next four bytes as an IEEE float and return it as a double
 */
  public double readFloat();

  public boolean sumcheck();
}
