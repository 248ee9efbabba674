/*
 * JTable that shows the client list through a clientsTblModelT with a styled header and one
 * selected row at a time. A click selects the row under the pointer. upd and delete pass straight
 * to the model, and getEntry returns a clientT by row or, for a negative row, the current
 * selection.
 */
package JAuto.ui;

import JAuto.srv.clientT;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

//====================================================================================================================================
public class clientsTblT extends JTable
//====================================================================================================================================
{
	clientsTblModelT mdl;

	// ------------------------------------------------------------------------------------------------------------------------------------
	clientsTblT(clientsTblModelT mdl)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super(mdl);
		this.mdl = mdl;

		// Only one row can be selected at a time, so getEntry(-1) has exactly one selection to
		// return.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JTableHeader myHeader = getTableHeader();

		// White text on a blue header with a raised bevel border.
		myHeader.setForeground(new Color(255, 255, 255));
		myHeader.setBackground(new Color(80, 90, 155));
		myHeader.setBorder(BorderFactory.createRaisedBevelBorder());

		addMouseListener
		(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					Point p   = e.getPoint();
					// rowAtPoint returns -1 when the click falls below the last row.
					int row   = rowAtPoint(p);

					getSelectionModel().setSelectionInterval(row, row);

					// A double click also hands the row to dblClick.
					if (e.getClickCount() == 2)
						dblClick(row);
				}	// mouseClicked()
			}	// anonymous class
		);	// addMouseListener()
		
	}	// constructor

	// ------------------------------------------------------------------------------------------------------------------------------------
	public clientT getEntry(int row)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		try
		{
			// A negative row asks for the selected row, and getSelectedRow gives -1 when nothing
			// is selected. The lookup then throws and the catch returns null.
			if (row < 0)
				row = getSelectedRow();
			else
			{
				// A row equal to the row count passes this check, but elementAt then throws and
				// the catch returns null.
				if (row > getRowCount())
					return null;
			}

			// Reads the model's rows directly, so the index is a model row.
			return (clientT)mdl.rowData.elementAt(row);
		}
		catch (Exception excp)
		{
			return null;
		}
	}	// getEntry()

	// ------------------------------------------------------------------------------------------------------------------------------------
	final void dblClick(int row)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The entry is looked up and the result is not used.
		getEntry(row);
	}	// dblClick()

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void upd(clientT client)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The model decides between adding the client and redrawing its row.
		mdl.upd(client);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void delete(String name)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		mdl.delete(name);
	}
	
}	// class clientsTblT
