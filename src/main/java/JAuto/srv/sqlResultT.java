/*
 * Wraps the ResultSet and metadata that sqlT.query fills in. The row getters take zero-based
 * indexes, read the value as a string and parse it, returning 0 or "" when anything fails. Call
 * hasNext before reading each row, including the first.
 */
package JAuto.srv;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class sqlResultT {
	ResultSet rs = null;
	ResultSetMetaData meta = null;

//-------------------------------------------------------------
public sqlResultT() {	
}
//-------------------------------------------------------------
public int getColumnCount() { 
	try {
		return meta.getColumnCount();
	}
	catch (Exception excp) { 
	}
	return 0;
}
//-------------------------------------------------------------
public String getColumnName(int idx) { 
	try {
		// Passes idx through unchanged, so this index is 1-based, unlike the row getters;
		// sqlT.displayHeader passes i+1.
		return meta.getColumnName(idx);
	}
	catch (Exception excp) { 
	}
	return "";
}
//-------------------------------------------------------------
public String getString(int zeroBasedIdx) { 
	try {
		return rs.getString(zeroBasedIdx+1);
	}
	catch (Exception excp) { 
		System.out.println("sqlResultT::getString():"+excp);
	}
	return "";
}
//-------------------------------------------------------------
public int getInt(int zeroBasedIdx) { 
	try {
		// A null or non-numeric value prints the exception and yields 0.
		return Integer.parseInt(rs.getString(zeroBasedIdx+1));
	}
	catch (Exception excp) { 
		System.out.println("sqlResultT::getInt():"+excp);
	}
	return 0;
}
//-------------------------------------------------------------
public long getLong(int zeroBasedIdx) { 
	try {
		return Long.parseLong(rs.getString(zeroBasedIdx+1));
	}
	catch (Exception excp) { 
		System.out.println("sqlResultT::getInt():"+excp);
	}
	return 0;
}
//-------------------------------------------------------------
public double getDouble(int zeroBasedIdx) { 
	try {
		return Double.parseDouble(rs.getString(zeroBasedIdx+1));
	}
	catch (Exception excp) { 
		System.out.println("sqlResultT::getInt():"+excp);
	}
	return 0;
}
//-------------------------------------------------------------
public boolean hasNext() {
	// rs stays null when the query was not run or failed, so such a result reads as empty.
	if (rs==null) return false;
	try {
		return rs.next();
	} catch (Exception excp) { 
		return false;
	}
}
//-------------------------------------------------------------
public void dump() {
	if (rs==null || meta==null) {
		System.out.println("sqlResultT::dump: rs==null || meta==null");
		return;
	}
	
	System.out.println("sqlResultT::dump:");
	
	int colCount;
	
	try {
		colCount = meta.getColumnCount();
		// Reads every remaining row, so hasNext returns false afterwards.
		while (rs.next()) {
			for (int i=0; i<colCount; i++)
				System.out.print(rs.getString(i+1)+",\t");
			System.out.println("");
		}
		
	} catch (SQLException sqlEx) 
	{ System.out.println("sqlResultT::dump err:"+sqlEx); }
}
//-------------------------------------------------------------
}
