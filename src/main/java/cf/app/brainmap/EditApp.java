/*
 * Gathers incoming delete knowledge and posts it back as one merged delete. handleKnowledge hands
 * each delete to an inner knowledge base, whose callback buffers it in dks. Once two are buffered,
 * their tables are merged, the buffer is cleared and the result is posted.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import java.util.ArrayList;

public class EditApp extends CyberApp{
    ArrayList<DeleteKnowledge> dks = null;
    private AppKnowledgeBase appKB;
    public EditApp(CyberNode node) {
        super(node);
        dks = new ArrayList<DeleteKnowledge>();
        // The inner knowledge base forwards only delete knowledge to handleDeleteKnowledge.
        appKB = new AppKnowledgeBase(){
            @Override
            public void handleKnowledge(ApplicationKnowledge k) {
                if(k instanceof DeleteKnowledge){
                    EditApp.this.handleDeleteKnowledge((DeleteKnowledge)k);
                }
            }
        };
    }
    @Override
    public void handleKnowledge(ApplicationKnowledge k) {
        if(k instanceof DeleteKnowledge){
            // Only delete knowledge reaches the knowledge base; every other kind is dropped here.
            appKB.updateKnowledge(k);
        }
    }
    /**
     * Synchronized so that appending, merging and swapping the buffer are not interleaved across
     * threads.
     */
    private synchronized void handleDeleteKnowledge(DeleteKnowledge k){
        dks.add(k);
        // Because the buffer is cleared after each flush, it holds at most two items here: the
        // first one waits, and the second triggers the merge of both.
        if(dks.size()>1){
            DeleteKnowledge newdk = dks.get(0);
            for(int i = 1 ; i < dks.size() ; i++){
                newdk = merge(dks.get(i), newdk);
            }
            dks = new ArrayList<DeleteKnowledge>();
            postKnowledge(newdk);
        }
    }
    /*
     *  If a table in d1 is not in d2, adopt the entry from d1
     *  If the both d1 and d2 have the table, adopt newer creation time
     */
    public DeleteKnowledge merge(DeleteKnowledge d1, DeleteKnowledge d2){
        DeletingTable t = d1.getDeletingTable().merge(d2.getDeletingTable());
        return new DeleteKnowledge(t, this);
    }

}
