/*
 * Draws a file as an icon with its name underneath, centred on one point. The constructor copies
 * the first given point as the centre, sets the corners lt and rb from the 50 by 60 size, and
 * replaces the one-point outline given to the superclass with a closed nine-point rectangle used
 * as the border.
 */
package cf.app.brainmap;

class FileContentShape extends ContentShape implements Cloneable{

    private static final long serialVersionUID = 1L;
    public static final int IMAGE_SIZE = 50;
    public static final int TEXT_SIZE = 10;
    public static final int WIDTH = 50;
    public static final int HEIGHT = 60;
    /**
     * 50 / 2 = 25 pixels between horizontal outline points.
     */
    public static final int POINT_INTERVAL = WIDTH/2;

    Point2df center;
    String text;
    public FileContentShape(FileURI uri, Color color, Point2df[] center) {
        // Passes length 1 because only center[0] is used; setBorder later replaces both points and
        // length.
        super(uri, color, center, 1);
        this.center = new Point2df(center[0].x, center[0].y);
        this.text = uri.name;
        setBounds(this.center);
        setBorder();
    }
    public FileContentShape(FileURI uri, Point2df[] center){
        this(uri, Color.BLACK, center);
    }
    /**
     * Returns a recoloured copy of this shape; the argument s is not read.
     */
    public FileContentShape changeColor(FileContentShape s, Color c){
        FileContentShape fcs = clone();
        fcs.color = c;
        return fcs;
    }
    /**
     * Builds a closed 9-point outline from the top-left corner in steps of 25 horizontally and 30 vertically. Example center
     * (100,100): (75,70),(100,70),(125,70),(125,100),(125,130),(100,130),(75,130),(75,100),(75,70).
     */
    private void setBorder() {
        float x = center.x - WIDTH/2;
        float y = center.y - HEIGHT/2;
        length = 9;
        points = new Point2df[length];
        points[0] = new Point2df(x, y);
        for(int i=0 ; i<4 ; i++){
            // Even i (0 and 2) moves along x: along the top edge left to right, then along the
            // bottom edge right to left.
            for(int j = 0 ; j<2 && (i%2)==0; j++){
                if(i<2){
                    x+=POINT_INTERVAL;
                }else{
                    x-=POINT_INTERVAL;
                }
                points[2*i+j+1] = new Point2df(x,y);
            }
            // Odd i (1 and 3) moves along y in steps of 30: down the right edge, then up the left
            // edge. Points go to index 2i+j+1, which fills indexes 1 to 8.
            for(int j = 0 ; j<2 && 1==(i%2) ; j++){
                if(i<2){
                    y+=HEIGHT/2;
                }else{
                    y-=HEIGHT/2;
                }
                points[2*i+j+1] = new Point2df(x,y);
            }
        }
    }
    private void setBounds(Point2df center) {
        lt.x = center.x - WIDTH/2;
        // lt takes the larger y and rb the smaller one; for example, centre (100,100) gives lt
        // (75,130) and rb (125,70).
        lt.y = center.y + HEIGHT/2;
        rb.x = center.x + WIDTH/2;
        rb.y = center.y - HEIGHT/2;
    }
    public void paint(GuiAdapter gui){
        // The icon is 50 by 50 at the centre shifted by 5 on y; the name is anchored at x equal to
        // center.x and at rb.y, the smaller y.
        gui.drawImage(FileAdapter.getDefaultFileImagePath(),
                new Point2df(center.x, center.y+5.0f), IMAGE_SIZE, IMAGE_SIZE);
        gui.drawString(text, ALIGN.CENTER_BOTTOM,
                new Point2df(lt.x+WIDTH/2, rb.y), color);
    }
    public String toString(){
        return "FileContentShape-"+id+"("+(uri.toString());
    }
    @Override
    public FileContentShape clone(){
        return (FileContentShape)super.clone();
    }
}
