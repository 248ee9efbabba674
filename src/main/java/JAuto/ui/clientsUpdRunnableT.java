/*
 * Wraps a uiT and a clientT in a Runnable, so that updating that client in the window's clients
 * table can be handed to whatever code runs the Runnable instead of being done by the caller
 * directly.
 */
package JAuto.ui;

import JAuto.srv.clientT;

//====================================================================================================================================
class clientsUpdRunnableT implements Runnable
//====================================================================================================================================
{
	uiT ui;
	clientT client;
	
	// ------------------------------------------------------------------------------------------------------------------------------------
	clientsUpdRunnableT(uiT ui, clientT client)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		this.ui     = ui;
		this.client = client;
	}
	
	// ------------------------------------------------------------------------------------------------------------------------------------
	public void run() 
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Depends on the ui's clientsTbl existing by the time this runs.
		ui.clientsTbl.upd(client);
	}
	
}	// class clientsUpdRunnableT
