/*
 * Adds image and motion predicates to a tuProlog engine: compress/1 and extract/1 wrap a ground
 * argument in a new functor, assign/2 evaluates an expression and unifies the result, and the
 * theory text maps the move and assign predicates onto the expression_ forms.
 */
package alice.tuprolog.lib;

import alice.tuprolog.Library;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

public class CPSLibrary extends Library {

  public Term compress_1(Term imgSpec) {
    if (imgSpec == null)
      return null;
    Term t = imgSpec.getTerm();
    if (t == null)
      return null;
    // A partly unbound argument yields null rather than a wrapped term, so only fully instantiated
    // image specs reach cmpImage(...).
    if (!t.isGround())
      return null;
    Term result = new Struct("cmpImage", imgSpec);
    return result;
  }

  public Term extract_1(Term cmpImg) {
    if (cmpImg == null)
      return null;
    Term t = cmpImg.getTerm();
    if (t == null)
      return null;
    if (!t.isGround())
      return null;
    Term result = new Struct("extImage", cmpImg);
    return result;
  }

  public boolean expression_move_4(Term x1, Term y1, Term x, Term y) {
    return false;
  }

  public boolean expression_move_5(Term obj, Term x1, Term y1, Term x, Term y) {
    return false;
  }

  public boolean expression_move_6(Term x0, Term y0, Term t1, Term t2, Term x, Term y) {
    return false;
  }

  public boolean expression_move_7(Term obj, Term x0, Term y0, Term t1, Term t2, Term x, Term y) {
    return false;
  }

  public boolean expression_move_8(Term obj, Term imgX, Term imgY, Term imgT, Term x0, Term y0, Term x, Term y) {
    return false;
  }

  public boolean expression_assign_2(Term x, Term expression) throws Throwable {
    if (x == null || expression == null)
      return false;
    Term a = x.getTerm();
    Term b = evalExpression(expression);
    if (a == null || b == null)
      return false;
    // Unification happens only with a ground value; if evaluation leaves variables, the predicate
    // fails instead of binding x to a partial term.
    if (!b.isGround())
      return false;
    return unify(a, b);
  }

  public String getTheory() {
    String t = "";
    // Each move clause forwards its five to eight arguments to the expression_move predicate of
    // the same arity, and assign/2 forwards to expression_assign.
    t += "'move'(V,W,X,Y,Z):- expression_move(V,W,X,Y,Z). \n" + "'move'(U,V,W,X,Y,Z):- expression_move(U,V,W,X,Y,Z). \n"
        + "'move'(T,U,V,W,X,Y,Z):- expression_move(T,U,V,W,X,Y,Z). \n"
        + "'move'(S,T,U,V,W,X,Y,Z):- expression_move(S,T,U,V,W,X,Y,Z). \n" + "'assign'(X,Y):- expression_assign(X,Y). \n";
    return t;
  }
}
