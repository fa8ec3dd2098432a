/*
 * Base knowledge for editable items named by a string id. Items of the exact same class and id are
 * related, and any delete knowledge is related to every item. Within one class, an item replaces
 * another whose creation time is equal or older, so the newest edit wins.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

public class EditableKnowledge extends ApplicationKnowledge implements Cloneable{
    private static final long serialVersionUID = 1L;
    public String id;
    public EditableKnowledge(String id, CyberApplication app){
        super(app);
        this.id = id;
    }
    public EditableKnowledge(String id, double creationTime, CyberApplication app) {
        // The creator is the application's name, and the knowledge never expires, because its
        // expiration is positive infinity.
        super(app.name(), creationTime, Double.POSITIVE_INFINITY);
        this.id = id;
    }
    protected EditableKnowledge(String id, String creator, double creationTime,
            double expirationTime) {
        super(creator, creationTime, expirationTime);
        this.id = id;
    }
    @Override
    public boolean related(ApplicationKnowledge k){
        if(k.getClass()==getClass()){
            if(((EditableKnowledge)k).id.equals(this.id)){
                return true;
            }
        }else if(k instanceof DeleteKnowledge){
            return true;
        }
        return false;
    }
    @Override
    public boolean subsumes(ApplicationKnowledge k){
        return false;
    }
    @Override
    public boolean replaces(ApplicationKnowledge k) {
        // replaces checks only the class and the creation time, not the id. Equal times still
        // count, so an item re-posted with its unchanged creation time supersedes the stored copy.
        if(k.getClass()==this.getClass() &&
           k.creationTime() == this.creationTime()){
            /*
             * A kind of trick to reflect the edit content
             */
            return true;
        }else if(k.getClass()==this.getClass() &&
            this.creationTime() > k.creationTime()){
            return true;
        }
        return false;
    }
    @Override
    public void onReplaced() {
        // Do nothing
    }
    @Override
    public EditableKnowledge clone(){
        try {
            // Returns a shallow copy. It returns null only if cloning is refused, after the stack
            // trace is printed.
            return (EditableKnowledge)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
