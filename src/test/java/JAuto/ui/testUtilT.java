/*
 * Helpers for UI tests that start the server program inside the test JVM and operate its Swing
 * interface from the test thread. start runs srvT.main on a daemon thread and waits until its
 * instance and UI exist. The other helpers reach into uiT's toolbar, tabs and tables: reads and
 * edits run on the event-dispatch thread through onEdt, while clicks go through invokeLater so
 * that a modal box opened by a click cannot block the test. waitFor polls a condition, window
 * finds a shown window, and answer, press and find operate dialogs. writeIni and writeB3001
 * prepare input files, query reads the MySQL database, and login opens a socket and sends a logon
 * message.
 */
package JAuto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import JAuto.srv.srvT;
import JAuto.util.msgT;
import JAuto.util.sockT;
import JAuto.util.sysMsgT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

//====================================================================================================================================
public class testUtilT
//====================================================================================================================================
{
	/**
	 * Starts the program in this JVM and drives it as a user does: through its toolbar, tabs,
	 * tables and windows.
	 */

	// ------------------------------------------------------------------------------------------------------------------------------------
	static String writeIni(String name, String... lines) throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The sample jauto.ini, then the given lines; a later key replaces an earlier one.
		String path = "target/" + name;
		// The file is written to target/ under the given name, and the text is encoded with the
		// platform default charset.
		Files.write(Paths.get(path), (new String(Files.readAllBytes(Paths.get("jauto.ini"))) + String.join("\n", lines) + "\n").getBytes());
		return path;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static String readIni(String path) throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Returns the whole file as one string, decoded with the platform default charset.
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void writeB3001(String... lines) throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Line N is channel N of the B3001 stand-in.
		Files.write(Paths.get(System.getenv("JAUTO_B3001")), (String.join("\n", lines) + "\n").getBytes());
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static srvT start(final String... args)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// srvT.main runs on its own thread so that the test thread stays free to drive the UI.
		Thread main = new Thread()
		{
			public void run()
			{
				srvT.main(args);
			}
		};
		// As a daemon, this thread cannot keep the JVM alive after the tests end, even if main
		// never returns.
		main.setDaemon(true);
		main.start();

		waitFor("the program to start", () -> srvT.getInstance() != null && srvT.getInstance().ui != null && srvT.getInstance().isAlive());
		// invokeAndWait runs this empty task only after every event queued before it, so the UI
		// built during startup is in place before the instance is returned.
		onEdt(() -> {});
		return srvT.getInstance();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void waitFor(String what, Callable<Boolean> cond)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		try
		{
			// There are 200 tries 100 ms apart, so the wait lasts about 20 seconds plus the time
			// spent in cond.
			for (int i = 0; i < 200; i++)
			{
				if (cond.call())
					return;
				Thread.sleep(100);
			}
		}
		catch (Exception excp)
		{
			// An exception from cond, or an interrupted sleep, is rethrown unchecked so that
			// callers need no throws clause.
			throw new RuntimeException(excp);
		}
		// fail throws an AssertionError, which ends the test with the given description.
		fail("timed out waiting for " + what);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void onEdt(Runnable r)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		try
		{
			// This blocks until r has run on the event-dispatch thread, so it must not be called
			// from that thread.
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception excp)
		{
			// If r throws, including a failed assertion, the error comes back wrapped and is
			// rethrown here.
			throw new RuntimeException(excp);
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void showTab(uiT ui, String title)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// A tab change can queue further events, so the empty task after it waits until they have
		// run.
		onEdt(() -> ui.tabbedPane.setSelectedIndex(ui.tabbedPane.indexOfTab(title)));
		onEdt(() -> {});
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void click(uiT ui, int id)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Only a button the shown tab puts on the toolbar can be pressed.
		AbstractButton btn = (AbstractButton)ui.tb.fnd(id).comp;
		// The parent is checked on the event-dispatch thread; a failed check is rethrown by onEdt
		// as a RuntimeException.
		onEdt(() -> assertTrue("toolbar button " + id + " is shown", btn.getParent() == ui.tb));
		// invokeLater is used because the click may open a modal box, which would hold
		// invokeAndWait and the test thread until the box closed.
		SwingUtilities.invokeLater(btn::doClick);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void select(JTable tbl, String... names)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		onEdt(() -> {
			// The selection is cleared first, so it ends up holding exactly the named rows; with
			// no names it stays empty.
			tbl.clearSelection();
			for (String name : names)
				tbl.addRowSelectionInterval(row(tbl, name), row(tbl, name));
		});
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static int row(JTable tbl, String name)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Column 0 of the model is compared with equals, and the first matching row wins; -1 means
		// no row matched.
		for (int row = 0; row < tbl.getModel().getRowCount(); row++)
			if (name.equals(tbl.getModel().getValueAt(row, 0)))
				return row;
		return -1;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static Object cell(JTable tbl, String name, int col)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		int row = row(tbl, name);
		// A null result means either that the name is missing or that the cell itself holds null.
		return (row < 0) ? null : tbl.getModel().getValueAt(row, col);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static <W extends Window> W window(Class<W> cls)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// A one-element array lets the lambda store its result, since captured locals must be
		// effectively final.
		Window[] fnd = new Window[1];

		waitFor("a " + cls.getSimpleName() + " window", () -> {
			// Every matching shown window overwrites the previous one, so the last match in
			// getWindows order is returned.
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					fnd[0] = w;
			return fnd[0] != null;
		});
		return cls.cast(fnd[0]);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static String answer(String button)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Presses a button of the message or question box that is open, and returns its text.
		JDialog dlg = window(JDialog.class);
		// The pane is taken before the press because its message is still read after the box has
		// closed.
		JOptionPane pane = (JOptionPane)find(dlg, JOptionPane.class, null);
		press(dlg, button);
		waitFor("the box to close", () -> !dlg.isShowing());
		// getMessage returns an Object, so its toString is what the caller compares.
		return pane.getMessage().toString();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void press(Container c, String text)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// If no button has this text, find returns null and the method reference throws a
		// NullPointerException.
		AbstractButton btn = (AbstractButton)find(c, AbstractButton.class, text);
		SwingUtilities.invokeLater(btn::doClick);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static Component find(Container c, Class cls, String text)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Children are searched depth-first, in order, and the first match is returned.
		for (Component comp : c.getComponents())
		{
			// With null text, any instance of cls matches; otherwise the button text must be
			// exactly equal.
			if (cls.isInstance(comp) && (text == null || text.equals(((AbstractButton)comp).getText())))
				return comp;
			// A subtree that holds a match is searched a second time to return that match.
			if (comp instanceof Container && find((Container)comp, cls, text) != null)
				return find((Container)comp, cls, text);
		}
		return null;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static void addCondition(conditionPnlT pnl, String dev, String op, String val)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The row count is recorded before the press so that the wait below can detect exactly one
		// new row.
		int rows = pnl.condTbl.getRowCount();

		press(pnl, "Add");
		condEditT cond = window(condEditT.class);
		// The dialog fields are set on the event-dispatch thread before OK is pressed.
		onEdt(() -> {
			cond.cbDev.setSelectedItem(dev);
			cond.cbOp.setSelectedItem(op);
			cond.fldVal.setText(val);
		});
		press(cond, "OK");
		// If the dialog does not add a row, this times out after about 20 seconds.
		waitFor("the condition", () -> pnl.condTbl.getRowCount() == rows + 1);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static String query(String sql, Object... args) throws Exception
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The first column of the first row, null for no row.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://localhost/grow", "userLogin", "userPW");
			 PreparedStatement stmt = conn.prepareStatement(sql))
		{
			// JDBC parameters are numbered from 1, so args[0] binds to the first placeholder.
			for (int i = 0; i < args.length; i++)
				stmt.setObject(i + 1, args[i]);
			// When execute returns false, the statement produced an update count rather than rows,
			// so null is returned.
			if (!stmt.execute())
				return null;
			ResultSet rs = stmt.getResultSet();
			// Only column 1 of the first row is read, and any later rows are ignored.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	static sockT login(String user, String pw)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		sockT sock = new sockT();
		// The assertion expects connect to return 0 for a connection to port 9189.
		assertEquals(0, sock.connect("localhost", 9189));

		msgT msg = new msgT();
		msg.cmd   = sysMsgT.MSG_LOGON;
		msg.data1 = user;
		msg.data2 = pw;
		// No reply is read here; the socket is returned open, and the caller owns it and reads the
		// server's answer.
		sock.sendMsg(msg);
		return sock;
	}

}	// class testUtilT
