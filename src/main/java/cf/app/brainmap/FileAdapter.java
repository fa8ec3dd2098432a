/*
 * Manages a local tree for the application: a home directory with res and files subdirectories, a
 * default file icon, and storage of received file bytes under files. The constructor must run
 * first, because mkdirs turns RES and FILES from bare names into paths under home and the
 * constructor sets the static icon path. store writes the bytes to a free name and then renames
 * that file onto the target, skipping the write when a file with the same name, size and
 * modification time is already there. search looks depth-first in files and then in res.
 */
package cf.app.brainmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileAdapter{
    public enum FILE_TYPE{
        CONTENT, LOG, RESOURCE;
    }
    private String HOME = "";
    /**
     * Bare names until mkdirs prefixes each of them once with the home path.
     */
    private String RES = "res"; // Should be initialized relatively.
    private String FILES = "files";   // Should be initialized relatively.
    /**
     * Static, so every instance shares it; it is null until a constructor runs and then holds the
     * path set by the latest one.
     */
    private static String fileImageAbsPath;
    private static String DEFAULT_FILE_IMAGE = "file.png";
    private static final int BUF_SIZ = 1024;

    public FileAdapter() throws Exception {

        // Uses logging/brainmap under the working directory when it already exists as a directory;
        // otherwise it uses a brainmap directory inside the system temp directory.
        String logHome = "logging"+File.separator+"brainmap";
        if(logHome.equals("") || !new File(logHome).isDirectory()){
            logHome = System.getProperty("java.io.tmpdir")+File.separator+"brainmap";
        }
        mkdirs(logHome);
        // For example, with home tmp/brainmap the icon path becomes tmp/brainmap/res/file.png.
        fileImageAbsPath = RES +File.separator+ DEFAULT_FILE_IMAGE;
        // The icon ships in the jar under res/.
        if(!new File(fileImageAbsPath).isFile()){
            copyFile(FileAdapter.class.getResourceAsStream("/res/"+DEFAULT_FILE_IMAGE), fileImageAbsPath);
        }
    }
    private void mkdirs(String home) throws Exception {
        HOME = home;
        RES = HOME +File.separator+ RES;
        FILES = HOME +File.separator+ FILES;

        File h = new File(HOME);
        // Home existing as a plain file is the only case in which this method throws.
        if(h.isFile()){
            // Failed to create Home directory. HOME directory is already exists as a file
            throw new Exception("Failed to create Home directory, "+home+". File "+home+" already exists.");
        }
        File res = new File(RES);
        File files = new File(FILES);
        h.mkdirs();
        res.mkdirs();
        files.mkdirs();
    }

    /**
     * Keeps only the last name component and places it under files or res; for example,
     * /a/b/pic.png as CONTENT gives <files>/pic.png. LOG has no case, so it yields null.
     */
    public String getRelativePath(FILE_TYPE type, String abspath){
        File f = new File(abspath);
        String name = f.getName();
        switch(type){
        case CONTENT:
            return getFilesDir()+File.separator+name;
        case RESOURCE:
            return getResourceDir()+File.separator+name;
        }
        return null;
    }
    public String getHome(){
        return HOME;
    }
    public String getResourceDir(){
        return RES;
    }
    public String getFilesDir(){
        return FILES;
    }
    public static String getDefaultFileImagePath(){
        return fileImageAbsPath;
    }
    public boolean isUnderFilesDir(String absPath){
        // A plain string prefix test on the given path, unlike isWithinFilesDir, which compares
        // canonical paths.
        if(absPath.startsWith(getFilesDir())){
            return true;
        }
        return false;
    }
    public boolean store(FileURI uri, String relpath, byte[] data){
        String abspath = getFilesDir()+File.separator+relpath;
        // Rejects a relpath that leaves files once resolved, such as ../x.
        if(!isWithinFilesDir(abspath)){
            System.err.println("FATAL : File path is not under the files directory.. "+abspath);
            return false;
        }
        // Returns early when an identical file is already stored, so nothing is rewritten.
        if(isContentStored(uri, relpath)){
            // Already stored
            return true;
        }
        // If abspath exists but differs, the data goes to abspath0, abspath1 and so on, and is
        // then renamed over abspath.
        String tmppath = getNewFileName(abspath);
        File f = new File(tmppath);
        try {
            f.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(data, 0, data.length);
                fos.flush();
            }
        } catch (Exception e) {
            System.err.println("FATAL : Failed to store file.. "+tmppath);
            e.printStackTrace();
            return false;
        }
        // Counts as success once the written file exists, whether or not a rename was needed.
        if(f.isFile()){
            // TODO : algorithm for changing file name
            if(!abspath.equals(tmppath)){
                changeFileName(tmppath, abspath);
            }
            return true;
        }
        return false;
    }
    public void copyFile(String srcAbsPath, String dstAbsPath){
        File src = new File(srcAbsPath);
        try {
            copyFile(new FileInputStream(src), dstAbsPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void copyFile(InputStream srcIn, String dstAbsPath){
        File dst = new File(dstAbsPath);
        // Try-with-resources closes srcIn as well, so callers hand ownership of the stream to this
        // method.
        try (InputStream in = srcIn) {
            int read = -1;
            byte[] buf = new byte[BUF_SIZ];
            dst.createNewFile();
            try (FileOutputStream dstOut = new FileOutputStream(dst)) {
                // Copies in 1024-byte chunks until read returns -1.
                while(-1 != (read = in.read(buf, 0, BUF_SIZ))){
                    dstOut.write(buf, 0, read);
                }
                dstOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getNewFileName(String abspath){
        String tmppath = abspath;
        if(new File(abspath).isFile()){
            String newname = tmppath;
            int i = 0;
            // Appends 0, 1, 2 and so on to abspath and takes the first name that is not an
            // existing file; for example, if report and report0 exist, the result is report1. A
            // nonexistent abspath is returned unchanged.
            while(abspath.equals(newname) || new File(newname).isFile()){
                if(i<Integer.MAX_VALUE){
                    newname = abspath+i;
                    ++i;
                }else{
                    break;
                }
            }
            tmppath=newname;
        }
        if(new File(tmppath).isFile()){
            // No free file name was found.
            return "";
        }
        return tmppath;
    }
    public String search(String filename){
        String ret;
        ret = search(filename, new File(getFilesDir()));
        if(ret!=null){
            return ret;
        }
        ret = search(filename, new File(getResourceDir()));
        if(ret!=null){
            return ret;
        }
        return null;
    }
    private String search(String key, File dir){
        File[] files = dir.listFiles();
        // An unreadable dir yields null from listFiles and is skipped. Depth-first; the
        // first match in listing order wins.
        if(files == null){
            return null;
        }
        for(int index = 0 ; index < files.length ; index++){
            if(files[index].isFile() && files[index].getName().equals(key)){
                return files[index].getAbsolutePath();
            }
            if(files[index].isDirectory()){
                String ret = search(key, files[index]);
                if(ret!=null){
                    return ret;
                }
            }
        }
        return null;
    }
    private boolean isContentStored(FileURI uri){
        String ret = search(uri.name, new File(getFilesDir()));
        if(ret==null){
            return false;
        }
        return true;
    }
    /**
     * Counts as stored only when the file at relpath has exactly the URI's name, byte length and
     * last-modified time.
     */
    private boolean isContentStored(FileURI uri, String relpath){
        String abspath = getFilesDir()+File.separator+relpath;
        File f = new File(abspath);
        if(!f.isFile() ||
           !f.getName().equals(uri.name) ||
           f.length()!=uri.size || f.lastModified()!=uri.lastFileModifiedTime){
            return false;
        }
        return true;
    }
    private boolean isWithinFilesDir(String path){
        try {
            String base = new File(getFilesDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator stops a sibling such as files2 from matching base files, and
            // stops the base itself from matching.
            return target.startsWith(base+File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    private void changeFileName(String srcAbsPath, String dstAbsPath){
        File src = new File(srcAbsPath);
        File dst = new File(dstAbsPath);
        // The existing target is deleted first, since renameTo can fail when the destination
        // exists on some platforms.
        if(dst.isFile()){
            dst.delete();
        }
        src.renameTo(dst);
    }
}
