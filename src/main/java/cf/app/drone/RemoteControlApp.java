/*
 * Drives drone 0 from the keyboard in dummy mode. run starts a background thread that polls a Unix
 * terminal and hands each plain key to handleKey, which maps it to one drone command. AWT typed
 * keys reach the same handler through keyTyped. Escape lands the drone and ends the process.
 */
package cf.app.drone;

import cf.api.CyberNode;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

import com.googlecode.lanterna.input.Key;
import com.googlecode.lanterna.terminal.Terminal;
import com.googlecode.lanterna.terminal.text.UnixTerminal;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.charset.Charset;

public class RemoteControlApp extends DroneDemoApp implements KeyListener {

	public static void main(String[] args) throws Exception {
		DroneDemoApp.main(args, RemoteControlApp.class, DroneDemoApp.APP_MODE.DUMMY);
	}

	public RemoteControlApp(CyberNode node, Drone[] drones, String[] ipAddresses, ENUPosition initENU) {
		super(node, drones, ipAddresses, initENU);
	}
	@Override
	protected void run() throws Exception {
		(new Thread(new Runnable(){

			public void run() {
				Terminal terminal = new UnixTerminal(System.in, System.out, Charset.forName("UTF-8"));
				terminal.enterPrivateMode();

				while(true) {
					Key k = terminal.readInput();
					// When no key is waiting, readInput gives null, so the loop sleeps 100 ms
					// rather than spinning.
					if(k==null) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
						continue;
					}
					switch (k.getKind()) {
						case NormalKey:
							handleKey(k.getCharacter());
							break;
						case Escape:
							drones[0].Landing();
							// One second is allowed after the landing command before the terminal
							// is restored and the JVM exits.
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							terminal.exitPrivateMode();
							System.exit(0);

					}
				}
			}
		})).start();

	}
	public void handleKey(char c) {
		Drone d = drones[0];
		// Keys are case-sensitive, and any unmapped character is ignored.
		switch (c) {
			case ' ':
				d.Hovering();
				break;
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// A digit key sets the speed to that many tenths, so '3' gives 0.3; '0' below
				// gives full speed 1.
				d.SetSpeed(Double.parseDouble("0." + c));
				break;
			case '0':
				d.SetSpeed(1);
				break;
			case 'a':
				d.GoLeft();
				break;
			case 'w':
				d.GoForward();
				break;

			case 's':
				d.GoBackward();
				break;
			case 'd':
				d.GoRight();
				break;
			case 'q':
				d.RotateLeft();
				break;
			case 'e':
				d.RotateRight();

				break;
			case 'r':
				d.GoUp();
				break;
			case 'f':
				d.GoDown();
				break;


			case 'p':
				System.out.println(d.getPosition());
				break;
			case 'l':
				d.Landing();
				break;
			case 't':
				d.Takeoff();
				break;
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
		handleKey(e.getKeyChar());
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {

	}

	@Override
	public void keyReleased(KeyEvent keyEvent) {

	}
}
