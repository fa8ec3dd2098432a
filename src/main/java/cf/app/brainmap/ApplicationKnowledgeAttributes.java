package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.real.CyberEngineIdList;
import cf.util.Log;

import java.util.Iterator;

/**
 *
 * Copy the attributes of the referenced ApplicationKnowledge and 
 * implements various relationship check methods
 *
 */
class ApplicationKnowledgeAttributes {
	
	/* 
	 * Basic attributes of ApplicationKnowledge 
	 */
	public String creator;
	public double creationTime;
	public double activationTime;
	public double expirationTime;
	
	/*
	 * Attributes of CyberS
	 */
	public CyberEngineIdList aware_engine;
	
	/*
	 * Construct attributes from the given ApplicationKnowledge
	 */
	public ApplicationKnowledgeAttributes( ApplicationKnowledge K ) {
		creator = K.creator();
		creationTime = K.creationTime();
		activationTime = K.activationTime();
		expirationTime = K.expirationTime();
		
		// The list is shared with K, not copied; the and methods replace it with a new list and do
		// not edit it.
		aware_engine = K.aware_engine;
	}
	
	/*
	 * Copy constructor
	 */
	public ApplicationKnowledgeAttributes( ApplicationKnowledgeAttributes attr ) {
		creator = attr.creator;
		creationTime = attr.creationTime;
		activationTime = attr.activationTime;
		expirationTime = attr.expirationTime;
		
		aware_engine = attr.aware_engine;
	}
	/**
	 * Return an intersection of two CyberEngineIdList.
	 * Note that argument in both arguments will not be modified.
	 * @param l1
	 * @param l2
	 * @return New instance of intersection of two CyberEngineIdList
	 */
	public static CyberEngineIdList and ( CyberEngineIdList l1, CyberEngineIdList l2 ) {
		/* update aware_engine, take common engine IDs */
		CyberEngineIdList merged_aware_engine = new CyberEngineIdList();
		CyberEngineIdList list1, list2;
		
		// Iterates over the smaller list and probes the larger, so contains() runs fewer times;
		// the result keeps the smaller list's order.
		if ( l1.size() > l2.size() ) {
			list1 = l2;
			list2 = l1;
		} else {
			list1 = l1;
			list2 = l2;
		}
		for ( Iterator<Long> it = list1.iterator(); it.hasNext(); ) {
			Long engine_id= (Long) it.next();
			// Each occurrence in the smaller list that the other list contains is added, so
			// duplicates carry over.
			if ( list2.contains( engine_id ) )
				merged_aware_engine.add(engine_id);
		}
		return merged_aware_engine;
	}
	
	/**
	 * Modify this instance to aware only the engines in given aware_engine
	 * @param p_aware_engine
	 */
	public void and( CyberEngineIdList p_aware_engine ) {
		aware_engine = and( aware_engine, p_aware_engine );
	}
	
	/**
	 * Return true if this AM is related to the given AM, and modify this AM so that it can only known by the engines
	 * listed in both this AM and the given AM.
	 * @param k
	 * @return
	 */
	public boolean and( ApplicationKnowledge k ) {
		return and ( new ApplicationKnowledgeAttributes( k ) );
	}
	/**
	 * When unrelated it logs, returns false and leaves aware_engine unchanged.
	 */
	public boolean and( ApplicationKnowledgeAttributes attr ) {
		/* Check whether it is the same attribute */
		if ( !related(attr) ) {
			Log.stderr.println( "ApplicationKnowledgeMetaData::and:MetaData is not related " + toString() );
			return false;
		}
		
		/* update aware_engine, take common engine IDs */
		and( attr.aware_engine );
		
		return true;
	}
	
	/**
	 * Set attributes of this AM in given ApplicationKnowledge
	 * @param k
	 * @return
	 */
	public boolean setMetadataToKnowledge( ApplicationKnowledge k ) {
		if ( related(k) ) {
			// Hands over this same list instance, so both objects share it afterwards.
			k.aware_engine = this.aware_engine;
			return true;
		} else
			return false;
	}
	
	/**
	 * Return true if the given ApplicationKnowledgeAttributes instance has the same 
	 * creator, creationTime, activationTime, expirationTime with this instance. 
	 * @param attr
	 * @return
	 */
	public boolean related( ApplicationKnowledgeAttributes attr ) {
		// Times are compared with exact double equality, so they must be copied and never
		// recomputed; creator must not be null.
		if ( creator.equals(attr.creator)
				&& creationTime == attr.creationTime
				&& activationTime == attr.activationTime
				&& expirationTime == attr.expirationTime )
			return true;
		else 
			return false;
	}
	/**
	 * Same rule as above, checked directly against a knowledge.
	 */
	public boolean related( ApplicationKnowledge k ) {
		if ( k.creator().equals(this.creator) 
				&& k.creationTime() == this.creationTime
				&& k.activationTime() == this.activationTime
				&& k.expirationTime() == this.expirationTime )
			return true;
		else 
			return false;
	}
	
	public String toString() {
		return creator + "," + creationTime + "," + activationTime + "," + expirationTime + "," + aware_engine; 
	}
	
}
