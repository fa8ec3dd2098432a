% forward rules of the drone logic, derived from the facts the apps post: motion(T,X,Y) (motion seen
% at time T at east X, north Y), position(T,Drone,X,Y) (rounded), snapshot(Ti,Tt,Nd,Ts,X,Y,Image)

% result(Ti,Tt,Nd,I): the image I answers the motion seen at time Tt; it replaces the move and
% takesnapshot goals of the same request (Ti,Tt,Nd)
result(Ti,Tt,Nd,I) :- snapshot(Ti,Tt,Nd,Ts,X,Y,I), motion(Tt,X,Y).
