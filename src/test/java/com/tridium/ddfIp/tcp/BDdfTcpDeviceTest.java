/*
 * Tests a BDdfTcpDevice whose default BDdfTcpMutCommunicator talks to a ServerSocket peer on
 * 127.0.0.1. send hands a request to the transmitter, the bytes reach the peer over the socket
 * manager's connection, and the peer's answer comes back through the receiver as a frame. The
 * tests cover placeholder destination addresses, binding through an adapter or to a fixed local
 * port, reconnecting after the peer closes, and stops that race with a new connection. setUp
 * registers the service, opens the peer and points the destination at it. tearDown stops the
 * device before closing the peer.
 */
package com.tridium.ddfIp.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddfIp.TestRequest;
import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.comm.BDdfIpCommunicator;
import com.tridium.ddfIp.tcp.comm.BDdfTcpHelper;
import com.tridium.ddfIp.tcp.comm.BDdfTcpReceiver;
import com.tridium.ddfIp.tcp.comm.TcpSocketManager;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BDdfTcpDeviceTest
{
  /** A driver's device. */
  public static class TestDevice extends BDdfTcpDevice {}

  /** A driver's receiver: a frame is a line. */
  public static class LineReceiver extends BDdfTcpReceiver
  {
    protected int isStartOfFrame(IDdfDataFrame frame) { return 0; }
    /**
     * A frame is complete once its newest byte, at index getFrameSize() - 1, is a newline, so
     * "pong\n" ends a frame after five bytes.
     */
    protected boolean isCompleteFrame(IDdfDataFrame frame) { return frame.getFrameBytes()[frame.getFrameSize() - 1] == '\n'; }
    /**
     * Every complete frame is accepted, because the test format has no checksum.
     */
    protected boolean checkFrame(IDdfDataFrame frame) { return true; }
  }

  /** A communicator whose socket manager is stopped just after it connects. */
  public static class StoppedWhileConnecting extends BDdfTcpMutCommunicator
  {
    /**
     * The socket manager stops itself right after super.connectSocket() returns. The connection
     * therefore exists but is never used, and the peer must see it closed.
     */
    protected TcpSocketManager makeSocketManager()
    {
      return new TcpSocketManager(this)
      {
        protected void connectSocket() throws Exception
        {
          super.connectSocket();
          stopSocketManager();
        }
      };
    }
  }

  /** A communicator whose socket manager is stopped from another thread just as it takes in a new connection. */
  public static class StoppedAsTheConnectionIsTakenIn extends BDdfTcpMutCommunicator
  {
    protected TcpSocketManager makeSocketManager()
    {
      return new TcpSocketManager(this)
      {
        protected void switchState(int newState)
        {
          // The stop runs on a separate thread at the moment the state becomes STATE_GOT_SOCKET.
          // join waits at most 500 ms, so the state switch goes ahead even if the stop has not
          // finished.
          if (newState == STATE_GOT_SOCKET)
          {
            Thread stop = new Thread(this::stopSocketManager);
            stop.start();
            try { stop.join(500); } catch (InterruptedException e) {}
          }
          super.switchState(newState);
        }
      };
    }
  }

  private final BTcpIpPlatformService service = new BTcpIpPlatformService();
  private final TestDevice device = new TestDevice();
  /**
   * This cast relies on a new device's communicator being a BDdfTcpMutCommunicator.
   */
  private final BDdfTcpMutCommunicator communicator = (BDdfTcpMutCommunicator)device.getCommunicator();
  private ServerSocket peer;

  @Before
  public void setUp() throws Exception
  {
    Sys.addService(service);
    // Port 0 lets the system pick a free port, and the backlog of 5 holds connections that arrive
    // before accept is called.
    peer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    // A 20 s accept timeout turns a connection that never arrives into a failure well inside the
    // 60 s test timeout, instead of a hang.
    peer.setSoTimeout(20000);
    communicator.getTcpIpComm().setDestinationAddress(new BDdfIpAddressPort("127.0.0.1", peer.getLocalPort()));
  }

  @After
  public void tearDown() throws Exception
  {
    device.stop();
    peer.close();
    Sys.removeService(service);
  }

  private void send(String text) throws Exception
  {
    // The request has a null device id, so it goes to the destination address set in setUp.
    communicator.getTransmitter().forceTransmit(new TestRequest(text, null));
  }

  private Socket accept() throws Exception
  {
    Socket s = peer.accept();
    s.setSoTimeout(20000);
    return s;
  }

  @Test(timeout = 60000)
  public void requestIsSentAndTheAnswerReadAsAFrame() throws Exception
  {
    // The receiver is replaced before start so that the running communicator frames with
    // LineReceiver.
    communicator.setReceiver(new LineReceiver());
    device.start();
    send("ping\n");
    // The connection completes into the peer's backlog, so send can return before accept is
    // called.
    try (Socket s = accept())
    {
      assertArrayEquals("ping\n".getBytes(), s.getInputStream().readNBytes(5));
      s.getOutputStream().write("pong\n".getBytes());
      IDdfDataFrame frame = communicator.getReceiver().receiveFrame();
      assertEquals("pong\n", new String(frame.getFrameBytes(), 0, frame.getFrameSize()));
    }
  }

  @Test(timeout = 60000)
  public void placeholderAddressesNeverConnect() throws Exception
  {
    BDdfIpAddressPort destination = communicator.getTcpIpComm().getDestinationAddress();
    // An empty address is set before start, so the device starts with no usable destination.
    destination.setIpAddress("");
    device.start();
    // A 300 ms accept window is enough to catch any connection made to a placeholder address.
    peer.setSoTimeout(300);
    for (String address : new String[] { "", "[***DEFAULT***]", "###.###.###.###" })
    {
      destination.setIpAddress(address);
      // Waiting 1100 ms gives the running socket manager time to act on the new address before
      // send and accept are checked.
      Thread.sleep(1100);
      try
      {
        send("x");
        fail("sent to " + address);
      }
      catch (SocketException expected) {}
      try
      {
        peer.accept().close();
        fail("connected to " + address);
      }
      catch (SocketTimeoutException expected) {}
    }
  }

  @Test(timeout = 60000)
  public void chosenAdapterConnectsFromItsAddressAndADynamicPort() throws Exception
  {
    communicator.setNetworkInterface(new BDdfIpAdapter("lo", "loopback", "127.0.0.2"));
    device.start();
    send("x");
    try (Socket s = accept())
    {
      assertEquals("127.0.0.2", s.getInetAddress().getHostAddress());
      assertTrue(s.getPort() >= BDdfIpCommunicator.MIN_DYNAMIC_PORT);
    }
  }

  @Test(timeout = 60000)
  public void reconnectsAfterThePeerClosesAndStopCloses() throws Exception
  {
    device.start();
    send("a");
    // The first connection is closed at once, so a second accept only succeeds if the socket
    // manager reconnects.
    accept().close();
    try (Socket s = accept())
    {
      // the socket manager takes the new connection in after the peer accepts it
      Thread.sleep(200);
      send("b");
      assertEquals('b', s.getInputStream().read());
      device.stop();
      // A read of -1 shows that stop closed the live connection.
      assertEquals(-1, s.getInputStream().read());
    }
  }

  @Test(timeout = 60000)
  public void aStopWhileConnectingClosesTheNewConnection() throws Exception
  {
    aStopClosesTheNewConnection(new StoppedWhileConnecting());
  }

  @Test(timeout = 60000)
  public void aStopAsTheConnectionIsTakenInIsNotLost() throws Exception
  {
    aStopClosesTheNewConnection(new StoppedAsTheConnectionIsTakenIn());
  }

  private void aStopClosesTheNewConnection(BDdfTcpMutCommunicator stopping) throws Exception
  {
    // The replacement communicator needs its own destination, because setUp configured only the
    // device's original one.
    stopping.getTcpIpComm().setDestinationAddress(new BDdfIpAddressPort("127.0.0.1", peer.getLocalPort()));
    device.setCommunicator(stopping);
    device.start();
    try (Socket s = accept())
    {
      assertEquals(-1, s.getInputStream().read());
    }
    try
    {
      // After the stop, transmitting must fail with a SocketException rather than reopen a
      // connection.
      stopping.getTransmitter().forceTransmit(new TestRequest("x", null));
      fail("sent after stop");
    }
    catch (SocketException expected) {}
  }

  @Test(timeout = 60000)
  public void stopAfterTwoUnansweredRequestsLeavesThePeerWithoutANewConnection() throws Exception
  {
    device.start();
    send("a");
    Socket s = accept();
    send("b");
    // Both unanswered requests arrive in order on the one connection, so two bytes read as "ab".
    assertArrayEquals("ab".getBytes(), s.getInputStream().readNBytes(2));
    // the socket manager is inside its next read, of up to the 1 s response timeout
    Thread.sleep(200);
    device.stop();
    // that read ends after stop, on the peer's close
    s.close();
    // A 3 s window catches any reconnect made after stop.
    peer.setSoTimeout(3000);
    try
    {
      peer.accept().close();
      fail("connected again after stop");
    }
    catch (SocketTimeoutException expected) {}
  }

  @Test(timeout = 60000)
  public void refusedConnectThroughAnAdapterThrowsAndAFixedLocalPortIsUsedOnTheDefaultAdapter() throws Exception
  {
    BDdfIpAddressPort destination = communicator.getTcpIpComm().getDestinationAddress();
    communicator.setNetworkInterface(new BDdfIpAdapter("lo", "loopback", "127.0.0.2"));
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
    {
      // The try block closes this server socket, so nothing listens on the port it leaves in the
      // destination.
      destination.setIpPort(closed.getLocalPort());
    }
    try
    {
      communicator.getTcpIpComm().createSocket().close();
      fail("connected to a closed port");
    }
    catch (ConnectException expected) {}

    int fixedPort;
    // A free port is found by binding port 0 and closing the socket, and the helper then reports
    // it as its local port.
    try (ServerSocket free = new ServerSocket(0)) { fixedPort = free.getLocalPort(); }
    BDdfTcpHelper helper = new BDdfTcpHelper() { public int getLocalPort() { return fixedPort; } };
    helper.setDestinationAddress(new BDdfIpAddressPort("127.0.0.1", peer.getLocalPort()));
    communicator.setTcpIpComm(helper);
    communicator.setNetworkInterface(BDdfIpAdapter.makeDefaultLocalHost());
    device.start();
    send("x");
    try (Socket s = accept())
    {
      // On the peer's side, getPort is the communicator's local port, so it must equal the fixed
      // port.
      assertEquals(fixedPort, s.getPort());
    }
  }
}
