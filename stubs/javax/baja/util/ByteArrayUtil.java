/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.util;

import java.io.PrintWriter;

public final class ByteArrayUtil
{
  /** Prints the bytes in hex, 16 to a line, each line headed by its offset. */
  public static void hexDump(PrintWriter out, byte[] bytes, int offset, int length)
  {
    for (int i = 0; i < length; i++)
    {
      if (i % 16 == 0) out.printf(i == 0 ? "%04x:" : "%n%04x:", i);
      out.printf(" %02x", bytes[offset + i] & 0xff);
    }
    out.println();
  }
}
