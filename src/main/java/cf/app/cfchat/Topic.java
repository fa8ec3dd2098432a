/*
 * Holds a chat topic string with a filter type and an on/off state that can be set directly or
 * flipped.
 */
package cf.app.cfchat;

public class Topic {

    public static enum ActiveState {
        ACTIVE, INACTIVE
    };

    public static enum FilterType {
        ALL, SUBSET
    };

    private static final String TAG = Topic.class.getSimpleName();

    private String _sTopic;

    private FilterType _filterType;
    private ActiveState _activeState;

    /**
     * The SUBSET default is overwritten right away by filterType_, even when that is null; the
     * state starts INACTIVE.
     */
    public Topic(String sTopic_, FilterType filterType_) {
        _filterType = FilterType.SUBSET;
        _activeState = ActiveState.INACTIVE;
        setTopic(sTopic_);
        setFilterType(filterType_);
    }

    public String getTopic() {
        return _sTopic;
    }

    public void setTopic(String sTopic_) {
        _sTopic = sTopic_;
    }

    public FilterType getFilterType() {
        return _filterType;
    }

    public void setFilterType(FilterType filterType_) {
        _filterType = filterType_;
    }

    public ActiveState getActiveState() {
        return _activeState;
    }

    public void setActiveState(ActiveState activeState_) {
        _activeState = activeState_;
    }

    /**
     * Flips between ACTIVE and INACTIVE and returns true only when the topic is now active; a null
     * state is left unchanged and gives false.
     */
    public boolean toggleActiveState() {
        if (_activeState == ActiveState.ACTIVE) {
            setActiveState(ActiveState.INACTIVE);
            return false;
        } else if (_activeState == ActiveState.INACTIVE) {
            setActiveState(ActiveState.ACTIVE);
            return true;
        }

        return false;
    }
}
