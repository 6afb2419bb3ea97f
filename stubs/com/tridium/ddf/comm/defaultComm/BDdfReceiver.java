/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.IDdfDataFrame;

import java.util.Arrays;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;

/**
 * Receives frames; it sits in its communicator's receiver slot. The host's receive step is
 * receiveFrame(): by default it reads bytes one at a time and frames them through the hooks.
 */
public abstract class BDdfReceiver extends BComponent
{
  public BIDdfCommunicator getDdfCommunicator() { return (BIDdfCommunicator)getParent(); }

  public BRelTime getResponseTimeout() { return BRelTime.makeSeconds(1); }

  /** What matches a response with its request; none by default. */
  public BSimple computeTag(IDdfDataFrame frame) { return null; }

  /** The next byte received, or -1 at the end of the input. */
  protected abstract int readByte() throws Exception;

  /** Where a frame starts in the bytes received so far; negative when none does. */
  protected abstract int isStartOfFrame(IDdfDataFrame frame);

  protected abstract boolean isCompleteFrame(IDdfDataFrame frame);

  /** Whether a complete frame is valid. */
  protected abstract boolean checkFrame(IDdfDataFrame frame);

  /** The host's receive step: the next frame if it is valid, else null; null at the end of the input. */
  public IDdfDataFrame receiveFrame() throws Exception
  {
    IDdfDataFrame frame = doReceiveFrame();
    return frame != null && checkFrame(frame) ? frame : null;
  }

  protected IDdfDataFrame doReceiveFrame() throws Exception
  {
    Frame frame = new Frame(new byte[64], 0);
    for (int b; (b = readByte()) >= 0; )
    {
      if (frame.size == frame.bytes.length) frame.bytes = Arrays.copyOf(frame.bytes, frame.size * 2);
      frame.bytes[frame.size++] = (byte)b;
      // the bytes before the start of a frame are dropped
      int start = isStartOfFrame(frame);
      start = start < 0 ? frame.size : Math.min(start, frame.size);
      System.arraycopy(frame.bytes, start, frame.bytes, 0, frame.size - start);
      frame.size -= start;
      if (frame.size > 0 && isCompleteFrame(frame)) return frame;
    }
    return null;
  }

  private final class Frame implements IDdfDataFrame
  {
    Frame(byte[] bytes, int size) { this.bytes = bytes; this.size = size; }

    public byte[] getFrameBytes() { return bytes; }
    public int getFrameSize() { return size; }
    public IDdfDataFrame getFrameCopy() { return new Frame(Arrays.copyOf(bytes, size), size); }
    public BSimple getFrameTag() { return computeTag(this); }

    byte[] bytes;
    int size;
  }
}
