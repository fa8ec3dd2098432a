/*
 * A Swing window of 640x480, centred on the screen, that paints the image most recently passed to
 * showImage at the panel's top-left corner. getInstance creates one shared viewer on first call.
 * Every shown image is also appended to a list, and the constructor makes the frame visible at
 * once.
 */
package cf.app.brainmap.jre;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ImageViewer extends JFrame
{
	private static ImageViewer instance= null;
	private static int width = 640;
	private static int height = 480;
	/**
	 * The offsets are computed once, when the class loads, from the screen size at that time. For
	 * example, a screen 1920 wide gives x = (1920 - 640) / 2 = 640.
	 */
	private static int x = (Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2;
	private static int y = (Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2;
	private ArrayList<Image> list;
	private Image img=null;
	private JPanel viewerPanel;

	public static ImageViewer getInstance()
	{
		if (instance== null)
		{
			instance= new ImageViewer();
		}
		return instance;
	}
	public ImageViewer()
	{
		setSize(width,height);
		setLocation(x,y);
		list=new ArrayList<Image>();
		viewerPanel= new JPanel()
		{
			public void paint(Graphics g)
			{
				if (img != null)
					g.drawImage(img,0,0,null	);
			}
		};
		add(viewerPanel);
		setVisible(true);
	}
	public void showImage(String title ,String path)
	{
		img= Toolkit.getDefaultToolkit().createImage(path);
		list.add(img);
		setTitle(title);
		viewerPanel.repaint();

	}
	public void next()
	{	
	}
	public void previous()
	{
	}
}
