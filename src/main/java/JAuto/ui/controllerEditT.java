/*
 * Edits one I/O board in a small form, prefilled with the board's current base address in hex and
 * its enabled flag. On OK the two values are posted as a board-edit message together with the
 * board object, so the change is applied by whoever handles that message and not in this window.
 */
package JAuto.ui;

import JAuto.srv.ioPortT;
import JAuto.util.sysMsgT;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

//====================================================================================================================================
public class controllerEditT extends editFrameT
//====================================================================================================================================
{
	/**
	 * Edits a board's base address (hex) and whether it is enabled.
	 */
	ioPortT io;

	JTextField fldBase;
	JCheckBox  cbEnabled;

	// ------------------------------------------------------------------------------------------------------------------------------------
	public controllerEditT(ioPortT io)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super("Edit Controller " + io.getName());
		this.io = io;

		// Shown without a 0x prefix, so a base of 0x378 appears as 378, the same form that
		// parseInt(…, 16) reads back on OK.
		fldBase   = new JTextField(Integer.toHexString(io.getBase()), 6);
		cbEnabled = new JCheckBox("enabled", io.getEnabled());

		addFld("Base address (hex)", fldBase);
		addFld("", cbEnabled);
		display(fldPnl);
	}

	// --------------------------------------------------------------------------------
	void okButtonAction()
	// --------------------------------------------------------------------------------
	{
		// The base is read as hex, so 3e8 gives 1000. Text that is not hex throws
		// NumberFormatException before the window is disposed. Enabled travels as 1 or 0.
		sysMsgT.postMsg(sysMsgT.MSG_EDIT_BOARD, io, Integer.parseInt(fldBase.getText(), 16), cbEnabled.isSelected() ? 1 : 0);
	}

}	// class controllerEditT
