/*
 * An integration test that starts a real server in a separate JVM on a fixed port, then starts a
 * client inside this JVM and drives its Swing windows through the testUtilT helpers. Each test
 * acts on the client, then polls with waitFor until the effect appears in the client's tables, in
 * the server's ini file, or in the SQL table. One server and one client are shared by the whole
 * class, so every test relies on the starting state of four relays, two sensors and the B3001
 * values written before start-up.
 */
package JAuto.ui;

import static JAuto.ui.testUtilT.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import JAuto.srv.srvT;

import java.io.File;
import java.net.Socket;

import org.jfree.data.time.TimeSeries;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

//====================================================================================================================================
public class clientTestT
//====================================================================================================================================
{
	/**
	 * A client in this JVM against a server started with the README command: the mirror, and the
	 * client's edits going to the server and back.
	 */
	static Process server;
	/**
	 * Path of the server's ini file; tests read it back to check that edits reached the server and
	 * were saved.
	 */
	static String  serverIni;
	static srvT    srv;
	static uiT     ui;

	// ------------------------------------------------------------------------------------------------------------------------------------
	@BeforeClass
	public static void startServerAndClient() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Written before the server starts, so its first readings come from these values. The
		// third value, 45, is what a sensor on channel 3 reads, as the soil test expects.
		writeB3001("22", "60", "45");
		// The server's ini, with two time lines for relay1 added to what writeIni writes.
		serverIni = writeIni("server-of-client.ini", "relay1.time0=1;0;0;1", "relay1.time1=0;0;0;1");
		// The server runs from target/classes with its dependencies, looks for native libraries in
		// target, and writes its output to a file that can be read after the run.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=target",
									"-cp", "target/classes:target/dependency/*", "JAuto.srv.srvT", "-i" + serverIni)
					.redirectErrorStream(true).redirectOutput(new File("target/server-of-client.out")).start();
		// Polls until a TCP connection to port 9189 succeeds, so the client does not start before
		// the server is listening.
		waitFor("the server", () -> {
			try (Socket s = new Socket("localhost", 9189)) { return true; } catch (Exception excp) { return false; }
		});

		// The client logs in as grower with its own ini file, kept separate from the server's.
		srv = start("-slocalhost", "-ugrower", "-psecret", "-i" + writeIni("client.ini"));
		ui  = srv.ui;
		// The mirror counts as ready once the client holds the server's four relays and two
		// sensors; every test starts from this point.
		waitFor("the mirror", () -> ui.relayMdl.getRowCount() == 4 && ui.sensorMdl.getRowCount() == 2);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@AfterClass
	public static void stopServer() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// waitFor() blocks until the destroyed server process has actually ended.
		server.destroy();
		server.waitFor();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static int count(String txt, String part)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// part is a regular expression. With limit -1, split keeps trailing empty parts, so the
		// number of parts minus one is the number of matches; for example, "a,b," split on ","
		// gives 3 parts, so the count is 2.
		return txt.split(part, -1).length - 1;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void clientMirrorsTheServerAndFollowsIt() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		assertEquals(4, ui.tabbedPane.getTabCount());
		assertEquals("Messages", ui.tabbedPane.getTitleAt(3));
		assertEquals("slave", cell(ui.relayTbl, "fan", 1));
		// Controller rows may arrive after the mirror wait, so this row is polled for; column 1
		// shows the base address in hex.
		waitFor("the controllers", () -> "0x378".equals(cell(ui.controllerTbl, "pport", 1)));

		// Seeing ON and then OFF shows the client keeps following the server's switching over
		// time, not only at start-up.
		waitFor("pump on", () -> "ON".equals(cell(ui.relayTbl, "pump", 4)));
		waitFor("pump off", () -> "OFF".equals(cell(ui.relayTbl, "pump", 4)));
		// Changing the values the server reads checks that a new reading reaches the client's
		// sensor table.
		writeB3001("25", "60", "45");
		waitFor("the reading", () -> "25".equals(cell(ui.sensorTbl, "temp", 3)));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void relayEditsGoToTheServerAndBack() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		click(ui, uiT.lAdd);
		relayEditT add = window(relayEditT.class);
		onEdt(() -> {
			add.fldName.setText("heater");
			add.cbType.setSelectedItem("cond");
			add.cbBoard.setSelectedItem("Parallel");
			add.cbChannel.setSelectedItem("3");
		});
		// The off condition temp < 30 holds with temp at 22 or 25, so the new cond relay is
		// expected to switch on.
		addCondition(add.offPnl, "temp", "<", "30");
		press(add, "OK");

		waitFor("the relay on the client", () -> "cond".equals(cell(ui.relayTbl, "heater", 1)));
		waitFor("the relay switched on by its condition", () -> "ON".equals(cell(ui.relayTbl, "heater", 4)));
		// The name is matched with its trailing newline so that heater2 is not counted as heater.
		// A count of exactly one shows the add produced one relay, not two.
		waitFor("the relay once on the server", () -> count(readIni(serverIni), "name=heater\n") == 1);
		assertEquals(1, count(readIni(serverIni), "offCond0=temp;<;30"));

		select(ui.relayTbl, "heater");
		click(ui, uiT.lEdit);
		relayEditT edit = window(relayEditT.class);
		onEdt(() -> edit.fldName.setText("heater2"));
		press(edit, "OK");
		// The renamed relay must take the old row's place rather than be added beside it.
		waitFor("the renamed relay", () -> row(ui.relayTbl, "heater2") >= 0 && row(ui.relayTbl, "heater") < 0);
		waitFor("the server", () -> count(readIni(serverIni), "name=heater2\n") == 1 && count(readIni(serverIni), "name=heater\n") == 0);
		// The edit carries over the relay's state, so it is still ON after the rename.
		assertEquals("ON", cell(ui.relayTbl, "heater2", 4));

		select(ui.relayTbl, "heater2");
		click(ui, uiT.lDel);
		answer("Yes");
		// contains("heater") is false only when no heater entry of any kind remains in the
		// server's ini.
		waitFor("the relay gone", () -> row(ui.relayTbl, "heater2") < 0 && !readIni(serverIni).contains("heater"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void sensorAndControllerEditsGoToTheServerAndBack() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Sensors");
		click(ui, uiT.lAdd);
		sensorEditT add = window(sensorEditT.class);
		onEdt(() -> {
			add.fldName.setText("soil");
			add.cbChannel.setSelectedItem("3");
		});
		press(add, "OK");
		// A sensor on channel 3 reads the third B3001 value, 45.
		waitFor("the reading on the client", () -> "45".equals(cell(ui.sensorTbl, "soil", 3)));
		waitFor("the sensor once on the server", () -> count(readIni(serverIni), "name=soil\n") == 1);

		select(ui.sensorTbl, "soil");
		click(ui, uiT.lEdit);
		sensorEditT edit = window(sensorEditT.class);
		onEdt(() -> edit.fldName.setText("soil2"));
		press(edit, "OK");
		waitFor("the renamed sensor", () -> row(ui.sensorTbl, "soil2") >= 0 && row(ui.sensorTbl, "soil") < 0);
		waitFor("the server", () -> count(readIni(serverIni), "name=soil2\n") == 1 && count(readIni(serverIni), "name=soil\n") == 0);

		select(ui.sensorTbl, "soil2");
		click(ui, uiT.lDel);
		answer("Yes");
		waitFor("the sensor gone", () -> row(ui.sensorTbl, "soil2") < 0 && !readIni(serverIni).contains("soil"));

		showTab(ui, "Controllers");
		select(ui.controllerTbl, "b3001");
		click(ui, uiT.lEdit);
		controllerEditT ctrl = window(controllerEditT.class);
		// The address is typed without 0x; the table then shows 0x3E8 and the server's ini saves
		// addr=3e8.
		onEdt(() -> ctrl.fldBase.setText("3e8"));
		press(ctrl, "OK");
		waitFor("the controller", () -> "0x3E8".equals(cell(ui.controllerTbl, "b3001", 1)) && readIni(serverIni).contains("addr=3e8"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void forceAndClearSqlGoToTheServer() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		select(ui.relayTbl, "lights");
		click(ui, uiT.lDn);
		// lDn forces the relay off and turns on override (column 5); lRestore turns override off
		// again.
		waitFor("forced off", () -> "OFF".equals(cell(ui.relayTbl, "lights", 4)) && "YES".equals(cell(ui.relayTbl, "lights", 5)));
		click(ui, uiT.lRestore);
		waitFor("restored", () -> "NO".equals(cell(ui.relayTbl, "lights", 5)));

		// Waits until the server has written a sensorAvg row for humidity before changing that
		// row.
		waitFor("the humidity row", () -> query("SELECT count FROM sensorAvg WHERE name=?", "humidity") != null);
		// Setting count to 9 makes the clear visible as the count dropping back to 1.
		query("UPDATE sensorAvg SET count=9 WHERE name=?", "humidity");
		showTab(ui, "Sensors");
		select(ui.sensorTbl, "humidity");
		click(ui, uiT.lClrSQL);
		answer("Yes");
		waitFor("the cleared row", () -> "1".equals(query("SELECT count FROM sensorAvg WHERE name=?", "humidity")));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void relayChartFollowsTheServer()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		select(ui.relayTbl, "pump");
		click(ui, uiT.lChart);
		relayChartT chart = window(relayChartT.class);
		TimeSeries pump = chart.dataset.getSeries("pump");
		// Waits for at least two points from the server; the assert then requires the first two
		// values to differ.
		waitFor("points from the server", () -> pump.getItemCount() >= 2);
		assertFalse(pump.getValue(0).intValue() == pump.getValue(1).intValue());
		// Disposed on the event thread. Closing the window fires windowClosed, which runs delChart
		// for each device through chartT's listener.
		onEdt(chart::dispose);
	}

}	// class clientTestT
