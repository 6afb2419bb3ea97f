/*
 * Tests the UDP communicators against a DatagramSocket peer on 127.0.0.1. A request goes to its
 * device id's address when the id implements BIDdfUdpDeviceId, and otherwise to the transmitter's
 * sendToAddress. The peer's reply comes back as a UdpReceiveFrame carrying the sender's address
 * and port. The tests also check that a frame copy survives later receives and that a start
 * failing on a port in use leaves no socket open. Each test creates its own communicator, and
 * tearDown stops it, closes the peer and removes the service, whether or not that test added it.
 */
package com.tridium.ddfIp.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddfIp.TestRequest;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.udp.comm.BDdfUdpCommunicator;
import com.tridium.ddfIp.udp.comm.BDdfUdpReceiver;
import com.tridium.ddfIp.udp.comm.BDdfUdpReceiver.UdpReceiveFrame;
import com.tridium.ddfIp.udp.comm.BDdfUdpTransmitter;
import com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator;
import com.tridium.ddfIp.udp.comm.singleTransaction.BDdfUdpSitCommunicator;
import com.tridium.ddfIp.udp.identify.BIDdfUdpDeviceId;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BDdfUdpCommunicatorTest
{
  /** A driver's device id that names the device's address and port. */
  public static class TestDeviceId extends BDdfIdParams implements BIDdfUdpDeviceId
  {
    public static final Property udpAddress = newProperty(0, new BDdfIpAddressPort(), null);

    public BDdfIpAddressPort getUdpAddress() { return (BDdfIpAddressPort)get(udpAddress); }
  }

  private final InetAddress loopback = InetAddress.getByName("127.0.0.1");
  /**
   * These initializers throw checked exceptions, which is why the constructor below declares
   * throws Exception.
   */
  private final DatagramSocket peer = new DatagramSocket(0, loopback);
  private final BTcpIpPlatformService service = new BTcpIpPlatformService();
  private BDdfUdpCommunicator communicator;

  public BDdfUdpCommunicatorTest() throws Exception {}

  @Before
  public void setUp() throws Exception
  {
    // A 5 s receive timeout makes a datagram that never arrives fail the test before the 20 s
    // limit.
    peer.setSoTimeout(5000);
  }

  @After
  public void tearDown() throws Exception
  {
    communicator.stop();
    peer.close();
    Sys.removeService(service);
  }

  private String receiveAtPeer(DatagramPacket p) throws Exception
  {
    peer.receive(p);
    // Only p.getLength() bytes of the 100-byte buffer hold the datagram.
    return new String(p.getData(), 0, p.getLength());
  }

  private static String text(IDdfDataFrame frame)
  {
    return new String(frame.getFrameBytes(), 0, frame.getFrameSize());
  }

  @Test(timeout = 20000)
  public void requestGoesToTheDeviceIdAndTheReplyComesBackAsAFrame() throws Exception
  {
    communicator = new BDdfUdpMutCommunicator();
    communicator.start();
    TestDeviceId id = new TestDeviceId();
    id.set(TestDeviceId.udpAddress, new BDdfIpAddressPort("127.0.0.1", peer.getLocalPort()), null);
    communicator.getTransmitter().forceTransmit(new TestRequest("hello", id));

    DatagramPacket p = new DatagramPacket(new byte[100], 100);
    assertEquals("hello", receiveAtPeer(p));
    // The reply goes to the request's source. Requests leave on the receive socket, because no
    // transmit-from port is set, so the reply reaches the receiver.
    peer.send(new DatagramPacket("world".getBytes(), 5, p.getSocketAddress()));

    // The cast gives access to the origin address and port that UdpReceiveFrame adds to the frame.
    UdpReceiveFrame frame = (UdpReceiveFrame)communicator.getReceiver().receiveFrame();
    assertEquals("world", text(frame));
    assertEquals(loopback, frame.getUdpOriginationAddress());
    assertEquals(peer.getLocalPort(), frame.getUdpOriginationPort());
  }

  @Test(timeout = 20000)
  public void otherDeviceIdGoesToSendToAddressAndStopClosesTheSocket() throws Exception
  {
    Sys.addService(service);
    communicator = new BDdfUdpSitCommunicator();
    communicator.getTransmitter().setSendToAddress(new BDdfIpAddressPort("127.0.0.1", peer.getLocalPort()));
    communicator.start();
    // the default local host adapter binds all local addresses, and transmits share the socket
    assertTrue(communicator.getUdpReceiveSocket().getLocalAddress().isAnyLocalAddress());
    assertSame(communicator.getUdpReceiveSocket(), communicator.getUdpTransmitSocket());

    // A plain BDdfIdParams is not a BIDdfUdpDeviceId, so the transmitter falls back to
    // sendToAddress.
    communicator.getTransmitter().forceTransmit(new TestRequest("to sendTo", new BDdfIdParams()));
    assertEquals("to sendTo", receiveAtPeer(new DatagramPacket(new byte[100], 100)));

    communicator.stop();
    // Transmit and receive share one socket here, so stop closes both.
    assertTrue(communicator.getUdpReceiveSocket().isClosed());
  }

  @Test(timeout = 20000)
  public void frameCopyKeepsItsBytesAfterTheNextDatagram() throws Exception
  {
    communicator = new BDdfUdpMutCommunicator();
    communicator.start();
    SocketAddress to = communicator.getUdpReceiveSocket().getLocalSocketAddress();
    peer.send(new DatagramPacket("first".getBytes(), 5, to));
    IDdfDataFrame frame = communicator.getReceiver().receiveFrame();
    // The copy is read only after a second datagram has been received. "second!" is longer than
    // "first", so it would overwrite all five bytes of a buffer the copy shared with the receiver.
    IDdfDataFrame copy = frame.getFrameCopy();

    peer.send(new DatagramPacket("second!".getBytes(), 7, to));
    assertEquals("second!", text(communicator.getReceiver().receiveFrame()));
    assertEquals("first", text(copy));
    assertEquals(loopback, ((UdpReceiveFrame)copy).getUdpOriginationAddress());
  }

  @Test(timeout = 20000)
  public void startThatFailsOnATransmitFromPortInUseLeavesNoSocketOpenAndStopThrowsNothing() throws Exception
  {
    int receivePort;
    // A free receive port is found by binding port 0 and closing the socket.
    try (DatagramSocket free = new DatagramSocket(0)) { receivePort = free.getLocalPort(); }
    communicator = new BDdfUdpMutCommunicator();
    communicator.setReceiver(new BDdfUdpReceiver() { public int getReceivePort() { return receivePort; } });
    // The transmit-from port is the peer's bound port, so the second bind in ipCommunicatorStarted
    // fails after the receive socket has already opened.
    communicator.setTransmitter(new BDdfUdpTransmitter() { public int getTransmitFromPort() { return peer.getLocalPort(); } });
    try
    {
      communicator.start();
      fail("started with its transmit-from port in use");
    }
    catch (BindException expected) {}
    // the failed start left the receive port free, and the stop that follows throws nothing
    new DatagramSocket(receivePort).close();
    communicator.stop();
  }
}
