/*
 * Checks relay switching both by the running server loop and by relay objects driven directly. The
 * started server works from written readings and settings overrides, and the tests read board and
 * parallel-port outputs back as bits. The other tests build relays that are never added to the
 * server and call process by hand. Their conditions refer to the server's live lights, fan and
 * temp devices.
 */
package JAuto.ui;

import static JAuto.ui.testUtilT.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import JAuto.srv.condT;
import JAuto.srv.deviceT;
import JAuto.srv.relayT;
import JAuto.srv.srvT;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

//====================================================================================================================================
public class relayTestT
//====================================================================================================================================
{
	/**
	 * Relay control by the server loop: clock window, cycle, slave and cond relays on the boards,
	 * and the rules they rest on.
	 */
	static srvT srv;
	/**
	 * The hour when the class loads, used to place the clock windows around the current time.
	 */
	static int  hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

	// ------------------------------------------------------------------------------------------------------------------------------------
	@BeforeClass
	public static void startServer() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// temp reads 22 and humidity 60. The lights window runs from the start of the previous
		// hour to hh:59:59 of the next one, so at 0:30 it is 23:00:00 to 1:59:59, across midnight.
		writeB3001("22", "60");
		// An unknown board is skipped and the next entry still read: the B2102 moves to 0x3E8.
		srv = start("-i" + writeIni("relay.ini",
									"controller0.board=isa", "controller0.addr=300",
									"controller3.board=b2102", "controller3.addr=3e8", "controller3.enable=YES",
									"relay0.time0=1;" + (hour + 23) % 24 + ";0;0", "relay0.time1=0;" + (hour + 1) % 24 + ";59;59",
									"relay1.time0=1;0;0;1", "relay1.time1=0;0;0;1"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void relaysSwitchTheirOutputsByTheirRules() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// lights: clock window around now; fan: its slave on the parallel port
		waitFor("lights and fan on", () -> (srv.b2102.ioReadPort(0x3E8) & 1) != 0 && (srv.pport.ioReadPort(0x378) & 1) != 0);

		// pump: one second on, one second off
		waitFor("pump on", () -> (srv.b2102.ioReadPort(0x3E8) & 2) != 0);
		// The pump must also switch off, which proves the cycle runs and does not stick on.
		waitFor("pump off", () -> (srv.b2102.ioReadPort(0x3E8) & 2) == 0);

		// dehumidifier: on above 70, off below 50
		writeB3001("22", "80");
		// 80 lies above 70, so the dehumidifier sets bit value 2, its channel, on the parallel
		// port.
		waitFor("dehumidifier on", () -> (srv.pport.ioReadPort(0x378) & 2) != 0);
		writeB3001("22", "60");
		// 60 lies between the two levels; after 3.5 seconds the relay must still be on, since only
		// a reading below 50 turns it off.
		Thread.sleep(3500);
		assertTrue((srv.pport.ioReadPort(0x378) & 2) != 0);
		writeB3001("22", "40");
		waitFor("dehumidifier off", () -> (srv.pport.ioReadPort(0x378) & 2) == 0);

		// A switch-off is logged in relayLog with state 0.
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM relayLog WHERE name=? AND state=0", "dehumidifier")) > 0);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void clockWindowAndConditions()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The conditions below read the server's lights relay, so it must be on first.
		waitFor("lights on", () -> deviceT.fndRelay("lights").getState());

		// A relay built here is never run by the server loop, so its state changes only when
		// process is called.
		relayT clock = new relayT("testClock", relayT.CLOCK, null, 1);
		// With no on and off times set, chkOnOffTime allows any time.
		assertTrue("no window: always allowed", clock.chkOnOffTime());
		clock.setTime(deviceT.ON, (hour + 1) % 24, 0, 0);
		clock.setTime(deviceT.OFF, (hour + 2) % 24, 0, 0);
		// On at the next hour and off at the hour after that puts now before the window, so the
		// relay stays off.
		clock.process();
		assertFalse("before the window", clock.getState());

		// a window across midnight that holds all but the hour before now
		clock.setTime(deviceT.ON, (hour + 23) % 24, 0, 0);
		// At 10:30 this gives on at 9:00 and off at 8:00, so only 8:00 to 9:00 lies outside and
		// now is inside.
		clock.setTime(deviceT.OFF, (hour + 22) % 24, 0, 0);
		clock.process();
		assertTrue("inside the window", clock.getState());

		// on-conditions that all hold switch it off
		clock.addOnCondition(new condT("lights", "==", "ON"));
		// lights is on, so lights == ON holds and turns the relay off even inside the window.
		clock.process();
		assertFalse(clock.getState());

		// off-conditions must all hold to switch it on inside the window
		clock.addOffCondition(new condT("lights", "==", "OFF"));
		clock.process();
		// lights == OFF does not hold, so the relay stays off.
		assertFalse(clock.getState());
		clock.getOffConditions().clear();
		clock.addOffCondition(new condT("lights", "!=", "OFF"));
		clock.process();
		// lights != OFF holds, so the relay is on again.
		assertTrue(clock.getState());

		// an override beats the rules until it is cleared
		clock.setOverRide(false);
		clock.process();
		// Override false forces the relay off even though its conditions would turn it on.
		assertFalse(clock.getState());
		clock.setOverRideOff();
		clock.process();
		assertTrue("the off-conditions switch it on again", clock.getState());
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void slaveFollowsItsMasterUnlessItsConditionsHold()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		waitFor("lights and fan on", () -> deviceT.fndRelay("lights").getState() && deviceT.fndRelay("fan").getState());

		relayT slave = new relayT("testSlave", relayT.SLAVE, null, 1);
		slave.process();
		// A slave with no master keeps its initial off state.
		assertFalse("no master: unchanged", slave.getState());

		slave.setSlaveDevice("lights");
		slave.process();
		// The slave copies its master, lights, which is on.
		assertTrue(slave.getState());

		slave.addOnCondition(new condT("fan", "==", "ON"));
		slave.process();
		// fan is on, so the on-condition holds and turns the slave off although its master is on.
		assertFalse(slave.getState());
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void conditionsCompareSensorsAndRelays()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Conditions on temp compare against the live reading, so the reading must be 22 first.
		waitFor("temp read", () -> deviceT.fndSensor("temp").getSensorDat() == 22);

		assertTrue(new condT("temp", "==", "22").chk());
		// A single "=" is treated like "==".
		assertTrue(new condT("temp", "=", "22").chk());
		assertFalse(new condT("temp", "!=", "22").chk());
		assertTrue(new condT("temp", "<", "23").chk());
		assertFalse(new condT("temp", "<=", "21").chk());
		assertTrue(new condT("temp", ">=", "22").chk());
		assertFalse(new condT("temp", ">", "22").chk());

		// A condition on an unknown device never holds.
		assertFalse("unknown device", new condT("nothing", "==", "0").chk());
		assertFalse("relays take == and != alone", new condT("lights", "<", "2").chk());
		// Lowercase "on" gives 1 for a relay, just as "ON" matched the lights' on state above.
		assertEquals(1, new condT("lights", "==", "on").getVal());
	}

}	// class relayTestT
