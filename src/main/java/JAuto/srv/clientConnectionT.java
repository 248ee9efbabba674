/*
 * Serves one client socket on its own thread and keeps every live connection in a static list,
 * which the static methods use to broadcast state changes to all clients. The first message must
 * be a logon checked against clientT, and a successful logon first sends the client a snapshot of
 * all boards, relays and sensors. After that, each request is turned into a posted system message
 * rather than acted on here. When a read fails or the logon is refused, run leaves its loop,
 * removes the connection from the list, closes the socket and lowers the client's connection
 * count.
 */
package JAuto.srv;

import JAuto.util.msgT;
import JAuto.util.sockT;
import JAuto.util.sysMsgT;

import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;

public class clientConnectionT extends Thread {
	private static LinkedList _list = new LinkedList();
	private static int _id = 0;
	int id;
	srvT srv;
	sockT sock;
	clientT client;

	/**
	 * The connection joins the broadcast list before the thread starts, so broadcasts reach this
	 * socket even before its client has logged on; start comes last so run sees every field set.
	 */
	clientConnectionT(srvT srv, Socket socket) {
		id = _id++;
		this.srv = srv;
		sock = new sockT(socket);
		client = null;
		synchronized(_list) {
			_list.add(this);
		}
		start();
	}
	/*
	 * private methods
	 */
	private clientT _logon(msgT msg) {
		// data1 is the user name and data2 the password; on a match the full snapshot is sent
		// before run records the logon.
		clientT client = clientT.fnd(msg.data1, msg.data2);

		if(client == null) {
			System.out.println("client: logon error");
			return null;
		}

		sendControllers();
		sendRelays();
		sendSensors();

		return client;
	}
	/*
	 * public methods
	 */
	public void sendControllers() {
		Iterator itr = ioPortT.boards.iterator();
		ioPortT io;
		msgT msg;

		while(itr.hasNext()) {
			io = (ioPortT)itr.next();

			msg = new msgT();
			msg.cmd = sysMsgT.MSG_EDIT_BOARD;
			msg.board = io.getName();
			msg.int1 = io.getBase();
			msg.int2 = io.getEnabled() ? 1 : 0;
			sock.sendMsg(msg);
		}
	}
	public void sendRelays() {
		Iterator itr = deviceT.relays.iterator();
		relayT relay;
		msgT msg;

		while(itr.hasNext()) {
			relay = (relayT)itr.next();

			msg = new msgT();
			msg.bldRelayMsg(relay);
			sock.sendMsg(msg);
		}
	}
	public void sendSensors() {
		Iterator itr = deviceT.sensors.iterator();
		sensorT sensor;
		msgT msg;

		while(itr.hasNext()) {
			sensor = (sensorT)itr.next();

			msg = new msgT();
			msg.bldSensorMsg(sensor);
			sock.sendMsg(msg);
		}
	}
	public void run() {
		// One msgT is refilled by every readMsg call for the life of the connection.
		msgT msg = new msgT();
		relayT relay,orelay,nrelay;
		sensorT osensor,nsensor;
		ioPortT io;

		while(true) {
			if(sock.readMsg(msg) < 0) {
				System.out.println("client: sock.readMsg(msg) error");
				break;
			}
			// the first message of a connection must be a logon (cmd 0)
			if(client == null) {
				if(msg.cmd == sysMsgT.MSG_LOGON) {
					if((client = _logon(msg)) == null) break;
					client.connCnt++;
					srv.ui.updClients(client);
				} else break;
			}

			// The logon message also reaches this switch, which has no case for it, so it only
			// logs the client on; unknown commands are ignored the same way.
			switch(msg.cmd) {
			case sysMsgT.MSG_OVERRIDE:
				if((relay = deviceT.fndRelay(msg.device)) != null) {
					sysMsgT.postMsg(sysMsgT.MSG_OVERRIDE,relay,msg.int1);
				}
				break;
			case sysMsgT.MSG_EDIT_RELAY:
				nrelay = relayT.loadRelay(msg);
				orelay = null;
				// A non-empty data4 names the relay being replaced, which is looked up before the
				// deletion is broadcast.
				if(msg.data4.length() > 0) {
					orelay = deviceT.fndRelay(msg.data4);
					// renamed: the clients drop the old name and get the device anew under the new one
					delRelay(msg.data4);
				}
				sysMsgT.postMsg(sysMsgT.MSG_EDIT_RELAY,nrelay,orelay);
				break;
			case sysMsgT.MSG_EDIT_SENSOR:
				nsensor = sensorT.loadSensor(msg);
				osensor = null;
				if(msg.data4.length() > 0) {
					osensor = deviceT.fndSensor(msg.data4);
					// renamed: the clients drop the old name and get the device anew under the new one
					delSensor(msg.data4);
				}
				sysMsgT.postMsg(sysMsgT.MSG_EDIT_SENSOR,nsensor,osensor);
				break;
			case sysMsgT.MSG_EDIT_BOARD:
				io = ioPortT.fnd(msg.board);
				if(io != null) {
					sysMsgT.postMsg(sysMsgT.MSG_EDIT_BOARD,io,msg.int1,msg.int2);
				}
				break;
			case sysMsgT.MSG_DEL_RELAY:
				sysMsgT.postMsg(sysMsgT.MSG_DEL_RELAY,msg.device);
				break;
			case sysMsgT.MSG_DEL_SENSOR:
				sysMsgT.postMsg(sysMsgT.MSG_DEL_SENSOR,msg.device);
				break;
			case sysMsgT.MSG_CLR_SENSOR:
				sysMsgT.postMsg(sysMsgT.MSG_CLR_SENSOR,deviceT.fndSensor(msg.device));
				break;
			}
		}
		// Cleanup runs for every exit from the loop; after a refused logon client is still null
		// and no count changes.
		synchronized(_list) {
			_list.remove(this);
		}
		sock.close();
		if(client != null) {
			client.connCnt--;
			srv.ui.updClients(client);
		}
	}
	public static clientConnectionT fnd(int id) {
		synchronized(_list) {
			clientConnectionT conn;
			Iterator itr = _list.iterator();
			while(itr.hasNext()) {
				conn = (clientConnectionT)itr.next();
				if(id == conn.id) return(conn);
			}
			return null;
		}
	}
	/**
	 * Pushes a sensor's current reading to every connected client in int1.
	 */
	public static void procSensor(sensorT sensor) {
		msgT msg = new msgT();
		msg.cmd = sysMsgT.MSG_PROC_SENSOR;
		msg.device = sensor.getName();
		msg.int1 = sensor.getSensorDat();
		_broadcast(msg);
	}
	public static void procRelay(relayT relay) {
		msgT msg = new msgT();
		msg.cmd = sysMsgT.MSG_PROC_RELAY;
		msg.device = relay.getName();
		msg.state = relay.getState() ? 1 : 0;
		_broadcast(msg);
	}
	/**
	 * state carries the relay's current state and int1 the requested override value.
	 */
	public static void overrideRelay(relayT relay, int state) {
		msgT msg = new msgT();
		msg.cmd = sysMsgT.MSG_OVERRIDE;
		msg.device = relay.getName();
		msg.state = relay.getState() ? 1 : 0;
		msg.int1 = state;
		_broadcast(msg);
	}
	public static void editBoard(ioPortT io) {
		msgT msg = new msgT();
		msg.cmd = sysMsgT.MSG_EDIT_BOARD;
		msg.board = io.getName();
		msg.int1 = io.getBase();
		msg.int2 = (io.getEnabled()) ? 1 : 0;
		_broadcast(msg);
	}
	/**
	 * Takes old then new, while editSensor takes new then old; data4 carries the old name so
	 * clients can replace the entry.
	 */
	public static void editRelay(relayT oldRelay, relayT newRelay) {
		msgT msg = new msgT();
		msg.bldRelayMsg(newRelay);
		if(oldRelay != null) msg.data4 = oldRelay.getName();
		_broadcast(msg);
	}
	public static void editSensor(sensorT newSensor, sensorT oldSensor) {
		msgT msg = new msgT();
		msg.bldSensorMsg(newSensor);
		if(oldSensor != null) msg.data4 = oldSensor.getName();
		_broadcast(msg);
	}
	public static void delRelay(String name) {
		msgT msg = new msgT(sysMsgT.MSG_DEL_RELAY,name);
		_broadcast(msg);
	}
	public static void delSensor(String name) {
		msgT msg = new msgT(sysMsgT.MSG_DEL_SENSOR,name);
		_broadcast(msg);
	}
	/**
	 * The list lock is held for every send, so a slow socket holds up other broadcasts and any
	 * connection joining or leaving until it finishes.
	 */
	private static void _broadcast(msgT msg) {
		synchronized(_list) {
			clientConnectionT conn;
			Iterator itr = _list.iterator();
			while(itr.hasNext()) {
				conn = (clientConnectionT)itr.next();
				conn.sock.sendMsg(msg);
			}
		}
	}
}
