% backward rules of the MASON scattering, over the position(T,Robot,X,Y) facts of the position devices:
% what fails here is posted as a goal, scatter(Ti,Robot) for the logic of the robots and
% move(Ti,T,Nd,Seq,Deadline,Robot,X,Y) for the position device of Robot

% interest(Ti,I,R): R takes part in the scattering
interest(Ti,I,R) :- scatter(Ti,R).

% scatter(Ti,R): R steps 5 units straight away from a robot less than 10 units away from it,
% within 5 time units of the position it stands on
scatter(Ti,R) :- position(T,R,X,Y), position(_,R2,X2,Y2), R2 \== R, D2 is (X-X2)*(X-X2) + (Y-Y2)*(Y-Y2), D2 < 100, away(X,Y,X2,Y2,D2,R,R2,NX,NY), move(Ti,T,1.0,T,T+5.0,R,NX,NY).

away(X,Y,X2,Y2,D2,_,_,NX,NY) :- D2 > 0, D is D2 ** 0.5, NX is X + 5 * (X-X2) / D, NY is Y + 5 * (Y-Y2) / D.
% two robots on the same spot go opposite ways, told apart by their names
away(X,Y,X,Y,_,R,R2,NX,Y) :- R @< R2, NX is X - 5.
away(X,Y,X,Y,_,R,R2,NX,Y) :- R @> R2, NX is X + 5.
