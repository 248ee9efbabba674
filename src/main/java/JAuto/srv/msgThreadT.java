package JAuto.srv;

import JAuto.util.msgT;
import JAuto.util.sysMsgT;

import java.net.Socket;

/**
 * Drains the shared sysMsgT queue on one thread, so every device, GUI and client update below
 * happens in order.
 */
public class msgThreadT extends Thread {
	private srvT m_srv = null;
	msgThreadT(srvT srv) {
		super();
		m_srv = srv;
	}
	/**
	 * For any appType other than SERVER or CLIENT, run returns at once and the thread ends.
	 */
	public void run() {
		if (m_srv.appType == srvT.SERVER) {
			runServer();
		} else if (m_srv.appType == srvT.CLIENT) {
			runClient();		
		}
	}
	/**
	 * A message whose cmd is not handled is still released back to the free queue.
	 */
	private void runServer() {
		sysMsgT msg;
		relayT relay, oldRelay, newRelay;
		sensorT sensor, oldSensor, newSensor;
		ioPortT io;
		Socket s;
		int dat;
		boolean curState;
		
		while (true) {
			// read and process messages from message queue
			if ((msg = sysMsgT.readMsg()) == null)
				return;		// message thread exiting

			// process message
			switch (msg.cmd) {
			case sysMsgT.MSG_CONNECTION:
				// a client socket connection accepted
				s = (Socket)msg.obj1;
				new clientConnectionT(m_srv, s);
				m_srv.display("socket connection:" + s);
				break;
			case sysMsgT.MSG_OVERRIDE:
				// a client device has issued an override
				relay = (relayT)msg.obj1;
				// Only 1, 0 and -1 change the override. Any other value leaves it unchanged but is
				// still passed to the clients below.
				if (msg.int1 == 1) {
					relay.setOverRide(true);
				} else if (msg.int1 == 0) {
					relay.setOverRide(false);
				} else if (msg.int1 == -1) {
					relay.setOverRideOff();
				}
				clientConnectionT.overrideRelay(relay,msg.int1);
				break;			
			// The state is read before process() so clients are told only on a change, while the
			// GUI is refreshed every time.
			case sysMsgT.MSG_PROC_RELAY:
				relay = (relayT)msg.obj1;
				// get current state
				curState = relay.getState();
				// process relay
				relay.process();
				// update GUI
				m_srv.ui.updRelay(relay);
				// if state changed update client connections
				if (curState != relay.getState()) {
					clientConnectionT.procRelay(relay);
				}
				break;
			// Charts, clients and SQL are updated only when process() changed the sensor data.
			case sysMsgT.MSG_PROC_SENSOR:
				sensor = (sensorT)msg.obj1;
				// get current state
				dat = sensor.getSensorDat();
				// process sensor
				sensor.process();
				// update GUI
				m_srv.ui.updSensor(sensor);
				// if state changed update client connections
				if (dat != sensor.getSensorDat()) {
					sensor.updCharts();
					clientConnectionT.procSensor(sensor);					
					sensor.updSql();
				}
				break;
			// A null obj2 means a new relay. Otherwise the existing object stays in the list and
			// is the one shown in the GUI.
			case sysMsgT.MSG_EDIT_RELAY:
				newRelay = (relayT)msg.obj1;
				oldRelay = (relayT)msg.obj2;
				
				// update client connections
				clientConnectionT.editRelay(oldRelay, newRelay);
				// add new relay
				if (oldRelay == null) {
					deviceT.addToList(newRelay);
					m_srv.ui.updRelay(newRelay);
				} else {
					// update old relay
					oldRelay.update(newRelay);
					m_srv.ui.updRelay(oldRelay);
				}
				// Properties are saved after every edit or delete so the file follows the device
				// list.
				m_srv.ini.saveProp();			
				break;
			case sysMsgT.MSG_EDIT_SENSOR:
				newSensor = (sensorT)msg.obj1;
				oldSensor = (sensorT)msg.obj2;
				
				// update client connections
				clientConnectionT.editSensor(newSensor, oldSensor);
				// add new sensor
				if (oldSensor == null) {
					deviceT.addToList(newSensor);
					m_srv.ui.updSensor(newSensor);
				} else {
					// update old sensor
					oldSensor.update(newSensor);
					m_srv.ui.updSensor(oldSensor);
				}
				m_srv.ini.saveProp();			
				break;
			// Only int2 == 1 enables the board; any other value disables it.
			case sysMsgT.MSG_EDIT_BOARD:
				// edit board parameters
				io = (ioPortT)msg.obj1;
				io.setBase(msg.int1);
				io.setEnabled(msg.int2 == 1);
				m_srv.ui.updController(io);
				m_srv.ini.saveProp();			
				// update client connections
				clientConnectionT.editBoard(io);
				break;
			// obj1 is the device name, which is used for the list, the GUI and the clients alike.
			case sysMsgT.MSG_DEL_RELAY:
				// delete relay
				deviceT.del((String)msg.obj1);
				m_srv.ui.delRelay((String)msg.obj1);
				m_srv.ini.saveProp();			
				// update client connections
				clientConnectionT.delRelay((String)msg.obj1);
				break;
			case sysMsgT.MSG_DEL_SENSOR:
				// delete sensor
				deviceT.del((String)msg.obj1);
				m_srv.ui.delSensor((String)msg.obj1);
				m_srv.ini.saveProp();			
				// update client connections
				clientConnectionT.delSensor((String)msg.obj1);
				break;
			// A null obj1 is skipped, and the message is still released.
			case sysMsgT.MSG_CLR_SENSOR:
				// clear sensor sql data
				if ((sensor = (sensorT)msg.obj1) != null) {
					sensor.clrSql();
					m_srv.ui.updSensor(sensor);
				}
				break;				
			}
			// release message to free queue
			sysMsgT.releaseMsg(msg);
		}
	}
	/**
	 * The client does not change devices for its own edits; it forwards them to the server and
	 * applies only the records that come back under cmd 11.
	 */
	private void runClient() {
		sysMsgT smsg;
		msgT msg;
		relayT relay, newRelay, oldRelay;
		sensorT sensor, oldSensor, newSensor;
		ioPortT io;
		
		while (true) {
			// read and process messages from message queue
			if ((smsg = sysMsgT.readMsg()) == null)
				return;		// message thread exiting
			// process message
			switch (smsg.cmd) {
			case sysMsgT.MSG_OVERRIDE:
				// send override message to server
				relay = (relayT)smsg.obj1;
				msg = new msgT(sysMsgT.MSG_OVERRIDE, relay.getName());
				msg.int1 = smsg.int1;
				m_srv.sock.sendMsg(msg);					
				break;
			case sysMsgT.MSG_EDIT_RELAY:
				newRelay = (relayT)smsg.obj1;
				oldRelay = (relayT)smsg.obj2;

				msg = new msgT();
				msg.bldRelayMsg(newRelay);
				// map the parallel board name
				if (msg.board.equals("Parallel"))
					msg.board = "pport";
				// if editing an existing device set state of old
				if (oldRelay != null) {
					// The old state is sent so that editing the relay does not change its on/off
					// state.
					msg.state = (oldRelay.getState()) ? 1 : 0;
					// see if the name has changed.
					if (!oldRelay.getName().equals(newRelay.getName())) {
						// data4 carries the old name only when the relay was renamed.
						msg.data4 = oldRelay.getName();
					}
				}
				m_srv.sock.sendMsg(msg);					
				break;
			case sysMsgT.MSG_EDIT_SENSOR:
				newSensor = (sensorT)smsg.obj1;
				oldSensor = (sensorT)smsg.obj2;
				msg = new msgT();
				msg.bldSensorMsg(newSensor);
				
				// see if the name has changed.
				if (oldSensor != null && 
					!oldSensor.getName().equals(newSensor.getName()))
					msg.data4 = oldSensor.getName();

				m_srv.sock.sendMsg(msg);					
				break;
			case sysMsgT.MSG_EDIT_BOARD:
				// send updated board parameters to server
				io = (ioPortT)smsg.obj1;
				msg = new msgT();
				msg.cmd = sysMsgT.MSG_EDIT_BOARD;
				msg.board = io.getName();
				msg.int1 = smsg.int1;
				msg.int2 = smsg.int2;
				m_srv.sock.sendMsg(msg);					
				break;
			case sysMsgT.MSG_DEL_RELAY:
				// send request to server to delete relay
				msg = new msgT(sysMsgT.MSG_DEL_RELAY, (String)smsg.obj1);
				m_srv.sock.sendMsg(msg);
				break;
			case sysMsgT.MSG_DEL_SENSOR:
				// send request to server to delete sensor
				msg = new msgT(sysMsgT.MSG_DEL_SENSOR, (String)smsg.obj1);
				m_srv.sock.sendMsg(msg);
				break;
			case sysMsgT.MSG_CLR_SENSOR:
				// send request to server to clear the sensor's sql averages
				msg = new msgT(sysMsgT.MSG_CLR_SENSOR, ((sensorT)smsg.obj1).getName());
				m_srv.sock.sendMsg(msg);
				break;
			// Unknown record commands are ignored, as are names that match no device.
			case sysMsgT.MSG_CLIENT:
				// process a JAuto record
				msg = (msgT)smsg.obj1;
				switch (msg.cmd) {
				case sysMsgT.MSG_OVERRIDE:
					// set relay state and override for a specific device
					relay = (relayT)deviceT.fnd(msg.device);
					if (relay != null) {
						// The state is set before the override, and an int1 outside -1..1 leaves
						// the override as it is.
						relay.setState(msg.state == 1);
						switch (msg.int1) {
						case -1:
							relay.setOverRideOff();
							break;
						case 0:
							relay.setOverRide(false);
							break;
						case 1:
							relay.setOverRide(true);
							break;
						}
						m_srv.ui.updRelay(relay);
					}
					break;
				case sysMsgT.MSG_PROC_RELAY:
					// set relay state for a specific device
					relay = deviceT.fndRelay(msg.device);
					if (relay != null) {
						relay.setState(msg.state == 1);
						// update gui
						m_srv.ui.updRelay(relay);
						// update charting
						relay.updCharts();
					}
					break;
				case sysMsgT.MSG_PROC_SENSOR:
					// set sensor data for a specific device
					sensor = deviceT.fndSensor(msg.device);
					if (sensor != null) {
						sensor.setSensorDat(msg.int1);
						// update gui
						m_srv.ui.updSensor(sensor);
						// update charting
						sensor.updCharts();
					}
					break;
				case sysMsgT.MSG_EDIT_RELAY:
					// update or create relay from updated msg
					// map the parallel board name
					if (msg.board.equals("Parallel"))
						msg.board = "pport";	
					relay = relayT.loadRelay(msg);
					if (relay != null) {
						m_srv.ui.updRelay(relay);
					}
					break;
				case sysMsgT.MSG_EDIT_SENSOR:
					// update or create sensor from updated msg
					sensor = sensorT.loadSensor(msg);
					if (sensor != null) {
						m_srv.ui.updSensor(sensor);
					}
					break;
				case sysMsgT.MSG_EDIT_BOARD:
					// set board parameters
					io = ioPortT.fnd(msg.board);
					if (io != null) {
						io.setBase(msg.int1);
						io.setEnabled(msg.int2 == 1);
						m_srv.ui.updController(io);
					}
					break;
				case sysMsgT.MSG_DEL_RELAY:
					deviceT.del(msg.device);
					// update GUI
					m_srv.ui.delRelay(msg.device);
					break;
				case sysMsgT.MSG_DEL_SENSOR:
					deviceT.del(msg.device);
					// update GUI
					m_srv.ui.delSensor(msg.device);
					break;
				}
				break;			
			}
			// release message to free queue
			sysMsgT.releaseMsg(smsg);
		}
		
	}	
	
}
