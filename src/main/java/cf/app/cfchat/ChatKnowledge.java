package cf.app.cfchat;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Engine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A chat message plus a map from tag name to a StringRange.
 */
public class ChatKnowledge extends ApplicationKnowledge {
    private static final String TAG = ChatKnowledge.class.getSimpleName();
    private String _sMsg;
    private Map<String, StringRange> _tagMap;

    public ChatKnowledge(CyberApplication cApp_, String sMsg_, double dExpirationTime_) {
        super(cApp_, dExpirationTime_);
        _sMsg = new String(sMsg_);
        _tagMap = new HashMap<>();
    }

    public ChatKnowledge(CyberApplication cApp_, String sMsg_, Map<String, StringRange> tagMap_, double dExpirationTime_) {
        super(cApp_, dExpirationTime_);
        _sMsg = new String(sMsg_);
        // The map is copied, so later changes to the caller's map do not alter this tag set. The
        // StringRange values are shared.
        _tagMap = new HashMap<>(tagMap_);
    }

    public ChatKnowledge(String creator_, String sMsg_, Map<String, StringRange> tagMap_, double dExpirationTime_) {
        super(creator_, Engine.time(), dExpirationTime_);
        _sMsg = new String(sMsg_);
        _tagMap = new HashMap<>(tagMap_);
    }

    public Set<String> getTagSet() {
        return _tagMap.keySet();
    }

    @Override
    public boolean related(ApplicationKnowledge k) {
        boolean bRelated = false;
        if (!(k instanceof ChatKnowledge))
            return false;
        // Two pieces of knowledge are related only if their
        // chatMessages are the same
        ChatKnowledge cK_ = (ChatKnowledge) k;
        if (getMsg().equals(cK_.getMsg()))
            bRelated = true;
        return bRelated;
    }

    @Override
    public boolean subsumes(ApplicationKnowledge k_) {
        return super.subsumes(k_);
    }

    // Return true only if the tag set of k_ is a subset of
    // this tag set in which case the tag values of this
    // replace those of k_. If both tag sets are the same
    // then the later piece of knowledge replaces the first
    @Override
    public boolean replaces(ApplicationKnowledge k_) {
        boolean bReplaces = false;
        ChatKnowledge cK_ = (ChatKnowledge) k_;
        Set<String> tagSet = getTagSet();
        Set<String> tagSet_ = cK_.getTagSet();
        // If they don't have the same tag sets then
        // check if this tag set is a superset of any of the other tag set
        if (getTagSet().equals(tagSet_)) {
            // Now they are equal in sets so check if they were
            // created at different times, if so, this replaces other
            if (this.creationTime() > cK_.creationTime()) {
                bReplaces = true;
            }
        } else if (getTagSet().containsAll(tagSet_)) {
            bReplaces = true;
        }
        return bReplaces;
    }

    /**
     * True as soon as one tag name appears in both tag sets. An empty tag set on either side never
     * recombines.
     */
    public boolean recombines(ChatKnowledge cK_) {
        boolean bRecombines = false;

        boolean bNullIntersection = true;
        Set<String> tagSet = getTags();
        Set<String> tagSet_ = cK_.getTags();
        Map<String, StringRange> tagMap = getTagMap();
        Map<String, StringRange> tagMap_ = cK_.getTagMap();
        Iterator<String> iter = tagSet.iterator();
        // Go through the tag set of this
        while (iter.hasNext()) {
            String tag1 = iter.next();
            Iterator<String> iter2 = tagSet_.iterator();
            while (iter2.hasNext()) {
                String tag2 = iter2.next();
                // A shared tag gives a non-empty intersection
                if (tag1.equals(tag2) && tagMap.get(tag1).equals(tagMap.get(tag2))) {
                    bNullIntersection = false;
                    break;
                }
            }
            // Found a non-zero intersection, so definitely recombines
            if (!bNullIntersection) {
                bRecombines = true;
                return bRecombines;
            }
        }
        // The loop has finished, so the intersection is empty
        // and it does not recombine
        return bRecombines;
    }

    // Hints: use tagSet union
    public ChatKnowledge recombine(ChatKnowledge cK_) {
        // Compute the set union of the two knowledge objects
        Map<String, StringRange> tagMapUnion = new HashMap<>(cK_.getTagMap());
        tagMapUnion.putAll(this.getTagMap());
        // Now compute the new expiration time
        // As now plus the average of the remaining lifetimes (ETi - now)
        double dNow = Engine.time();
        double dEtcK = this.expirationTime() - dNow;
        double dEtcK_ = cK_.expirationTime() - dNow;
        double dEtAvg = dNow + (dEtcK + dEtcK_) / 2;
        // Construct the new knowledge object
        ChatKnowledge cKUnion = new ChatKnowledge(creator(), getMsg(), tagMapUnion, dEtAvg);
        return cKUnion;
    }

    @Override
    public String toString() {
        return _sMsg;
    }

    public synchronized void setMsg(String sMsg_) {
        _sMsg = new String(sMsg_);
    }

    public String getMsg() {
        return _sMsg;
    }

    /**
     * Accepts a range with 0 <= lb < length, 0 < ub <= length and lb != ub. For a 5-character
     * message, (0,5) passes and (2,2) fails.
     */
    private boolean rangeInBound(StringRange r_) {
        int iLb = r_.getLowerBound();
        int iUb = r_.getUpperBound();
        int iLength = _sMsg.length();
        if (iLb >= 0 && iLb < iLength && iUb > 0 && iUb <= iLength) {
            if (iLb != iUb)
                return true;
        }
        return false;
    }

    /**
     * Returns the map's live key view. Removing a name from it removes that tag from this
     * knowledge.
     */
    public Set<String> getTags() {
        return _tagMap.keySet();
    }

    public Map<String, StringRange> getTagMap() {
        return _tagMap;
    }
}
