/*
 * Checks two things. A single RealEngine run drives two RealWorlds, a and b, on loopback; each
 * NoteApp posts 60 Notes and must receive 60 from each creator, its own included. A
 * KnowledgeReceiver given a datagram that holds a java.awt.Point must log a REJECTED filter status
 * to Log.stderr. PairWorld initializes and closes the second world together with its own, which is
 * how the one engine runs both. Param values are saved before each test and restored after.
 */
package cf.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.common.Engine;
import cf.common.Param;
import cf.util.Log;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two real worlds on 127.0.0.1 (Param.Loopback) find each other through a named neighbor, without
 * broadcast, and exchange their knowledge.
 */
public class RealWorldTest {
	/**
	 * Each NoteApp posts this many Notes, numbered 0 to 59, and must receive this many from each
	 * creator.
	 */
	static final int ITEMS = 60;

	static class Note extends ApplicationKnowledge {
		private static final long serialVersionUID = 1L;
		byte[] payload = new byte[1000]; // all items together do not fit in one datagram
		/**
		 * Number of the note, 0 to ITEMS-1.
		 */
		int n;
		Note(cf.api.CyberApplication creator, int n) {super(creator); this.n = n;}
		@Override
		public boolean replaces(ApplicationKnowledge k) {return false;}
		@Override
		public boolean subsumes(ApplicationKnowledge k) {return n == ((Note)k).n;}
	}

	static class NoteApp extends CyberApp {
		/**
		 * Every access locks this list, since handleKnowledge and from may run on different
		 * threads.
		 */
		LinkedList<Note> received = new LinkedList<Note>();
		NoteApp(CyberNode node) {super(node);}
		public void initialize() {
			for (int i = 0; i < ITEMS; i++) postKnowledge(new Note(this, i));
		}
		public void handleKnowledge(ApplicationKnowledge k) {
			if (k instanceof Note) synchronized (received) {received.add((Note)k);}
		}
		/**
		 * Counts received notes whose creator() equals the given name.
		 */
		int from(String creator) {
			int r = 0;
			synchronized (received) {for (Note k : received) if (k.creator().equals(creator)) r++;}
			return r;
		}
	}

	/** the world the engine runs; it starts and closes a second world beside it */
	static class PairWorld extends RealWorld {
		/**
		 * The second world, set up by createRealWorld and initialized and closed right after this
		 * one.
		 */
		RealWorld other;
		NoteApp app, otherApp;
		public void initialize() {super.initialize(); other.initialize();}
		public void close() {super.close(); other.close();}
	}

	boolean loopback, broadcast, realTime, shared, simNetwork;
	int min, max, rounds;
	double maxTime;

	@Before
	public void save() {
		loopback = Param.Loopback; broadcast = Param.EnableBroadcast; realTime = Param.RealTime; shared = Param.SharedKnowledgeBase;
		simNetwork = Param.UseSimNetwork; min = Param.LocalPortMin; max = Param.LocalPortMax;
		rounds = Param.Rounds; maxTime = Param.MaxTime;
	}

	@After
	public void restore() {
		Param.Loopback = loopback; Param.EnableBroadcast = broadcast; Param.RealTime = realTime; Param.SharedKnowledgeBase = shared;
		Param.UseSimNetwork = simNetwork; Param.LocalPortMin = min; Param.LocalPortMax = max;
		Param.Rounds = rounds; Param.MaxTime = maxTime;
		Thread.interrupted(); // the engine interrupts its thread when events are added
	}

	@Test
	public void twoWorldsExchangeKnowledge() throws Exception {
		// Loopback on, broadcast off, ports 7410-7419 and MaxTime 5, so the worlds have to find
		// each other through the named neighbor.
		Param.Loopback = true;
		Param.EnableBroadcast = false;
		Param.LocalPortMin = 7410;
		Param.LocalPortMax = 7419;
		Param.MaxTime = 5;
		// A one-slot array lets the anonymous engine hand back the world it built, because a
		// captured local must be effectively final.
		final PairWorld[] w = new PairWorld[1];
		RealEngine engine = new RealEngine() {
			public RealWorld createRealWorld() {
				PairWorld a = new PairWorld();
				RealNode na = new RealNode(a, "a");
				a.app = new NoteApp(na);
				a.setNetworkNode(na);
				a.addNeighbor("neighbor-host.example");
				a.other = new RealWorld();
				RealNode nb = new RealNode(a.other, "b");
				a.otherApp = new NoteApp(nb);
				a.other.setNetworkNode(nb);
				a.other.addNeighbor("neighbor-host.example");
				w[0] = a;
				return a;
			}
		};
		engine.run();
		PairWorld a = w[0];
		// Each app counts its own posted notes as well as the other world's, 60 from a and 60 from
		// b.
		assertEquals(ITEMS, a.app.from("a"));
		assertEquals(ITEMS, a.app.from("b"));
		assertEquals(ITEMS, a.otherApp.from("a"));
		assertEquals(ITEMS, a.otherApp.from("b"));
	}

	/** a datagram holding an object of a class that knowledge is not made of is refused unread */
	@Test
	public void datagramOfAnotherClassIsRefused() throws Exception {
		// Engine state is set up before a receiver is built outside an engine run.
		Engine.initialize();
		StringWriter err = new StringWriter();
		PrintWriter stderr = Log.stderr;
		Log.stderr = new PrintWriter(err, true);
		// Port 0 gets a free port, bound to loopback only.
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		KnowledgeReceiver receiver = new KnowledgeReceiver(socket, new RealWorld());
		receiver.start();
		try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Point is serializable but is not knowledge, so the filter must refuse it.
			out.writeObject(new Point(1, 2));
			out.close();
			sender.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), socket.getLocalSocketAddress()));
			// Polls up to 50 times, 100 ms apart (about 5 s), until the rejection shows up in the
			// captured stderr.
			for (int i = 0; i < 50 && !err.toString().contains("REJECTED"); i++) Thread.sleep(100);
			assertTrue(err.toString(), err.toString().contains("filter status: REJECTED"));
		} finally {
			// Stops the receiver, closes its socket and restores Log.stderr even when the
			// assertion fails.
			receiver.halt();
			socket.close();
			Log.stderr = stderr;
		}
	}
}
