package org.opt4j.tutorial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.opt4j.core.Individual;
import org.opt4j.tutorial.salesman.SalesmanProblem;
import org.opt4j.tutorial.salesman.SalesmanProblem.City;
import org.opt4j.tutorial.salesman.SalesmanRoute;

/**
 * The salesman problem of the PADO nodes: every node of this program optimises the same cities
 * (one problem instance, so migrated tours fit every population), and a node can draw its best
 * route in a window of its own.
 */
public class SalesmanModule extends org.opt4j.tutorial.salesman.SalesmanModule {

	static SalesmanProblem problem;

	JFrame frame;
	RoutePanel panel;

	static synchronized SalesmanProblem problem(int size) {
		if (problem == null || problem.getCities().size() != size) problem = new SalesmanProblem(size);
		return problem;
	}

	/** the city of this program's problem at x, y, onto which a tour from another program maps (its cities are seeded, so alike) */
	public static City city(double x, double y) {
		for (City c : problem.getCities()) if (c.getX() == x && c.getY() == y) return c;
		throw new IllegalArgumentException("no city at " + x + ", " + y);
	}

	@Override
	public void config() {
		super.config();
		bind(SalesmanProblem.class).toInstance(problem(size));
	}

	public void init_draw(final String name) {
		panel = new RoutePanel();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame = new JFrame(name + " - TSP route");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	public void draw_result(Individual individual) {
		if (panel == null || !(individual.getPhenotype() instanceof SalesmanRoute)) return;
		panel.route = (SalesmanRoute)individual.getPhenotype();
		panel.length = individual.getObjectives().array()[0];
		panel.repaint();
	}

	class RoutePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		SalesmanRoute route;
		double length;

		RoutePanel() {
			setPreferredSize(new Dimension(420, 440));
			setBackground(Color.WHITE);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			SalesmanRoute r = route;
			if (r == null) return;
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setStroke(new BasicStroke(1.5f));
			// cities lie in [0,100) x [0,100)
			for (int i = 0; i < r.size(); i++) {
				City a = r.get(i);
				City b = r.get((i + 1) % r.size());
				int x1 = (int)(a.getX() * 4) + 10, y1 = (int)(a.getY() * 4) + 30;
				int x2 = (int)(b.getX() * 4) + 10, y2 = (int)(b.getY() * 4) + 30;
				g2.setColor(Color.BLUE);
				g2.drawLine(x1, y1, x2, y2);
				g2.setColor(Color.RED);
				g2.fillOval(x1 - 2, y1 - 2, 5, 5);
			}
			g2.setColor(Color.BLACK);
			g2.drawString(r.size() + " cities, tour length " + String.format("%.2f", length), 10, 18);
		}
	}
}
