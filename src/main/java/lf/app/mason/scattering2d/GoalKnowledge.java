/*
 * Decides how a goal compares with other knowledge, parsing both terms with tuProlog after
 * dropping the trailing period. Interest goals are related to everything and replace items whose
 * first numeric argument is an earlier time. Move goals supersede each other when their sixth
 * argument agrees. Other goals replace older goals whose terms match. getNumber reads arguments
 * the same way as in the fact class.
 */
package lf.app.mason.scattering2d;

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
		super(app, lf,type);
	}

	
	@Override
	public boolean related(ApplicationKnowledge k) {
		// An Interest goal is related to every item.
		if( type() == GoalType.Interest ) return true;
		
		if( k instanceof Goal ) {
			Goal g = (Goal) k; 
			if( g.type() == GoalType.Interest ) return true;

			Term t = Term.createTerm( g.lf().substring(0,g.lf().length()-1) );
			Term my_t = Term.createTerm( this.lf().substring(0,this.lf().length()-1) );
			if( t.equals(my_t) ) return true;
			// Matching terms are related only when each argument position is a variable in both
			// terms or bound in both: p(X,a) and p(Y,a) are related, while p(X,a) and p(b,a) are
			// not.
			if( t.match( my_t ) ) {
				
				Struct st = (Struct) t;
				Struct my_st = (Struct) my_t;
				int arity = st.getArity();
				for(int i = 0; i < arity; i++ ) {
					Term arg1 = st.getArg(i);
					Term arg2 = my_st.getArg(i);
					if( ! arg1.isVar() && arg2.isVar() ) return false;
					else if ( arg1.isVar() && ! arg2.isVar() ) return false;
				}
				return true;
			}
		}
		
		else if( k instanceof Fact ) {
			Fact f = (Fact) k; 
			// Among facts, only Result and Deliver ones relate to a non-Interest goal.
			if( f.type() == FactType.Result || f.type() == FactType.Deliver ) return true;
			
		}
		return false;
	}

	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		if( k instanceof Goal ) {
			Goal g = (Goal) k;

			Term t = Term.createTerm( g.lf().substring(0,g.lf().length()-1) );
			Term my_t = Term.createTerm( this.lf().substring(0,this.lf().length()-1) );
			// Only goals can be subsumed, and only by a goal whose parsed term equals this one.
			if( my_t.equals(t) ) return true;
			else return false;
		}
		
		return false;
	}
	

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		// Every replacement check is logged, whatever its outcome.
		log("app replace ordering - "+logRepLong() + " replaces "+ k.logRepLong());
		if( k instanceof Goal ) {
			Goal g = (Goal) k;
			//interest(T,goal(G),O) replace interest(T,goal(G),T') iff T < T'
			if( this.type() == GoalType.Interest ) {
				if( g.type() == GoalType.Trigger ||  g.type() == GoalType.Adjacent) return false;
				else {
					Term t = Term.createTerm( g.lf().substring(0,g.lf().length()-1) );
					Struct st = (Struct)t;
					Term my_t = Term.createTerm( this.lf().substring(0,this.lf().length()-1) );
					Struct my_st = (Struct)my_t;

					// Interest compares times: interest(2.0,...) replaces a goal whose first
					// argument is 1.0, but not one at 2.0 or one with a variable time.
					double ti = getNumber( st.getArg(0) );
					double my_ti= getNumber( my_st.getArg(0) );
					if( Double.isNaN(ti) || Double.isNaN(my_ti) )	return false;

					if( ti < my_ti ) return true;
					else return false;
				}				
			}					
			Term t = Term.createTerm( g.lf().substring(0,g.lf().length()-1) );
			Term my_t = Term.createTerm( this.lf().substring(0,this.lf().length()-1) );
			if ( g.lf().equals("move")  && this.lf().equals("move")) {
				if( this.type() != GoalType.Move ||  g.type() != GoalType.Move ) {
					System.out.println("============= long type "+ g.toString() + " replaced by "+this.toString());
				}
			}
			if ( this.type() == GoalType.Move &&  g.type() == GoalType.Move ) {
				Struct st = (Struct) t;
				Struct my_st = (Struct) my_t;
				// For two Move goals, the sixth argument (index 5) is compared as text. A goal
				// created at the same time or earlier is replaced, unlike the strict check below.
				String r = st.getArg(5).toString();
				String my_r = my_st.getArg(5).toString();
				if( r.equals(my_r) &&  g.creationTime() <= this.creationTime() ) return true;
			}

			// General rule: a matching goal created strictly earlier is replaced.
			if( t.match( my_t ) && ( g.creationTime() < this.creationTime() )  ) 
				return true;
		}
		else if( k instanceof Fact ) {
			Fact f = (Fact) k;

			// an interest replaces a non-trigger, non-adjacent fact whose first argument is an earlier time
			if( this.type() == GoalType.Interest ) {
				
				if ( ! (f.type() == FactType.Trigger || f.type() == FactType.Adjacent ) ) {
					Struct st = (Struct) Term.createTerm( f.term().substring( 0,f.term().length()-1) );
					Struct my_st = (Struct) Term.createTerm( this.lf().substring( 0,this.lf().length()-1) );
			
					double ti = getNumber( st.getArg(0) );
					double my_ti= getNumber( my_st.getArg(0) );
					if( Double.isNaN(ti) || Double.isNaN(my_ti) )	return false;
			
					if( ti < my_ti ) return true;
					else return false;
				}
			} 
		}

		// Any other goal or fact pairing is never replaced.
		return false;
	}


	/**
	 * Same reader as in the fact class: 3 gives 3.0, 1+2 gives 3.0, and anything else gives NaN.
	 */
	double getNumber(Term arg) {
		if( arg.isNumber() ) return ((alice.tuprolog.Number)arg).doubleValue();
		else if ( arg instanceof Struct ) {
			Struct ast = (Struct) arg;
			if ( ast.getName().equals("+") && ast.getArity() == 2 ) {

				Term at1 = ast.getArg(0);
				Term at2 = ast.getArg(1);

				if ( at1.isNumber() && at2.isNumber()) {
					return ((alice.tuprolog.Number)at1).doubleValue()+((alice.tuprolog.Number)at2).doubleValue();
				}
			}
		}
		return Double.NaN;
	}


}
