/*
 * Decides how a fact compares with other knowledge: whether it is related to it, subsumes it or
 * replaces it. Terms are held as Prolog text ending in one extra character, the clause period, and
 * each comparison drops that character and parses the rest with tuProlog. Arguments are then
 * compared by position. getNumber reads numeric arguments, including a sum of two numbers, and any
 * argument it cannot read makes the numeric comparisons return false.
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

class FactKnowledge extends Fact {


	public FactKnowledge(CyberApplication app, String tr) {
		super(app, tr);
	}
	public FactKnowledge(CyberApplication app, String tr, FactType type) {
		super(app, tr, type);
	}


	@Override
	public boolean related(ApplicationKnowledge k) {

		// Result and Deliver facts count as related to every item, whatever its kind.
		if( type() == FactType.Result || type() == FactType.Deliver) return true;

		if( k instanceof Goal ) {
			Goal g = (Goal)k;
			if ( g.type() == GoalType.Interest )
				return true;
			else
				return false;
		}
		else if( k instanceof Fact ) {
			Fact f = (Fact)k;
			// false if f and this are resp.  edge(0,X,X) and edge(0,a,b)
			if (term().equals( f.term()) )return true;
			// true if f and this are resp. pos(1,1,a) and pos(2,1,b)
			if ( f.type() == FactType.Position && this.type() == FactType.Position ){
				// Position facts with different text are compared on their second argument (index
				// 1): pos(1,1,a) and pos(3,1,b) are related, while pos(1,1,a) and pos(1,2,a) are
				// not.
				Struct st = (Struct) Term.createTerm( f.term().substring(0,f.term().length()-1) );
				Struct my_st = (Struct) Term.createTerm( this.term().substring(0,this.term().length()-1) );
				if( st.getArg(1).equals( my_st.getArg(1) ) ) return true;
				else return false;
			}
			// Results and Deliver are all related
			if (  f.type() == FactType.Result || f.type() == FactType.Deliver ) return true;
		}
		// Goals other than Interest, and facts that pass none of the tests above, are unrelated.
		return false;
	}
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		// Only facts can be subsumed, and only by a fact with exactly the same term text.
		if( k instanceof Fact ) {
			Fact f = (Fact)k;
			if( this.term().equals( f.term() ) ) return true;
			else return false;
		}
		return false;
	}
	@Override
	public boolean replaces(ApplicationKnowledge k) {
		if( k instanceof Goal ) {
			Goal g = (Goal)k;
			
			// Only a Result or Deliver fact can replace a goal, and never a Trigger or Adjacent
			// goal.
			if( type() != FactType.Result && type() != FactType.Deliver )
				return false;
			else if( g.type() == GoalType.Trigger )	return false;

			else if( g.type() == GoalType.Adjacent ) return false;
			else {
				// true only if resp. are g==r(Ti,Tt,Nd) f==r(T'i,T't,N'd) and Ti=T'i ^ Tt=T't ^Nd=N'd
				Struct st = (Struct) Term.createTerm( g.lf().substring(0,g.lf().length()-1) );
				Struct my_st = (Struct) Term.createTerm( this.term().substring(0,this.term().length()-1) );

				// The first three arguments must all read as numbers and be pairwise equal:
				// r(1,5,2) replaces the goal r(1,5,2), but not r(1,5,3) or r(1,T,2). Any mismatch
				// falls through to false.
				double ti = getNumber( st.getArg(0) );
				double my_ti= getNumber( my_st.getArg(0) );
				if( Double.isNaN(ti) || Double.isNaN(my_ti) )	return false;
				double tt = getNumber( st.getArg(1) );
				double my_tt= getNumber( my_st.getArg(1) );
				if( Double.isNaN(tt) || Double.isNaN(my_tt) )	return false;
				double nd = getNumber( st.getArg(2) );
				double my_nd= getNumber( my_st.getArg(2) );
				if( Double.isNaN(nd) || Double.isNaN(my_nd) )	return false;

				if( ti == my_ti && tt == my_tt && nd == my_nd) return true;
				
			}
		}
		else if( k instanceof Fact ) {
			Fact f = (Fact)k;
			
			// true if f and this are resp. pos(1,knowledge,X) and pos(2,knowledge,Y)
			if ( f.type() == FactType.Position && this.type() == FactType.Position ){
				Struct st = (Struct) Term.createTerm( f.term().substring(0,f.term().length()-1) );
				Struct my_st = (Struct) Term.createTerm( this.term().substring(0,this.term().length()-1) );
				// it should be a number
				double tp = getNumber( st.getArg(0) );
				if( Double.isNaN(tp) )	return false;
				double my_tp= getNumber( my_st.getArg(0) );
				if( Double.isNaN(my_tp) )	return false;
			
				if( tp < my_tp )	return true;
				else return false;
			}
			else if( this.type()== FactType.Result || this.type()== FactType.Deliver ) {

				// this has to be a result or a deliver fact

				if( f.type() == FactType.Trigger ) return false;
				else if( f.type() == FactType.Adjacent ) return false;
				else if(  f.type() == FactType.Result || f.type() == FactType.Deliver ) {
					// Between two Result or Deliver facts, only an identical and strictly older
					// one is replaced; equal creation times give false.
					if( this.term().equals(f.term()) && f.creationTime() < this.creationTime() )
						return true;
					else
						return false;
				}
				else {
					// true only if resp. are f==r(Ti,Tt,Nd) this=r(T'i,T't,N'd) and Ti=T'i ^ Tt=T't ^Nd=N'd 
					Struct st = (Struct) Term.createTerm( f.term().substring(0,f.term().length()-1) );
					Struct my_st = (Struct) Term.createTerm( this.term().substring(0,this.term().length()-1) );
					double ti = getNumber( st.getArg(0) );
					double my_ti= getNumber( my_st.getArg(0) );
					if( Double.isNaN(ti) || Double.isNaN(my_ti) )	return false;
					double tt = getNumber( st.getArg(1) );
					double my_tt= getNumber( my_st.getArg(1) );
					if( Double.isNaN(tt) || Double.isNaN(my_tt) )	return false;
					double nd = getNumber( st.getArg(2) );
					double my_nd= getNumber( my_st.getArg(2) );
					if( Double.isNaN(nd) || Double.isNaN(my_nd) )	return false;

					if( ti == my_ti && tt == my_tt && nd == my_nd) return true;
				}

			}

			// This fallback covers every non-position case: identical text created strictly
			// earlier is replaced.
			if( this.term().equals(f.term()) && f.creationTime() < this.creationTime() )
				return true;
		}
		return false;

	}



	/**
	 * Reads 4 as 4.0 and 1.5+2 as 3.5. It returns NaN for T, f(1) or 1+X, and also for 1+2+3,
	 * which parses as (1+2)+3 with a non-numeric first operand.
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
