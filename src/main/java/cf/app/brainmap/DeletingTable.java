/*
 * Maps a key made from a knowledge id and class name to the creation time of the deleted item.
 * contains tests either one item or a whole table, and merge builds a new table that keeps the
 * newer time for each key. Two tables are equal when each contains the other, that is, when they
 * have the same keys with identical times.
 */
package cf.app.brainmap;

import java.util.Enumeration;
import java.util.Hashtable;

class DeletingTable extends Hashtable<String, Double> {
    private static final long serialVersionUID = 1L;
    public boolean contains(EditableKnowledge ek){
        Double creationTime = this.get(key(ek));
        if(creationTime == null){
            return false;
        }
        // An item created after the recorded time is newer than the deletion and is not covered.
        // Example: with 5.0 recorded, an item at 7.0 gives false and an item at 5.0 gives true.
        if(ek.creationTime()>creationTime){
            return false;
        }
        return true;
    }
    /*
     * Merge this table and t. The newer creation-time is adopted. this table does not change by this method.
     */
    public DeletingTable merge(DeletingTable t){
        DeletingTable newTable = new DeletingTable();
        Enumeration<String> e = keys();
        while(e.hasMoreElements()){
            String key = e.nextElement();
            Double value = this.get(key);
            if(value!=null){
                newTable.put(key, value);
            }
        }
        // Second pass over t: missing keys are added, and shared keys keep the larger time. For
        // key a with 3.0 here and 4.0 in t the result holds 4.0; with 4.0 here and 3.0 in t it
        // also holds 4.0.
        e = t.keys();
        while(e.hasMoreElements()){
            String key = e.nextElement();
            Double existingCreationTime = newTable.get(key);
            Double newCreationTime = t.get(key);
            if(existingCreationTime==null){
                // If key does not exist in newTable, put the key with the creationTime
                newTable.put(key, newCreationTime);
            }else if(existingCreationTime < newCreationTime){
                // If it already exists, and if its creationTime is older, then new creationTime replaces the older one
                newTable.remove(key);
                newTable.put(key, newCreationTime);
            }
        }
        return newTable;
    }
    public void addEntry(EditableKnowledge ek){
        String key = key(ek);
        this.put(key, ek.creationTime());
    }
    private String key(EditableKnowledge ek){
        // The key is the id, a colon and the runtime class name, so one id under two subclasses
        // yields two separate entries.
        return ek.id+":"+ek.getClass().getName();
    }
    public boolean contains(DeletingTable t) {
        for(String k : t.keySet()){
            Double myCreationTime = this.get(k);
            if(myCreationTime == null){
                return false;
            }
            Double creationTime = t.get(k);
            // Times must match exactly: a newer or an older time for the same key makes this table
            // not contain t.
            if(creationTime.doubleValue() == myCreationTime.doubleValue()){
                continue;
            }
            return false;
        }
        return true;
    }
    @Override
    public boolean equals(Object o){
        if(o instanceof DeletingTable){
            DeletingTable t = (DeletingTable)o;
            if(!t.contains(this)){
                return false;
            }
            if(!this.contains(t)){
                return false;
            }
            return true;
        }
        return false;
    }
    public String toString(){
        String str = "  ";
        for(String key : this.keySet()){
            str += key+"::"+this.get(key)+"\n";
        }
        return str;
    }
}
