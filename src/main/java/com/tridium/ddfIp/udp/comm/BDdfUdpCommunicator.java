package com.tridium.ddfIp.udp.comm;

import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.comm.BDdfIpCommunicator;

import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BDdfUdpCommunicator class is the base class for UDP communication: its transmitter sends
 * datagrams and its receiver receives them, on sockets that are open while it runs.
 */
public class BDdfUdpCommunicator
  extends BDdfIpCommunicator
{
  public static final Property transmitter = newProperty(0, new BDdfUdpTransmitter(), null);
  public BDdfUdpTransmitter getTransmitter() { return (BDdfUdpTransmitter)get(transmitter); }
  public void setTransmitter(BDdfUdpTransmitter v) { set(transmitter, v, null); }

  public static final Property receiver = newProperty(0, new BDdfUdpReceiver(), null);
  public BDdfUdpReceiver getReceiver() { return (BDdfUdpReceiver)get(receiver); }
  public void setReceiver(BDdfUdpReceiver v) { set(receiver, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDdfUdpCommunicator.class);

  /**
   * Opens the receive socket on the receiver's port (-1: any free port) at the active adapter.
   * Transmits go out on that same socket, so replies come back to it, unless the transmitter
   * names another port to transmit from. A start that fails leaves no socket open.
   */
  public void ipCommunicatorStarted() throws Exception
  {
    BDdfIpAdapter adapter = getNetworkAdapter();
    // The default local host adapter binds all local addresses.
    InetAddress address = adapter.isDefaultLocalHost() ? null : adapter.getInetAddress();
    udpReceiveSocket = new DatagramSocket(Math.max(getReceiver().getReceivePort(), 0), address);
    int fromPort = getTransmitter().getTransmitFromPort();
    try
    {
      if (fromPort < 0 || fromPort == udpReceiveSocket.getLocalPort())
        udpTransmitSocket = udpReceiveSocket;
      else
        udpTransmitSocket = new DatagramSocket(fromPort, address);
    }
    catch (Exception e)
    {
      udpReceiveSocket.close();
      throw e;
    }
  }

  /** Closes the sockets that are open; after a failed start there may be none. */
  public void ipCommunicatorStopped() throws Exception
  {
    if (udpTransmitSocket != null) udpTransmitSocket.close();
    if (udpReceiveSocket != null) udpReceiveSocket.close();
  }

  public DatagramSocket getUdpTransmitSocket() { return udpTransmitSocket; }
  public DatagramSocket getUdpReceiveSocket() { return udpReceiveSocket; }

  protected DatagramSocket udpReceiveSocket;
  protected DatagramSocket udpTransmitSocket;
}
