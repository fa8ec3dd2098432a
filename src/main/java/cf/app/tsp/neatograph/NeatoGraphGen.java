/*
 * Writes a Graphviz DOT file from a node list and an edge list, pinning each node at its x,y
 * position, then starts the neato program to render that file as a GIF. The file names are built
 * by appending ".dot" and ".gif" to output_filename, so it is a base name without an extension.
 */
package cf.app.tsp.neatograph;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class NeatoGraphGen {
	
	NeatoNodeList nodes;
	NeatoEdgeList edges;
	String output_filename;
	
	public NeatoGraphGen(NeatoNodeList nodes, NeatoEdgeList edges, String output_filename){
		this.nodes = nodes;
		this.edges = edges;
		this.output_filename= output_filename;
	}
	
	public void gen(){
		
		try{
			// Any existing file with this name is overwritten.
			FileWriter out = new FileWriter(output_filename+".dot");
			BufferedWriter bout = new BufferedWriter(out);		
			
			bout.write("graph G {\n");
			bout.write("node [shape=plaintext];\n");  
			bout.write("size=\"20, 20\";\n");
			bout.write("edge [penwidth=4.0];\n");
			

			//create node list
			for(NeatoNode n : nodes)
   				bout.write(n.name+" [ pos = \""+n.x +"," +n.y +"!\" ];\n");
   			
   			//create edge list
   			for(NeatoEdge e : edges)
   				bout.write(e.n1+" -- "+e.n2 +";\n");
			
			bout.write("}\n");			
			bout.close();
			
			
			// The message is printed before neato has been started.
			System.out.println("gif generated: "+output_filename);
			//generate gif figure directly, passing the file names as plain arguments
			String [] cmd = new String [5];
			cmd[0] = "neato";
			cmd[1] = "-Tgif";
			cmd[2] = output_filename+".dot";
			cmd[3] = "-o";
			cmd[4] = output_filename +".gif";
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// The process is started but not waited for, so gen() can return before the GIF file
			// exists.
			pb.start();
		}catch(IOException e){
			System.err.println("NeatoGraphGen:gen() " +e);
			// Any I/O failure stops the whole JVM with status 1.
			System.exit(1);
		}

	}
}
