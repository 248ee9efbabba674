/*
 * Drives one relay output according to its type. Clock relays follow the on/off window from
 * chkOnOffTime, cycle relays alternate onSecs and offSecs phases, slave relays copy another
 * device's state, and condition relays switch when their condT lists pass. process is the per-tick
 * entry: a manual override wins first, otherwise a target state is chosen by type and handed to
 * setState, which writes the board and logs to SQL only on a real change. loadRelay builds or
 * refreshes a relay from a msgT, parsing times and condition lists. Condition lists are guarded by
 * condSyncObj, and registered charts get the 0/1 state after each non-override tick.
 */
package JAuto.srv;

import JAuto.ui.relayChartT;
import JAuto.util.msgT;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class relayT extends deviceT {
/**
 * Relay type codes kept in relayTyp; setRelayType(String) maps the names clock, cycle, slave and
 * cond onto them and getRelayTypStr maps them back.
 */
public static final int CLOCK = 0;
public static final int CYCLE = 1;
public static final int SLAVE = 2;
public static final int COND  = 3;

private int relayTyp;

/**
 * For CYCLE relays, the moment the current phase ends; process moves it on by onSecs or offSecs
 * when it is reached, mutating this same Date object in place.
 */
private Date nextEvent;
/**
 * Phase chosen at the last CYCLE switch: true for the on phase, false for the off phase.
 */
private boolean cycleState;

/**
 * While overRide is true, process forces the relay to overRideState and skips all type logic.
 */
private boolean overRide;
private boolean overRideState;

/**
 * Checked while the relay is on; when every entry passes, process switches it off.
 */
private LinkedList onConditions; // condT objects
/**
 * Checked while the relay is off; when every entry passes, CLOCK and COND relays switch on.
 */
private LinkedList offConditions;
/**
 * Lock taken by every add, replace and check of the two condition lists.
 */
private Object condSyncObj = new Object();


private LinkedList charts = new LinkedList();


//---------------------------------------------------------------------------
public relayT(relayT relay) {
	super(relay);
	relayTyp = relay.relayTyp;
	onSecs = relay.onSecs;
	offSecs = relay.offSecs;
	nextEvent = relay.nextEvent;
	cycleState = relay.cycleState;
	overRide = relay.overRide;
	overRideState = relay.overRideState;
	// Plain reference copies, so both relays hold the same condition lists and the same nextEvent
	// Date; the copy starts with an empty chart list.
	onConditions = relay.onConditions;
	offConditions = relay.offConditions;
}
//---------------------------------------------------------------------------
public relayT(String name) {
	super(name, TYP_RELAY);
	// relayTyp keeps its default of 0, which is CLOCK, until setRelayType is called.
	onSecs = 0;
	offSecs = 0;
	nextEvent = new Date();
	cycleState = false;
	onConditions = new LinkedList();
	offConditions = new LinkedList();
}
//---------------------------------------------------------------------------
public relayT(String name, int relayTyp, ioPortT ioBoard, int channel) {
	super(name, TYP_RELAY);
	super.setBoard(ioBoard);
	super.setChannel(channel);
	this.relayTyp = relayTyp;
	onSecs = 0;
	offSecs = 0;
	nextEvent = new Date();
	cycleState = false;
	onConditions = new LinkedList();
	offConditions = new LinkedList();
}
//---------------------------------------------------------------------------
public void update(relayT relay) {
	// Override flags, nextEvent, cycleState and charts are left untouched by this refresh.
	setName(relay.getName());
	setBoard(relay.getBoard());
	setChannel(relay.getChannel());	
	// This is this class's setState, so a differing state switches the board channel and writes a
	// log row right away.
	setState(relay.getState());	
	onTime = relay.onTime;
	onCalendar = relay.onCalendar;
	offTime = relay.offTime;
	offCalendar = relay.offCalendar;
	onSecs = relay.onSecs;
	offSecs = relay.offSecs;
	slaveOf = relay.slaveOf;

	relayTyp = relay.relayTyp;
		
	// The source lists are copied into fresh lists before being fed to the setters, so this relay
	// keeps its own list objects while the condT elements themselves are shared.
	setOnConditions(new LinkedList(relay.onConditions).iterator());
	setOffConditions(new LinkedList(relay.offConditions).iterator());
}
//---------------------------------------------------------------------------
public void setRelayType(int typ) { relayTyp = typ; }
//---------------------------------------------------------------------------
public void setRelayType(String typ) {
	// An unknown name leaves relayTyp unchanged and is only reported on the display.
	if (typ.equalsIgnoreCase("clock"))
		relayTyp = CLOCK;
	
	else if (typ.equalsIgnoreCase("cycle"))
		relayTyp = CYCLE;
	
	else if (typ.equalsIgnoreCase("slave"))
		relayTyp = SLAVE;

	else if (typ.equalsIgnoreCase("cond"))
		relayTyp = COND;
	
	else
		srv.display("invalid relay type:"+typ); 
}
//---------------------------------------------------------------------------
public void setStateByOnOffTime() {
	if (chkOnOffTime()) setState(true);
	else                setState(false);
}
//---------------------------------------------------------------------------
public void setState(boolean flg) {
	// Returning early on an unchanged state means the board is written and a log row inserted only
	// on real transitions, even though process calls this every tick.
	if (getState()==flg) return;
	
	// The board is driven before the stored state changes; on and off print nextEvent, which only
	// CYCLE relays move.
	if (flg) on();
	else     off();
	super.setState(flg);
	updSql();		
}
//---------------------------------------------------------------------------
public void updSql() {
	// Rows are logged only when sqlDetail is enabled; the state is stored as 1 or 0 and the name
	// is escaped with sqlT.esc.
	if (srv.ini.sqlDetail) {
		int state;
		if (getState()) state = 1;
		else            state = 0;
		
		srv.sql.update("INSERT INTO relayLog (ts,name,state) values "
					    +"(NOW(),'"+sqlT.esc(name)+"',"
					    +"'"+state+"')");
	}
}
//---------------------------------------------------------------------------
public void setTime(int onOff, int h, int m, int s) {
	// CLOCK relays keep deviceT's time-of-day handling; the steps below apply to every other type.
	if (relayTyp == CLOCK) {
		super.setTime(onOff,h,m,s);
		return;
	}
	
	// Other types treat the time as a duration. The calendar is cleared and pinned to day 1 so
	// only h:m:s count, and the seconds total sets the cycle length, e.g. 0:05:30 gives 330. onOff
	// OFF sets the off time, any other value the on time.
	if (onOff==OFF) {
		offCalendar = Calendar.getInstance();
		offCalendar.clear();
		offCalendar.set(Calendar.DAY_OF_MONTH, 1);
		offCalendar.set(Calendar.HOUR_OF_DAY, h);
		offCalendar.set(Calendar.MINUTE, m);
		offCalendar.set(Calendar.SECOND, s);
		offTime = offCalendar.getTime();
		offSecs = h*3600+m*60+s;
	}
	else {
		onCalendar = Calendar.getInstance();
		onCalendar.clear();
		onCalendar.set(Calendar.DAY_OF_MONTH, 1);
		onCalendar.set(Calendar.HOUR_OF_DAY, h);
		onCalendar.set(Calendar.MINUTE, m);
		onCalendar.set(Calendar.SECOND, s);
		onTime = onCalendar.getTime();
		onSecs = h*3600+m*60+s;
	}
}
//---------------------------------------------------------------------------
private void on() {
	// Only B2102 and pportT boards are written; any other board, or none, produces no output,
	// though setState still records the new state. B2102 takes 1/0 where pportT takes a boolean.
	if (board instanceof B2102) {
		B2102 b2102 = (B2102)board;
		b2102.setState(channel,1);
		srv.display("turning on B2102 relay:"+getName()+" nextEvent:"+nextEvent);
	}
	else if (board instanceof pportT) {
		pportT pport = (pportT)board;
		pport.setState(channel,true);
		srv.display("turning on PPORT relay:"+getName()+" nextEvent:"+nextEvent);
	}
}
//---------------------------------------------------------------------------
private void off() {			
	if (board instanceof B2102) {
		B2102 b2102 = (B2102)board;
		b2102.setState(channel,0);
		srv.display("turning off B2102 relay:"+getName()+" nextEvent:"+nextEvent);
	}
	else if (board instanceof pportT) {
		pportT pport = (pportT)board;
		pport.setState(channel,false);
		srv.display("turning off PPORT relay:"+getName()+" nextEvent:"+nextEvent);
	}
}
//---------------------------------------------------------------------------
public int getRelayTyp() { return relayTyp; }
//---------------------------------------------------------------------------
public String getRelayTypStr() {
	switch (relayTyp){
	case CLOCK:
		return "clock";
	case CYCLE:
		return "cycle";
	case SLAVE:
		return "slave";
	case COND:
		return "cond";
	}
	// Reached for any code outside the four constants.
	return "?????";		
}
//---------------------------------------------------------------------------
public void addChart(relayChartT chart) {
	charts.add(chart);
}
//---------------------------------------------------------------------------
public void delChart(relayChartT chart) {
	charts.remove(chart);
}
//---------------------------------------------------------------------------
public void updCharts() {
	// Charts receive 1 for on and 0 for off.
	int flg = getState() ? 1 : 0;
	Iterator itr = charts.iterator();
	while (itr.hasNext()) {
		relayChartT chart = (relayChartT)itr.next();
		chart.addToSeries(this,flg);
	}
}
//---------------------------------------------------------------------------
public LinkedList getOnConditions() { return onConditions; }
//---------------------------------------------------------------------------
public void addOnCondition(condT condition) {
	synchronized (condSyncObj) {
		onConditions.add(condition);
	}	
}
//---------------------------------------------------------------------------
public void setOnConditions(Iterator itr) {
	// The list is cleared and refilled under the lock, so chkConditions never sees it part-way
	// through this call. Each element must be a condT or the cast throws.
	synchronized (condSyncObj) {
		onConditions.clear();
		while (itr.hasNext()) {
			condT cond = (condT)itr.next();
			onConditions.add(cond);
		}
	}
}
//---------------------------------------------------------------------------
public LinkedList getOffConditions() { return offConditions; }
//---------------------------------------------------------------------------
public void addOffCondition(condT condition) {
	synchronized (condSyncObj) {
		offConditions.add(condition);
	}	
}
//---------------------------------------------------------------------------
public void setOffConditions(Iterator itr) {
	synchronized (condSyncObj) {
		offConditions.clear();
		while (itr.hasNext()) {
			condT cond = (condT)itr.next();
			offConditions.add(cond);
		}
	}
}
//---------------------------------------------------------------------------
private boolean chkConditionsCurState() {
	// Picks the list matching the present state: the on list while on, the off list while off.
	if (getState()) return chkConditions(ON);
	else            return chkConditions(OFF);
}
//---------------------------------------------------------------------------
private boolean chkConditions(int onOff) {
	// Returns false at the first condT that fails and true only if all pass; an empty list yields
	// true, which is why process checks size before calling.
	synchronized (condSyncObj) {
		Iterator itr;
		if (onOff==ON)
			 itr = onConditions.iterator();
		else itr = offConditions.iterator();
		while (itr.hasNext()) {
			condT cond = (condT)itr.next();
			if (!cond.chk()) return false;
		}
	}
	return true;
}
//---------------------------------------------------------------------------
public boolean isOverRide() { return overRide; }
//---------------------------------------------------------------------------
public void setOverRide(boolean flg) { 
	// Always switches the override on; flg only selects the forced state. setOverRideOff is what
	// clears it.
	overRide = true;
	overRideState = flg;
}
//---------------------------------------------------------------------------
public void setOverRideOff() { overRide = false; }
//---------------------------------------------------------------------------
public void process() {
	
	// Returning here also skips updCharts, so charts get no points while an override is active.
	if (overRide) {
		setState(overRideState);
		return;
	}
	
	switch (relayTyp) {
	case CLOCK:		
		// Trace: relay off, now inside the window, off list empty, so it is switched on. Later,
		// while on, if the on list is non-empty and all its conditions pass it is switched off;
		// otherwise it follows the window and goes off when the window closes.
		boolean inWindow = chkOnOffTime();
		
		if (getState()) { // if currently on check off conditions
			if (onConditions.size()>0) {
				if (chkConditions(ON)) setState(false);
				else setState(inWindow);
			}
			else setState(inWindow);
		}
		else { // currently off 
			if (!inWindow) setState(false);
			else if (offConditions.size() > 0) {
				if (chkConditions(OFF)) setState(true);
				else setState(false);
			}
			else setState(true);
		}
		break;
	
	
	case CYCLE: 
		// The phase flips by the present relay state, not by cycleState. Example with onSecs 330
		// and offSecs 60: relay on when nextEvent is reached at 10:00:00, so nextEvent becomes
		// 10:01:00 and the off phase starts; at 10:01:00 the relay is off, so nextEvent becomes
		// 10:06:30 and the on phase starts.
		if (srv.curTime.compareTo(nextEvent)>=0) {
			if (getState()) {
				nextEvent.setTime(srv.curTime.getTime()+(offSecs*1000));
				cycleState = false;
			}
			else {
				nextEvent.setTime(srv.curTime.getTime()+(onSecs*1000));
				cycleState = true;				
			}
		}

		if (!cycleState) {
			setState(false); // no matter what the current state is, always turn relay off during this phase of the cycle
		}
		else if (onConditions.size()>0) {
			// During the on phase, a non-empty on list whose conditions all pass holds the relay
			// off.
			if (chkConditions(ON)) setState(false);
			else setState(true);
		}
		else setState(true);
		break;
	
	
	case SLAVE:	    
		// With no master set the relay keeps its state. A master that is on is overridden to off
		// when the on list is non-empty and all of it passes.
		if (slaveOf != null) {
			boolean masterState = slaveOf.getState();
			if (masterState && onConditions.size()>0) {
				if (chkConditions(ON)) masterState = false;
			}
		    setState(masterState);
		}
		break;
	
	case COND:
		// A COND relay switches only when the list for its present state is non-empty and passes;
		// with both lists empty it never changes by itself.
		if (getState()) { // if currently on check off conditions			
			if (onConditions.size()>0) {
				if (chkConditions(ON)) setState(false);
			}
		}
		else { // currently off 
			if (offConditions.size()>0) {
				if (chkConditions(OFF)) setState(true);
			}
		}
		break;

	}
	// Runs after every type branch, including SLAVE with no master.
	updCharts();
}
//---------------------------------------------------------------------------
static public relayT loadRelay(msgT msg) {
	String name;
	// A non-empty data4 is the name used to find an existing relay; either way the relay is then
	// named msg.device.
	if (msg.data4.length()==0) name = msg.device;
	else                       name = msg.data4;	
	
	// An unknown name creates a new relay and registers it in deviceT's list.
	relayT relay = deviceT.fndRelay(name);
	if (relay==null) {
		relay = new relayT(msg.device);
		deviceT.addToList(relay);
	}
	
	relay.setName(msg.device);
	relay.setBoard(msg.board);
	relay.setChannel(msg.channel);
	// The type must be set before setTime below, because setTime reads relayTyp to decide between
	// a time of day and a duration. int1 is stored without checking its range.
	relay.setRelayType(msg.int1);
	
	if (msg.int1==SLAVE) {
		relay.setSlaveDevice(msg.slaveOf);
	}
	else {
		if (msg.int1!=COND) {
			// data1 holds six colon-separated numbers, on time then off time; for example
			// 08:00:00:18:30:00 gives on 8:00:00 and off 18:30:00. An empty data1 skips this,
			// fewer than six tokens throw NoSuchElementException, and non-numeric tokens throw
			// NumberFormatException.
			StringTokenizer st = new StringTokenizer(msg.data1, ":");			
			if (st.hasMoreTokens()) {
				String hours = st.nextToken();
				String mins  = st.nextToken();
				String secs  = st.nextToken();
				relay.setTime(ON,Integer.parseInt(hours),Integer.parseInt(mins),Integer.parseInt(secs));
				
				hours = st.nextToken();
				mins  = st.nextToken();
				secs  = st.nextToken();
				relay.setTime(OFF,Integer.parseInt(hours),Integer.parseInt(mins),Integer.parseInt(secs));
			}	
		}
		
		// data2 holds on conditions as device:op:val entries separated by "|", so t1:>:40|t2:<:10
		// yields two condT objects. SLAVE relays skip this block and keep any earlier conditions.
		relay.getOnConditions().clear();
		StringTokenizer st = new StringTokenizer(msg.data2, "|");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();		
			StringTokenizer st1 = new StringTokenizer(tok, ":");
			if (st1.hasMoreTokens()) {
				String device = st1.nextToken();
				String op     = st1.nextToken();
				String val    = st1.nextToken();
				relay.addOnCondition(new condT(device,op,val));
			}
		}
		
		// data3 holds the off conditions in the same format as data2.
		relay.getOffConditions().clear();
		st = new StringTokenizer(msg.data3, "|");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();		
			StringTokenizer st1 = new StringTokenizer(tok, ":");
			if (st1.hasMoreTokens()) {
				String device = st1.nextToken();
				String op     = st1.nextToken();
				String val    = st1.nextToken();
				relay.addOffCondition(new condT(device,op,val));
			}
		}
	}
	
	// A state of 1 means on; any other value means off, applied to the hardware at once if it
	// differs.
	relay.setState(msg.state==1);
	
	// int2 of 0 clears the override, 1 forces on, and any other value forces off.
	if (msg.int2==0) relay.setOverRideOff();
	else             relay.setOverRide(msg.int2==1);
	
	return relay;
}
//---------------------------------------------------------------------------
}
