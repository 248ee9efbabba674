/*
 * Starts the server with a settings file that does not exist and checks the error message it
 * shows. It then makes one controller edit and checks that the whole settings file gets written.
 */
package JAuto.ui;

import static JAuto.ui.testUtilT.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

//====================================================================================================================================
public class iniTestT
//====================================================================================================================================
{
	/**
	 * The server started with a settings file that is not there.
	 */

	// ------------------------------------------------------------------------------------------------------------------------------------
	@Test
	public void aMissingIniIsReportedAndWrittenAtTheFirstEdit() throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		String ini = "target/missing.ini";
		Files.deleteIfExists(Paths.get(ini));

		String[] box = new String[1];
		// The message box appears while start is still running, so another thread, started first,
		// answers it; the array lets the lambda hand back the box's text.
		Thread ok = new Thread(() -> box[0] = answer("OK"));
		ok.start();
		uiT ui = start("-i" + ini).ui;
		// The join makes the answer visible here before it is checked.
		ok.join();
		assertEquals("Error loading " + ini, box[0]);

		showTab(ui, "Controllers");
		select(ui.controllerTbl, "pport");
		click(ui, uiT.lEdit);
		controllerEditT edit = window(controllerEditT.class);
		onEdt(() -> edit.fldBase.setText("278"));
		press(edit, "OK");

		waitFor("the ini", () -> Files.exists(Paths.get(ini)) && readIni(ini).contains("controller2.addr=278"));
		// A setting never edited here is written too, so the first save writes the full set of
		// settings.
		assertTrue(readIni(ini).contains("sql.user=userLogin"));
	}

}	// class iniTestT
