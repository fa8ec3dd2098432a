% forward rules of the nqueens job: none, the layout is only derived backward from the goal
