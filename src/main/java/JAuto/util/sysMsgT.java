/*
 * Passes commands between threads in one process: postMsg appends a message to a shared FIFO queue
 * and wakes one waiting thread, and readMsg blocks until a message is there and removes it.
 * Message objects come from a free list when one is available. A consumer hands a message back
 * with releaseMsg once done, after which a later postMsg may refill it and hand it out again. Both
 * lists are static, and each is touched only while its own lock is held.
 */
package JAuto.util;

import java.util.LinkedList;

//**************************************************************************
//	class sysMsgT
//-------------------------------------------------------------------------
//**************************************************************************
public class sysMsgT {
//-------------------------------------------------------------------------
	public static final int MSG_LOGON = 0;
	public static final int MSG_LOGOFF = 1;
	public static final int MSG_CONNECTION = 2;
	public static final int MSG_OVERRIDE = 3;
	public static final int MSG_PROC_RELAY = 4;
	public static final int MSG_PROC_SENSOR = 5;
	public static final int MSG_EDIT_RELAY = 6;
	public static final int MSG_EDIT_SENSOR = 7;
	public static final int MSG_EDIT_BOARD = 8;
	public static final int MSG_DEL_RELAY = 9;
	public static final int MSG_DEL_SENSOR = 10;
	public static final int MSG_CLIENT = 11;
	public static final int MSG_CLR_SENSOR = 12;
	
	private static LinkedList _queue = new LinkedList();
	private static LinkedList _msgs = new LinkedList();
	public int cmd;
	public int int1;
	public int int2;
	public Object obj1;
	public Object obj2;
	
	/**
	 * Reuses the oldest released message or makes a new one with zero and null fields; cmd is not
	 * cleared, and every postMsg overwrites it.
	 */
	private static sysMsgT getMsg() {
		sysMsgT msg = null;
		synchronized (_msgs) {
			if (_msgs.size() == 0) {
				msg = new sysMsgT();
			} else {
				msg = (sysMsgT)_msgs.removeFirst();
			}
		}
		return msg;
	}
	
	public static void releaseMsg(sysMsgT msg) {
		// Cleared so that a reuse by an overload that sets fewer fields sees no old values.
		msg.int1 = msg.int2 = 0;
		msg.obj1 = msg.obj2 = null;
		synchronized ( _msgs ){
				_msgs.add( msg );
		}
	}
	
	public static void postMsg(int cmd) {
		sysMsgT msg = getMsg();
		msg.cmd = cmd;
		synchronized ( _queue ){
				_queue.add( msg );
				// notify wakes one waiting reader, which is enough because exactly one message was
				// added.
				_queue.notify();
		}
	} 
	
	public static void postMsg(int cmd, Object obj1, int int1, int int2) {
		sysMsgT msg = getMsg();
		msg.cmd = cmd;
		msg.obj1 = obj1;
		msg.int1 = int1;
		msg.int2 = int2;
		synchronized ( _queue ){
				_queue.add( msg );
				_queue.notify();
		}
	} 
	
	public static void postMsg(int cmd, Object obj1, Object obj2) {
		sysMsgT msg = getMsg();
		msg.cmd = cmd;
		msg.obj1 = obj1;
		msg.obj2 = obj2;
		synchronized ( _queue ){
				_queue.add( msg );
				_queue.notify();
		}
	}
	
	public static void postMsg(int cmd, Object obj1) {
		sysMsgT msg = getMsg();
		msg.cmd = cmd;
		msg.obj1 = obj1;
		synchronized ( _queue ){
				_queue.add( msg );
				_queue.notify();
		}
	} 
	
	public static void postMsg(int cmd, Object obj1, int int1) {
		sysMsgT msg = getMsg();
		msg.cmd = cmd;
		msg.obj1 = obj1;
		msg.int1 = int1;
		synchronized ( _queue ){
				_queue.add( msg );
				_queue.notify();
		}
	}
	
	public static sysMsgT readMsg() {
		sysMsgT msg = null;
		synchronized ( _queue ) {
			// The loop rechecks the size after each wake-up, so a reader that finds the queue
			// already emptied by another reader waits again; an interrupt returns null, which the
			// caller must handle.
			while ( _queue.size() == 0 ) {
				try {
					_queue.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			msg = (sysMsgT)_queue.removeFirst();		
		}
		return msg;
	}
	
	public void dump(){
		System.out.println("cmd=" + cmd
						   + " int1=" + int1
						   + " int2=" + int2
						   + " obj1=" + obj1
						   + " obj2=" + obj2);
	}

//--------------------------------------------------------------------------------
//--------------------------------------------------------------------------------
} // sysMsgT
