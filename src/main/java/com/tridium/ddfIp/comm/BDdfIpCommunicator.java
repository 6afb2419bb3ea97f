package com.tridium.ddfIp.comm;

import com.tridium.ddf.comm.defaultComm.BDdfCommunicator;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDdfIpCommunicator
    extends BDdfCommunicator
{
  /**
   * Slot for the <code>NetworkInterface</code> property.
   * Host Network Interface Card used by Communicator
   * @see #getNetworkInterface
   * @see #setNetworkInterface
   */
  public static final Property networkInterface = newProperty(0, BDdfIpAdapter.makeDefaultLocalHost(), BFacets.make("fieldEditor", "devIpDriver:DdfIpAdapterEditor"));
  
  public BDdfIpAdapter getNetworkInterface() { return (BDdfIpAdapter)get(networkInterface); }
  public void setNetworkInterface(BDdfIpAdapter v) { set(networkInterface, v, null); }
  /**
   * Slot for the <code>HostIpAdapters</code> property.
   * The list of host communication network interface
   * @see #getHostIpAdapters
   * @see #setHostIpAdapters
   */
  public static final Property hostIpAdapters = newProperty(6, new BVector(), null);
  
  public BVector getHostIpAdapters() { return (BVector)get(hostIpAdapters); }
  public void setHostIpAdapters(BVector v) { set(hostIpAdapters, v, null); }

  /**
   * Slot for the <code>refreshHostIpAdapters</code> action.
   * Rebuilds the list of host IP adapters.
   * @see #refreshHostIpAdapters()
   */
  public static final Action refreshHostIpAdapters = newAction(4, null);
  
  public BVector refreshHostIpAdapters() { return (BVector)invoke(refreshHostIpAdapters, null, null); }
  
    public static final Type TYPE = Sys.loadType(BDdfIpCommunicator.class);
    public Type getType() { return TYPE; }
  
    //////////////////////////////////////////////////////////////////////////
    // Start/stop
    //////////////////////////////////////////////////////////////////////////
    public final void communicatorStarted() throws Exception
    {
      // The base start runs first, so the adapter refresh and subclass hook see a started
      // communicator.
      super.communicatorStarted();
      try
      {
        // Refresh once now so the list is filled before the first hourly run. If this throws, the
        // hourly schedule below is never set up.
        refreshHostIpAdapters();
        Clock.schedulePeriodically(this, BRelTime.makeHours(1), refreshHostIpAdapters, null);
      }
      catch (ActionInvokeException e)
      {
        // A missing TCP/IP platform service arrives wrapped in the action exception. It is logged
        // as proxy mode and startup continues. Any other failure aborts the start before
        // ipCommunicatorStarted runs.
        if (e.getCause() instanceof ServiceNotFoundException)
          getLog().message("Ddf Ip Communicator running in proxy mode: " + getSlotPath());
        else
          throw new BajaRuntimeException(e);
      }
      ipCommunicatorStarted();
    }

    public final void communicatorStopped() throws Exception
    {
      // Reverse of start order: the subclass hook runs while the base communicator is still up.
      ipCommunicatorStopped();
      super.communicatorStopped();
    }

  /** Called by communicatorStarted after the communicator is started. */
  public void ipCommunicatorStarted() throws Exception {}

  /** Called by communicatorStopped before the communicator is stopped. */
  public void ipCommunicatorStopped() throws Exception {}
  
    public BVector doRefreshHostIpAdapters()
    {
      // Rebuilt from scratch each time. Disabled adapters and adapters with an empty IP address
      // are left out.
      getHostIpAdapters().removeAll();
      BTcpIpAdapterSettings[] adapters = getHostEthernetAdapters();
      for (int i = 0; i < adapters.length; i++)
      {
        if ((adapters[i].getIsAdapterEnabled())
            && (!adapters[i].getIpAddress().equals("")))
        {
          // The trailing "?" asks the framework for a unique slot name for each adapter.
          getHostIpAdapters().add("adapter?", new BDdfIpAdapter(adapters[i].getAdapterId(), adapters[i].getDescription(), adapters[i].getIpAddress()), 1);
        }
      }
      return getHostIpAdapters();
    }

    public BDdfIpAdapter[] getHostIpAdaptersArray()
    {
      return (BDdfIpAdapter[]) getHostIpAdapters().getChildren(BDdfIpAdapter.class);
    }

    /**
     * One shared instance is returned to every caller when the service is missing, so callers must
     * not modify it.
     */
    private static BDdfIpAdapter localHostAdapter = new BDdfIpAdapter("localhost", "localhost", "localhost");
  /**
   * Return the active adapter for the IpCommunicator.  
   * If the TCP/IP platform service is not available,
   * then return a localhost adapter.
   */
    public BDdfIpAdapter getNetworkAdapter()
    {
      try
      {
        // This is the stored property value, so the updates below change the configured interface
        // itself.
        BDdfIpAdapter adapter = getNetworkInterface();
        // If no host adapter matches the description, the adapter stays description-only.
        // updateIpAddress then finds no id match and leaves the address as is.
        if (adapter.isDescriptionOnlyAdapter())
          updateNetworkInterfaceFromDescription(adapter);
        // This reads the platform service, so a missing service surfaces here as
        // ServiceNotFoundException.
        updateIpAddress(adapter);
        return adapter;
      }
      catch (ServiceNotFoundException e)
      {
        return localHostAdapter;
      }
    }
  /**
   * Copy the host adapter whose description matches the given adapter's description into the given adapter.
   * @return true if a matching host adapter was found, false otherwise.
   */
    protected boolean updateNetworkInterfaceFromDescription(BDdfIpAdapter networkInterface)
    {
      BDdfIpAdapter[] adapters = getHostIpAdaptersArray();
      boolean match = false;
      //look for exact match first
      for (int i = 0; i < adapters.length && !match; i++)
      {
        // Only the host description is trimmed. Exact matches win over case-insensitive ones, and
        // the first match in list order is copied.
        if (adapters[i].getDescription().trim().equals(networkInterface.getDescription()))
        {
          match = true;
          networkInterface.copyFrom(adapters[i]);
        }
      }
      //if didn't find exact match, then search for match ignoring case;
      if (!match)
      {
        for (int i = 0; i < adapters.length && !match; i++)
        {
          if (adapters[i].getDescription().trim().equalsIgnoreCase(networkInterface.getDescription()))
          {
            match = true;
            networkInterface.copyFrom(adapters[i]);
          }
        }
      }
      return match;
    }

  /**
   * Update the ipAddress of the adapter from the host adapter with the same adapter id.
   */
    protected void updateIpAddress(BDdfIpAdapter networkInterface)
    {
      BTcpIpAdapterSettings[] adapters = getHostEthernetAdapters();
      for (int i = 0; i < adapters.length; i++)
      {
        // The first adapter with the same id wins. With no match, the address is left unchanged.
        if (adapters[i].getAdapterId().equals(networkInterface.getAdapterId()))
        {
          networkInterface.setIpAddress(adapters[i].getIpAddress());
          break;
        }
      }
    }

    private final BTcpIpAdapterSettings[] getHostEthernetAdapters()
    {
      // Throws ServiceNotFoundException when the service is absent, which callers rely on to fall
      // back to localhost or proxy mode.
      BTcpIpPlatformService serv = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
      serv.lease();
      serv.checkPropertiesLoaded();
      return (BTcpIpAdapterSettings[]) serv.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);
    }

  //////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////

  public static final int MIN_DYNAMIC_PORT = 49152;
  public static final int MAX_DYNAMIC_PORT = 65535;
}
