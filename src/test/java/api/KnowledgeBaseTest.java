/*
 * Checks how a KnowledgeBase treats two items from one creator that differ only in creation time:
 * update() with the newer one leaves just that item, and ignore() returns null for an item to be
 * taken, or the held item that makes the arriving one stale.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class KnowledgeBaseTest {

	static class K extends ApplicationKnowledge {
		K(CyberApplication creator) { super(creator); }
	}

	// knowledge created by node "n1" at the given time
	static K createdAt(final double t) {
		// Every item made here has a creator named "n1", so two items differ only in what time()
		// returns.
		return new K(new CyberApplication() {
			public String name() { return "n1"; }
			public double time() { return t; }
			public void initialize() {}
			public void handleEvent(ApplicationEvent e) {}
			public void handleKnowledge(ApplicationKnowledge k) {}
			public String logRepShort() { return ""; }
			public String logRepLong() { return ""; }
		});
	}

	@Test
	public void newerKnowledgeReplacesOlderAndLateOlderKnowledgeIsIgnored() {
		KnowledgeBase kb = new KnowledgeBase();
		K k1 = createdAt(1.0);
		K k2 = createdAt(2.0);
		kb.update(k1);
		assertNull(kb.ignore(k2));
		kb.update(k2);
		assertEquals(1, kb.size());
		assertSame(k2, kb.getFirst());
		// k1 arriving again after k2 (a longer delay) is stale
		assertSame(k2, kb.ignore(k1));
	}
}
