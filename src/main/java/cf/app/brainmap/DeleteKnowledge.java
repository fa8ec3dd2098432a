/*
 * Carries a table of deleted editable items, each keyed by id and class with its creation time, as
 * knowledge that can be posted and merged. Through replaces it can displace editable knowledge
 * that its table covers, and other delete knowledge whose entries all match its own.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

public class DeleteKnowledge extends ApplicationKnowledge{
    private static final long serialVersionUID = 1L;
    private DeletingTable t;

    public DeleteKnowledge(CyberApplication app){
        super(app);
        this.t = new DeletingTable();
    }
    public DeleteKnowledge(DeletingTable t, CyberApplication app){
        super(app);
        this.t = t;
    }
    /**
     * Starts from an empty table and records e with its current creation time.
     */
    public DeleteKnowledge(EditableKnowledge e, CyberApplication app){
        this(app);
        t.addEntry(e);
    }
    public DeletingTable getDeletingTable(){
        return t;
    }
    public void add(EditableKnowledge e){
        t.addEntry(e);
    }
    public String toString(){
        return "Delete Knowledge\n  "+t.toString();
    }
    @Override
    public boolean related(ApplicationKnowledge k) {
        // Counts every editable item and every other delete as related, whatever their ids.
        if(k instanceof EditableKnowledge ||
           k instanceof DeleteKnowledge){
            return true;
        }
        return false;
    }
    @Override
    public boolean subsumes(ApplicationKnowledge k) {
        return false;
    }
    @Override
    public boolean replaces(ApplicationKnowledge k) {
        // Editable knowledge is replaced only when the table holds its key with a time at least as
        // new as the item's own, so an edit made after the deletion survives.
        if(k instanceof EditableKnowledge){
            if(t.contains((EditableKnowledge)k)){
                return true;
            }
        }else if(k instanceof DeleteKnowledge){
            DeleteKnowledge d = (DeleteKnowledge)k;
            DeletingTable tk = d.t;
            // Another delete is replaced when each entry of its table is here with the identical
            // time; a delete with an empty table is therefore always replaced.
            if(t.contains(tk)){
                return true;
            }
        }
        return false;
    }
    @Override
    public void onReplaced() {
    }
}
