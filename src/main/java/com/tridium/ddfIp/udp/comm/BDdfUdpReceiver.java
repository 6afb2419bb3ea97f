package com.tridium.ddfIp.udp.comm;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.defaultComm.BDdfNullReceiver;

import java.net.DatagramPacket;
import java.net.InetAddress;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Receives UDP datagrams through the receive socket of the
 * BDdfUdpCommunicator and hands them on as data frames.
 */
public class BDdfUdpReceiver
  extends BDdfNullReceiver
{

  ///////////////////////////////////////////////////////////////////////////
  // Overridable methods
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Usually the IP port number.
   * (BDdfUdpCommunicator and BDdfUdpReceiver are a package, and therefore can
   *  refer to each other explicitly.)
   * @return -1 by default
   */
  public int getReceivePort()
  {
    return -1;
  }

  
  /////////////////////////////////////////////////////////////////////////////////////
  // Optional methods
  /////////////////////////////////////////////////////////////////////////////////////
  /**
   * Extending protocol may perform initial check on received frame.
   * @param aFrame  the received frame
   * @return true if the frame is allowable. Default is true (no checking).
   */
  protected boolean checkFrame(IDdfDataFrame aFrame)
  {
    return true;
  }


  /////////////////////////////////////////////////////////////////////////////////////
  // constructor and required methods
  /////////////////////////////////////////////////////////////////////////////////////

      
  /**
   * Return the <code>Type</code> for this <code>BDdfUdpReceiver</code>.
   */
  public Type getType() { return TYPE; }

  /**
   * Throws ClassCastException if the owning communicator is not a BDdfUdpCommunicator.
   */
  public BDdfUdpCommunicator getUdpCommunicator(){ return (BDdfUdpCommunicator)getDdfCommunicator(); }
  

  // snapshot fields
  protected UdpReceiveFrame internalReceiveFrame;
  /**
   * A single packet and buffer are reused for every receive.
   */
  protected DatagramPacket udpReceivePacket;
  protected byte[] udpReceiveBuffer;
  /** continuation fields */
  protected int availableUdpBytes = 0;
  protected int udpReceiveBufferOffset = 0;
  


  /////////////////////////////////////////////////////////////////////////////////////
  // protected methods
  /////////////////////////////////////////////////////////////////////////////////////
  
  
  protected int getUdpReceiveBufferSize()
  {
    // Datagrams longer than this are truncated by DatagramSocket.receive. This is called from the
    // constructor, so an override must not rely on its own instance fields.
    return 1024;
  }

  protected IDdfDataFrame doReceiveFrame()
    throws Exception
  {
    // Blocks until a datagram arrives. The packet length is then set to the byte count received.
    getUdpCommunicator().getUdpReceiveSocket().receive(udpReceivePacket);
    // The snapshot shares the receive buffer, so the next receive overwrites its bytes. Keep a
    // frame only through getFrameCopy().
    internalReceiveFrame.takeSnapshot();
    // The same frame object is returned on every receive.
    return internalReceiveFrame;
  }
  
      
  public class UdpReceiveFrame implements IDdfDataFrame
  {
    InetAddress udpOriginationAddress;
    int udpOriginationPort;
  
    byte[] frameBytes;
    int frameSize;

    /**
     * Synchronized with getFrameCopy() so a copy never sees a half-updated snapshot.
     */
    synchronized void takeSnapshot()
    {
      // refers to the shared receive buffer; getFrameCopy() makes a private copy
      frameBytes = udpReceiveBuffer;
      // The frame size comes from the packet, not the buffer. A 20-byte datagram gives frameSize
      // 20 while frameBytes.length stays 1024.
      frameSize = udpReceivePacket.getLength();
      udpOriginationAddress = udpReceivePacket.getAddress();
      udpOriginationPort = udpReceivePacket.getPort();

    }
    
    /**
     * 
     * @return the address of the originating station for this DatagramPacket
     */
    public InetAddress getUdpOriginationAddress()
    {
    	return udpOriginationAddress;
    }
    
    
    /**
     * @return the port number on the originating station where this DatagramPacket was sent from
     */
    public int getUdpOriginationPort()
    {
    	return udpOriginationPort;
    }

    /**
     * The array may be longer than getFrameSize(); only the first getFrameSize() bytes belong to
     * this frame.
     */
    public byte[] getFrameBytes()
    {
      return frameBytes;
    }
    
      
    public synchronized IDdfDataFrame getFrameCopy()
    {
      UdpReceiveFrame frameCopy = new UdpReceiveFrame();

      frameCopy.frameSize = frameSize;
      // The copy's array is exactly frameSize long and is not touched by later receives.
      frameCopy.frameBytes = new byte[frameSize];
      System.arraycopy(frameBytes, 0, frameCopy.frameBytes, 0, frameSize);
      frameCopy.udpOriginationAddress = udpOriginationAddress;
      frameCopy.udpOriginationPort = udpOriginationPort;

      return frameCopy;
    }
    
    public int getFrameSize()
    {
      return frameSize;
    }

    public BSimple getFrameTag()
    {
      return computeTag(UdpReceiveFrame.this);
    }
  }
  

  
  
   
  private final void initFields(){
    internalReceiveFrame = null;
	udpReceivePacket = null;
	udpReceiveBuffer= null;
	availableUdpBytes = 0;
	udpReceiveBufferOffset = 0;
}
  /**
   * The buffer is created before the packet that wraps it, and the frame last, since
   * takeSnapshot() reads both.
   */
  public BDdfUdpReceiver(){
    initFields();
    udpReceiveBuffer= new byte[getUdpReceiveBufferSize()];
    udpReceivePacket = new DatagramPacket(udpReceiveBuffer, udpReceiveBuffer.length);
    internalReceiveFrame = new UdpReceiveFrame();
  }

  static private Class<?> loadClass(String className,boolean keepArrayType ){
     try{
         Class clazz = Class.forName(className);
         if(!keepArrayType){
             return clazz.getComponentType();
         }
         return clazz;
     }catch(ClassNotFoundException error){
         throw new NoClassDefFoundError(error.getMessage());
     }
 }


///////////////////////////////////////////////////////////////////////////
// Slot magic
///////////////////////////////////////////////////////////////////////////

public static final Type TYPE;

static Class receiverClass;
  static{
  	Class clazz = receiverClass;
  	if(clazz== null){
  		// Loading the array type and taking its component type yields this class itself.
  		clazz = (receiverClass= loadClass("[Lcom.tridium.ddfIp.udp.comm.BDdfUdpReceiver;",false));
  	}
	  TYPE = Sys.loadType(clazz);
  }

}
