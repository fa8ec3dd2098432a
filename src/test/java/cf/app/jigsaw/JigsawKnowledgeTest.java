package cf.app.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cf.api.CyberApp;
import cf.common.Engine;
import cf.real.RealNode;
import cf.real.RealWorld;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The shared part of the jigsaw job without its windows: the puzzle of jobs/jigsaw/sample.jpg is
 * cut, two pieces dragged together merge, the merged assembly sent to another engine is rebuilt
 * there from its own cut of the image and replaces both pieces, and the completion goes up.
 */
public class JigsawKnowledgeTest {

	Object viaNetwork(Object o) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(b);
		out.writeObject(o);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
	}

	AssemblyKnowledge single(CyberApp app, PuzzleKnowledge puzzle, Dispenser d, int x, int y) {
		for (int i = 0; i < 4; i++) {
			PuzzlePiece p = d.getPiece();
			if (p.x == x && p.y == y) return new AssemblyKnowledge(app, puzzle, p);
		}
		return null;
	}

	@Test
	public void mergedAssemblyIsSharedAndRaisesCompletion() throws Exception {
		Engine.initialize();
		CyberApp app = new CyberApp(new RealNode(new RealWorld(), "JigsawNode"));
		PuzzleKnowledge puzzle = new PuzzleKnowledge(app, "demo", "jobs/jigsaw/sample.jpg", 2, 2);
		Dispenser dispenser = new Dispenser(puzzle);
		AssemblyKnowledge left = single(app, puzzle, dispenser, 0, 0);
		AssemblyKnowledge right = single(app, puzzle, dispenser, 1, 0);
		AssemblyKnowledge below = single(app, puzzle, dispenser, 1, 1);
		left.move(300, 250);
		right.move(203, 342);
		assertFalse(right.merge(left));
		right.move(300 - 203 + 3, 250 - 342 - 2); // dropped within the snap tolerance
		assertTrue(right.merge(left));
		below.move(300, 250);
		assertFalse(left.merge(below)); // diagonal pieces do not connect

		AssemblyKnowledge merged = (AssemblyKnowledge)viaNetwork(new AssemblyKnowledge(app, puzzle, right, left));
		merged.restore(new Dispenser((PuzzleKnowledge)viaNetwork(puzzle)).image);
		assertTrue(merged.replaces(left) && merged.replaces(right));
		assertTrue(merged.contains(new Point(303 + 100, 248 + 75)));
		assertTrue(merged.contains(new Point(303 + 300, 248 + 75)));

		PuzzleKnowledge updated = puzzle.updateCompletion(app, 33);
		assertTrue(updated.replaces(puzzle));
		assertFalse(puzzle.replaces(updated));
		assertEquals(puzzle.uuid, updated.uuid);
	}
}
