package cf.app.cfchat;

import cf.api.ApplicationEvent;

/**
 * Fires ChatApp.dExpirationTimeWarningS before a chat message expires, so the display can warn.
 */
public class KnowledgeExpiringEvent extends ApplicationEvent {
    private ChatKnowledge _cK;

    public KnowledgeExpiringEvent(ChatApp app_, double dDelay_, ChatKnowledge cK_) {
        super(app_, dDelay_);
        _cK = cK_;
    }

    @Override
    public void handle() {
        ((ChatApp) application()).handleKnowledgeExpiring(_cK);
    }
}
