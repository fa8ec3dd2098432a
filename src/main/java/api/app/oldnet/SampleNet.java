package api.app.oldnet;

import api.CyberNode;

/**
 * A loop of two places, I and A, with the chain transitions IA and AI between them; the seed
 * token at I has value 0 and every firing adds one, up to 10.
 */
class SampleNet extends Net {
	Place I = new Place(this, "I");
	Place A = new Place(this, "A");

	Transition IA = new ChainTransition(this, "IA");
	Transition AI = new ChainTransition(this, "AI");

	SampleNet(CyberNode node) {
		super(node);
		IA.addInput(I);
		IA.addOutput(A);
		AI.addInput(A);
		AI.addOutput(I);
		IA.setDelayBounds(1.0, 10.0);
		AI.setDelayBounds(1.0, 10.0);
		postKnowledge(new ChainToken(this, I));
	}
}
