/*
 * Describes a neighbor engine by id, endpoints and same-subnet flag; two instances are equal
 * exactly when their ids match.
 */
package cf.real;

public class NeighborInfo{
	long CyberEngineId;
	NeighborInfo(long id, IPList ipList, boolean sameSubnet) {
		CyberEngineId = id; 
		// Copies the given entries into this object's own set, so later changes to the argument's
		// set don't show here.
		this.ipList.addAll(ipList); 
		
		this.sameSubnet = sameSubnet;}
	long CyberEngineId(){return CyberEngineId;}
	
	IPList ipList = new IPList();
	boolean sameSubnet;
	IPList ipList(){return ipList;}
	boolean sameSubnet(){return sameSubnet;}
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		NeighborInfo other = (NeighborInfo)o;
		if (CyberEngineId == other.CyberEngineId()) return true;
		else return false;
	}
	
	  @Override
	  public int hashCode() {
	    return 31 * (int)CyberEngineId;
	  }
	  
	  @Override
	  public String toString(){
		  
		  return "engine id: "+ CyberEngineId + " ip: " + ipList.toString() + " local subnet: " + sameSubnet;
	  }
}
