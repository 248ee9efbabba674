/*
 * Backs the controllers table. Each row of the inherited rowData is an ioPortT, and getValueAt
 * turns it into three text columns: name, base address as a hex string, and enabled flag. upd() is
 * how a board enters the table or refreshes its row, and it fires the inherited change events so
 * the table redraws.
 */
package JAuto.ui;

import JAuto.srv.ioPortT;

//====================================================================================================================================
public class controllerTblModelT extends tableModelT
//====================================================================================================================================
{
	/**
	 * Column indexes. They follow the order of headers and are the values getValueAt switches on.
	 */
	static final int NAME    = 0;
	static final int ADDRESS = 1;
	static final int ENABLED = 2;

	static final int COLUMN_CNT = 3;

	String headers[] = { "Name", "Address", "Enabled" };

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
		// col is expected in 0..2, since headers has exactly one entry per column.
		return headers[col];
	}

	// ------------------------------------------------------------------------
	public Object getValueAt(int row, int col)
	// ------------------------------------------------------------------------
	{
		ioPortT io = (ioPortT)rowData.elementAt(row);

		switch(col)
		{
			case NAME:		return io.getName();
			case ADDRESS:	return io.getBaseHexStr();
			// Shown as YES or NO text rather than a Boolean, so the cell renders as plain text
			// like the other columns.
			case ENABLED:	return io.getEnabled() ? "YES" : "NO";
		}

		// Only reached for a column outside 0..2.
		return "?";
	}

	// --------------------------------------------------------------------------------
	public void upd(ioPortT io)
	// --------------------------------------------------------------------------------
	{
		// A known board refreshes its row, a new one is appended.
		int row = rowData.indexOf(io);

		// Rows are matched with indexOf on the board object itself, not on its name.
		if (row >= 0)
			fireUpd(row);
		else
		{
			rowData.add(io);
			// After the add, the new row's index is the row count minus one; for example, the
			// third board is inserted at row 2.
			fireInserted(getRowCount() - 1);
		}
	}

}	// class controllerTblModelT
