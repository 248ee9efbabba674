/*
 * Wraps native port I/O routines from the "ioPortT" library for one named board, which has a base
 * address, a delay, an enable flag and an open state. If the library fails to load, open, read and
 * write return 0 and close does nothing, so the rest of the program can run without hardware.
 * Boards built with a name join the shared static list that fnd searches. Callers must set a
 * nonzero base and call open before read or write; these add an offset to the base and pass the
 * result to the native calls.
 */
package JAuto.srv;

import java.util.Iterator;
import java.util.LinkedList;

public class ioPortT {
	public static boolean jniLoaded = false;
	public static LinkedList<ioPortT> boards = new LinkedList<ioPortT>();
	static {
		try {
			System.loadLibrary("ioPortT");
			// Checked by every instance method before any native call, because calling a native
			// method whose library was not loaded would throw.
			jniLoaded = true;
		} catch (UnsatisfiedLinkError excp) {
			jniLoaded = false;
		}
	}
	public native int ioOpen();
	public native int ioClose();
	public native int ioReadPort(int base);
	public native int ioReadPort(int base, long delay);
	public native int ioReadB3001(int base, int ch);
	public native int ioWritePort(int base, byte dat);
	public native int ioWritePort(int base, byte dat, long delay);

	
	srvT jauto = srvT.getInstance();
	String m_name;
	int m_base;
	long m_ioDelay;
	boolean m_isOpen;
	boolean m_enabled;
	int m_tblRow;
	String m_baseHex;

	public ioPortT() {
		m_name = "";
		m_base = 0;
		m_ioDelay = 0;
		m_isOpen = false;
		m_enabled = true;
		m_tblRow = 0;
		m_baseHex = "";
		jauto = srvT.getInstance();
	}
	/**
	 * Only this constructor registers the board in boards; a board built with the no-argument
	 * constructor cannot be found by fnd.
	 */
	public ioPortT(String name) {
		m_name = new String(name);
		m_base = 0;
		m_ioDelay = 0;
		m_isOpen = false;
		m_enabled = true;
		m_tblRow = 0;
		m_baseHex = "";
		boards.add(this);
		jauto = srvT.getInstance();
	}
	public int getTblRow() { return m_tblRow; }
	public void setTblRow(int row) { m_tblRow = row; }
	/**
	 * Returns the previous base and rebuilds the upper-case hex label; for example, 888 gives
	 * "0x378".
	 */
	public int setBase(int b) { int oldBase = m_base;
		m_base = b;
		m_baseHex = "0x" + Integer.toHexString(m_base).toUpperCase();
		return oldBase; 
	}
	public int getBase() { return m_base; }
	public String getBaseHexStr() { return m_baseHex; }
	public void setDelay(long usec) { m_ioDelay = usec; }
	public boolean getEnabled() { return m_enabled; } 
	public boolean setEnabled(boolean state) { boolean s = m_enabled;
		m_enabled = state; return s; }
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }	
	
	int open() {
		if (!jniLoaded) return 0;
		// A second open returns -1 without calling ioOpen again.
		if (m_isOpen) return -1;
		if (m_base == 0) {
			jauto.display("ioPortT::open->invalid base address");
			return -1;
		}
		if (ioOpen() == -1) {
			jauto.display("ioPortT::open->JNI ioOpen error");
			return -1;		
		}
		m_isOpen = true;
		return 0;
	}
	void close() {
		if (!jniLoaded) return;
		if (m_isOpen) {
			if (ioClose() != 0) 
				jauto.display("ioPortT::close->JNI ioClose error");
			// Cleared even when ioClose reports an error, so a later open can retry.
			m_isOpen = false;
		}
	}
	int read(int offset) {
		if (!jniLoaded) return 0;
		if (!m_isOpen) return -1;
		if (m_base == 0) {
			jauto.display("ioPortT::read->invalid base address");
			return -1;
		}
		// The port is base plus offset; for example, base 888 and offset 2 read port 890.
		return ioReadPort(m_base + offset);
	}
	int write(int offset, byte b) {
		if (!jniLoaded) return 0;
		if (!m_isOpen) return -1;
		if (m_base == 0) {
			jauto.display("ioPortT::write->invalid base address");
			return -1;
		}
		return ioWritePort(m_base + offset, b);
	}
	static public ioPortT fnd(String name) {
		// Holds the list's lock while iterating and returns the first name that matches, ignoring
		// case, or null if none matches.
		synchronized(boards) {
			Iterator itr = boards.iterator();
			ioPortT io;
			while(itr.hasNext()) {
				io = (ioPortT)itr.next();
				if (name.equalsIgnoreCase(io.m_name)) {
					return io;
				}
			}
		}
		return null;
	}
}
