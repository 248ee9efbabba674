package JAuto.ui;

import JAuto.srv.clientT;
import JAuto.srv.srvT;

import java.util.LinkedList;

import javax.swing.JTextField;

//====================================================================================================================================
public class clientEditT extends editFrameT
//====================================================================================================================================
{
	/**
	 * Adds a client login on the server, or replaces the edited one in its place.
	 */
	srvT    srv = srvT.getInstance();
	clientT client;

	JTextField fldName = new JTextField(12);
	JTextField fldPW   = new JTextField(12);

	// ------------------------------------------------------------------------------------------------------------------------------------
	public clientEditT(clientT client)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super((client == null) ? "Add Client" : "Edit Client");
		this.client = client;

		if (client != null)
		{
			fldName.setText(client.getName());
			fldPW.setText(client.getPW());
		}

		addFld("Name", fldName);
		addFld("Password", fldPW);
		display(fldPnl);
	}

	// --------------------------------------------------------------------------------
	void okButtonAction()
	// --------------------------------------------------------------------------------
	{
		// The constructor appends the new client to the list. An edited client's place is taken
		// by the new one, so the ini file keeps its order.
		clientT newClient = new clientT(fldName.getText(), fldPW.getText());

		if (client != null)
		{
			LinkedList list = clientT.getList();

			list.remove(newClient);
			list.set(list.indexOf(client), newClient);
			srv.ui.clientsTbl.delete(client.getName());
		}

		srv.ui.clientsTbl.upd(newClient);
		srv.ini.saveProp();
	}

}	// class clientEditT
