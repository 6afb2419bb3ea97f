/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm;

import javax.baja.sys.BSimple;

/** Received bytes; the first getFrameSize() bytes of getFrameBytes() are the frame. */
public interface IDdfDataFrame
{
  byte[] getFrameBytes();
  int getFrameSize();
  IDdfDataFrame getFrameCopy();
  BSimple getFrameTag();
}
