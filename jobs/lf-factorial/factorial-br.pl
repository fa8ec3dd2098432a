% backward rules of the factorial job: factorial(N,F) holds when F is N!; the base case only,
% every other factorial is a fact a node derives with the forward rule
factorial(0,1).
