package com.tridium.ddfIp.udp.comm;

import com.tridium.ddf.comm.BIDdfCommunicator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * BDdfUdpMulticastHelper
 *
 * Owns a multicast socket bound to the configured JACE address and port
 * and keeps it joined to the configured UDP group addresses.
 */
public class BDdfUdpMulticastHelper
  extends BVector
{   

  ///////////////////////////////////////////////////////////////////////////
  // Property
  ///////////////////////////////////////////////////////////////////////////

  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Slot for the <code>faultCause</code> property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(0, BFormat.DEFAULT, null);

  /** Getter for <code>faultCause</code> */
  public BFormat getFaultCause() { return (BFormat)get(faultCause); }

  /** Setter for <code>faultCause</code> */
  public void setFaultCause(BFormat cause) { set(faultCause, cause, null); }

  /**
   * Slot for the <code>jaceIpAddress</code> property.
   * @see #getJaceIpAddress
   * @see #setJaceIpAddress
   */
  public static final Property jaceIpAddress = newProperty(0, "localHost", null);

  /** Getter for <code>jaceIpAddress</code> */
  public String getJaceIpAddress() { return getString(jaceIpAddress); }

  /** Setter for <code>jaceIpAddress</code> */
  public void setJaceIpAddress(String adr) { setString(jaceIpAddress, adr, null); }

  /**
   * Slot for the <code>jaceUdpPort</code> property.
   * @see #getJaceUdpPort
   * @see #setJaceUdpPort
   */
  public static final Property jaceUdpPort = newProperty(0, -1, null);

  /** Getter for <code>jaceUdpPort</code> */
  public int getJaceUdpPort() { return getInt(jaceUdpPort); }

  /** Setter for <code>jaceUdpPort</code> */
  public void setJaceUdpPort(int adr) { setInt(jaceUdpPort, adr, null); }

  /**
   * Slot for the <code>udpGroupAddresses</code> property.
   * @see #getUdpGroupAddresses
   * @see #setUdpGroupAddresses
   */
  public static final Property udpGroupAddresses = newProperty(0, new BVector(), 
  	BFacets.make("fieldEditor", "alarm:StringListFE"));

  /**
   * Getter for property: udpGroupAddresses.
   * @see #udpGroupAddresses
   */
  public BVector getUdpGroupAddresses() { return (BVector)get(udpGroupAddresses); }

  /**
   * Setter for property: udpGroupAddresses.
   * @see #udpGroupAddresses
   */
  public void setUdpGroupAddresses(BVector v) { set(udpGroupAddresses, v, null); }

  /**
   * @return the <code>Type</code> for this <code>BDdfUdpMulticastHelper</code>
   */
  public Type getType() { return TYPE; }

  protected MulticastSocket multicastSocket;
  private Vector multiCastGroups = new Vector();


  /**
   * Walks up the parent chain to the nearest BIDdfCommunicator. One must exist above this helper,
   * or the walk reaches a null parent and throws NullPointerException.
   */
  public BIDdfCommunicator getCommunicator() {

  	BComplex c = this.getParent();
  	while (!(c instanceof BIDdfCommunicator)){
  		c = c.getParent();
  	}
  	
  	return (BIDdfCommunicator)c;
  }
  
  /**
   * Create the MulticastSocket and the UdpGroups if it doesn't
   * already exist.  If it does already exist simply get the socket.
   *
   * @return the MulticastSocket, or null if it could not be opened
   */
  public MulticastSocket getSocket()
  {
    try
    {
      if(multicastSocket == null)
      {
        // The socket is bound to jaceUdpPort first. The interface is then set from jaceIpAddress,
        // so group joins go out on that address.
        multicastSocket = new MulticastSocket(getJaceUdpPort());
        multicastSocket.setInterface(InetAddress.getByName(getJaceIpAddress()));
        setStatus( BStatus.ok );
        setFaultCause( BFormat.DEFAULT );

        // join ALL listed multicast groups
        joinOrLeaveUdpGroups();
      }
      // Later calls return the cached socket. Changing the address or port closes it in changed(),
      // so the next call reopens it with the new settings; a socket that fails its setup is closed
      // below, so the next call tries again.
      return multicastSocket;
    }
    catch (SocketException se)
    {
	  // SocketException and UnknownHostException are subclasses of IOException, so their handlers
	  // must stay above the IOException handler.
	  setStatus( BStatus.fault );
	  setFaultCause( formatJaceSocketConnectionError );

      getCommunicator().getLog().error(jaceSocketConnectionError, se);
    }
    catch (UnknownHostException ue)
    {
	  setStatus( BStatus.fault );
	  setFaultCause( formatJaceUnknownHostException );

      getCommunicator().getLog().error(jaceUnknownHostException, ue);
    }
    catch (IOException io)
    {
	  setStatus( BStatus.fault );
	  setFaultCause( formatJaceMulticastSocketOpenError );

      getCommunicator().getLog().error(jaceMulticastSocketOpenError, io);
    }
    
    // Callers must handle null here; the fault status and cause have already been set.
    closeSocket();
    return null;
  }
  

  
  /**
   * Calling this with no open socket does nothing, so it may be called more than once.
   */
  public void closeSocket()
  {
    if(multicastSocket != null)
    {
      multicastSocket.close();
      multicastSocket = null;
      // memberships end with the socket, so a new socket rejoins every group
      multiCastGroups.removeAllElements();
    }
  }


  /**
   * Called to keep the multicast groups subscribed to
   * in sync with the UdpGroups address list.
   */
  protected void joinOrLeaveUdpGroups()
  {
    // Without a socket there is nothing to join. getSocket() joins every listed group when it
    // opens one.
    if(multicastSocket != null)
    {
      BVector configList = getUdpGroupAddresses();
      
      // Only BString children count as group addresses; other child types are ignored.
      BString[] groupAddresses = (BString[])configList.getChildren(BString.class);
      
      // check the configList versus current list
      joinUdpGroups(groupAddresses);
      
      // then remove any unused entries
      leaveUdpGroups(groupAddresses);
    }
  }


  /**
   * join ALL listed multicast groups
   *
   */
  protected void joinUdpGroups(BString[] addresses)
  {
    if(multicastSocket != null)
    {
      for(int i = 0; i < addresses.length; i++)
      {
        // Entries already tracked (by equals) are skipped, so repeated calls never join a group
        // twice.
        if(!multiCastGroups.contains(addresses[i]))
        {
          try
          {
            // The entry is tracked before the join. If the join fails, it stays tracked and is not
            // retried until it is dropped from the configured list.
            multiCastGroups.addElement(addresses[i]);
            multicastSocket.joinGroup(InetAddress.getByName(addresses[i].getString()));
          }
          catch (IOException ioe)
          {
	        setStatus( BStatus.fault );
	        setFaultCause( formatInvalidMulticastGroup(addresses[i], ioe) );
            getCommunicator().getLog().error(invalidMulticastGroup, ioe);
          }
        }
      }
    }
  }
  
  
  /**
   * Expects an open socket. It is only reached through joinOrLeaveUdpGroups(), which checks for
   * one.
   */
  protected void leaveUdpGroups(BString[] configList)
  {
    BString currentString;
    Iterator i = multiCastGroups.iterator();
    Array configArray = new Array(configList);
    
    while(i.hasNext())
    {
      currentString = (BString)i.next();
      
      if(!configArray.contains(currentString))
      {
        try
        {
          multicastSocket.leaveGroup(InetAddress.getByName(currentString.getString()));
        }
        catch (IOException ioe)
        {
	      setStatus( BStatus.fault );
	      setFaultCause( formatInvalidMulticastGroup(currentString, ioe) );
          getCommunicator().getLog().error(invalidMulticastGroup, ioe);
        }
        // The entry is dropped even when leaveGroup failed, so it is not tried again. Removing
        // through the iterator avoids a ConcurrentModificationException.
        i.remove();
      }
    }
  }


  /**
   * If the UdpGroupAddress list has changed, adjust the multicast group membership
   * by calling joinOrLeaveUdpGroups().  If the JACE address or port has changed,
   * close the socket.
   *
   */
  public void changed(Property property, Context cx)
  {
    if (property.equals(udpGroupAddresses))
    {
      joinOrLeaveUdpGroups();
    }
    else if (property.equals(jaceIpAddress) || property.equals(jaceUdpPort))
    {
      // closeSocket() clears the tracked groups, so the reopened socket rejoins every listed
      // group.
      closeSocket();
    }
    // The superclass is notified only after the socket or group changes have been made.
    super.changed(property, cx);
  }


  // Slot magic

  static Class helperClass;
  static{
  	Class clazz = helperClass;
  	if(clazz == null){
  		// Loading the array type and taking its component type yields this class itself.
  		clazz = (helperClass = loadClass( "[Lcom.tridium.ddfIp.udp.comm.BDdfUdpMulticastHelper;" ,false ));
  	}
	  TYPE = Sys.loadType(clazz);
    // Reuses the class cached above; the Lexicon is built from the same class as TYPE.
    LEX = Lexicon.make(clazz);
  }
  
 
  /**
   * With keepArrayType false, the component type of the named array class is returned. A missing
   * class is rethrown as NoClassDefFoundError, so class initialization fails.
   */
  static Class loadClass(String className,boolean keepArrayType){
  	try{
  		Class c = Class.forName(className); 
  		if(! keepArrayType){
  			c = c.getComponentType();
  		}
  		return c;
  	}catch(ClassNotFoundException error){
  		throw new NoClassDefFoundError(error.getMessage());
  	}
  }
  public static final Lexicon LEX;

  public static final Type TYPE;  


  ///////////////////////////////////////////////////////////////////////////
  // Lexicon
  ///////////////////////////////////////////////////////////////////////////

  public static final String lexkeyJaceMulticastSocketOpenError = "JaceMulticastSocketOpenError";
  public static final String lexkeyJaceSocketConnectionError = "JaceSocketConnectionError";
  public static final String lexkeyJaceUnknownHostException = "JaceUnknownHostException";
  public static final String lexkeyInvalidGroup = "InvalidMulticastGroup";
  
  /**
   * These read LEX, which the static block above assigns. Static initializers run in textual
   * order, so they must stay below that block.
   */
  public static final String jaceMulticastSocketOpenError = LEX.getText(lexkeyJaceMulticastSocketOpenError);
  public static final String jaceSocketConnectionError = LEX.getText(lexkeyJaceSocketConnectionError);
  public static final String jaceUnknownHostException = LEX.getText(lexkeyJaceUnknownHostException);
  public static final String invalidMulticastGroup = LEX.getText(lexkeyInvalidGroup);

  public static final String formatLexicon = "lexicon(devUdpDriver:";

  public static final BFormat formatJaceMulticastSocketOpenError = BFormat.make(formatLexicon("JaceMulticastSocketOpenError"));
  public static final BFormat formatJaceSocketConnectionError = BFormat.make(formatLexicon("JaceSocketConnectionError"));
  public static final BFormat formatJaceUnknownHostException = BFormat.make(formatLexicon("JaceUnknownHostException"));

  /**
   * For example, formatLexicon("JaceUnknownHostException") gives
   * "lexicon(devUdpDriver:JaceUnknownHostException)".
   */
  public static String formatLexicon( String s )
  {
    return new StringBuffer() .append( "lexicon(devUdpDriver:" ) .append( s ) .append( ')' ).toString();
  }
  
  /**
   * Builds "<address>:lexicon(devUdpDriver:InvalidMulticastGroup):<exception text>", so the fault
   * cause names the group that failed.
   */
  public static final BFormat formatInvalidMulticastGroup( BString s, Exception exc )
  {
    return BFormat.make( new StringBuffer() 
      .append( s.toString() )
      .append( ':' )
      .append( formatLexicon( lexkeyInvalidGroup ) )
      .append( ':' )
      .append( exc )
      .toString() );
  }
}
