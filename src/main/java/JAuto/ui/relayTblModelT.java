/*
 * Backs the relays table. Each row of the inherited rowData is a relayT, and getValueAt turns it
 * into six text columns. State is shown as ON or OFF, and override as YES or NO. Adding,
 * refreshing and deleting rows are inherited from deviceTblModelT.
 */
package JAuto.ui;

import JAuto.srv.relayT;

//====================================================================================================================================
public class relayTblModelT extends deviceTblModelT
//====================================================================================================================================
{
	/**
	 * Column indexes in headers order. The client test reads type at 1, state at 4 and override at
	 * 5, so renumbering these changes what it checks.
	 */
	static final int NAME     = 0;
	static final int TYPE     = 1;
	static final int BOARD    = 2;
	static final int CHANNEL  = 3;
	static final int STATE    = 4;
	static final int OVERRIDE = 5;

	static final int COLUMN_CNT = 6;

	String headers[] = { "Name", "Type", "Board", "Channel", "State", "Override" };

	// ------------------------------------------------------------------------------------------------------------------------------------
	public int getColumnCount()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		return COLUMN_CNT;
	}

	// ------------------------------------------------------------------------
	public String getColumnName(int col)
	// ------------------------------------------------------------------------
	{
		// col is expected in 0..5, since headers has exactly one entry per column.
		return headers[col];
	}

	// ------------------------------------------------------------------------
	public Object getValueAt(int row, int col)
	// ------------------------------------------------------------------------
	{
		relayT relay = (relayT)rowData.elementAt(row);

		switch(col)
		{
			case NAME:		return relay.getName();
			case TYPE:		return relay.getRelayTypStr();
			case BOARD:		return relay.getBoardName();
			// The channel is turned into text, so every cell in the table is a String.
			case CHANNEL:	return relay.getChannel() + "";
			case STATE:		return relay.getState() ? "ON" : "OFF";
			case OVERRIDE:	return relay.isOverRide() ? "YES" : "NO";
		}

		// Only reached for a column outside 0..5.
		return "?";
	}

}	// class relayTblModelT
