package api.app.net.example;

import api.CyberNode;
import api.Dist;
import api.app.net.framework.History;
import api.app.net.framework.Marking;
import api.app.net.framework.NetApp;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;

class OptimizingNet extends NetApp
{

	Transition T1=new OptimizingTransition(this,"T1");

	public OptimizingNet(CyberNode node)
	{
		super(node);
		T1.addInput(I);
		T1.addOutput(I);
	}

	public Marking initialMarking()
	{
		Marking m=new Marking();
		OptimizingToken tk=new OptimizingToken(this,I,0,time(),Dist.dist.sampleUniform(0.0,1.0));
		tk.history=new History();
		m.add(tk);
		return m;
	}

	public void handleToken(Token k)
	{
		// The base update runs first, so the marking and scheduled firings already reflect k
		// before printing.
		super.handleToken(k);
		System.out.println("Node "+name()+" sees new token value: "+((OptimizingToken) k).sample);
	}

}
