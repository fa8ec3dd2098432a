% backward rules of the stage sensor robots: what fails here is posted as a goal for the device that
% serves it: takesnapshot(Ti,Tt,Nd,Deadline,X,Y,Tp) for the cameras,
% move(Ti,Tt,Nd,Seq,Deadline,Robot,X,Y) for the position devices, deliver(Ti,Ts,Nd,Image,Root) for
% the root

% interest(Ti,I,R): R wants the image I of the place X,Y where motion was sensed at Tm, taken
% within 200.0 time units of it
% the image is there: it goes to R
interest(Ti,I,R) :- motion(Tm,X,Y), snapshot(Ti,Tm,Nd,Ts,X,Y,I), deliver(Ti,Ts,Nd,I,R).
% done once R has it (after the clause above, so that deliver is the sub-goal posted)
interest(Ti,I,R) :- motion(Tm,X,Y), snapshot(Ti,Tm,Nd,Ts,X,Y,I), delivered(Ti,Ts,Nd,I,R).
% a robot stands at X,Y: its camera takes the image. The request carries the time Tp of the
% position it rests on, so that it is asked anew with each new position: a camera checks a request
% once, on arrival, and may not yet have its robot's position at X,Y then
interest(Ti,I,R) :- motion(Tm,X,Y), \+ snapshot(Ti,Tm,_,_,X,Y,_), position(Tp,_,X,Y), takesnapshot(Ti,Tm,200.0,Tm+200.0,X,Y,Tp).
% else the mobile robot nearest to X,Y goes there (one move, of weight 1.0, per robot)
interest(Ti,I,R) :- motion(Tm,X,Y), \+ position(_,_,X,Y), nearest(X,Y,C), move(Ti,Tm,200.0,1.0,Tm+200.0,C,X,Y).

% nearest(X,Y,C): C is the mobile robot nearest to X,Y
nearest(X,Y,C) :- mobile(C), position(_,C,Xc,Yc), D is (X-Xc)*(X-Xc)+(Y-Yc)*(Y-Yc),
	\+ (mobile(C2), position(_,C2,X2,Y2), D2 is (X-X2)*(X-X2)+(Y-Y2)*(Y-Y2), D2 < D).
