/*
 * Starts two console processes through LauncherProcess, each writing its output to a file in the
 * temporary folder, and polls those files until both report a new neighbor. It then types a line
 * into the first process's standard input and polls the second's output for it. Closing both
 * inputs must let each process exit within ten seconds.
 */
package cf.app.cfchat;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * Two chat consoles started like "./run cf.app.cfchat.ChatConsole Loopback=true" in two terminals:
 * a line typed in one is shown with its tags in the other.
 */
public class ChatConsoleTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Both processes get the same two-port range, 7430 to 7431.
	 */
	Process start(File out) throws Exception {
		return LauncherProcess.start(dir.getRoot(), out, "cf.app.cfchat.ChatConsole",
				"Loopback=true", "LocalPortMin=7430", "LocalPortMax=7431");
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Polls every 100 ms at most 150 times, about 15 seconds, then reads once more so the result
	 * matches the file's final state.
	 */
	boolean waitFor(File f, String s) throws Exception {
		for (int i = 0; i < 150 && !read(f).contains(s); i++)
			Thread.sleep(100);
		return read(f).contains(s);
	}

	@Test
	public void lineTypedInOneIsShownInTheOther() throws Exception {
		File out1 = dir.newFile("chat1.out");
		File out2 = dir.newFile("chat2.out");
		Process p1 = start(out1);
		Process p2 = start(out2);
		try {
			assertTrue(read(out1), waitFor(out1, "new neighbor"));
			assertTrue(read(out2), waitFor(out2, "new neighbor"));
			OutputStream in1 = p1.getOutputStream();
			in1.write("meet at noon in the #lab\n".getBytes());
			in1.flush();
			assertTrue(read(out2), waitFor(out2, "] meet at noon in the #lab [lab]"));
			// Read without waiting: by the time the second console shows the line, the first is
			// expected to have printed its own copy marked [me].
			assertTrue(read(out1), read(out1).contains("message [me] meet at noon in the #lab [lab]"));
			// Closing standard input is what ends each console, which the waits below check.
			in1.close();
			p2.getOutputStream().close();
			assertTrue(p1.waitFor(10, TimeUnit.SECONDS));
			assertTrue(p2.waitFor(10, TimeUnit.SECONDS));
		} finally {
			p1.destroy();
			p2.destroy();
		}
	}
}
