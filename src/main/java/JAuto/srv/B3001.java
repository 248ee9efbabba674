/*
 * Reads one of eight input channels of a board through ioReadB3001, using the base address set at
 * construction; callers number channels 1–8 while the read call takes 0–7.
 */
package JAuto.srv;

public class B3001 extends ioPortT {
	static final int CHANNELS = 8;
	static final int CHANNEL0 = 0x00000000;
	static final int CHANNEL1 = 0x00000001;
	static final int CHANNEL2 = 0x00000002;
	static final int CHANNEL3 = 0x00000003;
	static final int CHANNEL4 = 0x00000004;
	static final int CHANNEL5 = 0x00000005;
	static final int CHANNEL6 = 0x00000006;
	static final int CHANNEL7 = 0x00000007;

	public B3001(String name) {
		super(name);
		setBase(0x03e4);
		setDelay(100L);
	}
	/**
	 * Every failure (closed port, zero base, bad channel or a negative read) prints a message and
	 * returns -1.
	 */
	int readChannel(int channel) {
		if(!m_isOpen) {
			jauto.display("B3001 read: not open");
			return -1;
		}
		if(m_base == 0) {
			jauto.display("B3001 read: invalid base addr");
			return -1;
		}

		if((channel < 1)||(channel > CHANNELS)) {
			jauto.display("B3001 read: invalid channel");
			return -1;
		}
		--channel;
		int result = ioReadB3001(m_base,channel);
		if(result < 0) {
			jauto.display("B3001 read: _readChannel error");
			result = -1;
		}
		return(result);
	}
}
