package cf.app.cfchat;

import cf.common.Param;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

import java.util.UUID;

/**
 * Sets up the single chat node and app for this process.
 */
public class ChatRealWorld extends RealWorld {
    private static final String TAG = ChatRealWorld.class.getSimpleName();

    // The ID for this node
    public static final String sSelfID = UUID.randomUUID().toString();

    // The application node
    public static RealNode chatNode;

    // The instance of the chat application
    public static ChatApp chatApp;

    private static ChatRealWorld chatWorld;

    public ChatRealWorld(Gui gui) {
        if (chatWorld != null)
            return;
        chatWorld = this;

        chatNode = new RealNode(this, sSelfID);
        // The app is built on the node, so the node must exist first.
        chatApp = new ChatApp(chatNode, gui);

        Log.stdout.println("Node and App created");

        // Register the current node with the network
        setNetworkNode(chatNode);
        // Simulation will last for all eternity
        Param.MaxTime = Double.POSITIVE_INFINITY;
    }

    public static ChatRealWorld getInstance() {
        return chatWorld;
    }
}
