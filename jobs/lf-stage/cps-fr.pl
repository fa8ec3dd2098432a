% forward rules of the stage sensor robots, derived from the facts the position devices post:
% position(T,Robot,X,Y), with X and Y rounded to whole metres

% mobile(R): R reported a position and may move; robotNode0 is the root and stays where it is
mobile(R) :- position(_,R,_,_), R \== robotNode0.
