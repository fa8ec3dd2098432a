/*
 * Runs a thread that reads UDP datagrams from the given socket and deserializes each through a
 * class filter. Knowledge bases and IP knowledge are handed to the real-time engine as check
 * events at time zero. Packets from the world's own endpoints are dropped, and halt only sets a
 * flag that the loop tests between receives.
 */
package cf.real;

import cf.common.Engine;
import cf.common.KnowledgeBase;
import cf.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class KnowledgeReceiver extends Thread{
	DatagramSocket socket;
	RealWorld world;
	/**
	 * Volatile so a halt from another thread is seen by the loop.
	 */
	private volatile boolean stopped = false;

	/**
	 * The classes that knowledge from other engines is made of: the framework's and its apps', the
	 * Opt4J genotypes and objectives, and the java.lang, java.util and InetAddress classes they hold.
	 * Any other class is refused.
	 */
	public static final ObjectInputFilter KNOWLEDGE_CLASSES = ObjectInputFilter.Config.createFilter(
			"java.lang.*;java.util.*;java.net.InetAddress;java.net.Inet4Address;java.net.Inet6Address;cf.**;lf.**;pado.**;org.opt4j.**;!*");
	
	public KnowledgeReceiver(DatagramSocket socket, RealWorld world){
		this.world = world;
		this.socket = socket;
	}

	String logRepShort() {return Log.getClassName(this) + "(" + socket.getLocalPort() + ")";}

	public void log(int level, String msg) {RealEngine.log.println(level, logRepShort() + " > " + msg);}
		
	public void halt() {stopped = true;}
	
	@Override
	public void run(){
		// One buffer is reused for every packet, and each new DatagramPacket wraps it with its
		// full length.
		byte[] buffer = new byte[66536];
		while(!stopped){			
			DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		
			try{
				// Any receive error goes straight back to the stopped check.
				try {socket.receive(dp);}
				catch (Exception e) {continue;}
				if (world.myIP().contains(dp.getAddress(), dp.getPort())) continue; //ignore my own packets			
				
				ByteArrayInputStream b_in = new ByteArrayInputStream(dp.getData());			
				ObjectInputStream o_in = new ObjectInputStream(b_in);
				// Must be set before readObject; a class outside the filter makes it throw,
				// landing in the generic catch.
				o_in.setObjectInputFilter(KNOWLEDGE_CLASSES);
				Object o = (Object)o_in.readObject();
				o_in.close();
				if(o instanceof KnowledgeBase){
					KnowledgeBase kb = (KnowledgeBase)o;
					log(2, "received knowledge via UDP from " + dp.getAddress().getHostAddress() + ":" + dp.getPort() + " at time " + Engine.time());
					RealEngine.add(new CheckIncomingKnowledgeEvent(0, world, kb));		
				}
				else if(o instanceof IPKnowledge){
					IPKnowledge ip_k = (IPKnowledge)o;	
					RealEngine.add(new CheckIncomingIPKnowledgeEvent(0, world, ip_k, dp));

				}
				
			}
			catch(ClassNotFoundException e){Log.stderr.println("received knowledge of unknown class - " + e);	}
			catch (Exception e) {Log.stderr.println(logRepShort() + "KnowledgeReceiver - " + e); e.printStackTrace();}
		}
	}
			
}
