package com.tridium.mbus.utils;

/**
 * The checksum of an M-Bus frame: the sum, modulo 256, of the bytes from the C field through the
 * last data byte. A short frame (0x10) starts them at byte 1, a long or control frame (0x68) at
 * byte 4; the checksum and the stop byte end every frame.
 */
public final class MbusCrcGenerator
{
  public static byte mBus(byte[] frame)
  {
    int sum = 0;
    for (int i = (frame[0] == 0x68) ? 4 : 1; i < frame.length - 2; i++)
      sum += frame[i];
    return (byte)sum;
  }
}
