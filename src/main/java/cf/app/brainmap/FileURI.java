/*
 * Identifies a file by a random id together with its name, size and last-modified time. equals
 * needs all four to match, while related checks only the id and the name. A URI whose file was
 * changed through modify therefore still relates to its earlier copy.
 */
package cf.app.brainmap;

import cf.util.Dist;

import java.io.Serializable;

class FileURI implements URI, Serializable, Cloneable{
    private static final long serialVersionUID = 1L;
    private final String id;
    public String name;
    public long size;
    public long lastFileModifiedTime;
    public FileURI(String name, long size, long lastFileModifiedTime) {
        // The id is a random long written as a decimal string, so two URIs built for the same file
        // differ unless one was cloned from the other.
        id = Long.toString( Dist.dist.rand().nextLong());
        this.name = name;
        this.size = size;
        this.lastFileModifiedTime = lastFileModifiedTime;
    }
    public boolean equals(Object o){
        if(o instanceof FileURI){
            FileURI fileuri = (FileURI)o;
            if(id().equals(fileuri.id()) &&
               name.equals(fileuri.name) &&
               size == fileuri.size &&
               lastFileModifiedTime == fileuri.lastFileModifiedTime){
                return true;
            }
        }
        return false;
    }
    public boolean related(FileURI fileuri){
        // Size and modification time are left out here, so an edited file still matches.
        if(id().equals(fileuri.id()) &&
           name.equals(fileuri.name)){
            return true;
        }
        return false;
    }
    public void modify(long size, long lastModifiedTime){
        this.size = size;
        this.lastFileModifiedTime = lastModifiedTime;
    }
    @Override
    public String id(){
        return id;
    }
    public String toString(){
        return "FileURI("+name+","+size+","+lastFileModifiedTime+")";
    }
    public FileURI clone(){
        try {
            return (FileURI)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
