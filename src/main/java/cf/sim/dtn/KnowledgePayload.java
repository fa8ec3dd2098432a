/*
 * Payload that carries a KnowledgeBase inside a bundle, sized by its item count. Each instance
 * takes its seq from a static counter, and initialize resets that counter to 0.
 */
package cf.sim.dtn;

import cf.common.KnowledgeBase;
import cf.common.Param;
import cf.sim.SimEngine;

public class KnowledgePayload extends Payload
{
	private int seq;
	private static int freshSeq = 0;
	private KnowledgeBase knowledge;
	
	private static int freshSeq()
	{
		return freshSeq++;
	}

	public KnowledgeBase knowledge()
	{
		return knowledge;
	}
	
	public static void initialize()
	{
		freshSeq = 0;
	}
	
	/**
	 * The knowledge base is held by reference, so later changes to it show in realSize and print.
	 */
	public KnowledgePayload(KnowledgeBase knowledge)
	{
		this.seq = freshSeq();
		this.knowledge = knowledge; 
	}

	public String logRepShort()
	{
		return "KnowledgePayload(" + seq + ")";
	}
	
	public String logRepLong()
	{
		return "KnowledgePayload(" + seq + ")";
	}
	
	/**
	 * Header plus one average item size per entry: with 3 items, an average of 20 and a header of
	 * 100, the result is 160.
	 */
	public double realSize()
	{
		return Param.BundleHeaderSize + knowledge.size() * Param.AvgKnowledgeItemSize;
	}
	
	public void print()
	{
		SimEngine.rep.println(logRepLong());
		SimEngine.rep.begin();
		SimEngine.rep.println("Contents: ");
		knowledge.print();
		SimEngine.rep.end();
	}
}
