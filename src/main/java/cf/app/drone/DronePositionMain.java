package cf.app.drone;

import cf.real.RealWorld;

import java.io.IOException;

/**
 * Starts the position service: one drone that calibrates, takes off and then flies to the
 * positions requested through DronePositionApp.move().
 */
public class DronePositionMain extends DronePositionEngine {

	public DronePositionMain(String[] args) {
		super(args);
	}

	@Override
	public RealWorld createRealWorld() {
		return new DronePositionWorld(ipAddress, initENU, mode);
	}

	public static void main(String[] args) throws IOException {
		new DronePositionMain(args).run();
	}
}
