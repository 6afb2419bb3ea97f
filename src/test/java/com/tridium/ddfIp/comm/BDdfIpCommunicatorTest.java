/*
 * Tests how a BDdfIpCommunicator builds its host adapter list and resolves its network adapter,
 * with and without the platform TCP/IP service registered through Sys. With the service, start
 * lists only enabled adapters that have an address. Without it, start logs proxy mode and lists
 * none. getNetworkAdapter maps a description-only adapter onto the host adapter with that
 * description, ignoring case, and falls back to "localhost" when there is no service. Each test
 * gets a fresh service and communicator, and tearDown stops the communicator and unregisters the
 * service.
 */
package com.tridium.ddfIp.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

public class BDdfIpCommunicatorTest
{
  private final BTcpIpPlatformService service = new BTcpIpPlatformService();
  private boolean ipStarted;
  /**
   * Overriding ipCommunicatorStarted to set only a flag keeps start from opening any socket, and
   * lets each start test confirm that the hook ran in both modes.
   */
  private final BDdfIpCommunicator communicator = new BDdfIpCommunicator()
  {
    public void ipCommunicatorStarted() { ipStarted = true; }
  };

  @After
  public void tearDown() throws Exception
  {
    // Sys.addService is static, so the service is removed after every test to keep the next test
    // from seeing it registered.
    communicator.stop();
    Sys.removeService(service);
  }

  @Test
  public void startWithTheServiceListsTheEnabledAdaptersThatHaveAnAddress() throws Exception
  {
    Sys.addService(service);
    service.checkPropertiesLoaded();
    // One adapter has an address but is disabled, and the other is enabled with an empty address,
    // so both must be filtered out of the host list.
    service.getSettings().getAdapters().add("adapter?", new BTcpIpAdapterSettings("off0", "disabled", "127.0.0.9", false), 0);
    service.getSettings().getAdapters().add("adapter?", new BTcpIpAdapterSettings("none0", "no address", "", true), 0);
    communicator.start();

    List<String> ids = new ArrayList<>();
    List<String> addresses = new ArrayList<>();
    for (BDdfIpAdapter a : communicator.getHostIpAdaptersArray())
    {
      ids.add(a.getAdapterId());
      addresses.add(a.getIpAddress());
    }
    // The loopback address comes from the machine's real adapters, which the service reports
    // alongside the two added ones.
    assertTrue(addresses.contains("127.0.0.1"));
    assertFalse(addresses.contains(""));
    assertFalse(ids.contains("off0"));
    assertFalse(ids.contains("none0"));
    assertTrue(ipStarted);
  }

  @Test
  public void startWithoutTheServiceRunsInProxyMode() throws Exception
  {
    // System.out is swapped for a buffer so the proxy-mode message that start prints can be
    // checked, and the finally block restores it even when start throws.
    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setOut(new PrintStream(log, true));
    try
    {
      communicator.start();
    }
    finally
    {
      System.setOut(out);
    }
    assertTrue(log.toString(), log.toString().contains("running in proxy mode"));
    assertTrue(ipStarted);
    // In proxy mode the host adapter array is empty rather than null, so its length can be read.
    assertEquals(0, communicator.getHostIpAdaptersArray().length);
  }

  @Test
  public void networkAdapterTakesTheHostAdapterWithTheSameDescription() throws Exception
  {
    Sys.addService(service);
    communicator.start();
    // The loopback interface is looked up by address so that its display name and its id (getName)
    // can be compared with what the communicator resolves.
    NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1"));
    // an exact match, then one that only matches ignoring case
    for (String description : new String[] { loopback.getDisplayName(), loopback.getDisplayName().toUpperCase() })
    {
      // A description-only adapter carries just a description, and getNetworkAdapter must return
      // the host adapter whose description matches, with that adapter's id and address filled in.
      communicator.getNetworkInterface().becomeDescriptionOnlyAdapter(description);
      BDdfIpAdapter adapter = communicator.getNetworkAdapter();
      assertEquals(loopback.getName(), adapter.getAdapterId());
      assertEquals("127.0.0.1", adapter.getIpAddress());
    }
  }

  @Test
  public void networkAdapterWithoutTheServiceIsLocalhost()
  {
    // This test never registers the service or starts the communicator, so even a description of
    // "lo" resolves to the "localhost" address.
    communicator.getNetworkInterface().becomeDescriptionOnlyAdapter("lo");
    assertEquals("localhost", communicator.getNetworkAdapter().getIpAddress());
  }
}
