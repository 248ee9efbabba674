/*
 * Table model that lists clientT objects in three columns: name, password and connection count. It
 * keeps the table row index stored in each client up to date. upd adds a client whose name is not
 * listed yet, or redraws its row if it is; delete removes a client by name. In both cases the rows
 * are renumbered, so the row index stored in each client always matches its place in the list.
 */
package JAuto.ui;

import JAuto.srv.clientT;

import java.util.Iterator;

//====================================================================================================================================
public class clientsTblModelT extends tableModelT
//====================================================================================================================================
{
	/**
	 * Column indexes used by getValueAt; they must match the order of the headers array.
	 */
	static final int NAME  = 0;
	static final int PW    = 1;
	static final int ONLINE = 2;

	static final int COLUMN_CNT = 3;

	String headers[] = { "Name", "Password", "Online" };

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
		return headers[col];
	}

	// ------------------------------------------------------------------------
	public Object getValueAt(int row, int col)
	// ------------------------------------------------------------------------
	{
		// The rows come from the rowData list in the base class, and this model keeps only clientT
		// objects in it.
		clientT client = (clientT)rowData.elementAt(row);

		switch(col)
		{
			case NAME:		return client.getName();
			case PW:		return client.getPW();
			// The connection count is turned into a string by concatenation, so the Online column
			// shows a number such as "2".
			case ONLINE:    return client.getConnCnt() + "";
		}

		// Returned for any column index other than the three above.
		return "?";
	}

	// --------------------------------------------------------------------------------
	public void upd(clientT client)
	// --------------------------------------------------------------------------------
	{
		if (client == null)
			return;

		// Clients are matched by name, so a second object with a name already in the list causes
		// only a redraw of the listed client's row and is not added.
		if (fnd(client.getName()) != null)
			fireUpd(client.getTblRow());
		else
		{
			rowData.add(client);
			// The new client is appended, so its row is the last one: with two rows before, it is
			// row 2.
			fireInserted(getRowCount() - 1);
			calcRowNumers();
		}
	}

	// --------------------------------------------------------------------------------
	public void delete(String name)
	// --------------------------------------------------------------------------------
	{
		clientT client = fnd(name);

		if (client != null)
		{
			// fireDeleted uses the row stored in the client before calcRowNumers changes the
			// numbers, so the event reports the row the client actually held.
			rowData.remove(client);
			fireDeleted(client.getTblRow());
			calcRowNumers();
		}
	}

	// --------------------------------------------------------------------------------
	clientT fnd(String name)
	// --------------------------------------------------------------------------------
	{
		Iterator itr = iterator();

		while (itr.hasNext())
		{
			clientT client = (clientT)itr.next();
			
			// Compares with equals on the name argument, so the name passed in must not be null.
			if (name.equals(client.getName()))
				return client;
		}

		return null;
	}

	// --------------------------------------------------------------------------------
	void calcRowNumers()
	// --------------------------------------------------------------------------------
	{
		// Numbers the rows 0, 1, 2 in list order; add and delete call this so that getTblRow stays
		// correct.
		int row = 0;
		Iterator itr = iterator();

		while (itr.hasNext())
		{
			clientT client = (clientT)itr.next();
			client.setTblRow(row++);
		}
	}

}	// class clientsTblModelT
