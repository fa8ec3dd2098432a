package cf.app.cfchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.common.Engine;
import cf.real.RealNode;
import cf.real.RealWorld;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ChatAppTest {

	/** an expired message takes its tags out of the histogram and keeps its own tags */
	@Test
	public void expiryLowersTheTagCounts() {
		Engine.initialize();
		ChatApp app = new ChatApp(new RealNode(new RealWorld(), "chat"), null);
		Map<String, StringRange> tags = new HashMap<>();
		tags.put("lab", new StringRange(20, 24));
		ChatKnowledge first = new ChatKnowledge(app, "meet at noon in the #lab", tags, 1.0);
		ChatKnowledge second = new ChatKnowledge(app, "lunch first? #lab", tags, 1.0);
		app.handleChatKnowledge(first);
		app.handleChatKnowledge(second);
		assertEquals(Integer.valueOf(2), app.getTagHistogram().get("lab"));
		app.handleExpiredChatKnowledge(first);
		assertEquals(Integer.valueOf(1), app.getTagHistogram().get("lab"));
		app.handleExpiredChatKnowledge(second);
		assertTrue(app.getTagHistogram().isEmpty());
		assertTrue(second.getTags().contains("lab"));
	}

	/** a message that replaces an older one with the same text takes the older one's tags out of the histogram */
	@Test
	public void replacedMessageLowersTheTagCounts() {
		Engine.initialize();
		ChatApp app = new ChatApp(new RealNode(new RealWorld(), "chat"), null);
		Map<String, StringRange> lab = new HashMap<>();
		lab.put("lab", new StringRange(9, 13));
		Map<String, StringRange> labAndNoon = new HashMap<>(lab);
		labAndNoon.put("noon", new StringRange(0, 5));
		ChatApp.appKB.update(new ChatKnowledge(app, "#noon at #lab", lab, 1.0));
		ChatApp.appKB.update(new ChatKnowledge(app, "#noon at #lab", labAndNoon, 1.0));
		assertEquals(1, ChatApp.appKB.size());
		assertEquals(Integer.valueOf(1), app.getTagHistogram().get("lab"));
	}
}
