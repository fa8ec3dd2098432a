% backward rules of the pn sensor robots: what fails here is posted as a goal for the device that
% serves it: takesnapshot(Ti,Tt,Nd,Deadline,Where,Tp) for the cameras,
% move(Ti,Tt,Nd,Seq,Deadline,Robot,From,To) for the position devices, deliver(Ti,Ts,Nd,Image,Root) for the root

% interest(Ti,I,R): R wants the image I of the first trigger, taken within 100.0 time units of it
interest(Ti,I,R) :- trigger(Tt,W), snapshot(Ti,Tt,100.0,Ts,W,I), deliver(Ti,Ts,100.0,I,R).

% a robot standing at W takes the snapshot; the request carries the time Tp of the position it rests
% on, so that it is asked anew with each new position until the camera has seen the robot there
snapshot(Ti,Tt,Nd,Ts,W,I) :- position(Tp,_,W), takesnapshot(Ti,Tt,Nd,Tt+Nd,W,Tp).
% else a robot that can move goes one place closer to W; the closer the place it goes to, the higher
% the weight Seq of the move
snapshot(Ti,Tt,Nd,Ts,W,I) :- \+ position(_,_,W), position(_,C,P), \+ fixed(C), next_place(P,W,Q,Seq), move(Ti,Tt,Nd,Seq,Tt+Nd,C,P,Q).

% robotNode0 is the root and does not move
fixed(robotNode0).

linked(P,Q) :- adjacent(P,Q).
linked(P,Q) :- adjacent(Q,P).

% next_place(P,W,Q,Seq): Q is the place next to P on the way to W, -Seq places away from W
next_place(P,W,Q,Seq) :- linked(P,Q), distance(Q,W,[P],D), Seq is 0 - D.

distance(W,W,_,0).
distance(P,W,Seen,D) :- linked(P,Q), \+ member(Q,Seen), distance(Q,W,[P|Seen],D1), D is D1 + 1.
