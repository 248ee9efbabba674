package JAuto.ui;

import JAuto.srv.deviceT;

//====================================================================================================================================
abstract class deviceTblModelT extends tableModelT
//====================================================================================================================================
{
	/**
	 * Rows of relays or sensors. A row is found by the device object itself, so a renamed device
	 * keeps its row.
	 */

	// --------------------------------------------------------------------------------
	public void upd(deviceT dev)
	// --------------------------------------------------------------------------------
	{
		int row = rowData.indexOf(dev);

		if (row >= 0)
			fireUpd(row);
		else
		{
			rowData.add(dev);
			fireInserted(getRowCount() - 1);
		}
	}

	// --------------------------------------------------------------------------------
	public void delete(String name)
	// --------------------------------------------------------------------------------
	{
		for (int row = 0; row < getRowCount(); row++)
		{
			if (name.equals(((deviceT)rowData.elementAt(row)).getName()))
			{
				rowData.removeElementAt(row);
				fireDeleted(row);
				return;
			}
		}
	}

}	// class deviceTblModelT
