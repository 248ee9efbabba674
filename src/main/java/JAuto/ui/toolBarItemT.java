/*
 * Holds one toolbar entry: its kind, the component shown for it, the tool set it belongs to, and
 * its enabled and display flags, which toolBarT reads when it rebuilds the bar. Each constructor
 * fixes the kind. The separator, icon and text kinds wrap a new JButton, while a component entry
 * keeps the caller's component.
 */
package JAuto.ui;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * toolbar item
 */
class toolBarItemT {

    public static final int SEPARATOR = 0;
    public static final int ICON      = 1;
    public static final int TEXT      = 2;
    public static final int COMPONENT = 3;

    boolean     	enabled   = true;
    /**
     * Read by toolBarT.upd: false keeps the entry off the bar without removing it from the item
     * list.
     */
    boolean     	dspFlg    = true;
    int         	typ;
    /**
     * Stays -1 for separators, because their constructor takes no id.
     */
    int         	id        = -1;
    char		toolBarId;
    JComponent  	comp;
    toolBarT    	tb;

    toolBarItemT(toolBarT tb, char toolBarId) {
	super();
	typ = SEPARATOR;
	this.tb = tb;
	this.toolBarId = toolBarId;
	comp = new JButton();
    }

    toolBarItemT(toolBarT tb, char toolBarId, int id, ImageIcon icon) {
	super();
	typ = ICON;
	this.id = id;
	this.tb = tb;
	this.toolBarId = toolBarId;
	comp = new JButton(icon);
    }

    toolBarItemT(toolBarT tb, char toolBarId, int id, String txt) {
	super();
	typ = TEXT;
	this.id = id;
	this.tb = tb;
	this.toolBarId = toolBarId;
	comp = new JButton(txt);
    }

    toolBarItemT(toolBarT tb, char toolBarId, int id, JComponent comp) {
	super();
	typ = COMPONENT;
	this.id = id;
	this.tb = tb;
	this.toolBarId = toolBarId;
	this.comp = comp;
    }

}
