/*
 * Loads run settings from a file named "param" before building the drone world, because
 * DroneRealWorld reads them in its constructor.
 */
package pado.app.surveillance.optmap;

import cf.real.RealEngine;
import cf.real.RealWorld;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import pado.api.PADOParam;

class PADORealLauncher extends RealEngine {

	@Override
	public RealWorld createRealWorld() {
		readParam();
		return new DroneRealWorld();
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
			for(int i=0;i<14;i++) { s = br.readLine();}
			st = new StringTokenizer(br.readLine());
			if(Integer.parseInt(st.nextToken())==1) {
				PADOParam.GUI = true;
			}
			else {
				PADOParam.GUI = false;
			}
			}
		catch(IOException e) {
			// On a read failure the settings keep their previous values.
			e.printStackTrace();
		}
	}

}
