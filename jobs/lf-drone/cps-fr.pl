% forward rules of the drone logic, derived from the facts the apps post: motion(T,X,Y) (motion seen
% at time T at east X, north Y), position(T,Drone,X,Y) (rounded), snapshot(Ti,Tt,Nd,Ts,X,Y,Image),
% delivered(Ti,Ts,Nd,Image,R)

% result(Ti,Tt,Nd,I,R): the image I that answers the motion seen at time Tt has reached R. Derived
% only once delivered, since it replaces the snapshot fact and the move and takesnapshot goals of
% the same request (Ti,Tt,Nd)
result(Ti,Tt,Nd,I,R) :- snapshot(Ti,Tt,Nd,Ts,X,Y,I), delivered(Ti,Ts,Nd,I,R).
