/*
 * Builds this package's mutex world: three SimNodes, node0 to node2, each given one MutexApp.
 */
package api.app.mutex3;

import api.SimNode;
import api.SimWorld;

public class MutexWorld extends SimWorld {

    // 3 nodes, each running one MutexApp
    public MutexWorld() {
        for (int i=0;i<3;i++) {
            new MutexApp(new SimNode(this,"node"+i));
        }
    }
}
