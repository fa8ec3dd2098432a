package cf.app.stage.mtsp.neatograph;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The only method in this class, gen(), writes the nodes and edges
 * to a .dot file and renders it to a gif with the neato command.
 * Caution: node names must be unique, otherwise the graph
 * will be wrong.
 */

public class NeatoGraphGen {
	NeatoNodeList nodes;
	NeatoEdgeList edges;
	String output_filename;

	public NeatoGraphGen(NeatoNodeList nodes, NeatoEdgeList edges,
			String output_filename) {
		this.nodes = nodes;
		this.edges = edges;
		this.output_filename = output_filename;
	}
	
	public void gen() {
		try {
			FileWriter out = new FileWriter(output_filename + ".dot");
			BufferedWriter bout = new BufferedWriter(out);
			bout.write("graph G {\n");
			bout.write("node [shape=plaintext];\n");
			bout.write("size=\"20, 20\";\n");
			bout.write("edge [penwidth=4.0];\n");
			for (NeatoNode n : nodes) {
				// The trailing "!" pins each node at its x,y position so neato does not move it.
				bout.write(n.name + " [ pos = \"" + n.x + "," + n.y + "!"
						+ "\" ];\n");
			}
			for (NeatoEdge e : edges) {
				bout.write(e.n1 + " -- " + e.n2 + ";\n");
			}
			
			bout.write("}\n");
			// Closing flushes the buffer; neato must not read the .dot file before this.
			bout.close();
			System.out.println("gif generated: " + output_filename);
			// arguments are passed directly so the file name is never parsed by a shell
			String[] cmd = { 
					"neato", 
					"-Tgif", 
					output_filename + ".dot", 
					"-o", 
					output_filename + ".gif"};	
			// start() does not wait, so the gif may not exist yet when gen() returns.
			new ProcessBuilder(cmd).start();
			
		} catch (IOException e) {
			System.err.println("NeatoGraphGen:gen() " + e);
			// Any write or launch failure ends the whole program.
			System.exit(1);
		}
		
	}

}
