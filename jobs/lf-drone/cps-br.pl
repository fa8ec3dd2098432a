% backward rules of the drone logic: what fails here is posted as a goal for the app that serves it:
% move(Ti,Tt,Nd,Seq,Deadline,Drone,X,Y) for the position app, takesnapshot(Ti,Tt,Nd,Deadline,X,Y) for
% the camera, deliver(Ti,Ts,Nd,Image,R) for the logic app of R

% interest(Ti,I,R): R wants the image I of the place where motion was seen, taken within 100.0 time
% units of it. Done once R has it; the image once taken goes to R; a drone near the place takes it;
% else a drone flies there.
interest(Ti,I,R) :- motion(Tt,X,Y), result(Ti,Tt,100.0,I,R).
interest(Ti,I,R) :- motion(Tt,X,Y), snapshot(Ti,Tt,100.0,Ts,X,Y,I), deliver(Ti,Ts,100.0,I,R).
interest(Ti,I,R) :- motion(Tt,X,Y), near(X,Y), takesnapshot(Ti,Tt,100.0,Tt+100.0,X,Y).
interest(Ti,I,R) :- motion(Tt,X,Y), far(X,Y), move(Ti,Tt,100.0,0,Tt+100.0,_,X,Y).

deliver(Ti,Ts,Nd,I,R) :- delivered(Ti,Ts,Nd,I,R).

% a drone is within 2 m of (X,Y), the reach of its camera
near(X,Y) :- position(_,_,PX,PY), D is (PX-X)*(PX-X) + (PY-Y)*(PY-Y), D =< 4.0.
far(X,Y) :- \+ near(X,Y).
