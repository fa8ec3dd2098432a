/*
 * Abstract shape for one content item, identified by its URI's id, which also keeps the URI so
 * subclasses can read the content's details.
 */
package cf.app.brainmap;

abstract public class ContentShape extends Shape implements Cloneable{
    public URI uri;

    public ContentShape(URI uri, Color color, Point2df[] points, int len) {
        super(uri.id(), color, points, len);
        this.uri = uri;
    }
    public String toString(){
        return "ContentShape-"+id;
    }

    @Override
    public ContentShape clone(){
        return (ContentShape)super.clone();
    }
}
