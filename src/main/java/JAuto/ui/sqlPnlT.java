/*
 * Shows the SQL connection settings held in the server's iniT object and writes edits back to that
 * object. The four text fields get one chgDocumentListener built with this panel, and hdlUpdate()
 * copies all four fields into the ini object and saves the file. The detail check box saves its
 * own flag on each click, separately from the text fields.
 */
package JAuto.ui;

import JAuto.srv.iniT;
import JAuto.srv.srvT;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

//====================================================================================================================================
public class sqlPnlT extends panelT
//====================================================================================================================================
{
	/**
	 * The server's SQL settings. Every edit is written to the ini file at once; a changed connection
	 * is used from the next start.
	 */
	iniT ini = srvT.getInstance().ini;

	/**
	 * Fields are initialised in declaration order, so ini must stay declared above these fields
	 * for them to read its values.
	 */
	JTextField fldHost = new JTextField(ini.sqlHost, 20);
	JTextField fldDB   = new JTextField(ini.sqlDB, 20);
	JTextField fldUser = new JTextField(ini.sqlUser, 20);
	JPasswordField fldPW = new JPasswordField(ini.sqlPW, 20);
	JCheckBox cbDetail = new JCheckBox("detail logging", ini.sqlDetail);

	// ------------------------------------------------------------------------------------------------------------------------------------
	public sqlPnlT()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		JPanel pnl = new JPanel(new GridLayout(0, 2, 6, 6));
		pnl.setBorder(new EmptyBorder(10, 10, 10, 10));

		pnl.add(new JLabel("Host"));
		pnl.add(fldHost);
		pnl.add(new JLabel("Database"));
		pnl.add(fldDB);
		pnl.add(new JLabel("User"));
		pnl.add(fldUser);
		pnl.add(new JLabel("Password"));
		pnl.add(fldPW);
		// The check box carries its own label text, so it takes the left cell of the last grid row
		// and the right cell stays empty.
		pnl.add(cbDetail);

		add(pnl, BorderLayout.NORTH);

		// A single listener object serves all four text fields.
		chgDocumentListener lsnr = new chgDocumentListener(this);
		fldHost.getDocument().addDocumentListener(lsnr);
		fldDB.getDocument().addDocumentListener(lsnr);
		fldUser.getDocument().addDocumentListener(lsnr);
		fldPW.getDocument().addDocumentListener(lsnr);

		cbDetail.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only the detail flag is copied here; the text fields are saved through
					// hdlUpdate().
					ini.sqlDetail = cbDetail.isSelected();
					ini.saveProp();
				}
			}
		);
	}	// constructor

	// ------------------------------------------------------------------------------------------------------------------------------------
	void hdlUpdate()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// All four fields are copied on every call, not just the one that changed, so each save
		// writes the whole set.
		ini.sqlHost = fldHost.getText();
		ini.sqlDB   = fldDB.getText();
		ini.sqlUser = fldUser.getText();
		// getPassword() returns a char array, which is turned into a String for the ini object.
		ini.sqlPW   = new String(fldPW.getPassword());
		ini.saveProp();
	}

}	// class sqlPnlT
