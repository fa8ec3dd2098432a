/*
 * A graph edge joining the two nodes named n1 and n2; both fields are public.
 */
package cf.app.tsp.neatograph;

public class NeatoEdge {
	public String n1;
	public String n2;
	
	public NeatoEdge(String n1, String n2){
		this.n1 = n1;
		this.n2 = n2;
	}
}
