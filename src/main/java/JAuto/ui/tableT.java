package JAuto.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

//====================================================================================================================================
class tableT extends JTable
//====================================================================================================================================
{
	/**
	 * Base of the relay, sensor and controller tables, with the header of the clients table.
	 */

	// ------------------------------------------------------------------------------------------------------------------------------------
	tableT(tableModelT mdl, int selectionMode)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super(mdl);

		setSelectionMode(selectionMode);

		JTableHeader myHeader = getTableHeader();

		myHeader.setForeground(new Color(255, 255, 255));
		myHeader.setBackground(new Color(80, 90, 155));
		myHeader.setBorder(BorderFactory.createRaisedBevelBorder());
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	Object getRow(int row)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// A negative row means the selected row. Any row outside the table gives null.
		if (row < 0)
			row = getSelectedRow();

		if (row < 0 || row >= getRowCount())
			return null;

		return ((tableModelT)getModel()).rowData.elementAt(row);
	}

}	// class tableT
