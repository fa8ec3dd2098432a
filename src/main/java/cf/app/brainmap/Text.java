/*
 * A shape that holds a string and paints it centred on its first point in its own colour. Its
 * toString gives the id and the text, and clone casts Shape's clone back to Text.
 */
package cf.app.brainmap;

class Text extends Shape implements java.lang.Cloneable
{
	private static final long serialVersionUID = 1L;
	public String text;

	public Text(String text,Color color,Point2df [] points)
	{
		// The text also serves as the id, so two labels built this way with equal text get equal
		// ids.
		this(text,text,color,points);
	}

	public Text(String id,String text,Color color,Point2df [] points) 
	{
		super(id, color,points, 1);
		this.text=text;
	}

	public void paint(GuiAdapter gui) 
	{
		gui.drawString(text,ALIGN.CENTER,points[0],color);
	}

	public String toString()
	{
		return "Text-" + id + "(" + text + ")";
	}

	@Override
	public Text clone() 
	{
		return (Text) super.clone();
	}
}
