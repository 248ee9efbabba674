/*
 * Holds one MySQL JDBC connection and a single reused Statement. connect must succeed before query
 * and update do anything; until then query returns an empty sqlResultT and update returns -1. esc
 * is used by callers that build SQL literals by string concatenation.
 */
package JAuto.srv;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class sqlT {
public static String MYSQL_DRIVER="com.mysql.jdbc.Driver";

/**
 * Static, so whichever sqlT was constructed last decides whether connect can proceed.
 */
private static boolean sqlLoaded = false;

private srvT srv;
private boolean connected = false;
private Connection conn = null;
private Statement stmt = null;

//-------------------------------------------------------------
public sqlT(srvT srv) { 
	this.srv = srv;
	
	try { 
		// If the driver class cannot be loaded, sqlLoaded stays false and connect returns false.
		Class.forName(MYSQL_DRIVER).newInstance(); 
		sqlLoaded = true;
	}
	catch (Exception excp) { sqlLoaded = false; }
}
//-------------------------------------------------------------
// escapes a value for use inside a single-quoted SQL string literal
public static String esc(String s) {
	if (s==null) return null;
	// Backslashes are doubled and single quotes doubled, so O'Brien\x becomes O''Brien\\x.
	return s.replace("\\", "\\\\").replace("'", "''");
}
//-------------------------------------------------------------
public boolean connect(String sqlHost,String sqlDB,String sqlUser,String sqlPW) {
	if (!sqlLoaded) return false;
		
	// User name and password travel as parameters in the JDBC URL.
	String DBUrl = "jdbc:mysql://" + sqlHost + "/" + sqlDB + "?"
	                 + "user=" + sqlUser + "&"
	                 + "password=" + sqlPW;
	try {
		conn = DriverManager.getConnection(DBUrl);
		stmt = conn.createStatement();
		connected = true;	
		srv.display("connected to database "+sqlDB+" on host "+sqlHost);
	}

	catch (SQLException sqlEx) {
		connected = false;
		srv.display("sqlT::connect:"+sqlEx);
	}
	
	return connected;
}
//-------------------------------------------------------------
public void close() {
	if (!sqlLoaded || !connected) return;
	
	if (stmt!=null) {
		try { stmt.close(); } catch (SQLException sqlEx) { System.out.println(sqlEx); }
		stmt = null;
	}
	if (conn!=null) {
		try { conn.close(); } catch (SQLException sqlEx) { System.out.println(sqlEx); }
		conn = null;
	}
	connected = false;	
}
//-------------------------------------------------------------
public sqlResultT query(String sqlStatement) {
	sqlResultT result = new sqlResultT();	

	if (!sqlLoaded || !connected) return result;
	
	try {
		// All calls share one Statement, and JDBC closes a statement's open ResultSet when it runs
		// again, so a result must be fully read before the next query or update.
		result.rs    = stmt.executeQuery(sqlStatement);
		result.meta  = result.rs.getMetaData();
	} catch (SQLException sqlEx) {
		srv.display("sqlT::query:"+sqlEx);	
	}


	return result;	
}
//-------------------------------------------------------------
public int update(String sqlStatement) { 
	if (!sqlLoaded || !connected) return -1;
	
	try {
		// Returns the affected row count, or -1 when not connected or on an SQL error.
		return stmt.executeUpdate(sqlStatement);
	} catch (SQLException sqlEx) {
		srv.display("sqlT::update:"+sqlEx);	
		return -1;
	}
	
}
//-------------------------------------------------------------
public int displayHeader(sqlResultT sqlResult) {
	
	// Prints column names 1 to colCount on one line and returns the count; returns 0 when not
	// connected.
	if (!sqlLoaded || !connected) return 0;
	
	int colCount = 0;
	try {
		colCount = sqlResult.getColumnCount();
		for (int i=0; i<colCount; i++)
			System.out.print(sqlResult.getColumnName(i+1) + "\t");
		return colCount;
	}
	catch (Exception e) {}
	return colCount;
}
//-------------------------------------------------------------
}
