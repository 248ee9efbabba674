/*
 * Table model that lists condT objects in three columns: device, operator and value. Conditions
 * are matched by object identity, not by content. add appends a condition only if that same object
 * is not listed yet, upd redraws its row, and delete removes it. add and delete renumber the rows
 * so each condition's stored row index matches its place in the list.
 */
package JAuto.ui;

import JAuto.srv.condT;

import java.util.Iterator;

//====================================================================================================================================
class conditionTblModelT extends tableModelT
//====================================================================================================================================
{
	static final int DEVICE     = 0;
	static final int OP         = 1;
	static final int VALUE      = 2;

	static final int COLUMN_CNT = 3;

	relayTblT tbl;

	/**
	 * The operator column has an empty header.
	 */
	String headers[] = { "Device", "", "Value" };

	// ------------------------------------------------------------------------------------------------------------------------------------
	public conditionTblModelT()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{

	}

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
		// The rows come from the rowData list in the base class, and this model keeps only condT
		// objects in it.
		condT cond = (condT)rowData.elementAt(row);

		switch(col)
		{
			case DEVICE:		return cond.getDevice();
			case OP:			return cond.getOpString();
			// The value is turned into text, so it shows as a number such as "25".
			case VALUE:			return cond.getVal() + "";
		}

		return "?";
	}

	// --------------------------------------------------------------------------------
	public void add(condT cond)
	// --------------------------------------------------------------------------------
	{
		if (cond == null)
			return;

		// Adding the same object twice does nothing, but a different object with the same device,
		// operator and value is added as a new row.
		if (fnd(cond) == null)
		{
			rowData.add(cond);
			fireInserted(getRowCount() - 1);
			calcRowNumers();
		}
	}	// add()

	// --------------------------------------------------------------------------------
	public void upd(condT cond)
	// --------------------------------------------------------------------------------
	{
		if (cond == null)
			return;

		// Redraws the row the condition already holds; an object not in the table is ignored.
		if (fnd(cond) != null)
			fireUpd(cond.getTblRow());
	}

	// --------------------------------------------------------------------------------
	public void delete(condT cond)
	// --------------------------------------------------------------------------------
	{
		if (cond == null)
			return;

		// Swapped for the listed object found by identity, which is the same reference whenever
		// one is found.
		cond = fnd(cond);

		if (cond != null)
		{
			rowData.remove(cond);
			// The event uses the row stored before renumbering, so it reports the row the
			// condition actually held.
			fireDeleted(cond.getTblRow());
			calcRowNumers();
		}
	}

	// --------------------------------------------------------------------------------
	condT fnd(condT cond)
	// --------------------------------------------------------------------------------
	{
		Iterator itr = iterator();

		while (itr.hasNext())
		{
			condT c = (condT)itr.next();
			
			// Uses reference comparison, not equals.
			if (cond == c)
				return c;
		}

		return null;
	}

	// --------------------------------------------------------------------------------
	void calcRowNumers()
	// --------------------------------------------------------------------------------
	{
		// Numbers the rows from 0 in list order so getTblRow matches the row.
		int row = 0;
		Iterator itr = iterator();

		while (itr.hasNext())
		{
			condT cond = (condT)itr.next();
			cond.setTblRow(row++);
		}
	}

}	// class conditionTblModelT
