/*
 * Holds one test of the form device, operator, value, built from strings, and evaluates it against
 * the live device with chk. Operators map to the codes 1–6, and values parse as integers, with the
 * word ON standing for 1.
 */
package JAuto.srv;

public class condT {
	public static final int EQ = 0x01;
	public static final int NE = 0x02;
	public static final int LT = 0x03;
	public static final int LE = 0x04;
	public static final int GT = 0x05;
	public static final int GE = 0x06;

	String device;
	int op;
	int val;
	int tblRow;


	/**
	 * Copies device, op and val; tblRow is not copied and stays 0.
	 */
	public condT(condT cond) {
		device = new String(cond.device);
		op = cond.op;
		val = cond.val;
	}
	public condT(String device, String op, String val) {
		setDevice(device);
		setOp(op);
		setVal(val);
	}
	public void setDevice(String device) {
		this.device = device;
	}
	/**
	 * Anything not recognised, null included, falls back to EQ; both = and == give EQ, and
	 * getOpString reports it as ==.
	 */
	public void setOp(String op) {
		if("=".equalsIgnoreCase(op)) {
			this.op = EQ;
		} else if("==".equalsIgnoreCase(op)) {
			this.op = EQ;
		} else if("!=".equalsIgnoreCase(op)) {
			this.op = NE;
		} else if("<".equalsIgnoreCase(op)) {
			this.op = LT;
		} else if("<=".equalsIgnoreCase(op)) {
			this.op = LE;
		} else if(">".equalsIgnoreCase(op)) {
			this.op = GT;
		} else if(">=".equalsIgnoreCase(op)) {
			this.op = GE;
		} else {
			this.op = EQ;
		}
	}
	/**
	 * Any non-numeric text other than ON, in any case, becomes 0, so OFF and a typo both mean 0.
	 */
	public void setVal(String val) {
		try {
			this.val = Integer.parseInt(val);
		} catch(Exception e) {
			if(val.equalsIgnoreCase("ON")) this.val = 1;
			else this.val = 0;
		}
	}
	/**
	 * Example: device temp, op >=, val 30 is true when that sensor reads 30 or more; a device name
	 * that is not found gives false.
	 */
	public boolean chk() {
		deviceT dev = deviceT.fnd(device);
		if(dev == null) return false;
		if(dev instanceof sensorT) {
			int tval = ((sensorT)dev).getSensorDat();
			switch(op) {
			case EQ:
				if(tval == val) return true;
				break;
			case NE:
				if(tval != val) return true;
				break;
			case LT:
				if(tval < val) return true;
				break;
			case LE:
				if(tval <= val) return true;
				break;
			case GT:
				if(tval > val) return true;
				break;
			case GE:
				if(tval >= val) return true;
			}
		} else if(dev instanceof relayT) {
			// relays only support equality tests against on (1) / off
			boolean tval = (val == 1);
			if(op == EQ) {
				if(dev.getState() == tval) return true;
			} else if(op == NE) {
				if(dev.getState() != tval) return true;
			}
		} 
		return false;
	}
	public String getDevice() { return device; }
	public int getOp() { return op; }
	public String getOpString() {
		switch(op) {
		case EQ: return "==";
		case NE: return "!=";
		case LT: return "<";
		case LE: return "<=";
		case GT: return ">";
		case GE: return ">=";
		}
		return "?";
	}
	public int getVal() { return val; }
	public int getTblRow() { return tblRow; }
	public void setTblRow(int tblRow) { this.tblRow = tblRow; }
}
