package com.tridium.ddfIp.udp.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.IDdfFacetConst;
import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.udp.identify.BIDdfUdpDeviceId;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ByteArrayUtil;
import javax.baja.util.Lexicon;

public class BDdfUdpTransmitter
  extends BDdfTransmitter
{ 
  /**
   * Slot for the <code>sendToAddress</code> property.
   * Used as the send-to address when the request's device id
   * does not supply a UDP address.
   * @see #getSendToAddress
   * @see #setSendToAddress
   */
  public static final Property sendToAddress = newProperty(0, new BDdfIpAddressPort(), IDdfFacetConst.MGR_INCLUDE);
  public BDdfIpAddressPort getSendToAddress() { return (BDdfIpAddressPort)get(sendToAddress); }
  public void setSendToAddress(BDdfIpAddressPort sendTo) { set(sendToAddress, sendTo, null); }
  
  /**
   * Slot for the <code>maxRetryCount</code> property.
   * Maximum number of times to attempt to re-send a UDP message.
   * @see #getMaxRetryCount
   * @see #setMaxRetryCount
   */
  public static final Property maxRetryCount = newProperty(0, 3,  
	  DdfFacets.combine(IDdfFacetConst.MGR_INCLUDE, BFacets.make("min", BInteger.make(0))));  
  
  /** Getter for <code>maxRetryCount</code> property */
  public int getMaxRetryCount() { return getInt(maxRetryCount); }

  /** Setter for <code>maxRetryCount</code> property */
  public void setMaxRetryCount(int n) { setInt(maxRetryCount, n, null); }
  

  /**
   * Return the <code>Type</code> for this <code>BDdfUdpTransmitter</code>.
   */
  public Type getType() { return TYPE; }
  public BDdfUdpCommunicator getUdpCommunicator(){ return (BDdfUdpCommunicator)getDdfCommunicator(); }
  
  /**
   * Sends the request once as a single datagram on the transmit socket. Send errors propagate to
   * the caller.
   */
  public void forceTransmit(BIDdfRequest reqAndOrRes)
      throws Exception
  {
  	BDdfIpAddressPort sendToAdrs = getUdpSendToAddress(reqAndOrRes);
    byte[] txBytes = reqAndOrRes.toByteArray();
    
    // The hex dump is built only when trace logging is on.
    if(getDdfCommunicator().getLog().isTraceOn())
    {
      trace(txBytes, sendToAdrs);
    }
    
    // The whole byte array is sent, and the destination is taken from the resolved address and
    // port.
    DatagramPacket dgr = new DatagramPacket(txBytes, txBytes.length, sendToAdrs.getInetAddress(), sendToAdrs.getIpPort());
    getUdpCommunicator().getUdpTransmitSocket().send(dgr);
  }


	/**
	 * First look to the message to supply the IP address and port
	 * of the transmission destination.  If the message does not
	 * contain this information, then look to the transmitter to
	 * supply it.
	 */
  	public BDdfIpAddressPort getUdpSendToAddress(BIDdfRequest reqAndOrRes)
	{
		BDdfIpAddressPort ipAddrPort = null;
    	BDdfIdParams deviceId = reqAndOrRes.getDeviceId();    	

    	// Any BIDdfUdpDeviceId decides the destination, even if it returns null. sendToAddress is
    	// used only for other id types, including a null device id.
    	if(deviceId instanceof BIDdfUdpDeviceId)
    	{
    		ipAddrPort = ( (BIDdfUdpDeviceId)deviceId).getUdpAddress();
    	}
    	else
    	{
      	  ipAddrPort = getSendToAddress();
    	}

    	return ipAddrPort;
	}


  
  /**
   * Logs "TX:<ipAddress>:<port>" followed by a hex dump of every transmitted byte.
   */
  private final void trace( byte[] txBytes, BDdfIpAddressPort sendToAddrs )
  {
    StringWriter strWriter = new StringWriter();
    PrintWriter logHelp = new PrintWriter(strWriter);
    
    logHelp.println(new StringBuffer().append("TX:").append(sendToAddrs.getIpAddress()).append(':')
      .append(sendToAddrs.getIpPort()).toString());
                
    ByteArrayUtil.hexDump(logHelp, txBytes, 0, txBytes.length);
    logHelp.flush();
    logHelp.close();
    getDdfCommunicator().getLog().trace(strWriter.toString());
  
  }
  
  
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  // optional methods  
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  
  /**
   * The UDP port number to transmit from.
   * @return -1 by default
   */
  public int getTransmitFromPort(){ return -1; }


  ////////////////////////////////////////////////////////////////////////
  // Class initializers
  //////////////////////////////////////////////////////////////////////// 

  public static final Type TYPE;
  public static final Lexicon LEX;

  static Class transmitterClass;
  static{
  	Class clazz = transmitterClass;
  	if(clazz == null){
  		// Loading the array type and taking its component type yields this class itself.
  		clazz = (transmitterClass= loadClass( "[Lcom.tridium.ddfIp.udp.comm.BDdfUdpTransmitter;" ,false ));
  	}
	  TYPE = Sys.loadType(clazz);
    // Reuses the class cached above; the Lexicon is built from the same class as TYPE.
    LEX = Lexicon.make(clazz);
  }
  
 
  /**
   * With keepArrayType false, the component type of the named array class is returned. A missing
   * class is rethrown as NoClassDefFoundError.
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


  ////////////////////////////////////////////////////////////////////////////////////////////
  // Lexicon getters
  ////////////////////////////////////////////////////////////////////////////////////////////
  public static final String lexkeyRequestDoesNotSupportUdp = "RequestDoesNotSupportUdp";
  /**
   * This reads LEX, which the static block above assigns, so it must stay below that block.
   */
  public static final String requestDoesNotSupportUdp = LEX.getText(lexkeyRequestDoesNotSupportUdp);

}
