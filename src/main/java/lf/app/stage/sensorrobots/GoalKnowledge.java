/*
 * Decides how a goal relates to, subsumes or replaces other knowledge items. Each method parses
 * logical forms with tuProlog after dropping the final character, the trailing period, so
 * "p(1,X)." becomes the term p(1,X). Interest goals are compared by the number in their first
 * argument, and a larger number replaces a smaller one. Other goals are compared by equality, or
 * by unification with creation time deciding replacement.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class GoalKnowledge extends Goal {

	public GoalKnowledge(CyberApplication app, String lf) {
		super(app, lf);
	}

	public GoalKnowledge(CyberApplication app, String lf, GoalType type) {
		super(app, lf, type);
	}

	public boolean related(ApplicationKnowledge k) {
		
		// An Interest goal is related to every knowledge item, and any goal is related to an
		// Interest goal.
		if (type() == GoalType.Interest)
			return true;
		
		if (k instanceof Goal) {
			Goal g = (Goal) k;

			if (g.type() == GoalType.Interest)
				return true;
			
			// related if the terms are equal, or unify with variables in the same positions
			Term t    	= Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			Term my_t 	= Term.createTerm(lf().substring(0, lf().length()-1));

			if (t.equals(my_t))
				return true;
			
			// Unifiable terms count only when each argument is a variable in both or in neither:
			// p(1,X) and p(2,Y) are related, while p(1,X) and p(1,2) unify but return false. The
			// casts assume compound terms.
			if (t.match(my_t)) {
				Struct st     = (Struct) t;
				Struct my_st  = (Struct) my_t;
				
				int arity = st.getArity();
				for (int i = 0; i < arity; i++) {
					Term arg1 = st.getArg(i);
					Term arg2 = my_st.getArg(i);
					
					if (!arg1.isVar() && arg2.isVar())
						return false;
					
					if (arg1.isVar() && !arg2.isVar())
						return false;
				}
					
				return true;
			}

		} else if (k instanceof Fact) {
			Fact f = (Fact) k;
			
			// related if they are "enablers" for goal
			if (f.type() == FactType.Result || f.type() == FactType.Deliver)
				return true;	
		}
		
		return false;

	}

	public boolean subsumes(ApplicationKnowledge k) {
		
		if (k instanceof Goal) {
			Goal g = (Goal) k;

			// subsume iff they are equal
			Term t    	= Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			Term my_t 	= Term.createTerm(lf().substring(0, lf().length()-1));

			// Only structurally equal terms subsume; unifiable but different terms such as p(X)
			// and p(1) do not.
			if (my_t.equals(t))
				return true;

		}
		
		return false;
	}
	
	public boolean replaces(ApplicationKnowledge k) {
		
		if (k instanceof Goal) {
			Goal g = (Goal) k;
			
			if (type() == GoalType.Interest) {				
				// Trigger and Adjacent goals are never replaced by an Interest goal; for the rest,
				// this goal replaces g when g's first argument is a smaller number, e.g. 5.0
				// replaces 2.0+1.5, which getNumber reads as 3.5.
				if (g.type() == GoalType.Trigger || g.type() == GoalType.Adjacent)
					return false;
				
				Term t      = Term.createTerm(g.lf().substring(0, g.lf().length()-1));
	   		    Struct st   = (Struct) t;
				Term my_t 	= Term.createTerm(lf().substring(0, lf().length()-1));
	   		    Struct my_st= (Struct) my_t;

	   		    
	   		    double ti 		= getNumber(st.getArg(0));
	   		    double my_ti 	= getNumber(my_st.getArg(0));
	
	   		    if (Double.isNaN(ti) || Double.isNaN(my_ti))
	   		    	return false;
				
				if (ti < my_ti) 	// replacing the older
					return true;	
				else
					return false;
			}
			
			// replaces if they unify
			// and this one was created later
				
			Term t    	= Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			Term my_t 	= Term.createTerm(lf().substring(0, lf().length()-1));

			// A non-Interest goal replaces any unifiable goal created strictly earlier than
			// itself.
			if (t.match(my_t) && g.creationTime() < creationTime()) {
				return true;
			}
		
		} else if (k instanceof Fact) {
			Fact f = (Fact) k;
			
			// Facts other than Trigger and Adjacent ones are replaced only by Interest goals,
			// using the same first-argument time comparison.
			if (type() == GoalType.Interest) {				
				if (f.type() == FactType.Trigger || f.type() == FactType.Adjacent)
					return false;
				
				Struct st   = (Struct) Term.createTerm(f.term().substring(0, f.term().length()-1));
				Struct my_st= (Struct) Term.createTerm(lf().substring(0, lf().length()-1));;

	   		    double ti 		= getNumber(st.getArg(0));
	   		    double my_ti 	= getNumber(my_st.getArg(0));
	
	   		    if (Double.isNaN(ti) || Double.isNaN(my_ti))
	   		    	return false;
				
				if (ti < my_ti) 		// replacing the older
					return true;	
				else
					return false;
			} 
		}
		
		return false;
	}


    /**
     * Reads a plain number, or the sum of a two-number a+b term such as 2.0+1.5 giving 3.5;
     * anything else, including variables, gives NaN, which callers treat as no replacement.
     */
    double getNumber(Term arg) {
    	// returns the number, the sum of a numeric a+b, or NaN otherwise
if (arg.isNumber()) {
	return ((alice.tuprolog.Number) arg).doubleValue();
}
if (arg instanceof Struct) {
		Struct ast = (Struct) arg;
    	if (ast.getName().equals("+")
    			&& ast.getArity()==2) {
		   	Term at1 = ast.getArg(0);
	    	Term at2 = ast.getArg(1);
	    	if (at1.isNumber() && at2.isNumber())
	    		return ((alice.tuprolog.Number)at1).doubleValue() + ((alice.tuprolog.Number)at2).doubleValue();
    	}
}

		   
		return Double.NaN;    	
    }
}
