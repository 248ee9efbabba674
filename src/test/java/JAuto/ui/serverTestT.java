/*
 * Runs the server with the sample settings and checks it end to end. It covers the window's tabs
 * and tables, sensor polling into the tables and the sensorAvg average, Clear SQL, forced relays
 * and charts. It also covers the SQL tab's writes to the settings file and client logins over a
 * socket. startServer starts one server for every test, and the checks go through table cells,
 * board ports, database queries and the settings file.
 */
package JAuto.ui;

import static JAuto.ui.testUtilT.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import JAuto.srv.srvT;
import JAuto.util.msgT;
import JAuto.util.sockT;
import JAuto.util.sysMsgT;

import javax.swing.AbstractButton;

import org.jfree.data.time.TimeSeries;
import org.junit.BeforeClass;
import org.junit.Test;

//====================================================================================================================================
public class serverTestT
//====================================================================================================================================
{
	/**
	 * The server with the sample settings: start, sensor polling, forcing, charts, Clear SQL, the
	 * SQL tab and client logins.
	 */
	static srvT   srv;
	static uiT    ui;
	static String ini;
	/**
	 * Action command of the toolbar's Add button, read at start before any test changes tabs.
	 */
	static String firstViewAdd;

	// ------------------------------------------------------------------------------------------------------------------------------------
	@BeforeClass
	public static void startServer() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		writeB3001("22", "60");
		// Old averages for both sensors are removed so that the averages start from this run's
		// readings.
		query("DELETE FROM sensorAvg WHERE name IN ('temp', 'humidity')");
		ini = writeIni("server.ini");
		srv = start("-i" + ini);
		ui  = srv.ui;
		firstViewAdd = ((AbstractButton)ui.tb.fnd(uiT.lAdd).comp).getActionCommand();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void startOpensTheWindowWithTheDevicesAndTheDatabase()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The loop checks titles by index, so the tabs must appear in this order.
		String tabs[] = { "Relays", "Sensors", "Controllers", "Clients", "SQL", "Messages" };

		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], ui.tabbedPane.getTitleAt(i));

		// Column 1 holds the relay type.
		waitFor("the relays", () -> ui.relayMdl.getRowCount() == 4 && "slave".equals(cell(ui.relayTbl, "fan", 1)));
		assertEquals(2, ui.sensorMdl.getRowCount());
		assertEquals("0x3E0", cell(ui.controllerTbl, "b2102", 1));
		assertEquals("0x378", cell(ui.controllerTbl, "pport", 1));
		assertEquals("secret", cell(ui.clientsTbl, "grower", 1));
		// The message log shows the database connection once it is made.
		waitFor("the log", () -> ui.logListModel.contains("connected to database grow on host localhost"));
		// At start the Add button is bound to adding a relay, which matches the first tab.
		assertEquals("addRelay", firstViewAdd);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void sensorReadingsReachTheTableAndTheRunningAverage() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		writeB3001("30", "60");
		waitFor("a reading", () -> "30".equals(cell(ui.sensorTbl, "temp", 3)));
		// The pause lets the writes caused by the 30 reading land before the row is deleted, so
		// the next row starts from 31 alone.
		Thread.sleep(1000);
		query("DELETE FROM sensorAvg WHERE name=?", "temp");

		writeB3001("31", "60");
		// With the row deleted, the next reading creates a new row that holds that reading as its
		// value.
		waitFor("a new row", () -> "31.0".equals(query("SELECT value FROM sensorAvg WHERE name=?", "temp")));
		writeB3001("36", "60");
		waitFor("the average", () -> "2".equals(query("SELECT count FROM sensorAvg WHERE name=?", "temp")));
		// The two readings 31 and 36 average to (31 + 36) / 2 = 33.5.
		assertEquals("33.5", query("SELECT value FROM sensorAvg WHERE name=?", "temp"));
		// Column 3 shows the latest reading, and column 4 shows the average cut to a whole number,
		// so 33.5 appears as 33.
		waitFor("the table", () -> "36".equals(cell(ui.sensorTbl, "temp", 3)) && "33".equals(cell(ui.sensorTbl, "temp", 4)));
		// Each reading is also logged to sensorLog.
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM sensorLog WHERE name=? AND value=36", "temp")) > 0);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void clearSqlAsksThenRestartsTheAverage() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		waitFor("the humidity row", () -> query("SELECT count FROM sensorAvg WHERE name=?", "humidity") != null);
		// Count 9 and value 50 stand for an old average that Clear SQL must reset.
		query("UPDATE sensorAvg SET count=9, value=50 WHERE name=?", "humidity");
		showTab(ui, "Sensors");
		select(ui.sensorTbl, "humidity");

		click(ui, uiT.lClrSQL);
		// The first confirmation names the sensor and is refused, which leaves the row as it was.
		assertTrue(answer("No").contains("humidity"));
		click(ui, uiT.lClrSQL);
		answer("Yes");
		waitFor("the cleared row", () -> "1".equals(query("SELECT count FROM sensorAvg WHERE name=?", "humidity")));
		// Clearing restarts the average from the current reading, 60, with a count of 1.
		assertEquals("60.0", query("SELECT value FROM sensorAvg WHERE name=?", "humidity"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void forceRelayOnOffAndRestore()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		select(ui.relayTbl, "dehumidifier");

		// Column 4 shows the state and column 5 the override flag; the dehumidifier's output is
		// bit value 2 on the parallel port.
		click(ui, uiT.lUp);
		waitFor("forced on", () -> "ON".equals(cell(ui.relayTbl, "dehumidifier", 4)) && (srv.pport.ioReadPort(0x378) & 2) != 0);
		assertEquals("YES", cell(ui.relayTbl, "dehumidifier", 5));

		// Forcing off keeps the override set, and only the state and the output change.
		click(ui, uiT.lDn);
		waitFor("forced off", () -> "OFF".equals(cell(ui.relayTbl, "dehumidifier", 4)) && (srv.pport.ioReadPort(0x378) & 2) == 0);

		click(ui, uiT.lRestore);
		// Restore clears the override, which hands the relay back to its rules.
		waitFor("restored", () -> "NO".equals(cell(ui.relayTbl, "dehumidifier", 5)));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void chartsFollowRelaysAndSensorsUntilClosed() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		select(ui.relayTbl, "lights", "pump");
		click(ui, uiT.lChart);
		relayChartT relayChart = window(relayChartT.class);
		// The chart has one series for each selected relay.
		assertEquals(2, relayChart.dataset.getSeriesCount());
		TimeSeries pump = relayChart.dataset.getSeries("pump");
		// Two points show the chart is sampling the pump while the window is open.
		waitFor("relay points", () -> pump.getItemCount() >= 2);
		onEdt(relayChart::dispose);
		// The wait lets any update already under way finish before the count is taken.
		Thread.sleep(1500);
		int points = pump.getItemCount();
		Thread.sleep(2000);
		// No points arrive in the next two seconds, so closing the window stops the sampling.
		assertEquals(points, pump.getItemCount());

		showTab(ui, "Sensors");
		select(ui.sensorTbl, "temp");
		click(ui, uiT.lChart);
		sensorChartT sensorChart = window(sensorChartT.class);
		assertEquals("Chart for: temp", sensorChart.getTitle());
		writeB3001("27", "60");
		// The 27 written to channel 1 must become the last value of the temp series.
		waitFor("the reading in the chart", () -> sensorChart.dataset.getSeries("temp").getItemCount() > 0
						&& sensorChart.dataset.getSeries("temp").getValue(sensorChart.dataset.getSeries("temp").getItemCount() - 1).intValue() == 27);
		onEdt(sensorChart::dispose);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void sqlTabEditsLandInTheIniFile() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "SQL");
		onEdt(() -> ui.sqlTab.fldDB.setText("grow2"));
		// The file is checked without waiting, so the write is done by the time the text change
		// returns.
		assertTrue(readIni(ini).contains("sql.db=grow2"));
		// Each press toggles detail logging, first to no and then back to yes.
		press(ui.sqlTab, "detail logging");
		waitFor("detail off", () -> readIni(ini).contains("sql.detail=no"));

		onEdt(() -> ui.sqlTab.fldDB.setText("grow"));
		press(ui.sqlTab, "detail logging");
		// The newline stops "grow2" from matching "grow".
		waitFor("detail on", () -> readIni(ini).contains("sql.detail=yes") && readIni(ini).contains("sql.db=grow\n"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void clientLoginsCountOnlineAndAWrongOneIsDropped()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		sockT sock = login("grower", "secret");
		msgT msg = new msgT();
		// A valid login is answered with one message of type MSG_EDIT_BOARD.
		assertEquals(0, sock.readMsg(msg));
		assertEquals(sysMsgT.MSG_EDIT_BOARD, msg.cmd);
		// Column 2 counts the client's open connections, so it goes from 1 back to 0 on close.
		waitFor("online 1", () -> "1".equals(cell(ui.clientsTbl, "grower", 2)));
		sock.close();
		waitFor("online 0", () -> "0".equals(cell(ui.clientsTbl, "grower", 2)));

		// A wrong password gets no message, and the read returns a negative result.
		assertTrue(login("grower", "wrong").readMsg(msg) < 0);
	}

}	// class serverTestT
