/*
 * Loads run settings and builds the simulation: readParam fills PADOParam from the param file,
 * then createSimWorld returns DroneSimWorld, whose robot count is its own constant.
 */
package pado.app.mason.surveillance.opt;

import cf.sim.SimEngine;
import cf.sim.mason.SimWorldMason;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import pado.api.PADOParam;

class PADOSimLauncher extends SimEngine
{	
	@Override
	public SimWorldMason createSimWorld()
	{
		readParam();
		
		return new DroneSimWorld();
	}
	
	// read parameter database
	void readParam()
	{
		try(FileReader fr = new FileReader("param"))
		{
			
			if(fr == null)
				return;

			BufferedReader br = new BufferedReader(fr);
			
			// line 1
			String s = br.readLine();
			StringTokenizer st = new StringTokenizer(s);
			PADOParam.NUM_THREADS = Integer.parseInt(st.nextToken());

			// line 2
			st = new StringTokenizer(br.readLine());
			PADOParam.NEIGHBOR_FACILITATOR = st.nextToken();
		}
		catch(IOException e)
		{
			// A missing param file lands here and leaves PADOParam unchanged, while parse errors
			// or a short file throw instead.
			e.printStackTrace();
		}
	}
}
