package cf.app.net.framework.mason;

import cf.api.CyberNode;
import cf.app.net.framework.Marking;
import cf.app.net.framework.NetApp;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

import java.awt.Color;
import java.util.HashSet;

import sim.field.continuous.Continuous2D;
import sim.portrayal.simple.OvalPortrayal2D;

/**
 * A visual Net app.
 * <br>In addition to the basic Application class a MasonApp holds 
 * <br> --- a rendering field (<code>environment</code>)
 * <br> --- the current tokens on that field.
 */
public abstract class MasonNetApp extends NetApp {
	
	// environment is a part of MasonNetWorld for each blessed MasonApp
	Continuous2D environment = null;
	// The Portrayals of all current tokens
	HashSet<OvalPortrayal2D> currentTokens;

	/**
	 * Constructor.
	 * 
	 * @param node 
	 */
	public MasonNetApp(CyberNode node) {
		super(node);
	}
	
	/** 
	 * Initializing the net application. 
	 * <br><br>
	 * Adds all places of this net to the GUI environment.
	 **/
	public void setEnvironment(Continuous2D environment) {
		// currentTokens exists only from here on, and the token drawing methods do nothing before
		// this call.
		this.environment = environment;
		currentTokens = new HashSet<OvalPortrayal2D>();
		for (Place p : allPlaces) {
			// Every place in the net must be a MasonPlace, otherwise a ClassCastException is
			// thrown.
			environment.setObjectLocation(((MasonPlace)p).getPortrayal(),((MasonPlace)p).getPosition());
		}
	}

	// Only MasonApplication may change the field
	
	/**
	 * Removes all current tokens (if any) from the GUI field.
	 */
	private synchronized void removeTokensFromField() {
		// Does nothing until setEnvironment has supplied a field.
		if (environment == null) return;
		for (Object o : environment.allObjects.toArray()) {
			if (o instanceof OvalPortrayal2D) {
				// Tokens are recognised by their black paint. Places are green ovals inside
				// labelled portrayals, so they stay on the field.
				if (((OvalPortrayal2D)o).paint == Color.black) 
					environment.remove(o);
			}
		}
		currentTokens.clear();
	}
	
	/**
	 * Adds all tokens from the marking (if any) to the GUI field.
	 * 
	 * @param marking the current marking
	 */
	private synchronized void addTokensToField(Marking marking) {
		if (environment == null) return;
		// add all tokens fron the current marking to the field
		System.out.println("Marking contains " + marking.size() + " tokens");
		for (Token k : marking) { 
			// Each token is a black oval of size 10 at its place's position. Several tokens in one
			// place are drawn on top of each other.
			OvalPortrayal2D mark =  
				new OvalPortrayal2D(Color.black, 10.0);
			// Every token's place must be a MasonPlace.
			MasonPlace p = (MasonPlace)k.place();
            environment.setObjectLocation(mark, p.getPosition());
            this.currentTokens.add(mark);
		}
	}

	/**
	 * Handles the incoming token.
	 * <br>Before passing the token to the usual {@link NetApp#handleToken handleToken} handler
	 * the current tokens in the GUI-field are removed. Afterwards the tokens of the 
	 * current marking are inserted to the GUI field.
	 * 
	 * @see cf.app.net.framework.NetApp#handleToken(cf.app.net.framework.Token)
	 */
	@Override
	public void handleToken(Token k) {
		// remove all tokens from the field
		removeTokensFromField();
		// do the handleToken from NetApp
		super.handleToken(k);
		// add all tokens fron the current marking to the field
		addTokensToField(marking);
	}
	
}
