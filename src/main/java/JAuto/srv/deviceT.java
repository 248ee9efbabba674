package JAuto.srv;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;

/**
 * General device class to combine sensors and relays in lists.
 * And to have some common procedures in one spot.
 * 
 */

public class deviceT {

    public static final int ON = 1;
    public static final int OFF = 0;
    
    public static final int TYP_INPUT = 1;	/** analog input from b3001 */
    public static final int TYP_RELAY = 2;	/** Relay from b2102 or parallel port */

    /**
     * Registries shared by the whole program. addToList puts TYP_RELAY devices in relays and every
     * other type in sensors.
     */
    public static LinkedList relays = new LinkedList();
    public static LinkedList sensors = new LinkedList();

    protected srvT srv;
    
    protected String name;
    protected boolean state;
    protected boolean enable;	// enabled
    protected int typ;
    
    protected ioPortT board;
    protected int channel;
    
	protected String slaveOfName;
	protected relayT slaveOf;		//master relay to follow
    protected int onSecs;
    protected int offSecs;
    protected Date onTime;
    protected Calendar onCalendar;
    protected Date offTime;
    protected Calendar offCalendar;
    
    private int tblRow;
    
    /**
     * A new device starts off and enabled, with no on/off window, so chkOnOffTime allows it at any
     * time until both times are set.
     */
    deviceT(String name, int typ) {

        srv = srvT.getInstance();

        this.name = new String(name);
        this.typ = typ;
        state = false;
        enable = true;
        onCalendar = offCalendar = null;
        slaveOf = null;
    }

    /**
	 * Copy constructor
	 * 
	 * @param	dev source device
	 */
    public deviceT(deviceT dev) {

        srv = srvT.getInstance();

        
        // References are shared with the source, not duplicated. slaveOfName, onSecs, offSecs and
        // tblRow are not taken over and keep their defaults.
        name = dev.name ;
        state = dev.state ;
        enable = dev.enable ;
        typ = dev.typ ;
        
        board = dev.board ;
        channel = dev.channel ;
        
        onTime = dev.onTime;
        onCalendar = dev.onCalendar;
        offTime = dev.offTime;
        offCalendar = dev.offCalendar;
        
        slaveOf = dev.slaveOf;
    }
    
    /*** callup routines ***/
    public ioPortT getBoard() {
    	
    	return board;
    }
    
    public int getChannel() {
    	
    	return channel;
    }
    
    public boolean isEnable() {
    	
    	return enable;
    }
    
    public String getName() {
        return name;
    }
    /** 
     * Get state of a device
     * 
     * @return	true = on, false = off
     */
    public boolean getState() {
        return state;
    }

    public int getDeviceTyp() {
        return typ;
    }
    
    public void setBoard(ioPortT board) {
    	this.board = board;
    }
    
    public void setBoard(String board) {
    	this.board = ioPortT.fnd(board);
    }
    
    public String getBoardName() {
    	
    	// These strings are the board names iniT parses back. A null board fails every instanceof
    	// check and gives "?????".
    	if (board instanceof B2102) {
    		return ("B2102");
    	}
    	else if (board instanceof B3001) {
    		return ("B3001");
    	}
    	else if (board instanceof pportT) {
    		return ("Parallel");
    	}
    	else {
    		return ("?????");
    	}
    	
    }
    
    public void setSlaveDeviceName(String name) {
    	slaveOfName = name;
    }

    public String getSlaveDeviceName() {
    	return(slaveOfName);
    }
        
    public void setSlaveDevice(relayT relay) {
    	slaveOf = relay;
    }
    
    public void setSlaveDevice(String relay) {
    	// Leaves slaveOf null when no relay has that name.
    	slaveOf = fndRelay(relay);
    }
    
    public relayT getSlaveDevice() {
    	return slaveOf;
    }
    
    public void setChannel(int channel) {
    	
    	this.channel = channel;
    }

    public void setEnable(boolean enable) {
    	
    	this.enable = enable;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceTyp(int typ) {
        this.typ = typ;
    }

    /** 
     * Set the state of the device
     * this may be overridden for different Implementation
     */
    public void setState(boolean flg) {
        this.state = flg;
    }

    /**
     * toggle the state of the device
     */
    public void toggleState() {

        if (this.state == true) {		// switch OFF
            // Goes through setState so that a subclass override also runs on toggle.
            this.setState(false);
        }
        else {					// switch ON
            this.setState(true);
        }
    }
    
    /**
     * Set time of day of on or off condition
     * 
     * @param	onOff: ON or OFF condition
     * @param	h: hours
     * @param	m: minutes
     * @param	s: seconds
     */
    public void setTime(int onOff, int h, int m, int s) {
    	
    	// Only OFF sets the off time; any other value, not just ON, sets the on time.
    	if (onOff == OFF) {
    		offCalendar = Calendar.getInstance();
    		// clear() resets every field, so the date is always 1 Jan of the epoch year and only
    		// the time of day varies. For example, (ON, 6, 30, 0) gives 1 Jan 06:30:00 local time.
    		offCalendar.clear();
    		offCalendar.set(Calendar.DAY_OF_MONTH, 1);
    		offCalendar.set(Calendar.HOUR_OF_DAY, h);
    		offCalendar.set(Calendar.MINUTE, m);
    		offCalendar.set(Calendar.SECOND, s);
    		offTime = offCalendar.getTime();
     	}
    	else {
    		onCalendar = Calendar.getInstance();
    		onCalendar.clear();
    		onCalendar.set(Calendar.DAY_OF_MONTH, 1);
    		onCalendar.set(Calendar.HOUR_OF_DAY, h);
    		onCalendar.set(Calendar.MINUTE, m);
    		onCalendar.set(Calendar.SECOND, s);
    		onTime = onCalendar.getTime();
    	}
    }
    
    /**
     * Check if current time is in ON or OFF time window
     * 
     * @return true if within the time window
     */
    public boolean chkOnOffTime() {
    	
    	boolean		debug = false;
    	
    	Date timeOn, timeOff, nowTime;
    	// With either bound unset, the device counts as inside its window.
    	if ((onCalendar == null) || (offCalendar == null)) {
    		return true;
    	}
    	
    	timeOn = onTime;
    	timeOff = offTime;
    	Calendar now = Calendar.getInstance();
    	
    	// Moves today's clock time onto the same anchor date as the stored times so that only time
    	// of day is compared. Milliseconds of now are kept.
    	now.set(Calendar.YEAR, onCalendar.get(Calendar.YEAR));
    	now.set(Calendar.MONTH, onCalendar.get(Calendar.MONTH));
    	now.set(Calendar.DAY_OF_MONTH, onCalendar.get(Calendar.DAY_OF_MONTH));
    	
    	if (debug) {
    		srv.display("1 timeOn:"+timeOn);
    		srv.display("1 timeOff:"+timeOff);
    		srv.display("1 now:"+now.getTime()+"\n");
    	}
    	// An off time earlier than the on time means the window crosses midnight. For on 22:00 and
    	// off 06:00, off becomes 2 Jan 06:00.
    	if (timeOff.compareTo(timeOn) == -1) {
    		Calendar off = Calendar.getInstance();
    		off.setTime(offCalendar.getTime());
    		off.add(Calendar.DAY_OF_MONTH, 1);
    		timeOff = off.getTime();
    		if (debug) {
	    		srv.display("2 timeOn:"+timeOn);
	    		srv.display("2 timeOff:"+timeOff);
	    		srv.display("2 now:"+now.getTime()+"\n");
    		}
    		// Before the on time, now belongs to the after-midnight part of the window. 03:00
    		// becomes 2 Jan 03:00, which is inside, while 12:00 becomes 2 Jan 12:00, which is
    		// after off.
    		if (timeOn.compareTo(now.getTime()) == 1) {
    			now.add(Calendar.DAY_OF_MONTH, 1);
    		}
    	}
    	if (debug) {
    		srv.display("3 timeOn:"+timeOn);
    		srv.display("3 timeOff:"+timeOff);
    		srv.display("3 now:"+now.getTime());
    	}

    	nowTime = now.getTime();
    	// Both bounds are inclusive.
    	if ((nowTime.compareTo(timeOn) >= 0) &&
    		(nowTime.compareTo(timeOff) <= 0)) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    /** 
     * generic process routine to be implemented in daughter part
     */
    public void process() {

        return;
    }
    
    /***  Get Routines  ***/

    public int getOffSecs() {
    	return offSecs;
    }
    
    public int getOnSecs() {
    	return onSecs;
    }

    public Date getOffTime() {
    	return offTime;
    }

    public Date getOnTime() {
    	return onTime;
    }
    
    public Calendar getOffCalendar() {
    	return offCalendar;
    }

    public Calendar getOnCalendar() {
    	return onCalendar;
    }
    
	public int getTblRow() {
		return tblRow;
	}

	public void setTblRow(int tblRow) {
		this.tblRow = tblRow;
	}

    /*******************************
     *  powerful list wrapper
     *******************************/    

    /** 
     * add a device to its corresponding list
     */
    public static synchronized void addToList(deviceT dev) {

        // A device already listed, such as one relayT.loadRelay has just added, is not added again.
        if (relays.contains(dev) || sensors.contains(dev)) {
            return;
        }
        if (dev.typ == TYP_RELAY) {
            relays.add(dev);
        }
        else {
            sensors.add(dev);
        }
    }

    /**
     * find a device in the list
     * @return null if not found
     */
    public static deviceT fnd(String name) {
        
        // Sensors win when a sensor and a relay share a name. A null name throws
        // NullPointerException once a list is non-empty.
        deviceT dev;

        /** try sensors first **/
        if ((dev = fndSensor(name)) != null) {
            return dev;
        }
        else {
            /** then relays **/
            return fndRelay(name);
        }
    }

    public static sensorT fndSensor(String name) {

        // Every entry in sensors must be a sensorT or the cast throws.
        synchronized(deviceT.class) {
            Iterator itr = sensors.iterator();
            while(itr.hasNext()) {
                sensorT dev = (sensorT) itr.next();
                if (name.equals(dev.getName())) {
                    return dev;
                }
            }
        }

        /** not found **/
        return null;
    }       

    public static relayT fndRelay(String name) {

        synchronized(deviceT.class) {
            Iterator itr = relays.iterator();
            while(itr.hasNext()) {
                relayT dev = (relayT) itr.next();
                if (name.equals(dev.getName())) {
                    return dev;
                }
            }
        }

        /** not found **/
        return null;
    }

    /** 
     * delete a device from the sensor and relay lists
     */
    public static synchronized void del(deviceT dev) {

        // Removes from both lists, so the caller need not know the type. null is ignored.
        if (dev != null) {
            sensors.remove(dev);
            relays.remove(dev);
        }        
    }
        
    /** find a device in the list by name
     * sensors are searched first, then relays
     * then delete it from the list
     */
    public static synchronized void del(String name) {
        
        deviceT dev;

        // Removes only the first match, sensor first. A relay with the same name as a removed
        // sensor stays.
        if ((dev = fndSensor(name)) != null) {
            sensors.remove(dev);
        }
        else 
        if ((dev = fndRelay(name)) != null) {
            relays.remove(dev);
        }
    }

    /**
	 * Load a combo box with names of sensor and relay devices
	 *
     * @param	cb Combo Box table
     */
    public static void loadNamesComboBox(JComboBox cb) {

        // Appends relays and then sensors. Items already in the box are kept.
        loadRelaysComboBox(cb);
        loadSensorsComboBox(cb);
    }
    
    /**
   	 * Load a combo box with names of relay devices
   	 *
     * @param	cb Combo Box table
     */
    public static void loadRelaysComboBox(JComboBox cb) {

        deviceT dev;
        
        synchronized(deviceT.class) {
            Iterator itr = relays.iterator();
            while(itr.hasNext()) {
                dev = (deviceT) itr.next();
                cb.addItem(dev.getName());
            }
        }
    }

    /**
   	 * Load a combo box with names of sensor devices
   	 *
     * @param	cb Combo Box table
     */
    public static void loadSensorsComboBox(JComboBox cb) {

        deviceT dev;
        
        synchronized(deviceT.class) {
            Iterator itr = sensors.iterator();
            while(itr.hasNext()) {
                dev = (deviceT) itr.next();
                cb.addItem(dev.getName());
            }
        }
    }
}
