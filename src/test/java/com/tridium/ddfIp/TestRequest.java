package com.tridium.ddfIp;

import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.identify.BDdfIdParams;

/** A driver's request, as a driver writer makes one: fixed bytes for a device. */
public class TestRequest implements BIDdfRequest
{
  public TestRequest(String text, BDdfIdParams deviceId)
  {
    this.bytes = text.getBytes();
    this.deviceId = deviceId;
  }

  public byte[] toByteArray() { return bytes; }

  public BDdfIdParams getDeviceId() { return deviceId; }

  private final byte[] bytes;
  private final BDdfIdParams deviceId;
}
