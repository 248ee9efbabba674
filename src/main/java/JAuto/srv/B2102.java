/*
 * Drives a sixteen-relay output board whose relays sit in two 8-bit registers, written with
 * write(0, …) for channels 1–8 and write(1, …) for channels 9–16. Two shadow masks hold the last
 * value written to each register. Switching one relay sets or clears its bit in the shadow and
 * then rewrites the whole byte, so the other relays in that register keep their state. setState
 * maps a 1-based channel to a bit, records the requested value in m_state and calls on or off;
 * getState answers from m_state, not from the board. Both do nothing unless the port is open, and
 * on/off also skip when the base address is 0.
 */
package JAuto.srv;

public class B2102 extends ioPortT {
	static final int CHANNELS = 16;
	/**
	 * Each CHANNELn is a single bit; bits above 0x80 belong to the second register and are shifted
	 * down by 8 before use.
	 */
	static final int CHANNEL0 = 0x00000001;
	static final int CHANNEL1 = 0x00000002;
	static final int CHANNEL2 = 0x00000004;
	static final int CHANNEL3 = 0x00000008;
	static final int CHANNEL4 = 0x00000010;
	static final int CHANNEL5 = 0x00000020;
	static final int CHANNEL6 = 0x00000040;
	static final int CHANNEL7 = 0x00000080;
	static final int CHANNEL8 = 0x00000100;
	static final int CHANNEL9 = 0x00000200;
	static final int CHANNEL10 = 0x00000400;
	static final int CHANNEL11 = 0x00000800;
	static final int CHANNEL12 = 0x00001000;
	static final int CHANNEL13 = 0x00002000;
	static final int CHANNEL14 = 0x00004000;
	static final int CHANNEL15 = 0x00008000;
	byte m_relay1mask;
	byte m_relay2mask;
	/**
	 * Last requested state per channel, indexed by channel minus 1; only setState writes it and
	 * clear zeroes it.
	 */
	byte[] m_state = new byte[CHANNELS];

	B2102(String name) {
		super(name);
		setBase(0x03e0);
		setDelay(100L);
	}
	/**
	 * Resets only the shadow copies; nothing is sent to the board, which reset does.
	 */
	void clear() {
		for(int i=0; i<CHANNELS; i++) {
			m_state[i] = 0;
		}
		m_relay1mask = 0x00;
		m_relay2mask = 0x00;
	}
	/**
	 * Zeroes the shadows and, when open, writes both zero masks so every relay is switched off on
	 * the board as well.
	 */
	void reset() {
		clear();
		if(m_isOpen) {
			write(0,m_relay1mask);
			write(1,m_relay2mask);
		}
	}
	/**
	 * Changing the base address discards the shadow state, since the old masks described the board
	 * at the old address; the constructor's setBase call relies on this to start from all zeros.
	 */
	public int setBase(int b) {
		int x = super.setBase(b);
		clear();
		return x;
	}
	byte getMask1() {
		return m_relay1mask;
	}
	byte getMask2() {
		return m_relay2mask;
	}
	void setMask1(byte m) {
		m_relay1mask = m;
	}
	void setMask2(byte m) {
		m_relay2mask = m;
	}
	/**
	 * A state of 0 switches the relay off and any other value switches it on; e.g. setState(10, 1)
	 * picks bit 0x200, stores 1 in m_state[9] and sets bit 0x02 of the second mask.
	 */
	void setState(int channel, int state) {
		if(!m_isOpen) return;

		if((channel < 1)||(channel > CHANNELS)) {
			jauto.display("invalid channel:"+channel);
			return;
		}

		int base0 = channel - 1;
		switch(channel) {
		case 1:
			channel = CHANNEL0;
			break;
		case 2:
			channel = CHANNEL1;
			break;
		case 3:
			channel = CHANNEL2;
			break;
		case 4:
			channel = CHANNEL3;
			break;
		case 5:
			channel = CHANNEL4;
			break;
		case 6:
			channel = CHANNEL5;
			break;
		case 7:
			channel = CHANNEL6;
			break;
		case 8:
			channel = CHANNEL7;
			break;
		case 9:
			channel = CHANNEL8;
			break;
		case 10:
			channel = CHANNEL9;
			break;
		case 11:
			channel = CHANNEL10;
			break;
		case 12:
			channel = CHANNEL11;
			break;
		case 13:
			channel = CHANNEL12;
			break;
		case 14:
			channel = CHANNEL13;
			break;
		case 15:
			channel = CHANNEL14;
			break;
		case 16:
			channel = CHANNEL15;
			break;
		default:
			jauto.display("invalid channel:"+channel);
			return;
		}

		m_state[base0] = (byte)state;
		if(state == 0) off(channel);
		else on(channel);
	}
	/**
	 * Returns -1 when the port is closed and 0 for an out-of-range channel, so a 0 result cannot
	 * tell off from a bad channel.
	 */
	int getState(int channel) {
		if(!m_isOpen) return -1;

		if((channel < 1)||(channel > CHANNELS)) {
			jauto.display("invalid channel:"+channel);
			return 0;
		}

		int base0 = channel - 1;
		switch(channel) {
		case 1:
			channel = CHANNEL0;
			break;
		case 2:
			channel = CHANNEL1;
			break;
		case 3:
			channel = CHANNEL2;
			break;
		case 4:
			channel = CHANNEL3;
			break;
		case 5:
			channel = CHANNEL4;
			break;
		case 6:
			channel = CHANNEL5;
			break;
		case 7:
			channel = CHANNEL6;
			break;
		case 8:
			channel = CHANNEL7;
			break;
		case 9:
			channel = CHANNEL8;
			break;
		case 10:
			channel = CHANNEL9;
			break;
		case 11:
			channel = CHANNEL10;
			break;
		case 12:
			channel = CHANNEL11;
			break;
		case 13:
			channel = CHANNEL12;
			break;
		case 14:
			channel = CHANNEL13;
			break;
		case 15:
			channel = CHANNEL14;
			break;
		case 16:
			channel = CHANNEL15;
			break;
		default:
			jauto.display("invalid channel:"+channel);
			return 0;
		}

		return(m_state[base0]);
	}
	private void on(int channel) {
		if(m_base == 0) return;

		// channels 0-7 live in the first relay register, 8-15 in the second
		if(channel <= CHANNEL7) {
			m_relay1mask |= (byte)channel;
			write(0,m_relay1mask);
		} else {
			m_relay2mask |= (byte)(channel>>8);
			write(1,m_relay2mask);
		}
	}
	private void off(int channel) {
		if(m_base == 0) return;

		if(channel <= CHANNEL7) {
			// Inverting the byte clears just that bit; for CHANNEL7, (byte)0x80 inverts to 0x7F.
			m_relay1mask &= ~(byte)channel;
			write(0,m_relay1mask);
		} else {
			m_relay2mask &= ~(byte)(channel>>8);
			write(1,m_relay2mask);
		}
	}
	/**
	 * Maps a 0-based index to its bit, e.g. 0x0a gives CHANNEL10 (0x400); anything outside 0–15
	 * gives -1.
	 */
	int getChannelId(int idx) {
		switch(idx) {
		case 0x00: return CHANNEL0;
		case 0x01: return CHANNEL1;
		case 0x02: return CHANNEL2;
		case 0x03: return CHANNEL3;
		case 0x04: return CHANNEL4;
		case 0x05: return CHANNEL5;
		case 0x06: return CHANNEL6;
		case 0x07: return CHANNEL7;
		case 0x08: return CHANNEL8;
		case 0x09: return CHANNEL9;
		case 0x0a: return CHANNEL10;
		case 0x0b: return CHANNEL11;
		case 0x0c: return CHANNEL12;
		case 0x0d: return CHANNEL13;
		case 0x0e: return CHANNEL14;
		case 0x0f: return CHANNEL15;
		}
		return -1;
	}
}
