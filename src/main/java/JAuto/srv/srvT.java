/*
 * Starts the automation program from the command line in one of two modes and runs its main
 * background loop. In server mode it opens the enabled hardware blocks and, about once a second,
 * posts a processing message for each relay, and every third pass for each sensor. In client mode
 * it logs on to a server over a socket and forwards every message it reads to the message system.
 * main parses the options, builds the instance, calls init, starts the thread and waits for it.
 * shutdown stops the loop, closes the devices and the window, and exits the process.
 */
package JAuto.srv;

import JAuto.ui.uiT;
import JAuto.util.msgT;
import JAuto.util.sockT;
import JAuto.util.sysMsgT;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;

// ============================================================================================================================================
public class srvT extends Thread
// ============================================================================================================================================
{
	public static final int SERVER = 0;
	public static final int CLIENT = 1;

	/**
	 * Set by the constructor to the most recent instance so that other code can reach it through
	 * getInstance without being passed a reference.
	 */
	static srvT instance = null;
	public  uiT ui;										// user interface object
	/**
	 * Loop flag for both runServer and runClient; shutdown clears it, and the loops also clear it
	 * themselves on a sleep interrupt or a failed socket read.
	 */
	public  boolean runThread = true;
	public  B2102 b2102;								// GCE B2102 block
	public  B3001 b3001;								// GCE B3001 block
	public  pportT pport;								// printer port
	public  Calendar curCalendar;						// Calendar instance - used for current time
	public  Date curTime;								// current time
	public  iniT ini; 
	
	/**
	 * Chosen in main: it starts as SERVER and becomes CLIENT only when a -s option is given.
	 */
	public int    appType;								// SERVER or CLIENT
	public String serverName;							// server name for CLIENT app	(passed in via [-s servername] cmd-line argument
	public String iniName;								// name of ini file name

	public msgThreadT msgThread;						// message dispatching thread

	public String user;									// jAuto client login name
	public String pw;									// jAuto client password
	public sockT sock;									// socket connection to the server

	public sqlT sql;									// sql database connection

	// ========================================================================================================================================
	public srvT(int appType)
	// ========================================================================================================================================
	{
		// Published first, before the message thread starts, so that anything the message thread
		// or the device constructors reach through getInstance already sees this object.
		instance = this;

		this.appType = appType;
	
		// The dispatcher thread starts right away, so posted messages can be handled while init
		// and the main loop are still starting up.
		msgThread = new msgThreadT(this);
		msgThread.start();

		b2102 = new B2102("b2102");
		b3001 = new B3001("b3001");
		pport = new pportT("pport");
		
		sql   = new sqlT(this);
	}

	// --------------------------------------------------------------------- --------------------------------------------------------------------
	private void init()
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		String ttl;

		// The mode decides only the window title here; the mode-specific work follows once the
		// window exists.
		if (appType == SERVER)
			ttl = "Java Automation - v1.5.1, Server mode";
		else
			ttl = "Java Automation - v1.5.1, Client mode";

		// The SQL settings are loaded in both modes because the database connection at the end of
		// init needs them.
		ini = new iniT();
		ini.loadSqlSettings();

		ui = new uiT(ttl);
		
		if (appType == SERVER)
		{
			// Server mode drives hardware through the native ioPortT library, so if it failed to
			// load, the path is printed for diagnosis and the process exits with status -1.
			if (!ioPortT.jniLoaded)
			{
				System.out.println("java.library.path = " + System.getProperty("java.library.path") + "\n");
				JOptionPane.showMessageDialog(null, "Error loading 'ioPortT' library");
				System.exit(-1);
			}

			// The properties are loaded before the getEnabled checks below, which then open only
			// the blocks that report themselves enabled.
			ini.loadProp();

			if (b2102.getEnabled())
				b2102.open();

			if (b3001.getEnabled())
				b3001.open();
			
			if (pport.getEnabled())
				pport.open();
		}	// == 0
		
		// Runs in both modes, so the window shows all three blocks even in a client, where none of
		// them were opened.
		ui.updController(b2102);
		ui.updController(b3001);
		ui.updController(pport);
		
		// Connects last, after the settings and the window exist.
		sql.connect(ini.sqlHost, ini.sqlDB, ini.sqlUser, ini.sqlPW);
	}	// init()


	// --------------------------------------------------------------------- --------------------------------------------------------------------
	public void display(String msg)
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		ui.logMsg(msg);
	}	// display()

	
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	public void shutdown()
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		// Clearing the flag ends the loop, and the interrupt cuts a pending one-second sleep short
		// so the loop notices at once.
		runThread = false;
		interrupt();

		b2102.close();
		b3001.close();
		pport.close();
		ui.dispose();
		// The process ends here, so nothing after shutdown in any caller will run.
		System.exit(0);
	}	// shutdown()

	// --------------------------------------------------------------------- --------------------------------------------------------------------
	public void run()
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		// Any appType other than SERVER or CLIENT makes run return at once, which lets join in
		// main return.
		if (appType == SERVER)
			runServer();
		else if (appType == CLIENT)
			runClient();
	}

	// --------------------------------------------------------------------- --------------------------------------------------------------------
	private void runServer()
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		// The object is created for its own effect and no reference to it is kept.
		new serverThreadT(this);
		long loop = 0;
		
		while (runThread)
		{
			curCalendar = Calendar.getInstance();							// get system's current time
			curTime     = curCalendar.getTime();

			// The counter advances on every pass, so sensors are processed on passes 0, 3, 6 and
			// so on, which is about every third second.
			if ((loop++ % 3) == 0)
			{
				// Both lists are walked while holding the deviceT class lock, so other code that
				// locks on that class cannot change them during the walk.
				synchronized(deviceT.class)
				{
					Iterator itr = deviceT.sensors.iterator();
					
					while (itr.hasNext())							// have each sensor update it's state
						sysMsgT.postMsg(sysMsgT.MSG_PROC_SENSOR, itr.next());
				}
			}

			synchronized(deviceT.class)
			{
				Iterator itr = deviceT.relays.iterator();
				
				// Relays are processed on every pass, unlike sensors.
				while (itr.hasNext())
					sysMsgT.postMsg(sysMsgT.MSG_PROC_RELAY, itr.next());					// update state for each relay
			}
			
			try	
			{
				Thread.sleep(1000);
			}
			catch (Exception excp)
			{
				// An interrupt, such as the one sent by shutdown, ends the loop instead of being
				// ignored.
				runThread = false;
			}
		}	// while (runThread)
	}	// runServer()


	// --------------------------------------------------------------------- --------------------------------------------------------------------
	private void runClient()
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		msgT msg;

		// Without a server name there is nothing to connect to, so the thread ends at once.
		if (serverName == null)
			return;
		
		sock = new sockT();
		
		// The client always connects to port 9189, and a failed connect ends the thread.
		if (sock.connect(serverName, 9189) == -1)
			return;
		
		// --- handshake w/ server ---
		msg        = new msgT();
		// The first message sent is the logon carrying the user and password taken from the -u and
		// -p options.
		msg.cmd    = sysMsgT.MSG_LOGON;
		msg.data1  = user;
		msg.data2  = pw;
		sock.sendMsg(msg);						// send client login info to server
		
		while (runThread)
		{
			msg = new msgT();
			
			// A negative result from the read is taken as a lost connection, which ends the loop
			// and falls through to closing the socket.
			if (sock.readMsg(msg) < 0)
			{
				runThread = false;
				continue;
			}

			// A new msgT is made for each read, so every posted message is a separate object.
			sysMsgT.postMsg(sysMsgT.MSG_CLIENT, msg);						// send UI thread the update message
		}	// while (runThread)
		sock.close();
	}


	// --------------------------------------------------------------------- --------------------------------------------------------------------
	public static void main(String[] args)
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		// These are the defaults when no option overrides them: an ini in the working directory,
		// no server, empty credentials and server mode.
		String iniName = "./jauto.ini";
		String srvName = null;
		String user = "";
		String pw   = "";
		int    appTyp = SERVER;
		
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			
			// The value is written straight after the letter with no space, so "-shost" gives
			// "host". Arguments that do not start with a dash, and unknown letters, are ignored.
			// An empty argument would make charAt(0) throw.
			if (arg.charAt(0) == '-')
			{
				switch(arg.charAt(1))
				{
					case 'i':	iniName = args[i].substring(2);			break;
									
					case 's':	srvName = args[i].substring(2);
								// Giving a server name is what puts the program into client mode.
								appTyp  = CLIENT;						break;
								
					case 'u':	user = args[i].substring(2);			break;
					case 'p':	pw   = args[i].substring(2);			break;
				}
			}
		}
		
		// The fields must be set before init and start, because runClient reads serverName, user
		// and pw.
		srvT server = new srvT(appTyp);

		server.serverName = srvName;
		server.iniName    = iniName;
		server.user       = user;
		server.pw         = pw;
		server.init();

		server.start();

		// main blocks here until run returns; an interrupt while waiting is swallowed.
		try	{ server.join(); } catch (Exception excp) {}
	}	// main()

	// --------------------------------------------------------------------- --------------------------------------------------------------------
	public static srvT getInstance()
	// --------------------------------------------------------------------- --------------------------------------------------------------------
	{
		return instance;
	}
		
}	// class srvT
