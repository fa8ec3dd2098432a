/*
 * Gives sensor-robot facts their own ordering rules for the logic layer. related decides which
 * goals and facts a fact is considered together with. subsumes treats identical term strings as
 * covering each other. replaces decides when this fact takes the place of another piece of
 * knowledge. related and replaces parse the term text after dropping its final character and read
 * the functor name, and replaces compares numeric arguments through getNumber. result and deliver
 * facts get special handling in both related and replaces.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;

/** representation of knowledge (facts)
 * 
 */
class FactKnowledge extends Fact {
	public  FactKnowledge(cf.api.CyberApplication app, String tr){
		super(app,tr);
	}
	
	public FactKnowledge(cf.api.CyberApplication app, String tr, FactType type){
		super(app,tr,type);
	}
	

	// relation between this fact and other knowledge
	@Override
	public boolean related(ApplicationKnowledge k){
		// A result or deliver fact is related to everything. Otherwise a goal counts only if it is
		// named interest, and another fact is judged by the rules below.
		log("app related ordering - "+logRepLong()+" is related to "+k.logRepLong());
		
		Term my_t = Term.createTerm(term().substring(0,term().length()-1));
        Struct my_st = (Struct)my_t;
        String my_s = my_st.getName();
        
        
        	// always give precedence for evaluation of results
 		if(my_s.equals("result")||my_s.equals("deliver"))
 			return true;
 		else if(k instanceof Goal){
			Goal g = (Goal)k;
        	Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
            Struct st = (Struct)t;
            String s = st.getName();
            
            if(s.equals("interest"))
            	return true;
            else	
            	return false;
			
		}
		else if(k instanceof Fact){
			Fact f = (Fact)k;
			Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
            Struct st = (Struct)t;
            String s = st.getName();
            
            // Two position facts are related when their second arguments, the robot names, are
            // equal terms, whatever their times.
            if(s.equals("position") && my_s.equals("position")){
    			Term t1 = st.getArg(1);	// robot name
    			Term my_t1 = my_st.getArg(1);
            		
            	if(t1.equals(my_t1))
            		return true;
            	else
            		return false;
            }
            else if(s.equals("result") || s.equals("deliver"))
            	return true;
            	
			else
				return term().equals(f.term());
		}
		// Knowledge that is neither a Goal nor a Fact is never related to a fact that is not a
		// result or deliver fact.
		return false;
		
	}

	/**
	 * Subsumption is exact text equality of the two terms; goals are never subsumed.
	 */
	@Override
	public boolean subsumes(ApplicationKnowledge k){
 		if(k instanceof Fact){
 			Fact f = (Fact)k;
 			if(term().equals(f.term())){
 				log(toString()+" subsumes "+f.toString());
 				return true;
 			}
 			else
 				return false;
		}
		else
			return false;
 	}
 	
	@Override
	  public boolean replaces(ApplicationKnowledge k){
		log("app replace ordering - "+logRepLong()+" replaces "+k.logRepLong());
		
		Term my_t = Term.createTerm(term().substring(0,term().length()-1));
        Struct my_st = (Struct)my_t;
        String my_s = my_st.getName();
		
		// Against a goal, only a result or deliver fact can replace it. The goal must not be
		// trigger or adjacent, and its first three arguments must equal this fact's. For example,
		// result(3,5,2,...) replaces g(3,5,2,...) but not g(3,5+2,2,...), because 5+2 evaluates to
		// 7.
		if(k instanceof Goal){
			Goal g = (Goal)k;
        	Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
            Struct st = (Struct)t;
            String s = st.getName();
       
            
            // new result or delivery always replaces existing result or delivery
            if(my_s.equals("result")||my_s.equals("deliver")){

            	// no interest goals replace another
            	if(s.equals("trigger")||s.equals("adjacent"))
        			return false;
            	
            	// replace existing if timing and sdevice properties are the same 
                	double ti = getNumber(st.getArg(0));
                	double my_ti = getNumber(my_st.getArg(0));
                	
                	// Returns false as soon as either side's argument is non-numeric, which
                	// getNumber reports as NaN.
                	if(Double.isNaN(ti) || Double.isNaN(my_ti))
                		return false;
                	
                	double tt = getNumber(st.getArg(1));
                	double my_tt = getNumber(my_st.getArg(1));
                	
                	if(Double.isNaN(tt) || Double.isNaN(my_tt))
                		return false;
                	
                	double nd = getNumber(st.getArg(2));
                	double my_nd = getNumber(my_st.getArg(2));
                	
                	if(Double.isNaN(nd) || Double.isNaN(my_nd))
                		return false;
                	
                	// If all three values match, the result is true; a mismatch falls through to
                	// the final return false.
                	if(ti ==my_ti && tt==my_tt && nd==my_nd){
                		log(my_t.toString()+" replaces "+t.toString());
                		return true;
                	}
                    
           }
            else
                return false;
		}
		else if(k instanceof Fact){
			Fact f = (Fact)k;
        	Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
            Struct st = (Struct)t;
            String s = st.getName();
            
            // For two position facts, this one replaces the other only if the other's first
            // argument, its time, is strictly smaller. A position with time 5 replaces one with
            // time 3, but equal times replace nothing.
            if(s.equals("position") && my_s.equals("position")){
            	
            	double tp = getNumber(st.getArg(0));
            	double my_tp = getNumber(my_st.getArg(0));
            	
            	if(!Double.isNaN(tp) && !Double.isNaN(my_tp)){
            		if(tp<my_tp)
            			return true;
            		else
            			return false;
            	}
            	else
            		return false;
            		
            }
            // new result or delivery always replaces existing result or delivery
            else if(my_s.equals("result")||my_s.equals("deliver")){
            	
            	        	
            	// no interest goals replace another
            	if(s.equals("trigger")||s.equals("adjacent"))
        			return false;
            	
            	// replace existing if timing and sdevice properties are the same 
                	double ti = getNumber(st.getArg(0));
                	// When this is a result or deliver fact and the other fact is not trigger or
                	// adjacent, the first three numeric arguments must match before anything else
                	// is decided.
                	double my_ti = getNumber(my_st.getArg(0));
                	
                	if(Double.isNaN(ti) || Double.isNaN(my_ti))
                		return false;
                	
                	double tt = getNumber(st.getArg(1));
                	double my_tt = getNumber(my_st.getArg(1));
                	
                	if(Double.isNaN(tt) || Double.isNaN(my_tt))
                		return false;
                	
                	double nd = getNumber(st.getArg(2));
                	double my_nd = getNumber(my_st.getArg(2));
                	
                	if(Double.isNaN(nd) || Double.isNaN(my_nd))
                		return false;
                	
                	if(ti ==my_ti && tt==my_tt && nd==my_nd){
                		// Between two result or deliver facts, replacement also needs identical
                		// text and an older other fact. Any other fact with matching numbers is
                		// replaced outright.
                		if(s.equals("result") || s.equals("deliver")){
                			// replace existing result if it has been acquired later
                	    	if(term().equals(f.term())&& f.creationTime()<creationTime())
    	                		return true;
                	    	else
                	    		return false;
                		}
                		else{
	                		log(my_t.toString()+" replaces "+t.toString());
	                		return true;
	                    } 
                	}
                    
           }
           else if(term().equals(f.term())&& f.creationTime()<creationTime()){
           		// Any other pair of facts falls back to identical text, with the other fact
           		// created earlier.
           		log(term().toString()+" replaces "+f.term().toString());
           		return true;
           }       
       }
		// Reached for knowledge that is neither a Goal nor a Fact, and for result or deliver
		// comparisons whose numeric arguments differ.
		return false;
	}
	
	/**
	 * Reads an argument as a double: a number is taken directly, and X+Y of two numbers gives
	 * their sum, so 10+5 gives 15.0. Anything else, including nested sums such as 1+2+3, gives
	 * NaN.
	 */
	double getNumber(Term arg){
		
		if(arg.isNumber()){
  		
			return ((alice.tuprolog.Number)arg).doubleValue();
		}
		else if(arg instanceof Struct){
				Struct ast = (Struct)arg;
        		
        		if(ast.getName().equals("+") &&	ast.getArity() == 2){
        			
        			Term at1 = ast.getArg(0);
      				Term at2 = ast.getArg(1);
        			
      				if(at1.isNumber() && at2.isNumber()){
      					return ((alice.tuprolog.Number)at1).doubleValue()+((alice.tuprolog.Number)at2).doubleValue();
      				}
        		}
		}
		return Double.NaN;
		
	}
}
