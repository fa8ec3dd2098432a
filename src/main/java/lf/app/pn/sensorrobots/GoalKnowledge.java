/*
 * Decides how a goal relates to, subsumes or replaces other goals and facts by parsing each
 * logical form with tuProlog and comparing functor names, arguments and creation times. Each
 * method strips the form's final character, the closing period, before parsing and casts the
 * result to Struct. Interest goals are handled specially: they are related to any knowledge, and
 * they replace knowledge whose first argument is a smaller number.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.Goal;
import lf.api.GoalType;

class GoalKnowledge extends Goal{
	public GoalKnowledge(CyberApplication app, String lf) {
		super(app, lf);
	}

	public GoalKnowledge(CyberApplication app, String lf, GoalType type) {
		super(app, lf, type);
	}
	
	public boolean related(ApplicationKnowledge k) {
		log("app related ordering - " + logRepLong() + " is related to " + k.logRepLong());
		Term my_t = Term.createTerm(lf().substring(0, lf().length() - 1));
		Struct my_st = (Struct)my_t;
		String my_s = my_st.getName();
		// An interest goal is related to any knowledge before k's type is checked.
		if(my_s.equals("interest")) { return true; }
		if(k instanceof Goal) {
			Goal g = (Goal)k;
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			Struct st = (Struct)t;
			String s = st.getName();
			if(s.equals("interest")) { return true; }
			if(t.equals(my_t)) { return true; }
			// Unifiable goals are related only if each argument is a variable in both or bound in
			// both. For example, deliver(1,2,3,X,r) relates to deliver(1,2,3,Y,r) but not to
			// deliver(1,2,3,img,r). match only tests unifiability, and a successful match implies
			// equal arities.
			if(t.match(my_t)) {
				int arity = st.getArity();
				for(int i = 0; i < arity; i++) {
					Term arg1 = st.getArg(i); Term arg2 = my_st.getArg(i);
					if(!arg1.isVar() && arg2.isVar()) { return false; }
					if(arg1.isVar() && !arg2.isVar()) { return false; }
				}
				return true;
			}
		}
		else if(k instanceof Fact) {
			Fact f = (Fact)k;
			Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
			Struct st = (Struct)t;
			String s = st.getName();
			// A fact is related only when it is a result or deliver fact.
			if(s.equals("result") || s.equals("deliver")) {
				return true;
			}
		}
		return false;
	}
	
	public boolean subsumes(ApplicationKnowledge k) {
		Term my_t = Term.createTerm(lf().substring(0, lf().length() - 1));
		if(k instanceof Goal) {
			Goal g = (Goal)k;
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			// Subsumption is plain structural equality, so a goal with a variable does not subsume
			// a bound instance of it.
			if(my_t.equals(t)) { log(my_t.toString() + " subsumes " + t.toString()); return true; } 
			return false;
		}
		return false;
	}

	public boolean replaces(ApplicationKnowledge k) {
		log("app replace ordering - " + logRepLong() + " replaces " + k.logRepLong());
		Term my_t = Term.createTerm(lf().substring(0, lf().length() - 1));
		Struct my_st = (Struct)my_t;
		String my_s = my_st.getName();
		if(k instanceof Goal) {
			Goal g = (Goal)k;
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			Struct st = (Struct)t;
			String s = st.getName();
			// Replacement works by time: interest(5.0,I,n) replaces knowledge whose first argument
			// is 3.0 but not 5.0. Trigger and adjacent knowledge and non-numeric times are never
			// replaced.
			if(my_s.equals("interest")) {
				if(s.equals("trigger") || s.equals("adjacent")) { return false; }
				double ti = getNumber(st.getArg(0));
				double my_ti = getNumber(my_st.getArg(0));
				if(Double.isNaN(ti) || Double.isNaN(my_ti)) { return false; }
				if(ti < my_ti) {
					log(my_t.toString() + " replaces " + t.toString());
					return true;
				}
				return false;
			}
			// A non-interest goal replaces a unifiable goal that was created earlier.
			if(t.match(my_t) && g.creationTime() < creationTime()) {
				log(my_t.toString() + " replaces " + t.toString());
				return true;
			}
		}
		else if(k instanceof Fact) {
			Fact f = (Fact)k;
			Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
			Struct st = (Struct)t;
			String s = st.getName();
			if(my_s.equals("interest")) {
				if(s.equals("trigger") || s.equals("adjacent")) { return false; }
				double ti = getNumber(st.getArg(0));
				double my_ti = getNumber(my_st.getArg(0));
				if(Double.isNaN(ti) || Double.isNaN(my_ti)) { return false; }
				if(ti < my_ti) {
					log(my_t.toString() + " replaces " + t.toString());
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	// Value of a number or of a sum of two numbers; NaN for anything else.
	double getNumber(Term arg) {
		if(arg.isNumber()) { return ((alice.tuprolog.Number)arg).doubleValue(); }
		else if(arg instanceof Struct) {
			Struct ast = (Struct)arg;
			// For example +(2,3) gives 5.0, while +(2,X) gives NaN.
			if(ast.getName().equals("+") && ast.getArity() == 2) {
				Term at1 = ast.getArg(0); Term at2 = ast.getArg(1);
				if(at1.isNumber() && at2.isNumber()) {
					return ((alice.tuprolog.Number)at1).doubleValue() + ((alice.tuprolog.Number)at2).doubleValue();
				}
			}
		}
		return Double.NaN;
	}
}
