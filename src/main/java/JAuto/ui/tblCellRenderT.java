/*
 * Table cell renderer that centers cell contents by default, or uses the horizontal alignment
 * passed to the second constructor.
 */
package JAuto.ui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class tblCellRenderT extends DefaultTableCellRenderer {
    tblCellRenderT() {
	super();
	 setHorizontalAlignment(SwingConstants.CENTER);
    }
    tblCellRenderT(int align) {
	super();
	 setHorizontalAlignment(align);
    }
}
