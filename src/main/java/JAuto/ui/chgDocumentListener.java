/*
 * Forwards every kind of document change (insert, remove and attribute change) to the hdlUpdate
 * method of the sqlPnlT it was built with, so that panel reacts the same way whatever the edit
 * was.
 */
package JAuto.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//====================================================================================================================================
class chgDocumentListener implements DocumentListener
//====================================================================================================================================
{
	sqlPnlT pnl;
	
	// ------------------------------------------------------------------------------------------------------------------------------------
	chgDocumentListener(sqlPnlT pnl)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		this.pnl = pnl;
	}
	
    public void insertUpdate(DocumentEvent e) 
    {
    	pnl.hdlUpdate();
    }
    
    public void removeUpdate(DocumentEvent e) 
    {
    	pnl.hdlUpdate();
    }
    
    public void changedUpdate(DocumentEvent e) 
    {
    	pnl.hdlUpdate();
    }
    
}	// class chgDocumentListener
