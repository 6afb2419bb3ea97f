/*
 * Tests that BDdfIpAdapterEditor loads a communicator's network adapter into a dropdown and saves
 * the user's choice back. Item 0 is the default local host, followed by one item per host adapter.
 * Choosing a host adapter saves its id, description and address. Choosing item 0 saves the default
 * local host, and typed text that matches no item saves a description-only adapter. setUp
 * registers the service and starts the communicator so that host adapters exist to list.
 */
package com.tridium.ddfIp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.comm.BDdfIpCommunicator;
import com.tridium.ddfIp.ui.BDdfIpAdapterEditor.AdapterDropDownListItem;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import javax.baja.sys.Sys;
import javax.baja.ui.list.BList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BDdfIpAdapterEditorTest
{
  private final BTcpIpPlatformService service = new BTcpIpPlatformService();
  private final BDdfIpCommunicator communicator = new BDdfIpCommunicator();
  private final BDdfIpAdapterEditor editor = new BDdfIpAdapterEditor();

  @Before
  public void setUp() throws Exception
  {
    Sys.addService(service);
    communicator.start();
  }

  @After
  public void tearDown() throws Exception
  {
    communicator.stop();
    Sys.removeService(service);
  }

  private BList load() throws Exception
  {
    // Loading passes the communicator's current adapter, and the dropdown text follows what it
    // holds.
    editor.loadValue(communicator.getNetworkInterface(), null);
    return editor.adapterDropDown.getList();
  }

  private static int indexOf(BList list, String ipAddress)
  {
    // The search starts at 1 to skip the default local host item and throws if no adapter has that
    // address.
    for (int i = 1; i < list.getItemCount(); i++)
      if (((AdapterDropDownListItem)list.getItem(i)).ipAddress.equals(ipAddress)) return i;
    throw new AssertionError("no item for " + ipAddress);
  }

  @Test
  public void chosenHostAdapterIsSavedIntoTheCommunicator() throws Exception
  {
    BList list = load();
    assertEquals("[*** Default Local Host ***]", list.getItem(0).toString());
    assertEquals(list.getItem(0).toString(), editor.adapterDropDown.getText());
    // The list holds the default item plus one item per host adapter, for example 3 items for 2
    // adapters.
    assertEquals(1 + communicator.getHostIpAdaptersArray().length, list.getItemCount());
    assertFalse(editor.isModified());

    AdapterDropDownListItem item = (AdapterDropDownListItem)list.getItem(indexOf(list, "127.0.0.1"));
    list.setSelectedItem(item);
    assertTrue(editor.isModified());
    // After the save, the communicator's network interface carries the chosen item's adapter id,
    // description and address.
    editor.saveValue(null);

    BDdfIpAdapter saved = communicator.getNetworkInterface();
    assertEquals(item.adapterId, saved.getAdapterId());
    assertEquals(item.description, saved.getDescription());
    assertEquals("127.0.0.1", saved.getIpAddress());
  }

  @Test
  public void firstItemSavesTheDefaultLocalHostAndNoItemADescriptionOnlyAdapter() throws Exception
  {
    BList list = load();
    list.setSelectedIndex(indexOf(list, "127.0.0.1"));
    editor.saveValue(null);
    list = load();
    // On reload, a saved host adapter shows its description as the dropdown text.
    assertEquals(communicator.getNetworkInterface().getDescription(), editor.adapterDropDown.getText());
    list.setSelectedIndex(0);
    editor.saveValue(null);
    assertTrue(communicator.getNetworkInterface().isDefaultLocalHost());

    // A description that matches no host adapter still loads, and it appears as the dropdown text.
    communicator.getNetworkInterface().becomeDescriptionOnlyAdapter("no such adapter");
    list = load();
    assertEquals("no such adapter", editor.adapterDropDown.getText());
    // Text typed without selecting an item is saved as the description of a description-only
    // adapter.
    editor.adapterDropDown.setText("typed adapter");
    editor.saveValue(null);
    assertTrue(communicator.getNetworkInterface().isDescriptionOnlyAdapter());
    assertEquals("typed adapter", communicator.getNetworkInterface().getDescription());
  }
}
