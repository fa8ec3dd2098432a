% forward rules of the factorial job: none, factorial facts are only derived backward from the goal
