/*
 * Reads the thread count from the first line of "param" and the neighbour facilitator from the
 * second, then builds the TSPWorld that uses both.
 */
package pado.app.tsp;

import cf.real.RealEngine;
import cf.real.RealWorld;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import pado.api.PADOParam;

class PADOLauncher extends RealEngine {

	@Override
	public RealWorld createRealWorld() {
		// Must run before TSPWorld is constructed, since the world reads PADOParam.NUM_THREADS at
		// construction.
		readParam();
		return new TSPWorld();
	}

	void readParam() {
		try (FileReader fr = new FileReader("param")) {
			if(fr == null) return;
			BufferedReader br = new BufferedReader(fr);
			String s = br.readLine();
			StringTokenizer st;
			st = new StringTokenizer(s);
			PADOParam.NUM_THREADS = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.NEIGHBOR_FACILITATOR = st.nextToken();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}

}
