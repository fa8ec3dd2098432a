% backward rules of the nqueens job: safe_layout(Rows,Queens) holds when Queens is a permutation
% of Rows, the I-th element being the row of the queen in column I, with no two queens on one diagonal
safe_layout(Rows,Queens) :- arrangement(Rows,Queens), safe(Queens).

arrangement([],[]).
arrangement(Rows,[Q|Qs]) :- pick(Q,Rows,Rest), arrangement(Rest,Qs).

pick(X,[X|T],T).
pick(X,[H|T],[H|R]) :- pick(X,T,R).

safe([]).
safe([Q|Qs]) :- no_attack(Q,Qs,1), safe(Qs).

no_attack(_,[],_).
no_attack(Q,[Q1|Qs],D) :- Q1 =\= Q + D, Q1 =\= Q - D, D1 is D + 1, no_attack(Q,Qs,D1).
