/*
 * Frame that shows the pieces of an active puzzle as assemblies and lets the user drag them,
 * rotate them with a right click and join them by dropping. List order is stacking order: `paint`
 * draws from first to last, `findAssembly` hit-tests from last to first, and a pressed assembly is
 * moved to the end. Drags move the grabbed assembly by the change since the last mouse event. On
 * release, a merge produces a combined `AssemblyKnowledge` that is posted to the app as a
 * `MergeEvent`. `paint`, `handleResize` and `addAssembly` lock the list.
 */
package cf.app.jigsaw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferStrategy;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Window displayed when a jigsaw puzzle is active.
 *  
 * @see JigsawApp
 *
 */
public class JigsawWindow extends JFrame implements MouseListener, MouseMotionListener {
	ArrayList<AssemblyKnowledge> assemblies;
	private AssemblyKnowledge grabbedAssembly;
	private JigsawApp app;
	/**
	 * These hold the last mouse position, not an offset: a press at (100,50) then a drag to
	 * (110,45) moves the assembly by (10,-5).
	 */
	int dx,dy;
	
	public JigsawWindow(JigsawApp app) {
		super("Jigsaw Puzzle");
		this.app = app;
		setMinimumSize(new Dimension(800,600));
		assemblies = new ArrayList<AssemblyKnowledge>();
		addMouseListener(this);
		addMouseMotionListener(this);
		setVisible(true);
		// Called after `setVisible` because a buffer strategy needs a displayable frame; until it
		// exists, `paint` draws nothing.
		createBufferStrategy(2);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				handleResize();
				repaint();
			}
		});
	}
	
	/**
	 * Handle the JFrame being resized.  This is done so we can move any objects
	 * which are currently outside the new window bounds back into them.
	 */
	public void handleResize() {
		synchronized(assemblies) {
			Random r = new Random();
			for (AssemblyKnowledge a: assemblies) {
				if (a.outOfBounds(getWidth(), getHeight())) {
					a.randomizePosition(r,getWidth(),getHeight());
				}
			}
		}
	}
	
	@Override
	public void paint(Graphics g) {
		BufferStrategy b = this.getBufferStrategy();
		if (b == null) return;
		Graphics2D g2 = (Graphics2D)b.getDrawGraphics();
		g2.setColor(Color.white);
		// The back buffer keeps its previous content, so it is cleared before redrawing.
		g2.fillRect(0,0,getWidth(),getHeight());
		synchronized(assemblies) {
			for (AssemblyKnowledge a: assemblies) {
				a.drawAssembly(g2);
			}
		}
		g2.dispose();
		b.show();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		grabbedAssembly = findAssembly(p);
		if (grabbedAssembly == null) return;

		// move grabbed assembly to front
		assemblies.remove(grabbedAssembly);
		// Moving it to the end draws it last, on top, and makes it the first hit next time.
		assemblies.add(grabbedAssembly);
		dx = p.x;
		dy = p.y;
		// A right click rotates about the pressed point and drops the grab, so no drag follows.
		if (SwingUtilities.isRightMouseButton(e)) {
			grabbedAssembly.rotate(new Point2D.Double(p.x,p.y));
			grabbedAssembly = null;
		}
		repaint();
	}

	private AssemblyKnowledge findAssembly(Point p) {
		for (int i=assemblies.size()-1; i>=0; i--) {
			if (assemblies.get(i).contains(p)) return assemblies.get(i); 
		}
		return null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (grabbedAssembly == null) return;
		Point p = e.getPoint();
		grabbedAssembly.move(p.x-dx,p.y-dy);
		dx = p.x;
		dy = p.y;
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (grabbedAssembly == null) return;
		
		// try to merge to each other piece
		boolean merged = false;
		// After each merge the grabbed assembly becomes the combined one, so later candidates
		// merge into the growing result; only the final result is posted.
		for (AssemblyKnowledge a: assemblies) {
			if (grabbedAssembly.merge(a)) {
				merged = true;
				grabbedAssembly = new AssemblyKnowledge(app,app.puzzle,grabbedAssembly,a);
			}
		}
		if (merged) {
			app.postEvent(new MergeEvent(app,grabbedAssembly));
		}
		grabbedAssembly = null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {}
	
	public void addAssembly(AssemblyKnowledge a) {
		synchronized(assemblies) {
			for (int i=0; i<assemblies.size(); i++) {
				AssemblyKnowledge b = assemblies.get(i);
				// `i--` makes up for the shift after a removal, so the element that slides into
				// index i is still checked.
				if (a.replaces(b)) {
					assemblies.remove(b);
					i--;
				}
			}
			assemblies.add(a);
		}
	}
}
