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
			msg.cmd = 8;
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
				if(msg.cmd == 0) {
					if((client = _logon(msg)) == null) break;
					client.connCnt++;
					srv.ui.updClients(client);
				} else break;
			}

			switch(msg.cmd) {
			case 3:
				if((relay = deviceT.fndRelay(msg.device)) != null) {
					sysMsgT.postMsg(3,relay,msg.int1);
				}
				break;
			case 6:
				nrelay = relayT.loadRelay(msg);
				orelay = null;
				if(msg.data4.length() > 0) {
					orelay = deviceT.fndRelay(msg.data4);
					// renamed: the clients drop the old name and get the device anew under the new one
					delRelay(msg.data4);
				}
				sysMsgT.postMsg(6,nrelay,orelay);
				break;
			case 7:
				nsensor = sensorT.loadSensor(msg);
				osensor = null;
				if(msg.data4.length() > 0) {
					osensor = deviceT.fndSensor(msg.data4);
					// renamed: the clients drop the old name and get the device anew under the new one
					delSensor(msg.data4);
				}
				sysMsgT.postMsg(7,nsensor,osensor);
				break;
			case 8:
				io = ioPortT.fnd(msg.board);
				if(io != null) {
					sysMsgT.postMsg(8,io,msg.int1,msg.int2);
				}
				break;
			case 9:
				sysMsgT.postMsg(9,msg.device);
				break;
			case 10:
				sysMsgT.postMsg(10,msg.device);
				break;
			case 12:
				sysMsgT.postMsg(12,deviceT.fndSensor(msg.device));
				break;
			}
		}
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
	public static void procSensor(sensorT sensor) {
		msgT msg = new msgT();
		msg.cmd = 5;
		msg.device = sensor.getName();
		msg.int1 = sensor.getSensorDat();
		_broadcast(msg);
	}
	public static void procRelay(relayT relay) {
		msgT msg = new msgT();
		msg.cmd = 4;
		msg.device = relay.getName();
		msg.state = relay.getState() ? 1 : 0;
		_broadcast(msg);
	}
	public static void overrideRelay(relayT relay, int state) {
		msgT msg = new msgT();
		msg.cmd = 3;
		msg.device = relay.getName();
		msg.state = relay.getState() ? 1 : 0;
		msg.int1 = state;
		_broadcast(msg);
	}
	public static void editBoard(ioPortT io) {
		msgT msg = new msgT();
		msg.cmd = 8;
		msg.board = io.getName();
		msg.int1 = io.getBase();
		msg.int2 = (io.getEnabled()) ? 1 : 0;
		_broadcast(msg);
	}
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
		msgT msg = new msgT(9,name);
		_broadcast(msg);
	}
	public static void delSensor(String name) {
		msgT msg = new msgT(10,name);
		_broadcast(msg);
	}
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
