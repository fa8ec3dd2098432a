/*
 * Runs Gen.main with no arguments and checks the file a280.random.tsp it writes in the working
 * directory. The file must have 20 lines, each "index x y", with the index equal to the line
 * number and both coordinates in [100, 150). The file is deleted after each test.
 */
package cf.app.tsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class GenTest {

	File cityFile = new File("a280.random.tsp");

	@After
	public void removeCityFile() {
		cityFile.delete();
	}

	@Test
	public void writesTwentyNumberedCitiesInRange() throws Exception {
		Gen.main(new String[0]);

		List<String> lines = Files.readAllLines(cityFile.toPath());
		assertEquals(20, lines.size());
		for (int i = 0; i < lines.size(); i++) {
			String[] t = lines.get(i).split(" ");
			assertEquals(String.valueOf(i), t[0]);
			for (int k = 1; k <= 2; k++) {
				double v = Double.parseDouble(t[k]);
				assertTrue(v >= 100.0 && v < 150.0);
			}
		}
	}
}
