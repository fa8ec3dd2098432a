/*
 * Starts a run on real nodes: reads the thread count and neighbor facilitator from a file named
 * param into PADOParam, then builds DroneWorld, which creates that many nodes.
 */
package pado.app.mason.surveillance.paropt;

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

        readParam();

        return new DroneWorld();
    }

    void readParam() {
       try (FileReader fr = new FileReader("param")) {
           if (fr == null) return;
           BufferedReader br = new BufferedReader(fr);
           String s = br.readLine();
           StringTokenizer st = new StringTokenizer(s);
           PADOParam.NUM_THREADS=Integer.parseInt(st.nextToken());
           st = new StringTokenizer(br.readLine());
           PADOParam.NEIGHBOR_FACILITATOR=st.nextToken();
       }
       catch (IOException e) {
           // On a read failure the trace is printed, and any field not yet set keeps its prior
           // value.
           e.printStackTrace();
       }
    }
}
