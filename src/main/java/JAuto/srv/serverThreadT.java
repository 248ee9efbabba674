/*
 * Listens on TCP port 9189 on its own thread and hands each accepted socket to sysMsgT as a
 * MSG_CONNECTION message.
 */
package JAuto.srv;

import JAuto.util.sysMsgT;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class serverThreadT extends Thread {
srvT srv;	
		
ServerSocket srvSocket = null;

//--------------------------------------------------------------------------
public serverThreadT(srvT srv) {
	this.srv = srv;
	// The thread starts inside the constructor, so creating the object begins listening.
	start();	
}
//--------------------------------------------------------------------------
public void run() {
   	boolean runThread;
	
	try { 
		// A bind failure is shown on the display and ends the thread.
		srvSocket = new ServerSocket(9189); 
		runThread = true;
	}
	catch (IOException excp) { 
		srv.display(excp.toString()); 
		return;
	}
		
	while (runThread) {
		try {
			Socket s;
			s = srvSocket.accept();
			System.out.println("connection from:"+s);
			sysMsgT.postMsg(sysMsgT.MSG_CONNECTION,s);
		}
		catch (IOException excp) { runThread = false; srv.display(excp.toString()); }
	}
	try { srvSocket.close(); } catch (IOException excp) {}
}
//--------------------------------------------------------------------------
}
