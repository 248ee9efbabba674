/*
 * Drives a parallel port board as eight on/off output channels. The state of all channels is kept
 * in m_mask, and the whole byte is rewritten at offset 0 whenever one channel changes. The board
 * defaults to base 888 with a delay of 100.
 */
package JAuto.srv;

public class pportT extends ioPortT {
	static final int CHANNEL0 = 0x01;
	static final int CHANNEL1 = 0x02;
	static final int CHANNEL2 = 0x04;
	static final int CHANNEL3 = 0x08;
	static final int CHANNEL4 = 0x10;
	static final int CHANNEL5 = 0x20;
	static final int CHANNEL6 = 0x40;
	static final int CHANNEL7 = 0x80;
	
	byte m_mask;
	
	pportT(String name) {
		super(name);
		// setup default parallel port
		setBase(888);
		setDelay(100);		
	}
	pportT(String name, int base) {
		super(name);
		// setup custom parallel port
		setBase(base);
		setDelay(100);		
	}
	void clear() { m_mask = 0; }
	/**
	 * Turns every channel off on the port; the write returns -1 if the port is not open, but the
	 * mask is cleared either way.
	 */
	void reset() {
		clear();
		write(0, m_mask);
	}
	/**
	 * Changing the address resets the cached mask to zero without writing it to the port.
	 */
	public int setBase(int b) { 
		int x = super.setBase(b); 
		clear();
		return x;
	}
	byte getMask() { return m_mask; }
	void setMask(byte m) { m_mask = m; }
	void setState(int channel, boolean state) {
		if (state == false) {
			off(channel);
		} else {
			on(channel);
		}
	}
	private void on(int channel) {
		// Channels outside 1–8 are ignored, so getChannelId's -1 is never applied to the mask
		// here.
		if (channel < 1 || channel > 8) return;
		channel = getChannelId(channel);
		// For example, channel 3 maps to 0x04, and a mask of 0x01 becomes 0x05.
		m_mask |= (byte)channel;
		write(0, m_mask);
	}
	private void off(int channel) {
		if (channel < 1 || channel > 8) return;
		channel = getChannelId(channel);
		// Clears only the channel's bit; for example, channel 3 turns 0x05 back into 0x01.
		m_mask &= ~(byte)channel;
		write(0, m_mask);
	}
	private int getChannelId(int idx) {
		switch(idx) {
		case 1:
			return CHANNEL0;
		case 2:
			return CHANNEL1;
		case 3:
			return CHANNEL2;
		case 4:
			return CHANNEL3;
		case 5:
			return CHANNEL4;
		case 6:
			return CHANNEL5;
		case 7:
			return CHANNEL6;
		case 8:
			return CHANNEL7;
		default:
			return -1;
		}
	}
}
