/*
 * Tests BDdfUdpMulticastHelper, which opens a MulticastSocket on its address and port and joins
 * each group in its list. A sender pinned to the loopback interface sends to a group on the
 * helper's port, and received reports whether the helper's socket got the datagram within 500 ms.
 * The tests cover joining, following group list and port changes, and fault status for a
 * non-multicast group or an address that is no interface. setUp configures the helper's address,
 * then a free port, then the group list, and tearDown closes both sockets.
 */
package com.tridium.ddfIp.udp.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

import javax.baja.status.BStatus;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BDdfUdpMulticastHelperTest
{
  /** A driver's communicator with a multicast helper. */
  public static class MulticastCommunicator extends BDdfUdpMutCommunicator
  {
    public static final Property multicast = newProperty(0, new BDdfUdpMulticastHelper(), null);
  }

  /**
   * The helper is read from the multicast property of a new communicator that is never started.
   */
  private final BDdfUdpMulticastHelper helper = (BDdfUdpMulticastHelper)new MulticastCommunicator().get(MulticastCommunicator.multicast);
  private MulticastSocket sender;

  @Before
  public void setUp() throws Exception
  {
    // pinned to the loopback interface, so nothing leaves this machine
    sender = new MulticastSocket(0);
    sender.setInterface(InetAddress.getByName("127.0.0.1"));
    helper.setJaceIpAddress("127.0.0.1");
    // The free port is found by binding port 0 and closing that socket.
    helper.setJaceUdpPort(freePort());
    setGroups("239.255.0.1");
  }

  @After
  public void tearDown()
  {
    helper.closeSocket();
    sender.close();
  }

  private static int freePort() throws Exception
  {
    try (DatagramSocket s = new DatagramSocket(0)) { return s.getLocalPort(); }
  }

  private void setGroups(String... groups)
  {
    BVector list = new BVector();
    for (String g : groups) list.add("group?", BString.make(g), 0);
    // Each group is a BString in a BVector, and the whole list is handed to the helper at once.
    helper.setUdpGroupAddresses(list);
  }

  /** Sends to a group on the helper's port; whether the helper's socket receives it. */
  private boolean received(String group, String text) throws Exception
  {
    MulticastSocket socket = helper.getSocket();
    socket.setSoTimeout(500);
    // getSocket is called first, so after a port change the datagram goes to the helper's current
    // port and socket.
    sender.send(new DatagramPacket(text.getBytes(), text.length(), InetAddress.getByName(group), helper.getJaceUdpPort()));
    DatagramPacket p = new DatagramPacket(new byte[100], 100);
    try
    {
      socket.receive(p);
      assertEquals(text, new String(p.getData(), 0, p.getLength()));
      return true;
    }
    catch (SocketTimeoutException e)
    {
      return false;
    }
  }

  @Test
  public void datagramSentToTheGroupReachesTheSocket() throws Exception
  {
    assertTrue(received("239.255.0.1", "hello group"));
    assertSame(BStatus.ok, helper.getStatus());
  }

  @Test
  public void groupListAndPortChangesAreFollowed() throws Exception
  {
    // The first socket is kept so the test can check that a port change closes it.
    MulticastSocket first = helper.getSocket();
    setGroups("239.255.0.2");
    assertTrue(received("239.255.0.2", "joined"));
    if (received("239.255.0.1", "left")) fail("a group taken off the list still receives");

    helper.setJaceUdpPort(freePort());
    assertTrue(first.isClosed());
    // This later getSocket returns a socket on the new port that has joined the current group.
    assertTrue(received("239.255.0.2", "new port"));
  }

  @Test
  public void nonMulticastGroupFaults() throws Exception
  {
    helper.getSocket();
    setGroups("127.0.0.1");
    assertSame(BStatus.fault, helper.getStatus());
    String cause = helper.getFaultCause().toString();
    // The fault cause starts with the rejected group followed by a colon and names
    // InvalidMulticastGroup.
    assertTrue(cause, cause.startsWith("127.0.0.1:") && cause.contains("InvalidMulticastGroup"));
  }

  @Test
  public void addressThatIsNoInterfaceFaultsOnEveryCall() throws Exception
  {
    helper.setJaceIpAddress("0.0.0.0");
    assertNull(helper.getSocket());
    assertNull(helper.getSocket());
    assertSame(BStatus.fault, helper.getStatus());
  }
}
