/*
 * main starts a RealEngine for ChatRealWorld on its own thread, then waits until
 * ChatRealWorld.chatApp is set. It then reads stdin line by line and turns each line into a
 * ChatKnowledge with the default expiration, carrying its tags. It hands that knowledge to the app
 * through an event. The four display callbacks all go through print.
 */
package cf.app.cfchat;

import cf.api.ApplicationEvent;
import cf.real.RealEngine;
import cf.real.RealWorld;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Console front end for the chat: runs the engine with a Gui that prints the display callbacks
 * and posts each typed line as a chat message; its words starting with # are the tags.
 */
public class ChatConsole implements Gui {

    public void updateChatKnowledge(ChatKnowledge cK_) {
        print("message", cK_);
    }

    public void expireChatKnowledge(ChatKnowledge cK_) {
        print("expired", cK_);
    }

    public void expiringChatKnowledge(ChatKnowledge cK_) {
        print("expiring", cK_);
    }

    public void removeChatKnowledgeFromDisplay(ChatKnowledge cK_) {
        print("removed", cK_);
    }

    private void print(String sWhat_, ChatKnowledge cK_) {
        // Messages whose creator is this node show as "me"; any other creator id is cut to its
        // first 8 characters.
        String sFrom = cK_.creator().equals(ChatRealWorld.sSelfID) ? "me" : cK_.creator().substring(0, 8);
        System.out.println(sWhat_ + " [" + sFrom + "] " + cK_.getMsg() + " " + cK_.getTags());
    }

    public static void main(String[] args) throws Exception {
        final Gui gui = new ChatConsole();
        new Thread() {
            public void run() {
                try {
                    new RealEngine() {
                        public RealWorld createRealWorld() {
                            return new ChatRealWorld(gui);
                        }
                    }.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing engine ends the whole process with status 1, console loop
                    // included.
                    System.exit(1);
                }
            }
        }.start();
        // The engine thread creates the world, and thus chatApp, so input is not read until it
        // exists; checked every 100 ms.
        while (ChatRealWorld.chatApp == null)
            Thread.sleep(100);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Pattern tag = Pattern.compile("#(\\w+)");
        String sLine;
        while ((sLine = in.readLine()) != null) {
            // Blank or whitespace-only lines post nothing.
            if (sLine.trim().isEmpty())
                continue;
            Map<String, StringRange> tagMap = new HashMap<>();
            Matcher m = tag.matcher(sLine);
            // The range includes the '#'. For "hi #a and #a", a repeated tag keeps its last match:
            // a maps to StringRange(10, 12), not (3, 5).
            while (m.find())
                tagMap.put(m.group(1), new StringRange(m.start(), m.end()));
            final ChatApp app = ChatRealWorld.chatApp;
            final ChatKnowledge cK = new ChatKnowledge(app, sLine, tagMap, ChatApp.dDefaultExpirationTimeS);
            // posted on the node's own thread
            app.postEvent(new ApplicationEvent(app, 0) {
                public void handle() {
                    app.postKnowledge(cK);
                }
            });
        }
        // End of input exits the process, which also stops the engine thread.
        System.exit(0);
    }
}
