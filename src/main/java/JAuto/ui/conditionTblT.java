/*
 * JTable for conditions, backed by a conditionTblModelT, with one selected row at a time. It
 * delegates add, upd and delete to the model, and returns rows by index or, for a negative index,
 * the current selection. A double click opens a condEditT on the condition in that row. That
 * dialog then calls upd or add on this same table when OK is pressed.
 */
package JAuto.ui;

import JAuto.srv.condT;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

//====================================================================================================================================
public class conditionTblT extends JTable
//====================================================================================================================================
{
	conditionTblModelT mdl;

	// ------------------------------------------------------------------------------------------------------------------------------------
	public conditionTblT(conditionTblModelT mdl)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super(mdl);
		this.mdl = mdl;

		// With one selection at a time, getEntry(-1) has at most one row to return.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JTableHeader myHeader = getTableHeader();
		myHeader.setBorder(BorderFactory.createRaisedBevelBorder());

		addMouseListener
		(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					Point p   = e.getPoint();
					// rowAtPoint gives -1 for a click below the last row.
					int row   = rowAtPoint(p);

					getSelectionModel().setSelectionInterval(row, row);

					// On a double click the row is opened in the edit dialog.
					if (e.getClickCount() == 2)
						dblClick(row);
				}	// mouseClicked()
			}	// anonymous class
		);	// addMouseListener()

		// --- assign cell renderers for the operator and value columns ---
		TableColumn column = null;

		// Columns 1 and 2 (operator and value) get tblCellRenderT, and the operator column is made
		// narrow. Any exception, such as a missing column, is swallowed so construction still
		// finishes.
		try
		{
			column = getColumnModel().getColumn(1);
			column.setCellRenderer(new tblCellRenderT());
			column.setPreferredWidth(30);

			column = getColumnModel().getColumn(2);
			column.setCellRenderer(new tblCellRenderT());
		}
		catch (Exception e) {}

	}	// constructor()


	// ------------------------------------------------------------------------------------------------------------------------------------
	Iterator iterator()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Exposes the model's live row list.
		return mdl.rowData.iterator();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void add(condT cond)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		mdl.add(cond);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void upd(condT cond)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		mdl.upd(cond);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void delete(condT cond)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		mdl.delete(cond);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public condT getEntry(int row)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		try
		{
			// A negative row asks for the selection. With nothing selected, getSelectedRow gives
			// -1, elementAt throws and null is returned.
			if (row < 0)
				row = getSelectedRow();
			else
			{
				// A row equal to the row count passes this check, but elementAt throws and the
				// catch returns null.
				if (row > getRowCount())
					return null;
			}

			return (condT)mdl.rowData.elementAt(row);
		}
		catch (Exception excp)
		{
			return null;
		}
	}	// getEntry()

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void dblClick(int row)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		condT cond = getEntry(row);
		
		// A click below the rows gives a null entry, so no dialog opens.
		if (cond != null)
			new condEditT(this, cond);
	}	// dblClick()


}	// class conditionTblT
