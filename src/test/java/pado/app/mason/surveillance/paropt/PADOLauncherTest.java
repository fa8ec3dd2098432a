package pado.app.mason.surveillance.paropt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "cd jobs/pado-surveillance-opt && ../../run pado.app.mason.surveillance.paropt.PADOLauncher
 * Loopback=true" with the shipped param file, cut to 40 generations: both nodes place the 15 drones
 * on the grid and post the placements of their archives (queens error and cell costs) for the
 * mapping apps (id 8888).
 */
public class PADOLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void twoNodesPostPlacements() throws Exception {
		pado.app.mason.surveillance.opt.PADOLauncherTest.twoNodesPostPlacements(dir.getRoot(),
				"pado.app.mason.surveillance.paropt.PADOLauncher", "LocalPortMin=7473", "LocalPortMax=7474");
	}
}
