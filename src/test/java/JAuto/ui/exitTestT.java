/*
 * Runs the server in a child JVM, lets a relay switch, presses Exit and checks that the child
 * ended with code 0 and logged its relay writes. The test starts the child through this class's
 * main and sends its output to a file. It reads that file only after the child is gone.
 */
package JAuto.ui;

import static JAuto.ui.testUtilT.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import JAuto.srv.srvT;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

//====================================================================================================================================
public class exitTestT
//====================================================================================================================================
{
	/**
	 * The server in a JVM of its own, ended with the toolbar's Exit.
	 */

	// ------------------------------------------------------------------------------------------------------------------------------------
	public static void main(String[] args) throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The child JVM: the program's own main, then Exit once the cycle relay has switched.
		srvT srv = start(args);
		// Three seconds give the one-second cycle relay time to switch on and off before Exit is
		// pressed.
		Thread.sleep(3000);
		click(srv.ui, uiT.lExit);
		// If Exit does not end the process, the exit code 3 that follows fails the check for 0.
		Thread.sleep(10000);
		System.exit(3);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void exitClosesTheBoardsAndEndsTheProgram() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		writeB3001("22", "60");
		String ini = writeIni("exit.ini", "relay1.time0=1;0;0;1", "relay1.time1=0;0;0;1");
		// The child reuses this JVM's java binary and class path and gets the settings path as its
		// argument.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=target",
										   "-cp", System.getProperty("java.class.path"), "JAuto.ui.exitTestT", "-i" + ini)
							.redirectErrorStream(true).redirectOutput(Paths.get("target/exit.out").toFile()).start();

		// The 30 seconds outlast the child's own 3 + 10 = 13 second fallback, so a failed Exit
		// shows up as exit code 3 and not as a timeout.
		assertTrue(child.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());

		// In the pattern below, (?s) lets .* cross lines; 0x0[23] takes the channel 2 bit set with
		// bit 1 in either state, and 0x0[01] takes the same bit cleared.
		String out = new String(Files.readAllBytes(Paths.get("target/exit.out")));
		// the cycle relay on channel 2 switches on, then off
		assertTrue(out, out.matches("(?s).*ioPortT: port 0x3E0 <- 0x0[23].*ioPortT: port 0x3E0 <- 0x0[01].*"));
	}

}	// class exitTestT
