package cf.real;

import cf.api.ApplicationKnowledge;
import cf.common.CyberThread;
import cf.common.Engine;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.common.World;
import cf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A world run in real time. Its network node exchanges the shared knowledge with the engines of
 * the neighbors over UDP: it binds the first free port in LocalPortMin..LocalPortMax, says hello
 * (IPKnowledge) to the named neighbors and on broadcast every HelloBroadcastDelay seconds, keeps
 * the table of the engines heard of and sends them the knowledge items they are not aware of.
 * With Param.Loopback every neighbor, the broadcast included, is this machine (127.0.0.1, on the
 * other ports of LocalPortMin..LocalPortMax when no port is named) and nothing is broadcast.
 */
public class RealWorld extends World {
	public static final int MaxDatagramSize = 65000; //bytes, under the 64 KB limit of a UDP datagram

	private RealNode networkNode;
	private DatagramSocket socket;
	private DatagramSocket sharedSocket; //receives broadcasts on Param.SharedPort
	private KnowledgeReceiver receiver;
	private KnowledgeReceiver sharedReceiver;
	private ExecutorService executor;
	private boolean closed = false;

	private IPList myIP = new IPList();
	private LinkedList<InetAddress> broadcastIP = new LinkedList<InetAddress>();
	private LinkedList<String> neighborNames = new LinkedList<String>(); //as given: host, IP or host:port
	private IPList namedNeighbors = new IPList();
	private NeighborList neighbors = new NeighborList();

	public RealWorld() {
	}

	public void setNetworkNode(RealNode node) {networkNode = node;}
	public RealNode networkNode() {return networkNode;}

	public void addNeighbor(String host) {neighborNames.add(host);}

	public IPList myIP() {return myIP;}

	public int numTerminated() {return Engine.numTerminated();}

	boolean broadcast() {return Param.EnableBroadcast && !Param.Loopback;}

	@Override
	public void initialize() {
		if (networkNode != null) {
			try {
				openNetwork();
			} catch (IOException e) {
				Log.stderr.println("RealWorld.initialize - " + e);
			}
		}
		if (Param.CyberThread && Param.MultiQ) {
			executor = Executors.newFixedThreadPool(allModels.size());
			Engine.cyberThreadExecutor = executor;
			for (Model m : allModels) {
				executor.execute(new CyberThread(this, m));
			}
			synchronized (this) {
				cyberThreadStart = true;
			}
		} else {
			if (Param.CyberThread) {
				executor = Executors.newFixedThreadPool(Param.ThreadPoolSize);
				Engine.cyberThreadExecutor = executor;
			}
			for (Model m : allModels) {
				if (m instanceof Node) ((Node)m).km().initialize();
				m.initialize();
			}
		}
		if (socket != null) networkNode.postEvent(new HelloEvent(0));
	}

	@Override
	public void close() {
		closed = true;
		if (receiver != null) {
			receiver.halt();
			socket.close();
			try {receiver.join();} catch (InterruptedException e) {}
		}
		if (sharedReceiver != null) {
			sharedReceiver.halt();
			sharedSocket.close();
			try {sharedReceiver.join();} catch (InterruptedException e) {}
		}
		if (executor != null) {
			executor.shutdown();
			while (!executor.isTerminated()) {
				try {executor.awaitTermination(2000, TimeUnit.MILLISECONDS);}
				catch (InterruptedException e) {} //the engine thread is interrupted whenever an event is added
			}
			Log.stdout.println("all threads terminated");
		}
	}

	/** binds the first free local port and starts receiving */
	void openNetwork() throws IOException {
		InetAddress bindIP = Param.Loopback ? InetAddress.getLoopbackAddress() : null;
		for (int port = Param.LocalPortMin; port <= Param.LocalPortMax && socket == null; port++) {
			try {socket = new DatagramSocket(new InetSocketAddress(bindIP, port));}
			catch (SocketException e) {}
		}
		if (socket == null) throw new IOException("no free port in " + Param.LocalPortMin + ".." + Param.LocalPortMax);
		socket.setBroadcast(broadcast());
		findMyIP(socket.getLocalPort());
		receiver = new KnowledgeReceiver(socket, this);
		receiver.start();
		if (broadcast()) {
			sharedSocket = new DatagramSocket(null);
			sharedSocket.setReuseAddress(true);
			sharedSocket.bind(new InetSocketAddress(Param.SharedPort));
			sharedReceiver = new KnowledgeReceiver(sharedSocket, this);
			sharedReceiver.start();
		}
		for (String host : neighborNames) addNamedNeighbor(host);
		for (String host : Param.UserDefinedNeighbors) addNamedNeighbor(host);
		if (Param.Loopback && Param.EnableBroadcast) addNamedNeighbor("broadcast"); //the other engines of this machine
		Log.stdout.println("network node " + networkNode.name() + " - engine " + myEngineId + " on port " + socket.getLocalPort()
				+ (Param.Loopback ? " (loopback)" : ""));
	}

	void findMyIP(int port) throws IOException {
		if (Param.Loopback) {
			InetAddress lo = InetAddress.getLoopbackAddress();
			myIP.add(new IPInfo(lo, port, lo.getHostName(), (short)8));
			return;
		}
		String hostname = InetAddress.getLocalHost().getHostName();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!ni.isUp() || ni.isLoopback()) continue;
			for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
				if (!(ia.getAddress() instanceof Inet4Address)) continue;
				myIP.add(new IPInfo(ia.getAddress(), port, hostname, ia.getNetworkPrefixLength()));
				if (Param.EnableUnrestrictedBroadcast) {
					InetAddress all = InetAddress.getByName("255.255.255.255");
					if (!broadcastIP.contains(all)) broadcastIP.add(all);
				}
				else if (ia.getBroadcast() != null) broadcastIP.add(ia.getBroadcast());
			}
		}
	}

	/** a neighbor named as host, IP or host:port; without a port, every port of LocalPortMin..LocalPortMax */
	void addNamedNeighbor(String line) {
		String host = line.trim();
		if (host.equals("")) return;
		int port = 0;
		int colon = host.lastIndexOf(':');
		if (colon >= 0) {
			port = Integer.parseInt(host.substring(colon + 1).trim());
			host = host.substring(0, colon);
		}
		InetAddress ip;
		if (Param.Loopback) ip = InetAddress.getLoopbackAddress();
		else {
			try {ip = InetAddress.getByName(host);}
			catch (UnknownHostException e) {
				Log.stderr.println("unknown neighbor: " + host);
				return;
			}
		}
		if (port != 0) namedNeighbors.add(new IPInfo(ip, port, host));
		else
			for (int p = Param.LocalPortMin; p <= Param.LocalPortMax; p++)
				namedNeighbors.add(new IPInfo(ip, p, host));
	}

	boolean sameSubnet(InetAddress ip) {
		for (IPInfo my : myIP) {
			byte[] a = ip.getAddress();
			byte[] b = my.ip().getAddress();
			if (a.length != b.length) continue;
			int bits = my.prefixLength();
			boolean same = true;
			for (int i = 0; i < a.length && bits > 0; i++, bits -= 8) {
				int mask = bits >= 8 ? 0xff : (0xff << (8 - bits)) & 0xff;
				if ((a[i] & mask) != (b[i] & mask)) same = false;
			}
			if (same) return true;
		}
		return false;
	}

	/*
	 * Sending
	 */

	byte[] serialize(Object o) {
		try {
			ByteArrayOutputStream b_out = new ByteArrayOutputStream();
			ObjectOutputStream o_out = new ObjectOutputStream(b_out);
			o_out.writeObject(o);
			o_out.close();
			return b_out.toByteArray();
		} catch (IOException e) {
			Log.stderr.println("RealWorld.serialize - " + e);
			return null;
		}
	}

	void send(byte[] b, InetAddress ip, int port) {
		if (Param.Loopback) ip = InetAddress.getLoopbackAddress(); //every neighbor is this machine
		try {
			socket.send(new DatagramPacket(b, b.length, ip, port));
			RealEngine.log.println(2, "sent " + b.length + " bytes to " + ip.getHostAddress() + ":" + port);
		} catch (IOException e) {
			if (!closed) Log.stderr.println("RealWorld.send to " + ip.getHostAddress() + ":" + port + " - " + e);
		}
	}

	/** sends the items in datagrams under MaxDatagramSize, leaving out an item that cannot be serialised */
	void send(KnowledgeBase kb, IPList to) {
		byte[] b = serialize(kb);
		if (b == null && kb.size() == 1) return;
		if (b == null || b.length > MaxDatagramSize) {
			if (kb.size() == 1) {
				Log.stderr.println("knowledge too large for a datagram: " + kb.getFirst().logRepShort());
				return;
			}
			KnowledgeBase half = new KnowledgeBase();
			while (half.size() < kb.size()) half.add(kb.removeFirst());
			send(half, to);
			send(kb, to);
			return;
		}
		for (IPInfo i : to) send(b, i.ip(), i.port());
	}

	/** asks the network node to send the fresh knowledge to the neighbors */
	void disseminate() {
		if (socket != null && !closed) networkNode.postEvent(new KnowledgeDisseminationEvent(0));
	}

	/** sends every item of the shared knowledge base to the neighbors neither aware of it nor sent it before */
	void sendKnowledge() {
		LinkedList<NeighborInfo> nl;
		synchronized (neighbors) {
			nl = new LinkedList<NeighborInfo>(neighbors);
		}
		if (nl.isEmpty()) return;
		synchronized (kb_shared) {
			KnowledgeBase bcast = new KnowledgeBase();
			HashMap<NeighborInfo, KnowledgeBase> unicast = new HashMap<NeighborInfo, KnowledgeBase>();
			for (ApplicationKnowledge k : kb_shared) {
				if (k.expired()) continue;
				for (NeighborInfo ni : nl) {
					long id = ni.CyberEngineId();
					if (k.aware_engine().contains(id) || k.sentto_engine().contains(id)) continue;
					k.sentto_engine().add(id);
					if (broadcast() && Param.BroadcastKnowledge && ni.sameSubnet()) {
						if (!bcast.contains(k)) bcast.add(k);
					} else {
						if (!unicast.containsKey(ni)) unicast.put(ni, new KnowledgeBase());
						unicast.get(ni).add(k);
					}
				}
			}
			if (bcast.size() > 0) {
				RealEngine.log.println(1, "broadcasting " + bcast.size() + " knowledge items");
				IPList to = new IPList();
				for (InetAddress ip : broadcastIP) to.add(new IPInfo(ip, Param.SharedPort, "broadcast"));
				send(bcast, to);
			}
			for (NeighborInfo ni : unicast.keySet()) {
				RealEngine.log.println(1, "sending " + unicast.get(ni).size() + " knowledge items to engine " + ni.CyberEngineId());
				send(unicast.get(ni), ni.ipList());
			}
		}
	}

	/** says hello to the named neighbors, the known neighbors and on broadcast; drops the neighbors not heard of for NeighborExpirationTime */
	void sendHello() {
		IPKnowledge ip_k = new IPKnowledge(networkNode.name(), Engine.time(), Engine.time() + Param.NeighborExpirationTime);
		ip_k.engineId = myEngineId;
		ip_k.ip_list().addAll(myIP);
		ip_k.aware_engineId().add(myEngineId);
		HashSet<IPInfo> to = new HashSet<IPInfo>(namedNeighbors);
		synchronized (neighbors) {
			int size = neighbors.size();
			neighbors.removeExpired(Engine.time() - Param.NeighborExpirationTime);
			if (neighbors.size() < size) Log.stdout.println("neighbor expired - neighbors left: " + neighbors.size());
			ip_k.aware_engineId().addAll(neighbors);
			for (NeighborInfo ni : neighbors) to.addAll(ni.ipList());
		}
		byte[] b = serialize(ip_k);
		if (b == null) return;
		if (broadcast())
			for (InetAddress ip : broadcastIP) send(b, ip, Param.SharedPort);
		for (IPInfo i : to)
			if (!myIP.contains(i.ip(), i.port())) send(b, i.ip(), i.port());
		sendKnowledge();
	}

	/*
	 * Receiving (see KnowledgeReceiver)
	 */

	/** knowledge from another engine is handed to the knowledge manager of the network node */
	void receiveKnowledge(KnowledgeBase kb) {
		for (ApplicationKnowledge k : kb)
			networkNode.postEvent(networkNode.new KnowledgeUpdateEvent(0, networkNode, k));
	}

	/** hello of another engine, directly or forwarded by a neighbor up to MultiHopDiscovery hops */
	void receiveIPKnowledge(IPKnowledge ip_k, DatagramPacket dp) {
		if (ip_k.engineId() == myEngineId) return;
		boolean direct = ip_k.hop() == 0;
		IPList ips = new IPList();
		if (direct) {
			String hostname = dp.getAddress().getHostAddress();
			for (IPInfo i : ip_k.ip_list()) hostname = i.hostname();
			ips.add(new IPInfo(dp.getAddress(), dp.getPort(), hostname));
			ip_k.sameSubnet = sameSubnet(dp.getAddress());
			double difference = ip_k.creationTime() - Engine.time(); //follow the engine that runs ahead
			if (difference * 1000 > Param.MaxTimeError) Engine.fixTime(difference);
		}
		else ips.addAll(ip_k.ip_list());
		NeighborInfo ni = new NeighborInfo(ip_k.engineId(), ips, ip_k.sameSubnet());
		boolean fresh;
		LinkedList<NeighborInfo> forward = new LinkedList<NeighborInfo>();
		synchronized (neighbors) {
			fresh = neighbors.get(ni.CyberEngineId()) == null;
			neighbors.refresh(ni, direct, Engine.time());
			if (ip_k.hop() + 1 < Param.MultiHopDiscovery && !ip_k.aware_engineId().containsAll(neighbors)) {
				for (NeighborInfo n : neighbors)
					if (!ip_k.aware_engineId().contains(n.CyberEngineId())) forward.add(n);
				ip_k.aware_engineId().addAll(neighbors);
			}
		}
		RealEngine.log.println(2, "hello from " + ip_k.toString());
		if (fresh) {
			Log.stdout.println("new neighbor - " + ni.toString() + " hops: " + ip_k.hop());
			sendKnowledge();
		}
		if (forward.size() > 0) {
			ip_k.aware_engineId().add(myEngineId);
			ip_k.setHop(ip_k.hop() + 1);
			ip_k.sameSubnet = false;
			byte[] b = serialize(ip_k);
			if (b == null) return;
			for (NeighborInfo n : forward)
				for (IPInfo i : n.ipList()) send(b, i.ip(), i.port());
		}
	}

	/*
	 * Event classes (on the network node)
	 */

	class HelloEvent extends Event {
		HelloEvent(double delay) {super(delay);}
		public void handle() {
			if (closed) return;
			sendHello();
			networkNode.postEvent(new HelloEvent(Param.HelloBroadcastDelay));
		}
	}

	class KnowledgeDisseminationEvent extends Event {
		KnowledgeDisseminationEvent(double delay) {super(delay);}
		public void handle() {
			if (!closed) sendKnowledge();
		}
	}
}
