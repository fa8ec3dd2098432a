/*
 * Contract for identifiers: equality, a string form and a separate id string.
 */
package cf.app.brainmap;

public interface URI 
{
	public boolean equals (Object obj);
	public String toString();
	public String id();
}
