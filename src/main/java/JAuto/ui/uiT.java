/*
 * Builds the main application window: a toolbar, a tabbed centre and a status line. The tabs cover
 * relays, sensors, controllers and the message log, plus the clients and SQL tabs in server mode
 * only. Each tab's shown listener calls tabShown, which retargets the shared add, edit, delete and
 * chart buttons by rewriting their tooltips and action commands and choosing which entries are
 * displayed. toolBarAction then dispatches on that command. Most update entry points queue
 * runnable helpers with SwingUtilities.invokeLater, so table and log changes run on the event
 * thread. The most recently constructed frame is kept in a static field for getInstance.
 */
package JAuto.ui;

import JAuto.srv.clientT;
import JAuto.srv.ioPortT;
import JAuto.srv.relayT;
import JAuto.srv.sensorT;
import JAuto.srv.srvT;
import JAuto.util.sysMsgT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class uiT extends frameT { 

    /**
     * Toolbar entry ids used by toolBarT.fnd; each must be distinct so a lookup reaches the
     * intended button.
     */
    static final int lExit      = 0;
    static final int lAdd       = 1;
    static final int lEdit      = 2;
    static final int lDel       = 3;
    static final int lRestore   = 4;
    static final int lUp        = 5;
    static final int lDn        = 6;
    static final int lChart     = 7;
    static final int lClrSQL    = 8;

    /**
     * Ids for tabShown, not tabbedPane indexes. The Clients and SQL tabs exist only in
     * server mode, so positions shift.
     */
    static final int TAB_RELAYS  = 0;
    static final int TAB_SENSORS = 1;
    static final int TAB_BOARDS  = 2;
    static final int TAB_CLIENTS = 3;
    static final int TAB_SQL	 = 4;
    static final int TAB_LOG     = 5;

    /**
     * Set by the constructor and null until a uiT exists.
     */
    static uiT	instance = null;
    /**
     * Read during field initialisation, so srvT must be ready before this frame is built; its
     * appType decides whether the server-only tabs are added.
     */
    srvT 	srv = srvT.getInstance();

    JLabel 	appStat = new JLabel();

    JPanel 	appCenter 	= new JPanel();
    JPanel 	appSouth 	= new JPanel();

    DefaultListModel logListModel	= new DefaultListModel();
    JList	logList			= new JList(logListModel);
    JScrollPane	logScrollPane		= new JScrollPane(logList);
    JPanel	logTab			= new JPanel();

    JTabbedPane	tabbedPane 		= new JTabbedPane();

    /**
     * Receives the frame under construction, so button clicks reach toolBarAction.
     */
    toolBarT 	tb = new toolBarT(this);

    relayTblModelT 	relayMdl 	= new relayTblModelT();
    relayTblT 		relayTbl 	= new relayTblT(relayMdl);
    JScrollPane		relayScrollPane	= new JScrollPane(relayTbl);
    panelT	 	relayTab 	= new panelT();

    sensorTblModelT 	sensorMdl 	= new sensorTblModelT();
    sensorTblT 		sensorTbl 	= new sensorTblT(sensorMdl);
    JScrollPane		sensorScrollPane= new JScrollPane(sensorTbl);
    panelT	 	sensorTab 	= new panelT();

    controllerTblModelT 	controllerMdl 	= new controllerTblModelT();
    controllerTblT 		controllerTbl 	= new controllerTblT(controllerMdl);
    JScrollPane			controllerScrollPane= new JScrollPane(controllerTbl);
    JPanel	 		controllerTab 	= new panelT();

    clientsTblModelT 	clientsMdl 	= new clientsTblModelT();
    clientsTblT 	clientsTbl 	= new clientsTblT(clientsMdl);
    JScrollPane		clientsScrollPane= new JScrollPane(clientsTbl);
    JPanel	 	clientsTab 	= new panelT();

    sqlPnlT 		sqlTab 		= new sqlPnlT();

    /**
     * Id of the most recently shown tab, written by tabShown.
     */
    int		tabFocus = TAB_RELAYS;

    Color lightyellow = new Color(255, 255, 208);

    /**
     * Main application frame
     */
    public uiT (String ttl) { // Title
	super(ttl);
	// Set before init, so getInstance already returns this frame while the window is being built.
	instance = this;
	init();
    }

    public static uiT getInstance() {
	return instance;
    }

    /**
     * Main application GUI frame
     *
     * <pre>
     * +----------------------------+
     * | titl bar                   |
     * +----------------------------+
     * | tool bar                   |
     * +----------------------------+
     * |                            |
     * |                            |
     * | center panel               |
     * |                            |
     * |                            |
     * +----------------------------+
     * | status                     |
     * +----------------------------+
     * </pre>
     *
     */
    private void init() {

	/*
	 * Relays tab
	 */
	relayTab.add(relayScrollPane, BorderLayout.CENTER);
	// Shown and hidden events fire as the tabbed pane switches tabs, which is how the toolbar
	// follows the selected tab.
	relayTab.addComponentListener( new ComponentAdapter() { 
	    public void componentShown(ComponentEvent e) { 
		tabShown(TAB_RELAYS);
	    } 
	    public void componentHidden(ComponentEvent e) { 
		tabHidden(TAB_RELAYS);
	    } 
	});
	 
	tabbedPane.add(relayTab, "Relays"); 

	/*
	 * Sensors tab
	 */
	 
	sensorTab.add(sensorScrollPane, BorderLayout.CENTER);
	sensorTab.addComponentListener( new ComponentAdapter() { 
	    public void componentShown(ComponentEvent e) { 
		tabShown(TAB_SENSORS);
	    } 
	    public void componentHidden(ComponentEvent e) { 
		tabHidden(TAB_SENSORS);
	    } 
	});
	tabbedPane.add(sensorTab, "Sensors"); 
	 
	/* 
	 * Controllers tab
	 */
	controllerTab.add(controllerScrollPane, BorderLayout.CENTER); 
	controllerTab.addComponentListener( new ComponentAdapter() { 
	    public void componentShown(ComponentEvent e) {
		tabShown(TAB_BOARDS);
	    }
	    public void componentHidden(ComponentEvent e) {
		tabHidden(TAB_BOARDS);
	    }
	});
	tabbedPane.add(controllerTab, "Controllers"); 

	/*
	 * Clients tab
	 */ 
	 if (srv.appType == srvT.SERVER) {
	    clientsTab.add(clientsScrollPane, BorderLayout.CENTER); 
	    clientsTab.addComponentListener( new ComponentAdapter() { 
		public void componentShown(ComponentEvent e) {
		    tabShown(TAB_CLIENTS);
		}
		public void componentHidden(ComponentEvent e) {
		    tabHidden(TAB_CLIENTS);
		}
	    });
	    tabbedPane.add(clientsTab, "Clients"); 
	 }

	 /*
	  * SQL tab
	  */
	if (srv.appType == srvT.SERVER) {
	    sqlTab.addComponentListener( new ComponentAdapter() { 
		public void componentShown(ComponentEvent e) {
		    tabShown(TAB_SQL);
		}
		public void componentHidden(ComponentEvent e) {
		    tabHidden(TAB_SQL);
		}
	    });
	    tabbedPane.add(sqlTab, "SQL"); 
	 }

	/*
	 * Log tab
	 */
	logList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
	logList.setBackground(lightyellow);

	logTab.setLayout(new BorderLayout()); 
	logTab.add(logScrollPane, BorderLayout.CENTER); 
  
	logTab.addComponentListener( new ComponentAdapter() { 
	    public void componentShown(ComponentEvent e) { 
		tabShown(TAB_LOG);
	    } 
	    public void componentHidden(ComponentEvent e) { 
		tabHidden(TAB_LOG);
	    } 
	});
	tabbedPane.add(logTab, "Messages");

	/*
	 * App Center
	 */
	appCenter.setLayout( new BorderLayout());
	appCenter.setBorder( BorderFactory.createEtchedBorder());
	appCenter.add(tabbedPane, BorderLayout.CENTER);

	/*
	 * App South
	 */
	appSouth.setLayout( new FlowLayout(FlowLayout.LEFT));
	appSouth.add( appStat);

	/*
	 * Put it altogether
	 */
	m_contentPane.add( tb, BorderLayout.NORTH);
	m_contentPane.add( appCenter, BorderLayout.CENTER);
	m_contentPane.add( appSouth, BorderLayout.SOUTH);

	/*
	 * ToolBar
	 */
	setupToolBar();
	// Applies the relay tab's toolbar layout explicitly. It must come after setupToolBar, because
	// tabShown only changes entries that already exist.
	tabShown(TAB_RELAYS);

	addWindowListener( new WindowAdapter() {
	    public void windowClosing( WindowEvent e) {
		// Shutdown runs on window close, and the DISPOSE_ON_CLOSE operation set below then
		// disposes the frame.
		srv.shutdown();
	    }
	});

	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	setSize( 520, 320);
	xcenter();
	this.setVisible(true);
    }

    public void
    setupToolBar() {
	// Every entry goes into tool set '1'. The action strings are the starting commands; Add, Edit
	// and Delete are retargeted by tabShown, and the relay and chart entries just below.
	tb.addIcon('1', lExit,	  	"Exit",			"/JAuto/icons/stop2.gif");
	tb.addSep('1');
	tb.addIcon('1', lAdd,	   	"Add",			"/JAuto/icons/add.gif");
	tb.addIcon('1', lEdit,	   	"Edit",			"/JAuto/icons/edit.gif");
	tb.addIcon('1', lDel,	   	"Delete",		"/JAuto/icons/cut.gif");
	tb.addSep('1');
	tb.addIcon('1', lRestore, 	"Restore relay state",	"/JAuto/icons/toggle.gif");
	tb.addIcon('1', lUp, 		"Force relay on",	"/JAuto/icons/up.gif");
	tb.addIcon('1', lDn, 		"Force relay off",	"/JAuto/icons/down.gif");
	tb.addSep('1');
	tb.addIcon('1', lChart, 	"Chart Sensor",		"/JAuto/icons/chart.gif");
	tb.addIcon('1', lClrSQL, 	"Clear SQl Averages",	"/JAuto/icons/redo.gif");

	// Swaps the label-based commands for names that toolBarAction checks for; a command with no
	// matching branch is only logged.
	tb.setActionCommand(lRestore, "forceRelayStop");
	tb.setActionCommand(lUp, "forceRelayOn");
	tb.setActionCommand(lDn, "forceRelayOff");
	tb.setActionCommand(lChart, "chartSensor");
	tb.setActionCommand(lClrSQL, "clrSQL");

	// Selects set '1' and performs the first rebuild, so the entries become visible.
	tb.setActive('1');
    }

    /**
     * Dispatches on the action command rather than the button, so one button acts on whichever tab
     * last set its command. Commands without a branch are only logged.
     */
    public void toolBarAction( ActionEvent evt) {
	// Example: a click on Delete after the Sensors tab was shown carries "delSensor" and reaches
	// the sensor delete branch, while the same click on the Relays tab carries "delRelay".
	String cmd = evt.getActionCommand();

	if ( cmd.equals("Exit"))
	    srv.shutdown();
	else if ( cmd.equals("addRelay"))
	    new relayEditT(null);
	else if ( cmd.equals("editRelay")) {
	    // A null from getEntry(-1) is treated as nothing selected and answered with a prompt
	    // instead of opening an editor.
	    if ( relayTbl.getEntry(-1) != null)
		new relayEditT( relayTbl.getEntry(-1));
	    else
		JOptionPane.showMessageDialog(this, "Select a relay to edit you stoner!");
	}
	else if ( cmd.equals("forceRelayOn")) {
	    // Override values posted below: 1 for "Force relay on", 0 for "Force relay off", and -1
	    // for "Restore relay state", matching the tooltips set in setupToolBar.
	    relayT relay = relayTbl.getEntry(-1);
	    if ( relay == null)
		JOptionPane.showMessageDialog(this, "Select a relay you stoner!");
	    else
		sysMsgT.postMsg( sysMsgT.MSG_OVERRIDE, relay, 1);
	}

	else if ( cmd.equals("forceRelayOff")) {
	    relayT relay = relayTbl.getEntry(-1);
	    if ( relay == null)
		JOptionPane.showMessageDialog(this, "Select a relay you stoner!");
	    else
		sysMsgT.postMsg( sysMsgT.MSG_OVERRIDE, relay, 0);
	}

	else if ( cmd.equals("forceRelayStop")) {
	    relayT relay = relayTbl.getEntry(-1);
	    if ( relay == null)
		JOptionPane.showMessageDialog(this, "Select a relay you stoner!");
	    else
		sysMsgT.postMsg(sysMsgT.MSG_OVERRIDE, relay, -1);
	}

	else if ( cmd.equals("chartRelay"))
	    chartRelay();

	else if ( cmd.equals("delRelay")) {
	    relayT curRelay = relayTbl.getEntry(-1);

	    if ( curRelay == null)
		JOptionPane.showMessageDialog(this, "Select a relay to delete you stoner!");
	    else {
		int result = JOptionPane.showConfirmDialog(this,
		    "Do you wish to delete the relay " + curRelay.getName() +"?",
		    "Delete Selected Relay", JOptionPane.YES_NO_OPTION);
		// The relay is not removed here; a delete message carrying its name is posted instead.
		if ( result == JOptionPane.YES_OPTION) 
		    sysMsgT.postMsg(sysMsgT.MSG_DEL_RELAY, curRelay.getName());
	    }
	}

	else if ( cmd.equals("addSensor"))
	    new sensorEditT(null);
	else if ( cmd.equals("editSensor")) {
	    if ( sensorTbl.getEntry(-1) != null)
		new sensorEditT( sensorTbl.getEntry(-1));
	    else
		JOptionPane.showMessageDialog(this, "Select a sensor to edit you stoner!");
	}
	else if ( cmd.equals("chartSensor"))
	    chartSensor();
	else if ( cmd.equals("clrSQL")) {
	    sensorT curSensor = sensorTbl.getEntry(-1);

	    if ( curSensor == null)
		JOptionPane.showMessageDialog(this, "Select a sensor to clear you stoner!");
	    else {
		int result = JOptionPane.showConfirmDialog(this,
		    "Do you wish to clear the sql averages for the sensor " + curSensor.getName() +"?",
		    "Clear Selected Sensor", JOptionPane.YES_NO_OPTION);
		if ( result == JOptionPane.YES_OPTION) 
		    sysMsgT.postMsg(sysMsgT.MSG_CLR_SENSOR, curSensor);
	    }
	}

	else if ( cmd.equals("delSensor")) {
	    sensorT curSensor = sensorTbl.getEntry(-1);

	    if ( curSensor == null)
		JOptionPane.showMessageDialog(this, "Select a sensor to delete you stoner!");
	    else {
		int result = JOptionPane.showConfirmDialog(this,
		    "Do you wish to delete the sensor " + curSensor.getName() +"?",
		    "Delete Selected Sensor", JOptionPane.YES_NO_OPTION);
		if ( result == JOptionPane.YES_OPTION) 
		    sysMsgT.postMsg(sysMsgT.MSG_DEL_SENSOR, curSensor.getName());
	    }
	}
	else if ( cmd.equals("editController")) {
	    if ( controllerTbl.getEntry( -1) != null)
		new controllerEditT( controllerTbl.getEntry(-1));
	    else
		JOptionPane.showMessageDialog(this, "Select a controller to edit you stoner!");
	}

	else if ( cmd.equals("addClient"))
	    new clientEditT(null);
	else if ( cmd.equals("editClient")) {
	    if ( clientsTbl.getEntry(-1) != null)
		new clientEditT( clientsTbl.getEntry(-1));
	    else
		JOptionPane.showMessageDialog(this, "Select a client to edit you stoner!");
	}
	else if ( cmd.equals("delClient")) {
	    clientT curClient = clientsTbl.getEntry(-1);

	    if ( curClient == null)
		JOptionPane.showMessageDialog(this, "Select a client to delete you stoner!");
	    else {
		int result = JOptionPane.showConfirmDialog(this,
		    "Do you wish to delete the client " + curClient.getName() +"?",
		    "Delete Selected Client", JOptionPane.YES_NO_OPTION);
		if ( result == JOptionPane.YES_OPTION) {
		    // Unlike relays and sensors, a client is removed directly: from the shared client
		    // list, then from the table, and saveProp is called afterwards.
		    clientT.getList().remove(curClient);
		    clientsTbl.delete(curClient.getName());
		    srv.ini.saveProp();
		}
	    }
	}

	else
	    logMsg("toolBarAction:" + cmd);

    }

    private void chartRelay() {
	relayChartT	chart;
	relayT		relay;

	// Multiple selection is supported: one row gives a chart titled with the relay's name, and
	// several rows share one combined chart.
	int[] rowIndices = relayTbl.getSelectedRows();

	if ( rowIndices.length <= 0) {
	    JOptionPane.showMessageDialog(this, "Select a relay to chart you stoner!");
	    return;
	}

	if ( rowIndices.length == 1) {		// assume a single chart
	    relay = relayTbl.getEntry(rowIndices[0]);
	    chart = new relayChartT("Chart for: " + relay.getName());
	    chart.addRelay(relay);
	}
	else {
	    chart = new relayChartT("JAuto Chart");
	    for (int i = 0; i < rowIndices.length; i++) {
		relay = relayTbl.getEntry(rowIndices[i]);
		chart.addRelay(relay);
	    }
	}
	// Called once, after every selected relay has been added.
	chart.init();
    }

    private void chartSensor() {
	sensorChartT	chart;
	sensorT		sensor;

	// Same pattern as chartRelay: one selected sensor gets a named chart, and several share a
	// combined chart.
	int[] rowIndices = sensorTbl.getSelectedRows();

	if ( rowIndices.length <= 0) {
	    JOptionPane.showMessageDialog(this, "Select a sensor to chart you stoner!");
	    return;
	}

	if ( rowIndices.length == 1) {		// assume a single chart
	    sensor = sensorTbl.getEntry(rowIndices[0]);
	    chart = new sensorChartT("Chart for: " + sensor.getName());
	    chart.addSensor(sensor);
	}
	else {
	    chart = new sensorChartT("JAuto Chart");
	    for (int i = 0; i < rowIndices.length; i++) {
		sensor = sensorTbl.getEntry(rowIndices[i]);
		chart.addSensor(sensor);
	    }
	}
	chart.init();
    }

    /**
     * Adjusts the tool bar icons and commands for the shown tab
     */
    final void tabShown(int tabId) {
	// Defaults show add, edit and delete and hide the relay and sensor extras; each case overrides
	// only what differs.
	boolean showAdd = true;
	boolean showEdit = true;
	boolean showDel = true;
	boolean showRelayIcons = false;
	boolean showSensorIcons = false;

	tabFocus = tabId;

	switch (tabId) {
	    case TAB_RELAYS:
		tb.setToolTip(lAdd, 	"Add relay");
		tb.setToolTip(lEdit, 	"Edit relay");
		tb.setToolTip(lDel,	"Delete relay");

		tb.setActionCommand(lAdd, 	"addRelay");
		tb.setActionCommand(lEdit, 	"editRelay");
		tb.setActionCommand(lDel, 	"delRelay");
		// The chart command is switched per tab, so the same chart button charts relays or
		// sensors.
		tb.setActionCommand(lChart, 	"chartRelay");


		showRelayIcons = true;
		showSensorIcons = false;
		break;

	    case TAB_SENSORS:
		tb.setToolTip(lAdd, 	"Add sensor");
		tb.setToolTip(lEdit, 	"Edit sensor");
		tb.setToolTip(lDel,	"Delete sensor");

		tb.setActionCommand(lAdd, 	"addSensor");
		tb.setActionCommand(lEdit, 	"editSensor");
		tb.setActionCommand(lDel, 	"delSensor");
		tb.setActionCommand(lChart, 	"chartSensor");

		showSensorIcons = true;
		break;

	    case TAB_BOARDS:
		// Controllers can only be edited, so add and delete are hidden.
		showAdd = false;
		showEdit = true;
		showDel = false;

		tb.setToolTip(lEdit, "Edit controller");
		tb.setActionCommand(lEdit, 	"editController");
		break;

	    // The Clients tab exists on the server alone.
	    case TAB_CLIENTS:
		// Both extra flags stay false here, so restore, up, down, chart and clear-SQL are hidden
		// on the clients tab.
		tb.setToolTip(lAdd, 	"Add client");
		tb.setToolTip(lEdit, 	"Edit client");
		tb.setToolTip(lDel,	"Delete client");

		tb.setActionCommand(lAdd, 	"addClient");
		tb.setActionCommand(lEdit, 	"editClient");
		tb.setActionCommand(lDel, 	"delClient");
		break;

	    case TAB_LOG:
		showAdd = false;
		showEdit = false;
		showDel = false;
		break;

	    case TAB_SQL:
		showAdd = false;
		showEdit = false;
		showDel = false;
		break;

	}
	// These calls only set display flags; the upd call at the end rebuilds the bar with them.
	tb.display(lAdd, 	showAdd);
	tb.display(lEdit, 	showEdit);
	tb.display(lDel, 	showDel);

	tb.display(lRestore, showRelayIcons);
	tb.display(lUp, showRelayIcons);
	tb.display(lDn, showRelayIcons);

	// Example: on the Sensors tab showRelayIcons is false and showSensorIcons is true, so chart
	// and clear-SQL appear while restore, up and down are hidden.
	tb.display(lChart, showRelayIcons || showSensorIcons);
	tb.display(lClrSQL, showSensorIcons);

	tb.upd();
    }

    final void tabHidden(int tabId) {
    }

    public void updClients( clientT client) {
	// Queues the update on the Swing event thread instead of changing the table from the calling
	// thread.
	SwingUtilities.invokeLater( new clientsUpdRunnableT(this, client));
    }

    public void updController(ioPortT io) {
	// Unlike the other update methods, this calls the table directly without invokeLater, so it
	// runs on the caller's thread.
	controllerTbl.upd(io);
    }

    public void updRelay(relayT relay) {
	SwingUtilities.invokeLater( new relayUpdRunnableT(this, relay));
    }

    public void delRelay(String name) {
	// Uses the same runnable class as updRelay, but built from a relay name instead of a relay
	// object.
	SwingUtilities.invokeLater( new relayUpdRunnableT(this, name));
    }

    public void updSensor( sensorT sensor) {
	SwingUtilities.invokeLater( new sensorUpdRunnableT(this, sensor));
    }

    public void delSensor(String name) {
	SwingUtilities.invokeLater( new sensorUpdRunnableT(this, name));
    }

    public void logMsg(String msg) {
	// Queues a logMsgRunnableT on the Swing event thread instead of changing the list model from
	// the calling thread.
	SwingUtilities.invokeLater( new logMsgRunnableT( this, msg));
    }

    /**
     * Appends the message and scrolls to index size()-1, so the newest entry stays in view.
     */
    void _logMsg(String msg) {
	logListModel.addElement(msg);   
        logList.ensureIndexIsVisible(logListModel.size()-1);
    }

}
