package cf.app.cfchat;

/**
 * Display callbacks made by ChatApp. When no Gui is given, ChatApp skips every one of them.
 */
public interface Gui {

    // Add the new ChatKnowledge to the chat display
    void updateChatKnowledge(ChatKnowledge cK_);

    // Erase the old ChatKnowledge from the chat display
    void expireChatKnowledge(ChatKnowledge cK_);

    // Fade the old ChatKnowledge in the chat display
    void expiringChatKnowledge(ChatKnowledge cK_);

    // Erase manually filtered ChatKnowledge from the chat display
    void removeChatKnowledgeFromDisplay(ChatKnowledge cK_);

}
