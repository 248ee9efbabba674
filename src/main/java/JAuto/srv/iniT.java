/*
 * Reads and writes the program's settings as a Java properties file named by srv.iniName.
 * loadSqlSettings loads the file into the shared prop table and sets the SQL fields. loadProp then
 * walks numbered key groups (clientN, controllerN, sensorN, relayN) in that table to rebuild
 * clients, boards, sensors and relays, and reports them to srv.ui. saveProp clears the table,
 * rebuilds the same groups from the live lists and writes the file back. Each group is numbered
 * from 0 and read only up to its first gap, so saving numbers every group consecutively again.
 */
package JAuto.srv;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Load and save the program properties
 */

public class iniT {
	
	srvT 		srv;
    /**
     * Shared key table: filled by loadSqlSettings, read by loadProp, and cleared and refilled by
     * saveProp before each write.
     */
    Properties 	prop;
    
    public String sqlHost ;
    public String sqlDB ;
    public String sqlUser ;
    public String sqlPW ;
    public boolean sqlDetail ;
    
    public iniT() {

    	prop = new Properties();
    	
    	srv = srvT.getInstance();
    }
    
    /**
     * Load SQL related values from properties file
     */
    public void loadSqlSettings() {

        // The stream is closed by try-with-resources whether or not load succeeds.
        try (FileInputStream in = new FileInputStream(srv.iniName)) {
            prop.load(in);
        } catch (Exception excp) {
            // On failure the sql fields take the defaults below, so saveProp can write a new file.
            JOptionPane.showMessageDialog(null, "Error loading "+srv.iniName);
        }
        
        sqlHost = prop.getProperty("sql.host", "localhost");
        sqlDB = prop.getProperty("sql.db", "grow");
        sqlUser = prop.getProperty("sql.user", "userLogin");
        sqlPW  = prop.getProperty("sql.pw", "userPW");
        // Any value other than exactly "no" turns detail on, so "No" or "yes" both give true;
        // saveProp writes back only "yes" or "no".
        String detail = prop.getProperty("sql.detail", "no");
		if (detail.equals("no")) {
			sqlDetail = false;
		}
		else {
			sqlDetail = true;
		}
    }
    
    /**
     * Load values from properties file
     */
    public void loadProp() {

        int			seq = 0;
        String		pfx;

        while (true) {
        	pfx = "client"+seq;
        
        	String name = prop.getProperty(pfx+".name", "");
        	// A client entry needs both a name and a password; the first entry missing either ends
        	// the client list, and later numbers are never read.
        	if (name.length() <= 0) {
        		break;
        	}
        	String pw = prop.getProperty(pfx+".pw", "");
        	if (pw.length() <= 0) {
        		break;
        	}
        	srv.ui.updClients(new clientT(name, pw));
        	seq++;
        }
        
        seq = 0;
        while (true) {
        	pfx = "controller"+seq;
        
        	String b = prop.getProperty(pfx+".board", "");		// which board
        	// Only a missing board key ends this loop; a board name that ioPortT.fnd does not know
        	// is skipped below and the next number is still tried.
        	if (b.length() <= 0) {
        		break;
        	}

        	ioPortT hw = ioPortT.fnd(b);
        	if (hw == null) {
        		// The counter must advance before continue, or the same unknown entry would be
        		// read again forever.
        		seq++;
        		continue;
        	}
        	
            b = prop.getProperty(pfx+".addr", "0");
            // The address is stored in hex, matching Integer.toHexString in saveProp; for example
            // "3bc" gives 956. Text that is not hex throws NumberFormatException, which this
            // method does not catch.
            int addr = Integer.parseInt(b, 16);
            hw.setBase(addr);

            b = prop.getProperty(pfx+".enable", "NO");
            // Only "YES" in any letter case enables the board; a missing key or any other text
            // disables it.
            if (b.equalsIgnoreCase("YES")) {
            	hw.setEnabled(true);
            }
            else {
            	hw.setEnabled(false);
            }

        	seq++;
        }

        /*** sensor devices ***/
        seq = 0;
        while (true) {
        	pfx = "sensor"+seq;

        	String name = prop.getProperty(pfx+".name", "");
        	if (name.length() <= 0) {
        		break;
        	}
        	
        	String board = prop.getProperty(pfx+".board", "");
        	// Sensors load only from the B3001 board; any other board name ends the sensor list at
        	// this entry.
        	if (board.equalsIgnoreCase("B3001") == false) {
        		break;
        	}
        	
        	String b = prop.getProperty(pfx+".channel", "1");
        	// A missing channel defaults to 1 and a missing multiplier to 1.0; non-numeric text in
        	// either throws from the parse call.
        	sensorT sensor = new sensorT(name, srv.b3001, Integer.parseInt(b));
        	
        	b = prop.getProperty(pfx+".multiplier", "1.0");
        	sensor.setMultiplier(Double.parseDouble(b));
        	
        	// The sensor is listed before the UI is told about it, so fndSensor can already find
        	// it by name.
        	deviceT.addToList(sensor);
        	srv.ui.updSensor(sensor);

        	seq++;
        }
        
        
        /*** relay devices ***/
        seq = 0;
        while (true) {
        	pfx = "relay"+seq;
        
        	String name = prop.getProperty(pfx+".name", "");
        	if (name.length() <= 0) {
        		break;
        	}
        	
        	int relayTyp;
        	String type = prop.getProperty(pfx+".type", "");
        	// An unknown type, board or empty channel ends the relay list.
        	if (type.equalsIgnoreCase("CLOCK")) {
        		relayTyp = relayT.CLOCK;
        	}
        	else
        	if (type.equalsIgnoreCase("CYCLE")) {
        		relayTyp = relayT.CYCLE;
        	}
        	else
        	if (type.equalsIgnoreCase("SLAVE")) {
        		relayTyp = relayT.SLAVE;
        	}
        	else
            if (type.equalsIgnoreCase("COND")) {
                relayTyp = relayT.COND;
            }

        	else {
        		break;
        	}
        	
        	String board = prop.getProperty(pfx+".board", "");
        	ioPortT io;
        	if (board.equalsIgnoreCase("B2102")) {
        		io = srv.b2102;
        	}
        	else
        	if (board.equalsIgnoreCase("Parallel")) {
        		io = srv.pport;
        	}
        	else {
        		break;
        	}

        	String b = prop.getProperty(pfx+".channel", "");
        	if (b.length() <= 0) {
        		break;
        	}
        	relayT relay = new relayT(name, relayTyp, io, Integer.parseInt(b));

        	// A SLAVE relay gets no on/off times; its time0 key holds the master relay's name
        	// instead of a time.
        	if (relayTyp == relayT.SLAVE) {	// slave relay: time0 holds the master relay name
				String txt = prop.getProperty(pfx+".time0", "");
	    		if (txt.length() > 0) {
					relay.setSlaveDeviceName(txt);
				}
        	}
        	else {
        		loadRelayTimes(pfx, relay);
        	}
        	// Conditions are loaded for every relay type, slaves included.
        	loadRelayConditions(pfx, relay);
        	deviceT.addToList(relay);
        	seq++;
        }

        
        /** resolve slave relay master names to relay objects **/
        // Masters are resolved only after every relay is listed, because a master may have a
        // higher number than its slave.
        for (Iterator itr = deviceT.relays.iterator(); itr.hasNext();) {
        	relayT relay = (relayT)itr.next();
        	if (relay.getRelayTyp() == relayT.SLAVE) {
        		relay.setSlaveDevice(relay.getSlaveDeviceName());
        	}
        	srv.ui.updRelay(relay);
        }
    }
    

    /**
     * load individual relay times from properties file
     */
    private void loadRelayTimes(String prefix, relayT relay) {

    	// onOff is declared outside the loop but is reassigned from each entry before it is used.
    	int		seq = 0;
    	String	onOff = "";
        
        // Reads time0, time1 and so on until the first missing key. Each value is
        // "onOff;hours;minutes;seconds"; for example "1;6;30;0" calls setTime(1, 6, 30, 0), which
        // sets the on time to 06:30:00, and a first field of 0 sets the off time. A later entry
        // with the same first field replaces the earlier time.
        while (true) {
	        String key = prefix+".time"+seq;
	        String txt = prop.getProperty(key, "");
	        if (txt.length() <= 0) {
	        	break;	// nothing found
	        }
	
	        StringTokenizer st = new StringTokenizer(txt, ";");
	        // A value made only of semicolons yields no tokens and is skipped while the number
	        // still advances; a value with fewer than four fields throws NoSuchElementException
	        // from nextToken.
	        if (st.hasMoreTokens()) {
	        	onOff = st.nextToken();
	        	String hours = st.nextToken();
	        	String mins = st.nextToken();
	        	String secs = st.nextToken();
	        	relay.setTime(Integer.parseInt(onOff), Integer.parseInt(hours), Integer.parseInt(mins), Integer.parseInt(secs));
	        }
	        seq++;
        }
    }
    
    /**
     * load relay on and off conditions
     */
    private void loadRelayConditions(String prefix, relayT relay) {

    	// Condition values are "device;operator;value", read from onCondN and offCondN keys
    	// numbered from 0 independently, and each list stops at its first gap.
    	String name, operator, value;

        int		seq = 0;
        while (true) {
	        String key = prefix+".onCond"+seq;
	        String txt = prop.getProperty(key, "");
	        if (txt.length() <= 0) {
	        	break;
	        }
	        StringTokenizer st = new StringTokenizer(txt, ";");
	        if (st.hasMoreTokens()) {
	        	name = st.nextToken();
	        	operator = st.nextToken();
	        	value = st.nextToken();
	        	relay.addOnCondition(new condT(name, operator, value));
	        }
	        seq++;
        }

        seq = 0;
        while (true) {
	        String key = prefix+".offCond"+seq;
	        String txt = prop.getProperty(key, "");
	        if (txt.length() <= 0) {
	        	break;
	        }
	        StringTokenizer st = new StringTokenizer(txt, ";");
	        if (st.hasMoreTokens()) {
	        	name = st.nextToken();
	        	operator = st.nextToken();
	        	value = st.nextToken();
	        	relay.addOffCondition(new condT(name, operator, value));
	        }
	        seq++;
        }
    }
    
    /**
     * Wrapper to store values to properties file
     */
    public void saveProp() {
    	
    	// Clearing first drops every old key, so only the groups written below survive; stale
    	// higher-numbered entries cannot linger and be read back by loadProp.
    	prop.clear();
    	
        prop.setProperty("sql.host", sqlHost);
        prop.setProperty("sql.db", sqlDB);
        prop.setProperty("sql.user", sqlUser);
        prop.setProperty("sql.pw", sqlPW);
        
        if (sqlDetail == true) {
        	prop.setProperty("sql.detail", "yes");
        }
        else {
        	prop.setProperty("sql.detail", "no");
        }

        int		seq = 0;
        String pfx;
        
        // Client list
        for (Iterator itr = clientT.getList().iterator(); itr.hasNext();) {
        	pfx = "client"+seq;
        	clientT client = (clientT)itr.next();
            prop.setProperty(pfx+".name", client.getName());
            prop.setProperty(pfx+".pw", client.getPW());
        	seq++;
        }
        
        seq = 0;
        // saved board definitions
        for (Iterator itr = ioPortT.boards.iterator(); itr.hasNext();) {
        	ioPortT b = (ioPortT)itr.next();
        	pfx = "controller"+seq;
            prop.setProperty(pfx+".board", b.getName());
        	// Written as hex without a prefix, which is the form loadProp parses with radix 16.
        	prop.setProperty(pfx+".addr", Integer.toHexString(b.getBase()));
        	prop.setProperty(pfx+".enable", (b.getEnabled()?"YES":"NO"));
        	seq++;
        }
        
        seq = 0;
        // Sensor list
        for (Iterator itr = deviceT.sensors.iterator(); itr.hasNext();) {
        	sensorT dev = (sensorT)itr.next();
        	pfx = "sensor"+seq;
            prop.setProperty(pfx+".name", dev.getName());
            prop.setProperty(pfx+".board", dev.getBoardName());
            prop.setProperty(pfx+".channel", dev.getChannel()+"");
            prop.setProperty(pfx+".multiplier", dev.getMultiplier()+"");
            seq++;
        }
        
        seq = 0;
        // Relay list
        for (Iterator itr = deviceT.relays.iterator(); itr.hasNext();) {
        	relayT dev = (relayT)itr.next();
        	pfx = "relay"+seq;
            prop.setProperty(pfx+".name", dev.getName());
            prop.setProperty(pfx+".type", dev.getRelayTypStr());
            prop.setProperty(pfx+".board", dev.getBoardName());
            prop.setProperty(pfx+".channel", dev.getChannel()+"");

            switch(dev.getRelayTyp()) {
            case relayT.CLOCK: // clock / cycle: handle time on/off
            case relayT.CYCLE:
            	saveRelayTimes(pfx, dev);
            	saveRelayConditions(pfx, dev);
                break;
            case relayT.SLAVE: // slave: store master relay name
            	// Needs the slave's master already resolved to a relay object, since the name is
            	// taken from it rather than from slaveOfName.
            	prop.setProperty(pfx+".time0", dev.getSlaveDevice().getName());
                break;
            default:
            }
        	saveRelayConditions(pfx, dev);
        	seq++;
        }
        
        // A write failure is reported through srv.display rather than thrown, so the caller cannot
        // tell whether the file was saved.
        try (FileOutputStream out = new FileOutputStream(srv.iniName)) {
            prop.store(out, null);
        } catch (Exception excp) {
            srv.display("Error saving "+srv.iniName+": "+excp);
        }
    }
    
    
    /**
     * save individual relay times
     */
    private void saveRelayTimes(String prefix, relayT relay){

        String key = prefix+".time0";
        Calendar cal = relay.getOnCalendar();
        // Hours come from HOUR_OF_DAY, so 18:05:00 is saved as "1;18;5;0" and loads back
        // unchanged.
        prop.setProperty(key, "1;"+cal.get(Calendar.HOUR_OF_DAY)+";"+cal.get(Calendar.MINUTE)+";"+cal.get(Calendar.SECOND));

        key = prefix+".time1";
        cal = relay.getOffCalendar();
        prop.setProperty(key, "0;"+cal.get(Calendar.HOUR_OF_DAY)+";"+cal.get(Calendar.MINUTE)+";"+cal.get(Calendar.SECOND));
    }

    /**
     * Writes the same "device;operator;value" form that loadRelayConditions splits, renumbering
     * each list from 0 so no gaps are left.
     */
    private void saveRelayConditions(String prefix, relayT dev) {
    	
    	int seq = 0;
    	for (Iterator itr = dev.getOnConditions().iterator(); itr.hasNext();) {
	    	String key = prefix+".onCond"+seq;
	    	condT cond = (condT)itr.next();
	        prop.setProperty(key, cond.getDevice()+";"+cond.getOpString()+";"+cond.getVal());
	        seq++;
    	}
    	
    	seq = 0;
    	for (Iterator itr = dev.getOffConditions().iterator(); itr.hasNext();) {
	    	String key = prefix+".offCond"+seq;
	    	condT cond = (condT)itr.next();
	        prop.setProperty(key, cond.getDevice()+";"+cond.getOpString()+";"+cond.getVal());
	        seq++;
    	}
    }
}
