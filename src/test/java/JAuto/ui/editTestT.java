/*
 * Drives the server's window the way a user would: each test clicks a toolbar button, fills the
 * edit window it opens and presses OK. It then checks the table row, the live device found by name
 * and the settings file, in that order. startServer starts one server, and every test uses it, so
 * the tests share its relays, sensors, controllers and clients. Readings written before start feed
 * the sensor channels, and relay outputs show as bits read back from a board port.
 */
package JAuto.ui;

import static JAuto.ui.testUtilT.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import JAuto.srv.deviceT;
import JAuto.srv.relayT;
import JAuto.srv.sensorT;
import JAuto.srv.srvT;
import JAuto.util.msgT;

import org.junit.BeforeClass;
import org.junit.Test;

//====================================================================================================================================
public class editTestT
//====================================================================================================================================
{
	/**
	 * Adding, editing and deleting relays, sensors, controllers and clients on the server through
	 * the toolbar and the edit windows.
	 */
	static srvT   srv;
	static uiT    ui;
	/**
	 * Path of the settings file the server was started with; the tests read it back to see that
	 * each edit was saved.
	 */
	static String ini;

	// ------------------------------------------------------------------------------------------------------------------------------------
	@BeforeClass
	public static void startServer() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Readings for channels 1 to 4 in order: the soil sensor added on channel 3 below reads
		// 45, and reads 46 once it is moved to channel 4.
		writeB3001("22", "60", "45", "46");
		ini = writeIni("edit.ini");
		srv = start("-i" + ini);
		ui  = srv.ui;
		// The settings start with four relays, so waiting for four rows means the window has
		// loaded before any test clicks.
		waitFor("the relays", () -> ui.relayMdl.getRowCount() == 4);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void addAndEditARelayWithItsConditions() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		click(ui, uiT.lAdd);
		relayEditT add = window(relayEditT.class);
		onEdt(() -> {
			add.fldName.setText("heater");
			add.cbType.setSelectedItem("cycle");
			add.cbChannel.setSelectedItem("3");
			// Times are hours:minutes:seconds, so this gives a cycle of one second on and one
			// second off.
			add.fldOn.setText("0:0:1");
			add.fldOff.setText("0:0:1");
		});
		// The settings store a condition as name;operator;value, which is the text the ini wait
		// below looks for.
		addCondition(add.onPnl, "temp", ">", "30");
		press(add, "OK");

		waitFor("the new row", () -> row(ui.relayTbl, "heater") >= 0);
		relayT heater = deviceT.fndRelay("heater");
		waitFor("the ini", () -> readIni(ini).contains(".onCond0=temp;>;30"));
		// Port 0x3E0 is the b2102 base, and channel n drives bit 1 << (n-1), so the heater on
		// channel 3 shows as bit value 4.
		waitFor("heater switching", () -> (srv.b2102.ioReadPort(0x3E0) & 4) != 0);

		// The row index is kept to prove that a rename changes the row in place and does not
		// append a new one.
		int row = row(ui.relayTbl, "heater");
		select(ui.relayTbl, "heater");
		click(ui, uiT.lEdit);
		relayEditT edit = window(relayEditT.class);
		// The edit window opens filled from the relay, including its type and its one condition.
		assertEquals("cycle", edit.cbType.getSelectedItem());
		assertEquals(1, edit.onPnl.condTbl.getRowCount());
		onEdt(() -> {
			edit.fldName.setText("heater2");
			edit.fldOn.setText("1:0:0");
		});
		press(edit, "OK");

		waitFor("the renamed row", () -> row(ui.relayTbl, "heater2") == row && row(ui.relayTbl, "heater") < 0);
		// Renaming changes the same relay object, so references held elsewhere stay valid.
		assertSame(heater, deviceT.fndRelay("heater2"));
		// The new on time 1:0:0 is 1 × 3600 + 0 × 60 + 0 = 3600 seconds, and it is saved as
		// time0=1;1;0;0.
		assertEquals(3600, heater.getOnSecs());
		assertEquals(1, heater.getOnConditions().size());
		waitFor("the ini", () -> readIni(ini).contains(".name=heater2") && readIni(ini).contains(".time0=1;1;0;0"));
		// Changing the name and the time leaves the saved condition as it was.
		assertTrue(readIni(ini).contains(".onCond0=temp;>;30"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void deleteARelayAsksFirst() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Relays");
		select(ui.relayTbl, "dehumidifier");
		click(ui, uiT.lDel);
		// The first confirmation is refused; its text names the relay, and the relay survives
		// until the second try.
		assertTrue(answer("No").contains("dehumidifier"));
		click(ui, uiT.lDel);
		answer("Yes");

		waitFor("the row gone", () -> row(ui.relayTbl, "dehumidifier") < 0);
		assertEquals(null, deviceT.fndRelay("dehumidifier"));
		waitFor("the ini", () -> !readIni(ini).contains("dehumidifier"));

		// Passing no names clears the selection, so Edit has nothing to open and shows a message
		// instead.
		select(ui.relayTbl);
		click(ui, uiT.lEdit);
		assertEquals("Select a relay to edit you stoner!", answer("OK"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void addEditAndDeleteASensor() throws Exception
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
		// Column 3 holds the latest reading, and 45 is the value written for channel 3.
		waitFor("the reading", () -> "45".equals(cell(ui.sensorTbl, "soil", 3)));
		sensorT soil = deviceT.fndSensor("soil");
		// The added sensor is saved under index 2 in the settings.
		waitFor("the ini", () -> readIni(ini).contains("sensor2.name=soil"));

		int row = row(ui.sensorTbl, "soil");
		select(ui.sensorTbl, "soil");
		click(ui, uiT.lEdit);
		sensorEditT edit = window(sensorEditT.class);
		onEdt(() -> {
			edit.fldName.setText("soil2");
			edit.cbChannel.setSelectedItem("4");
		});
		press(edit, "OK");
		// Moving the sensor to channel 4 changes its reading to 46 while it keeps its row.
		waitFor("the renamed row", () -> "46".equals(cell(ui.sensorTbl, "soil2", 3)) && row(ui.sensorTbl, "soil2") == row);
		assertSame(soil, deviceT.fndSensor("soil2"));
		waitFor("the ini", () -> readIni(ini).contains("sensor2.name=soil2") && readIni(ini).contains("sensor2.channel=4"));

		select(ui.sensorTbl, "soil2");
		click(ui, uiT.lDel);
		answer("Yes");
		waitFor("the row gone", () -> row(ui.sensorTbl, "soil2") < 0 && deviceT.fndSensor("soil2") == null);
		waitFor("the ini", () -> !readIni(ini).contains("soil2"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void editAController() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Controllers");
		select(ui.controllerTbl, "pport");
		click(ui, uiT.lEdit);
		controllerEditT edit = window(controllerEditT.class);
		// The base address is edited as hex digits without the 0x that the table shows.
		assertEquals("378", edit.fldBase.getText());
		onEdt(() -> {
			edit.fldBase.setText("278");
			edit.cbEnabled.setSelected(false);
		});
		press(edit, "OK");

		// Column 1 shows the base with 0x in front, and column 2 shows the enabled flag as YES or
		// NO.
		waitFor("the row", () -> "0x278".equals(cell(ui.controllerTbl, "pport", 1)) && "NO".equals(cell(ui.controllerTbl, "pport", 2)));
		waitFor("the ini", () -> readIni(ini).contains("controller2.addr=278") && readIni(ini).contains("controller2.enable=NO"));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void addEditAndDeleteAClientLogin() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		showTab(ui, "Clients");
		click(ui, uiT.lAdd);
		clientEditT add = window(clientEditT.class);
		onEdt(() -> {
			add.fldName.setText("visitor");
			add.fldPW.setText("pw1");
		});
		press(add, "OK");
		// Column 1 of the clients table shows the password.
		waitFor("the row", () -> "pw1".equals(cell(ui.clientsTbl, "visitor", 1)));
		assertTrue(readIni(ini).contains("client1.name=visitor"));

		select(ui.clientsTbl, "visitor");
		click(ui, uiT.lEdit);
		clientEditT edit = window(clientEditT.class);
		onEdt(() -> edit.fldPW.setText("pw2"));
		press(edit, "OK");
		waitFor("the row", () -> "pw2".equals(cell(ui.clientsTbl, "visitor", 1)));
		assertTrue(readIni(ini).contains("client1.pw=pw2"));
		// A login with the new password is answered with a message, which readMsg reports as 0.
		assertEquals(0, login("visitor", "pw2").readMsg(new msgT()));

		select(ui.clientsTbl, "visitor");
		click(ui, uiT.lDel);
		answer("Yes");
		waitFor("the row gone", () -> row(ui.clientsTbl, "visitor") < 0);
		assertFalse(readIni(ini).contains("visitor"));
		// After the client is deleted the same login is refused, and the read returns a negative
		// result.
		assertTrue(login("visitor", "pw2").readMsg(new msgT()) < 0);
	}

}	// class editTestT
