// Stands in for the Stage robot simulator host program (the Java side of the stand-in; see the
// stubs/stage/stage command and stage.c). It reads a plain world file, creates one controller per
// robot, plays the host's part (world_init_pre, each init, world_init_after, the clock in
// microseconds with the callbacks, world_wrapup at quit_time) and backs the native methods of
// cf.sim.stage, which stage.c forwards to the static methods of the same name below: 2D
// kinematics for poses, speed and go-to, laser ranges, a power pack, a camera frame, wifi
// neighbours in range and message delivery. No window: --gui is accepted and ignored.
package stage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.StringTokenizer;

import cf.sim.SimEngine;
import cf.sim.stage.ApCallback;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.LaserSampleStage;
import cf.sim.stage.Pose;
import cf.sim.stage.SimulationInterface;
import cf.sim.stage.Size;
import cf.sim.stage.WifiConfig;
import cf.sim.stage.WifiMessageBase;
import cf.sim.stage.WifiMsgRcvFn;
import cf.sim.stage.WifiNeighbor;

public class Stage {

	/** one robot: pose, commanded speeds, go-to goal, power, wifi receiver */
	static class Robot {
		int index;
		int handle;
		String name;
		double x, y, z, a;
		double vx, vy, va;
		boolean goTo;
		double gx, gy;
		double stored = 100000.0;
		double dissipated;
		WifiMsgRcvFn rcv;
		JavaStageCtrl ctrl;
	}

	static class Callback implements Comparable<Callback> {
		long due;
		long seq;
		ApCallback cb;

		public int compareTo(Callback o) {
			if (due != o.due)
				return due < o.due ? -1 : 1;
			return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
		}
	}

	static final double RADIUS = 0.25, MAX_SPEED = 1.0, MAX_TURN = 1.5;
	static final int LASER_SAMPLES = 180, CAM_W = 32, CAM_H = 24;
	static final double LASER_FOV = Math.PI, LASER_RANGE = 8.0, CAM_FOV = Math.PI / 3;

	static long now;
	static long interval = 100000;
	static long quit = 600000000L;
	static double sizex = 100, sizey = 100;
	static double wifiRange = 30;
	static int linkSuccessRate = 100;
	static List<double[]> blocks = new ArrayList<double[]>();
	static List<Robot> robots = new ArrayList<Robot>();
	static PriorityQueue<Callback> callbacks = new PriorityQueue<Callback>();
	static long seq;
	static List<Object[]> outbox = new ArrayList<Object[]>();
	static Random random = new Random(1);

	public static void main(String[] args) throws Exception {
		String ctrlClass = null, world = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--gui"))
				continue;
			else if (args[i].equals("--ctrlclassname"))
				ctrlClass = args[++i];
			else if (args[i].equals("--ctrlclasspath"))
				i++; // already on the class path (the stage command puts it there)
			else
				world = args[i];
		}
		if (ctrlClass == null || world == null) {
			System.err.println("usage: stage [--gui] --ctrlclassname C --ctrlclasspath P worldfile");
			System.exit(2);
		}
		System.loadLibrary("stagestandin");
		readWorld(world);
		System.out.println("[stage] world " + world + ": " + robots.size() + " robots, floorplan " + sizex + " x "
				+ sizey + ", " + blocks.size() + " blocks, quit at " + quit / 1000000.0 + " s");
		run(ctrlClass);
		System.exit(0);
	}

	static void readWorld(String file) throws Exception {
		BufferedReader br = new BufferedReader(new FileReader(file));
		String s;
		while ((s = br.readLine()) != null) {
			int c = s.indexOf('#');
			if (c >= 0)
				s = s.substring(0, c);
			StringTokenizer st = new StringTokenizer(s);
			if (!st.hasMoreTokens())
				continue;
			String key = st.nextToken();
			if (key.equals("interval_sim"))
				interval = Long.parseLong(st.nextToken()) * 1000;
			else if (key.equals("quit_time"))
				quit = (long) (Double.parseDouble(st.nextToken()) * 1000000);
			else if (key.equals("floorplan")) {
				sizex = Double.parseDouble(st.nextToken());
				sizey = Double.parseDouble(st.nextToken());
			} else if (key.equals("wifi_range"))
				wifiRange = Double.parseDouble(st.nextToken());
			else if (key.equals("link_success_rate"))
				linkSuccessRate = Integer.parseInt(st.nextToken());
			else if (key.equals("block"))
				blocks.add(new double[] { Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()),
						Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()) });
			else if (key.equals("robot")) {
				Robot r = new Robot();
				r.name = st.nextToken();
				r.x = Double.parseDouble(st.nextToken());
				r.y = Double.parseDouble(st.nextToken());
				r.a = Math.toRadians(Double.parseDouble(st.nextToken()));
				r.index = robots.size();
				r.handle = 1000 + r.index;
				robots.add(r);
			} else
				throw new IllegalArgumentException(file + ": unknown line: " + s);
		}
		br.close();
	}

	/** the host's part: controllers, initialisation, clock, wrap-up */
	static void run(String ctrlClass) throws Exception {
		SimEngine.setStage();
		Class<?> c = Class.forName(ctrlClass);
		Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		Field num = SimulationInterface.class.getDeclaredField("num_robot_p");
		num.setAccessible(true);
		num.setInt(null, robots.size());
		for (Robot r : robots) {
			SimulationInterface.GetRobotPVector()[r.index] = r.handle;
			r.ctrl = (JavaStageCtrl) k.newInstance();
			set(r.ctrl, "robot_p", r.handle);
			set(r.ctrl, "node_index", r.index);
		}
		call(c, null, "world_init_pre");
		for (Robot r : robots)
			r.ctrl.init();
		call(c, null, "world_init_after");
		long tick = interval;
		while (true) {
			Callback next = callbacks.peek();
			long t = next == null ? Long.MAX_VALUE : next.due;
			if (t <= now) {
				callbacks.poll();
				next.cb.func();
				continue;
			}
			if (Math.min(t, tick) > quit)
				break;
			if (t < tick) {
				now = t;
				continue;
			}
			// the physics step ending at tick comes before the callbacks due at tick
			now = tick;
			step(interval / 1e6);
			deliver();
			for (Robot r : robots)
				call(r.ctrl.getClass(), r.ctrl, "update_link");
			tick += interval;
		}
		now = quit;
		for (Robot r : robots)
			System.out.println("[stage] " + r.name + " at (" + twoDecimals(r.x) + ", " + twoDecimals(r.y) + ") heading "
					+ twoDecimals(Math.toDegrees(r.a)) + ", power stored " + twoDecimals(r.stored) + " J");
		call(c, null, "world_wrapup");
	}

	static void set(Object o, String field, int v) throws Exception {
		Field f = JavaStageCtrl.class.getDeclaredField(field);
		f.setAccessible(true);
		f.setInt(o, v);
	}

	/** calls a public no-argument method of the controller when it has one */
	static void call(Class<?> c, Object o, String method) throws Exception {
		Method m;
		try {
			m = c.getMethod(method);
		} catch (NoSuchMethodException e) {
			return;
		}
		m.invoke(o);
	}

	static String twoDecimals(double d) {
		return String.format("%.2f", d);
	}

	static Robot robot(int handle) {
		for (Robot r : robots)
			if (r.handle == handle)
				return r;
		throw new IllegalArgumentException("no robot with handle " + handle);
	}

	@SuppressWarnings("unchecked")
	static <T> T make(Class<T> c) {
		try {
			Constructor<T> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/* --- kinematics --- */

	static double wrap(double a) {
		while (a > Math.PI)
			a -= 2 * Math.PI;
		while (a < -Math.PI)
			a += 2 * Math.PI;
		return a;
	}

	static void step(double dt) {
		for (Robot r : robots) {
			if (r.goTo) {
				double dx = r.gx - r.x, dy = r.gy - r.y, d = Math.sqrt(dx * dx + dy * dy);
				if (d < 0.05) {
					r.vx = r.vy = r.va = 0;
				} else {
					double e = wrap(Math.atan2(dy, dx) - r.a);
					r.va = Math.max(-MAX_TURN, Math.min(MAX_TURN, 2 * e));
					r.vx = Math.abs(e) < Math.PI / 4 ? Math.min(MAX_SPEED, d) * Math.cos(e) : 0;
					r.vy = 0;
				}
			}
			double a = wrap(r.a + r.va * dt);
			double nx = r.x + (r.vx * Math.cos(a) - r.vy * Math.sin(a)) * dt;
			double ny = r.y + (r.vx * Math.sin(a) + r.vy * Math.cos(a)) * dt;
			r.a = a;
			if (free(r, nx, ny)) {
				r.x = nx;
				r.y = ny;
			}
			double watts = 2.0 + 10.0 * (Math.abs(r.vx) + Math.abs(r.vy)) + Math.abs(r.va);
			r.stored = Math.max(0, r.stored - watts * dt);
			r.dissipated += watts * dt;
		}
	}

	/** a robot stalls rather than enter a block, another robot or the floorplan's edge */
	static boolean free(Robot me, double x, double y) {
		// The floorplan here is an empty rectangle centred on the origin, bounded only by its
		// size, and its only obstacles are the block lines of the world file; Stage's floorplan
		// model takes its walls from a bitmap image.
		if (Math.abs(x) > sizex / 2 - RADIUS || Math.abs(y) > sizey / 2 - RADIUS)
			return false;
		for (double[] b : blocks)
			if (Math.abs(x - b[0]) < b[2] / 2 + RADIUS && Math.abs(y - b[1]) < b[3] / 2 + RADIUS)
				return false;
		for (Robot o : robots)
			if (o != me && Math.hypot(x - o.x, y - o.y) < 2 * RADIUS
					&& Math.hypot(x - o.x, y - o.y) < Math.hypot(me.x - o.x, me.y - o.y))
				return false;
		return true;
	}

	/** distance from (x,y) along heading a to the nearest wall, block or other robot */
	static double ray(Robot me, double x, double y, double a, double max) {
		double dx = Math.cos(a), dy = Math.sin(a);
		double best = max;
		best = Math.min(best, box(x, y, dx, dy, 0, 0, sizex, sizey, true));
		for (double[] b : blocks)
			best = Math.min(best, box(x, y, dx, dy, b[0], b[1], b[2], b[3], false));
		for (Robot o : robots) {
			if (o == me)
				continue;
			double ox = o.x - x, oy = o.y - y, t = ox * dx + oy * dy;
			double d2 = ox * ox + oy * oy - t * t;
			if (t > 0 && d2 < RADIUS * RADIUS)
				best = Math.min(best, t - Math.sqrt(RADIUS * RADIUS - d2));
		}
		return best;
	}

	/** ray against an axis-aligned box: the nearest entry, or the exit when inside is true */
	static double box(double x, double y, double dx, double dy, double cx, double cy, double w, double h,
			boolean inside) {
		double t0 = Double.NEGATIVE_INFINITY, t1 = Double.POSITIVE_INFINITY;
		double[] o = { x - cx, y - cy }, d = { dx, dy }, half = { w / 2, h / 2 };
		for (int i = 0; i < 2; i++) {
			if (Math.abs(d[i]) < 1e-12) {
				if (Math.abs(o[i]) > half[i])
					return Double.POSITIVE_INFINITY;
			} else {
				double ta = (-half[i] - o[i]) / d[i], tb = (half[i] - o[i]) / d[i];
				t0 = Math.max(t0, Math.min(ta, tb));
				t1 = Math.min(t1, Math.max(ta, tb));
			}
		}
		if (t0 > t1)
			return Double.POSITIVE_INFINITY;
		if (inside)
			return t1 > 0 ? t1 : Double.POSITIVE_INFINITY;
		return t0 > 0 ? t0 : Double.POSITIVE_INFINITY;
	}

	/* --- natives of cf.sim.stage, reached through stage.c --- */

	public static Pose GetPose(int robot_p) {
		Robot r = robot(robot_p);
		return new Pose(r.x, r.y, r.z, r.a);
	}

	public static void Say(String str, int robot_p) {
		System.out.println("[stage] " + robot(robot_p).name + " says: " + str);
	}

	public static String GetName(int robot_p) {
		return robot(robot_p).name;
	}

	public static void SetPose(Pose pose, int robot_p) {
		Robot r = robot(robot_p);
		r.x = pose.x;
		r.y = pose.y;
		r.z = pose.z;
		r.a = pose.a;
	}

	public static void SetSpeed(double x, double y, double a, int robot_p) {
		Robot r = robot(robot_p);
		r.goTo = false;
		r.vx = x;
		r.vy = y;
		r.va = a;
	}

	public static void GoTo(double x, double y, double a, int robot_p) {
		Robot r = robot(robot_p);
		r.goTo = true;
		r.gx = x;
		r.gy = y;
	}

	public static void SetTurnSpeed(double a, int robot_p) {
		Robot r = robot(robot_p);
		r.goTo = false;
		r.va = a;
	}

	public static double GetStored(int robot_p) {
		return robot(robot_p).stored;
	}

	public static double GetDissipated(int robot_p) {
		return robot(robot_p).dissipated;
	}

	public static Size GetFloorplanSize(int robot_p) {
		return new Size(sizex, sizey);
	}

	public static void add_ap_callback(double time, ApCallback cb) {
		Callback c = new Callback();
		c.due = now + Math.max(0, (long) time);
		c.seq = seq++;
		c.cb = cb;
		callbacks.add(c);
	}

	public static long TimeNow() {
		return now;
	}

	public static LaserSampleStage[] GetSamples(int robot_p) {
		Robot r = robot(robot_p);
		LaserSampleStage[] ls = new LaserSampleStage[LASER_SAMPLES];
		for (int i = 0; i < LASER_SAMPLES; i++) {
			ls[i] = make(LaserSampleStage.class);
			double a = r.a - LASER_FOV / 2 + i * LASER_FOV / (LASER_SAMPLES - 1);
			ls[i].range = ray(r, r.x, r.y, a, LASER_RANGE);
			ls[i].reflectance = ls[i].range < LASER_RANGE ? 1.0 : 0.0;
		}
		return ls;
	}

	public static int getWidth(int robot_p) {
		return CAM_W;
	}

	public static int getHeight(int robot_p) {
		return CAM_H;
	}

	/** one depth per column, the same down each column */
	public static float[] FrameDepth(int robot_p) {
		Robot r = robot(robot_p);
		float[] d = new float[CAM_W * CAM_H];
		for (int i = 0; i < CAM_W; i++) {
			double a = r.a + CAM_FOV / 2 - i * CAM_FOV / (CAM_W - 1);
			float depth = (float) ray(r, r.x, r.y, a, LASER_RANGE);
			for (int j = 0; j < CAM_H; j++)
				d[j * CAM_W + i] = depth;
		}
		return d;
	}

	/** RGBA, grey that darkens with depth */
	public static byte[] FrameColor(int robot_p) {
		float[] d = FrameDepth(robot_p);
		byte[] c = new byte[d.length * 4];
		for (int i = 0; i < d.length; i++) {
			byte g = (byte) (255 - Math.min(255, (int) (d[i] / LASER_RANGE * 255)));
			c[4 * i] = c[4 * i + 1] = c[4 * i + 2] = g;
			c[4 * i + 3] = (byte) 255;
		}
		return c;
	}

	/* --- wifi --- */

	static boolean inRange(Robot a, Robot b) {
		return a != b && Math.hypot(a.x - b.x, a.y - b.y) <= wifiRange;
	}

	public static WifiConfig GetConfig(int robot_p) {
		Robot r = robot(robot_p);
		WifiConfig c = make(WifiConfig.class);
		c.essid = "stage";
		c.mac = String.format("02:00:00:00:%02x:%02x", r.index / 256, r.index % 256);
		c.ip_in = "10.0." + (r.index / 250) + "." + (r.index % 250 + 1);
		c.netmask_in = "255.255.0.0";
		c.range = wifiRange;
		c.wifi_model_type = "range";
		c.link_success_rate = linkSuccessRate;
		return c;
	}

	public static WifiNeighbor[] GetLinkInfo(int robot_p) {
		Robot me = robot(robot_p);
		List<WifiNeighbor> l = new ArrayList<WifiNeighbor>();
		for (Robot o : robots) {
			if (!inRange(me, o))
				continue;
			WifiConfig c = GetConfig(o.handle);
			WifiNeighbor n = make(WifiNeighbor.class);
			n.node_index = o.index;
			n.id = o.handle;
			n.pose = new Pose(o.x, o.y, o.z, o.a);
			n.essid = c.essid;
			n.mac = c.mac;
			n.ip_in = c.ip_in;
			// free-space loss at 2.4 GHz, from 1 m
			n.db = -40 - 20 * Math.log10(Math.max(1.0, Math.hypot(me.x - o.x, me.y - o.y)));
			l.add(n);
		}
		return l.isEmpty() ? null : l.toArray(new WifiNeighbor[l.size()]);
	}

	public static void add_rcv_msg_fn(WifiMsgRcvFn fn, int robot_p) {
		robot(robot_p).rcv = fn;
	}

	public static void SendUnicastMessage(WifiMessageBase msg, int robot_p) {
		Robot from = robot(robot_p);
		fill(msg, from);
		for (Robot to : robots)
			if (to.index == msg.recipient_node_index)
				outbox.add(new Object[] { msg, from, to });
	}

	public static void SendBroadcastMessage(WifiMessageBase msg, int robot_p) {
		Robot from = robot(robot_p);
		fill(msg, from);
		for (Robot to : robots)
			if (inRange(from, to))
				outbox.add(new Object[] { msg, from, to });
	}

	static void fill(WifiMessageBase msg, Robot from) {
		WifiConfig c = GetConfig(from.handle);
		msg.sender_mac = c.mac;
		msg.sender_ip_in = c.ip_in;
		msg.sender_netmask_in = c.netmask_in;
		msg.sender_id = from.handle;
		msg.sender_node_index = from.index;
	}

	/**
	 * Messages sent during a step arrive at the end of it. A unicast message that is out of range
	 * or lost (link_success_rate) still reaches the recipient, marked cancelled when it is a
	 * framework transmission, so that the sender's link learns the outcome.
	 */
	static void deliver() {
		List<Object[]> l = outbox;
		outbox = new ArrayList<Object[]>();
		for (Object[] m : l) {
			WifiMessageBase msg = (WifiMessageBase) m[0];
			Robot from = (Robot) m[1], to = (Robot) m[2];
			if (to.rcv == null)
				continue;
			boolean ok = inRange(from, to) && random.nextInt(100) < linkSuccessRate;
			WifiConfig c = GetConfig(to.handle);
			msg.recipient_node_index = to.index;
			msg.recipient_id = to.handle;
			msg.recipient_ip_in = c.ip_in;
			msg.recipient_netmask_in = c.netmask_in;
			if (msg instanceof cf.sim.stage.WifiMessageCF)
				((cf.sim.stage.WifiMessageCF) msg).tm_cancled = !ok;
			else if (!ok)
				continue;
			to.rcv.func(msg);
		}
	}
}
