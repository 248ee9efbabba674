/*
 * Backs the sensors table. Each row of the inherited rowData is a sensorT, shown as five text
 * columns: name, board, channel, the current reading and its average. Adding, refreshing and
 * deleting rows are inherited from deviceTblModelT.
 */
package JAuto.ui;

import JAuto.srv.sensorT;

//====================================================================================================================================
public class sensorTblModelT extends deviceTblModelT
//====================================================================================================================================
{
	/**
	 * Column indexes in headers order. The client test reads the reading at 3, so renumbering
	 * these changes what it checks.
	 */
	static final int NAME    = 0;
	static final int BOARD   = 1;
	static final int CHANNEL = 2;
	static final int VALUE   = 3;
	static final int AVERAGE = 4;

	static final int COLUMN_CNT = 5;

	String headers[] = { "Name", "Board", "Channel", "Value", "Average" };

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
		// col is expected in 0..4, since headers has exactly one entry per column.
		return headers[col];
	}

	// ------------------------------------------------------------------------
	public Object getValueAt(int row, int col)
	// ------------------------------------------------------------------------
	{
		sensorT sensor = (sensorT)rowData.elementAt(row);

		switch(col)
		{
			case NAME:		return sensor.getName();
			case BOARD:		return sensor.getBoardName();
			case CHANNEL:	return sensor.getChannel() + "";
			// Both the reading and the average are turned into text; a reading of 25, for example,
			// shows as "25", which is the form the client test compares.
			case VALUE:		return sensor.getSensorDat() + "";
			case AVERAGE:	return sensor.getAvg() + "";
		}

		// Only reached for a column outside 0..4.
		return "?";
	}

}	// class sensorTblModelT
