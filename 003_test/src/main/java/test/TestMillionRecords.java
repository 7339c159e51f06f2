/*
 * Times work on a large table. One routine creates an indexed employee table and inserts a million
 * rows through a reused Table object. The other counts the rows and runs a limited LIKE search,
 * and each part is bracketed by whole-second timestamps. Both routines read the connection from
 * the static field, which main sets and registers as active first. main calls only the reading
 * routine, so the table must already exist.
 */
package test;

import com.lorrilio.database.DBConnection;
import com.lorrilio.database.Table;
import com.lorrilio.database.field.TCalendar;
import com.lorrilio.database.field.TDate;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Test for Million Records in Data
 */
public class TestMillionRecords {
	private static DBConnection conn = null;
	
	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		conn = new DBConnection(1, "", "db/TestDB", "a", "b"); 
		DBConnection.setActiveConnection(conn);
		
		readConnection();
	}
	
	/**
	 * Creates the table and inserts a million records.
	 */
	private static void populateConnection() {
		// ID is AUTO_INCREMENT, which is why the insert loop never puts an ID.
		conn.execute("CREATE TABLE TEmployee (ID INT AUTO_INCREMENT PRIMARY KEY, Name VARCHAR(255), Address VARCHAR(255), Join_Date DATE NULL)");
		conn.execute("CREATE INDEX IDXNAME ON TEmployee(Name)");
		
		TCalendar joinDate = new TDate(1970, 1, 1).getCalendar();
		// Dividing milliseconds by 1000 truncates to whole seconds, so elapsed time is coarse: a
		// start at 1000.9 s and an end at 1001.2 s print as 1000 and 1001, an elapsed 1 sec for
		// 0.3 s of work.
		long start = System.currentTimeMillis() / 1000;
		System.out.println("BEGIN TIME   = " + start);
		
		// One Table is reused for every row, and the same three columns are put again before each
		// insert.
		Table table = new Table("TEmployee");
		for (int i = 0; i < 1000000; i++) {
			table.put("Name", "Efrem " + i);
			table.put("Address", "Lake Street " + i);
			table.put("Join_Date", joinDate.getDateObject());
			
			table.insert();
			
			// The calendar advances after the insert, so the first row gets the starting date and
			// each later row gets the next value.
			joinDate.addDate(1);
		}

		long end = System.currentTimeMillis() / 1000;
		System.out.println("END TIME     = " + end);
		System.out.println("ELAPSED TIME = " + (end - start) + " secs");
	}
	
	private static void readConnection() {
		long start = System.currentTimeMillis() / 1000;
		System.out.println("BEGIN TIME   = " + start);
		System.out.println("Actual Data  = " + conn.selectScalar("SELECT COUNT(*) FROM TEmployee"));
		
		long end = System.currentTimeMillis() / 1000;
		System.out.println("END TIME     = " + end);
		System.out.println("ELAPSED TIME = " + (end - start) + " secs");

		System.out.println("---------------");
		start = System.currentTimeMillis() / 1000;
		System.out.println("BEGIN TIME   = " + start);
		
		Statement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.createStatement();
			// LIMIT 10 OFFSET 0 caps the output at the first ten matching rows, and the leading %
			// lets the match fall anywhere in the name.
			rs = stat.executeQuery("SELECT * FROM TEmployee WHERE Name LIKE '%100%' LIMIT 10 OFFSET 0");
			while (rs.next()) {
				System.out.println(">> Name = " + rs.getString("Name"));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// The result set is closed before its statement, each in its own try, so a failure
			// closing one does not skip the other.
			if (rs != null) {
				try { rs.close(); } catch (Exception ex) {}
			}
			if (stat != null) {
				try { stat.close(); } catch (Exception ex) {}
			}
		}
		
		end = System.currentTimeMillis() / 1000;
		System.out.println("END TIME     = " + end);
		System.out.println("ELAPSED TIME = " + (end - start) + " secs");
	}
}
