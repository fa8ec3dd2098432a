package cf.app.cfchat;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.common.Engine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a count of how many chat knowledge items carry each tag. It uses these counts to set the
 * transmission probability of remote knowledge.
 */
public class ChatApp extends CyberApp {

    private static final String TAG = ChatApp.class.getSimpleName();

    // The default expiration duration for a chat message
    public static final double dDefaultExpirationTimeS = 60.0;
    // The increment in expiration time due to various events
    public static final double dExpirationTimeIncS = 1 * 60.0;
    // The cache warning time (so that users can be warned that knowledge
    // is expiring)
    public static final double dExpirationTimeWarningS = 20.0;
    // The lower bound on transmission probability
    public static final double dMinTransmitProb = 0.2;
    /**
     * May be null. Every display call below returns early in that case.
     */
    private Gui gui;

    // Histogram of the number of tags for the ChatKnowledge
    // currently in the KB
    Map<String, Integer> _tagHistogram;

    public Map<String, Integer> getTagHistogram() {
        return _tagHistogram;
    }

    /**
     * Static and reassigned by each constructor, so the most recently built ChatApp's knowledge
     * base is the one all callers reach.
     */
    public static ChatAppKnowledgeBase appKB;

    public ChatApp(CyberNode node, Gui gui) {
        super(node);

        _tagHistogram = new HashMap<>();
        this.gui = gui;

        appKB = new ChatAppKnowledgeBase(this);
    }

    /**
     * Adds one to the count of each tag on k. Then it schedules the expiring event
     * dExpirationTimeWarningS before expiry. For example, expiry at 100 with now 50 gives (100 -
     * 50) - 20 = 30. With 20 s or less left, no warning event is posted.
     */
    public void handleChatKnowledge(ChatKnowledge k) {
        // Update the tag histogram
        Set<String> tagSet = k.getTags();
        for (String sTag : tagSet) {
            if (_tagHistogram.containsKey(sTag)) {
                int count = _tagHistogram.get(sTag);
                _tagHistogram.put(sTag, new Integer(++count));
            } else
                _tagHistogram.put(sTag, new Integer(1));
        } // sTag

        double dExpiringEventTimeS = (k.expirationTime() - Engine.time()) - dExpirationTimeWarningS;

        // Post the expiring event so that the region of fading looks ok
        if (dExpiringEventTimeS > 0) {
            postEvent(new KnowledgeExpiringEvent(ChatRealWorld.chatApp, dExpiringEventTimeS, k));
        }
        // Update the chat display
        updateChatKnowledge(k);
    }

    /**
     * Takes one off the count of each tag, undoing handleChatKnowledge, then removes the expired
     * knowledge from the display.
     */
    public void handleExpiredChatKnowledge(ChatKnowledge k_) {
        ChatKnowledge cK = (ChatKnowledge) k_;
        lowerTagCounts(cK);

        // Remove old ChatKnowledge from display
        expireChatKnowledge(cK);
    }

    /**
     * Takes one off the count of each tag of cK, as cK leaves the knowledge base. A count already
     * at zero is left as is.
     */
    void lowerTagCounts(ChatKnowledge cK) {
        Set<String> tagSet = cK.getTags();
        // Loop to update the histogram
        for (Iterator<String> iter = tagSet.iterator(); iter.hasNext();) {
            String sTag = iter.next();
            int count = _tagHistogram.get(sTag);
            if (count > 0) {
                if (--count == 0) {
                    _tagHistogram.remove(sTag);
                } else
                    _tagHistogram.put(sTag, new Integer(count));
            }
        } // sTag
    }

    @Override
    public void postKnowledge(ApplicationKnowledge k) {
        super.postKnowledge(k);
    }

    @Override
    public void handleKnowledge(ApplicationKnowledge k) {
        // Only ChatKnowledge enters the knowledge base, but probabilities are recomputed for any
        // knowledge.
        if (k instanceof ChatKnowledge)
            appKB.update(k);
        setTransmissionProbs();
    }

    public void handleKnowledgeExpiring(ApplicationKnowledge k_) {
        if (k_ instanceof ChatKnowledge) {
            ChatKnowledge cK = (ChatKnowledge) k_;
            expiringChatKnowledge(cK);
        }
        setTransmissionProbs();
    }

    @Override
    public void handleKnowledgeExpired(ApplicationKnowledge k_) {
        appKB.removeExpiredKnowledge(k_);
    }

    @Override
    public void postEvent(ApplicationEvent e) {
        super.postEvent(e);
    }

    @Override
    public void handleEvent(ApplicationEvent e) {
        super.handleEvent(e);
    }

    private void updateChatKnowledge(ChatKnowledge cK_) {
        if (gui == null)
            return;
        gui.updateChatKnowledge(cK_);
    }

    private void expireChatKnowledge(ChatKnowledge cK_) {
        if (gui == null)
            return;
        gui.expireChatKnowledge(cK_);
    }

    private void expiringChatKnowledge(ChatKnowledge cK_) {
        if (gui == null)
            return;
        gui.expiringChatKnowledge(cK_);
    }

    // For manually filtered knowledge
    public void removeChatKnowledgeFromDisplay(ChatKnowledge cK_) {
        if (gui == null)
            return;
        gui.removeChatKnowledgeFromDisplay(cK_);
    }

    /**
     * Worked example with counts {a:3, b:1}, total 4. Remote knowledge tagged {a} gets 0.75. {b}
     * gets 0.25. {a,b} gets 1.0. No tags gives 0, raised to the 0.2 floor. An empty histogram
     * returns early and leaves all probabilities unchanged.
     */
    public synchronized void setTransmissionProbs() {
        // Loop through the ChatKnowledge items for this app and set the
        // transmission probability of remote knowledge to the share of its
        // tags in the tag histogram; local knowledge is always sent
        int iTotalCount = 0;
        for (Iterator<Integer> iter = _tagHistogram.values().iterator(); iter.hasNext();) {
            Integer count = iter.next();
            iTotalCount += count.intValue();
        }
        if (iTotalCount == 0)
            return;
        double dTotalCount = (double) iTotalCount;
        // Every entry in kb() is cast to ChatKnowledge.
        for (int i = 0; i < kb().size(); i++) {
            ChatKnowledge cK = (ChatKnowledge) kb().get(i);
            double iTagCount = 0;
            // Do not modify the transmission probability
            // of local knowledge
            if (!cK.creator().equals(ChatRealWorld.chatNode.name())) {
                Set<String> tagSet = cK.getTags();
                for (Iterator<String> iter2 = tagSet.iterator(); iter2.hasNext();) {
                    String s = iter2.next();
                    iTagCount += _tagHistogram.get(s);
                }
                double dTagCount = iTagCount;
                double dProb = dTagCount / dTotalCount;
                // Do not allow zero probabilities
                dProb = Math.max(dProb, dMinTransmitProb);
                cK.transmissionProbability = dProb;
            } else
                cK.transmissionProbability = 1.0;
        } // for i
    }

    public void quit() {

    }

}
