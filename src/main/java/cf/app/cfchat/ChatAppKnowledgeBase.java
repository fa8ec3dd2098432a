package cf.app.cfchat;

import cf.api.ApplicationKnowledge;
import cf.common.KnowledgeBase;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Knowledge base for chat. Adding an item can evict entries with the same message that it
 * replaces, or merge it with them.
 */
public class ChatAppKnowledgeBase extends KnowledgeBase {

    private ChatApp app;

    public ChatAppKnowledgeBase(ChatApp app_) {
        super();
        app = app_;
    }

    // If the knowledge isn't fresh, don't post it to KB
    @Override
    public synchronized void update(ApplicationKnowledge k) {
        // Stale knowledge is dropped. remove() below also stores k or its merge, so update adds
        // nothing itself.
        if (!fresh(k))
            return;
        k = k.copy();
        remove(k);
        additions = true;
        printKB("update()");
    }

    /**
     * Looks only at entries with the same message as k. Each such entry is dropped when k replaces
     * it, or dropped and collected when k recombines with it; a dropped entry's tag counts are taken
     * off. Exactly one item is then stored: the merge of k with all collected entries, or k itself.
     * handleKnowledge adds to the tag counts.
     */
    @Override
    public synchronized void remove(ApplicationKnowledge k) {
        ListIterator<ApplicationKnowledge> li = listIterator();
        List<ApplicationKnowledge> recombineList = new ArrayList<>();
        // Could be more than on recombination
        while (li.hasNext()) {
            ChatKnowledge e = (ChatKnowledge) li.next();
            boolean bRelated = e.related(k);
            if (bRelated) {
                // The replace test runs first, so an entry that k replaces is never merged.
                if (k.replaces((ChatKnowledge) e)) {
                    e.onReplaced();
                    li.remove();
                    app.lowerTagCounts(e);
                    /* Here we know k replaces e so remove e from chatApp_'s display */
                    app.removeChatKnowledgeFromDisplay(e);
                }
                // If the new knowledge recombines with anything
                // add it to the recombination list and erase it from
                // the original KB, but don't replace the item in the KB yet
                else if (((ChatKnowledge) k).recombines((ChatKnowledge) e)) {
                    li.remove();
                    app.lowerTagCounts(e);
                    app.removeChatKnowledgeFromDisplay(e);
                    recombineList.add(e);
                }
            } // bRelated
        } // while

        if (recombineList.size() > 0) {
            // Here we know k recombines with recombineList
            // so remove k from chatApp_'s display
            app.removeChatKnowledgeFromDisplay((ChatKnowledge) k);
            // Compute the net recombination
            ChatKnowledge recombined = (ChatKnowledge) k.copy();
            ListIterator<ApplicationKnowledge> li2 = recombineList.listIterator();
            while (li2.hasNext()) {
                ChatKnowledge e = (ChatKnowledge) li2.next();
                // Recombine k with each of the items in the list
                recombined = recombined.recombine(e);
            }
            // Here add the new recombined knowledge to the knowledge base
            // as well as to chatApp_'s display
            add(recombined);
            handleKnowledge(recombined);
        }
        // Without a recombination the new item k is stored as is
        else {
            add(k);
            handleKnowledge(k);
        }
    }

    @Override
    public synchronized void removeExpiredKnowledge(ApplicationKnowledge k) {
        // Removes only expired entries with the same message as k. The app is told before each
        // entry leaves the list.
        ListIterator<ApplicationKnowledge> li = listIterator();
        while (li.hasNext()) {
            ApplicationKnowledge e = li.next();
            if (e.related(k)) {
                if (e.expired()) {
                    handleExpiredKnowledge(e);
                    li.remove();
                    printKB("removeExpiredKnowledge()");
                }
            }
        }
    }

    // Prunes out all expired knowledge
    @Override
    public synchronized void removeExpiredKnowledge() {
        ListIterator<ApplicationKnowledge> li = listIterator();
        while (li.hasNext()) {
            ApplicationKnowledge e = li.next();
            if (e.expired()) {
                // Notifies the ChatApp so that the expired
                // knowledge is erased from display
                handleExpiredKnowledge(e);
                li.remove();
            }
        }
    }

    /**
     * Debug output, one line per item, as "KB::prefix::time::msg<tag(lb:ub) >".
     */
    public void printKB(String prefix_) {
        for (ApplicationKnowledge k : this) {
            if (k instanceof ChatKnowledge) {
                ChatKnowledge ck = (ChatKnowledge) k;
                String str = ck.creationTime() + "::" + ck.getMsg() + "<";
                for (String key : ck.getTagMap().keySet()) {
                    StringRange r = ck.getTagMap().get(key);
                    str += key + "(" + r._iLb + ":" + r._iUb + ") ";
                }
                str += ">";
                System.out.println("KB::" + prefix_ + "::" + str);
            }
        }
    }

    public void handleKnowledge(ApplicationKnowledge k) {
        app.handleChatKnowledge((ChatKnowledge) k);
    }

    public void handleExpiredKnowledge(ApplicationKnowledge k_) {
        if (k_ instanceof ChatKnowledge) {
            app.handleExpiredChatKnowledge((ChatKnowledge) k_);
        }
    }
}
