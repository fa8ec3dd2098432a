% forward rules of the MASON scattering: none, the robots only reason backward from their interest
