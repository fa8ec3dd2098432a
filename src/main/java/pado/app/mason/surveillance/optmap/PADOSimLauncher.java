/*
 * Starts a simulation run: loads settings from a file named param into PADOParam, then builds the
 * drone simulation world.
 */
package pado.app.mason.surveillance.optmap;

import cf.sim.SimEngine;
import cf.sim.mason.SimWorldMason;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import pado.api.PADOParam;

class PADOSimLauncher extends SimEngine {
    @Override
    public SimWorldMason createSimWorld() {
        // Runs first, because DroneSimWorld exits the process when NUM_THREADS exceeds 1.
        readParam();
        return new DroneSimWorld();
    }

    void readParam() {
       try (FileReader fr = new FileReader("param");
            BufferedReader br = new BufferedReader(fr)) {
           if (fr == null) return;
           String s = br.readLine();
           // The first token of line one is the thread count, and the first token of line two is
           // the neighbor facilitator name.
           StringTokenizer st = new StringTokenizer(s);
           PADOParam.NUM_THREADS=Integer.parseInt(st.nextToken());
           st = new StringTokenizer(br.readLine());
           PADOParam.NEIGHBOR_FACILITATOR=st.nextToken();
       }
       catch (IOException e) {
           e.printStackTrace();
       }
    }
}
