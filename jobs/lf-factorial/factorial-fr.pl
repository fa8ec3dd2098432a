% forward rules of the factorial job: one step from the facts the nodes have shared so far. From a
% known fact factorial(N1,F1) whose successor is not yet known, N1+1 factorial is derived and posted
% as a fact; the other nodes add it to their theory and take the next step, so 15! is built from
% the facts derived across the nodes. Known facts are looked up with clause/2, so a step never
% recurses into this rule.
factorial(N,F) :- clause(factorial(N1,F1),true), N is N1 + 1, \+ clause(factorial(N,_),true), F is N * F1.
