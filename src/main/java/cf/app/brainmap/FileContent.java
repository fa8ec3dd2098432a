/*
 * Holds a whole file's bytes in memory with its FileURI, so the content can be written again
 * through FileAdapter. The factory returns null when the URI's size exceeds 1 MiB; otherwise the
 * constructor reads the file at once. store writes the bytes under the bare file name in the files
 * directory.
 */
package cf.app.brainmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class FileContent extends Content{
    private static final long serialVersionUID = 1L;
    public static final long MAX_FILE_SIZE = 1048576L; // 1 Mega Byte
    private static final int BUFSIZE = 1024;

    public String relpath;
    public byte[] data;

    public FileContent(FileURI uri, String abspath){
        super(uri);
        this.uri = uri;

        try {
            File f = new File(abspath);
            // Only the file name is kept, so the directory part of abspath is dropped, and the
            // file is later stored directly under files.
            this.relpath = f.getName();
            if(!initialize(f)){
                System.err.println("FileContent::Failed to generate File Content!!! "+abspath);
            }
        } catch (FileNotFoundException e) {
            System.err.println("FileContent::There is no file, "+relpath);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    static public FileContent fileContentFactory(FileURI uri, String abspath){
        // The limit is checked against the size recorded in the URI, not against the file on disk.
        if(uri.size>MAX_FILE_SIZE){
            return null;
        }else{
            return new FileContent(uri, abspath);
        }
    }
    private boolean initialize(File file) throws IOException, FileNotFoundException {
        if(!file.isFile()){
            return false;
        }
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte buf[] = new byte[BUFSIZE];
        int read;

        try{
            // Reads in 1024-byte chunks into a growing buffer; the finally block closes the input
            // even if a read throws.
            while(-1!=(read=fis.read(buf))){
                bos.write(buf, 0, read);
            }
        }finally{
            fis.close();
        }
        bos.flush();
        data = bos.toByteArray();
        if(data.length!=((FileURI)uri).size){
            new Exception("File size is not matched! bytearray.length="+
                    data.length+"  file.length()="+((FileURI)uri).size);
        }
        return true;
    }
    @Override
    public void play(GuiAdapter gui) {

    }

    @Override
    public void store(FileAdapter fa) {
        fa.store((FileURI)uri, relpath, data);
    }

}
