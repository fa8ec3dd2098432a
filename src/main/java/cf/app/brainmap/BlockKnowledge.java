package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 *
 * A block of a serialized ApplicationKnowledge
 * that will be transmitted between CyberS.  
 *
 */
class BlockKnowledge
	extends EditableKnowledge
	implements Comparable<BlockKnowledge>
{
	private static final long serialVersionUID = 1L;

	/*
	 * Block attributes
	 */
	public int totalNum;
	public int blockNum;
	public byte[] block;
	
	/*
	 * Constructor
	 */
	public BlockKnowledge( String id, int blockNum, int totalNum, byte[] block, ApplicationKnowledgeAttributes attr ) {
		super( id, attr.creator, attr.creationTime, attr.expirationTime );
		
		this.block = block;
		this.blockNum = blockNum;
		this.totalNum = totalNum;
		
		aware_engine = attr.aware_engine;
	}
	
	
	
	/*
	 * A block never subsumes other knowledge
	 */
	public boolean subsumes(ApplicationKnowledge k) {
		return false;
	}
	
 	/**
 	 * Blocks from different partitions of the same knowledge are never treated as related.
 	 */
 	public boolean related(ApplicationKnowledge k) {
		if ( super.related(k) )
			if ( k instanceof BlockKnowledge )
				/* Same totalNum, so they make same partition from ApplicationKnowledge */
				if ( ((BlockKnowledge)k).totalNum == this.totalNum )
					return true;
		
		return false;
	}
	
	/**
	 * Return true if the given BlockKnowledge k instance has the same blockNum and related
	 * in super sense.
	 * @param k
	 * @return
	 */
 	public boolean replaces( ApplicationKnowledge k ) {
		// Only a block with the same blockNum is replaced, so the other blocks of the same
		// knowledge remain.
		if ( super.replaces(k) ) 
			if ( ((BlockKnowledge)k).blockNum == this.blockNum )
				return true;
		
		return false;
	}
 	
 	/**
 	 * Orders by blockNum alone, so it can return 0 for blocks that are not equal().
 	 */
 	public int compareTo( BlockKnowledge bk ) {
 		if ( this.blockNum < bk.blockNum )
 			return -1;
 		else if ( this.blockNum == bk.blockNum )
 			return 0;
 		else 
 			return 1;
 	}
 	
	/*
	 * A public String version of this blocks
	 */
	public String toString() {
		// Serializes the block on every call; the size is -1 if serialization fails.
		return "BlockKnowledge::" + id + "[" + blockNum + "] Size(" + knowledgeSize(this) + ")";
	}
	
	public ApplicationKnowledgeAttributes getApplicationKnowledgeAttributes() {
		return new ApplicationKnowledgeAttributes( this );
	}
	
	/*********************************************************** Static functions for operating BlockKnowledge ***********************************************************/ 
	
	
	/**
	 * Construct a list of blocks of the given ApplicationKnowledge k with maximum block size allowed  
	 * @param k
	 * @param id
	 * @param blocksize
	 * @return ArrayList of BlockKnowledge
	 */
	public static ArrayList<BlockKnowledge> blockKnowledgeFactory( ApplicationKnowledge k, String id, int blocksize ) {

		/* Copy the entire data and attributes of ApplicationKnowledge k into byte[] */
		byte[] data = knowledge2byte( k );
		if ( data == null ) return new ArrayList<BlockKnowledge>();
		
		/* Chop the knowledge into blocks with given block size, in the byte array form */
		/* totalNum, the total number of blocks that the given knowledge will be chopped into */
		int totalNum;
		
		/* Find totalNum, the total number of block of the given ApplicationKnowledge with given blocksize */
		if ( data.length % blocksize > 0 ) totalNum = data.length / blocksize + 1;
		else totalNum = data.length / blocksize ;
		
		// Ceiling division: 2500 bytes with blocksize 1000 gives 3 blocks and 2000 bytes gives 2;
		// blocksize must be positive.
		byte[][] blocks = new byte[totalNum][]; 
		/* Fill in the blocks array with the data */
		for ( int i = 0; i < totalNum - 1; i++ ) {
			blocks[i] = subBytes ( data, i * blocksize, blocksize );
		}
		/* Calculate size of the last block and then fill in */
		blocks[totalNum - 1] = subBytes ( data, (totalNum - 1) * blocksize, data.length - blocksize * (totalNum -1) );

		/* Construct a list of BlockKnowledge with the block data */
		ArrayList<BlockKnowledge> bks = new ArrayList<BlockKnowledge>();
		// One attribute object is shared by every block, so all blocks refer to the same
		// aware_engine list.
		ApplicationKnowledgeAttributes attr = new ApplicationKnowledgeAttributes(k); 
		
		for ( int index = 0; index < totalNum; index++ ) {
			bks.add( new BlockKnowledge( id, index, totalNum, blocks[index], attr ) );
		}
		
		return bks;
	}
	
	
	
	/** 
	  * Return a sub byte array from given byte array src from offset with length len. 
	  * @param src - original byte array
	  * @param offset - Zero-based offset in original array
	  * @param len - length of the subarray 
	  * @return The byte array, return null if exception occurred 
	  */
	private static byte[] subBytes ( byte[] src, int offset, int len ) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A range outside src throws IndexOutOfBoundsException, which is caught and turns into
			// null.
			bos.write(src, offset, len);
			bos.flush();
			byte[] result = bos.toByteArray();
			bos.close();
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	} 

	/**
	 * Return byte array representing the given ApplicationKnowledge k
	 * @param k - ApplicationKnowledge instance
	 * @return the byte array that represent the given ApplicationKnowledge, 
	 *         null if exception occured 
	 */
	private static byte[] knowledge2byte( ApplicationKnowledge k ) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();        
			// k and everything it refers to must be Serializable; NotSerializableException is an
			// IOException and yields null.
			ObjectOutputStream os = new ObjectOutputStream(bos);  
			os.writeObject( k );                                            
			os.flush();                                                     
			byte[] data = bos.toByteArray();                                
			os.close();                                                     
			bos.close();
			
			return data;                                                        
		} catch (IOException e){
			e.printStackTrace();
			return null;
		}
	}

	private int knowledgeSize(ApplicationKnowledge k) {
		   try {
		    ByteArrayOutputStream b_out = new ByteArrayOutputStream();
		    ObjectOutputStream o_out = new ObjectOutputStream(b_out);
		    o_out.writeObject(k);
		    o_out.close();
		    return(b_out.toByteArray().length);
		   }
		   catch(Exception e) {
		    Log.stderr.println("KnowledeManager.kb2byte - " + e);
			e.printStackTrace();
		    return(-1);
		   }
		}
}
