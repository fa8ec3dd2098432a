% forward rules of the pn sensor robots: derived from the facts the sensors and position devices post
% (motion(T,Robot), noise(T,Robot), position(T,Robot,Place)) and the adjacent(P,Q) facts of the place net

% trigger(T,W): the robot that does not move sensed motion at time T and noise within 5 time units
% of it; what moves and makes the noise is coming from W, a place next to that robot
trigger(T,W) :- fixed(R), motion(T,R), noise(T2,R), T2 >= T - 5, T2 =< T + 5, position(_,R,P), adjacent(P,W).
