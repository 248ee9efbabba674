/*
 * Keeps a static registry of known user names and passwords that each new clientT adds itself to.
 * clientConnectionT looks users up by name and password at logon and raises or lowers connCnt as
 * connections open and close.
 */
package JAuto.srv;

import java.util.Iterator;
import java.util.LinkedList;

public class clientT {
	private static LinkedList list = new LinkedList();
	
	String name;
	String pw;
	int connCnt;
	int tblRow;

	public clientT(String name, String pw) {
		this.name = new String(name);
		this.pw = new String(pw);
		connCnt = 0;
		synchronized(list) {
			list.add(this);
		}
	}
	public String getName() { return name; }
	public String getPW() { return pw; }
	public int getConnCnt() { return connCnt; }
	public int getTblRow() { return tblRow; }
	public void setTblRow(int tblRow) { this.tblRow = tblRow; }
	
	/**
	 * Returns the shared list itself, not a copy; fnd iterates it while holding its lock.
	 */
	public static LinkedList getList() { return list; }
	public static clientT fnd(String name) {
		synchronized(list) {
			clientT client = null;
			Iterator itr = list.iterator();
			while(itr.hasNext()) {
				client = (clientT)itr.next();
				if(name.equals(client.getName())) return(client);
			}
		}
		return null;
	}
	/**
	 * The first entry added whose name and password both match wins; a null name or pw throws
	 * NullPointerException.
	 */
	public static clientT fnd(String name, String pw) {
		synchronized(list) {
			clientT client = null;
			Iterator itr = list.iterator();
			while(itr.hasNext()) {
				client = (clientT)itr.next();
				if(((name.equals(client.getName()))&&(pw.equals(client.getPW())))) return(client);
			}
		}
		return null;
	}
}
