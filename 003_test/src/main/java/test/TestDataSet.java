/*
 * Exercises a DataSet from start to finish. It recreates an employee table, inserts three rows
 * with IDs computed from the current maximum, and selects them into a DataSet. It then extends
 * that DataSet in memory with an extra row and two extra columns, and prints it. main runs these
 * steps in that order because each one needs the table or rows left by the one before. It closes
 * the connection in a separate try, so the close still runs when a step throws.
 */
package test;

import com.lorrilio.database.DBConnection;
import com.lorrilio.database.DBException;
import com.lorrilio.database.DataSet;
import com.lorrilio.database.dataset.DataField;
import com.lorrilio.database.dataset.DataRow;
import com.lorrilio.database.field.TDate;

import java.sql.Types;

public class TestDataSet {
	public static void main(String[] args) {
		DBConnection.LOG = true;
		DBConnection conn = new DBConnection(13, "", "TestDB", "", "");
		try {
			// Create Table Examples 
			createTable(conn);
			
			// Insert Table Examples
			System.out.println();
			insertTable(conn);
			
			// Select Table Examples
			System.out.println();
			selectTable(conn);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Close Connection
		try {
			// This sits in its own try block, so an exception in any earlier step, already caught
			// above, still lets the close run.
			conn.closeConnection();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void createTable(DBConnection conn) {
		System.out.println();
		System.out.println("===============");
		System.out.println("EXECUTE QUERIES");
		System.out.println("===============");
		
		String SQL = null;
		System.out.println("------------");
		System.out.println("CREATE TABLE");
		System.out.println("------------");
		// Drop Existing TEmployee
		try {
			// The drop fails when the table does not exist yet, so its exception is swallowed to
			// let the create below run on a first launch.
			SQL = "DROP TABLE TEmployee";
			conn.execute(SQL);
		}
		catch (Exception e) {}
		
		// Create New TEmployee
		SQL = "CREATE TABLE TEmployee (ID INT PRIMARY KEY, Name VARCHAR(255), Address VARCHAR(255), Join_Date DATE)";
		conn.execute(SQL);
	}
	
	private static void insertTable(DBConnection conn) {
		String SQL = null;
		System.out.println("-----------");
		System.out.println("INSERT DATA");
		System.out.println("-----------");
		// Query using String Concatenation
		SQL = "SELECT MAX(ID) + 1 FROM TEmployee";
		// Each insert recomputes the next ID just before it runs, so the three rows get
		// consecutive IDs: a maximum of 7 yields 8, 9 and 10. On an empty table MAX returns NULL
		// in SQL, so the first read depends on how selectScalarInt handles a NULL result.
		int id = conn.selectScalarInt(SQL, 1);
		// Join_Date is left out, so this row stores NULL there, because the column was created
		// without a NOT NULL constraint.
		SQL = "INSERT INTO TEmployee (ID, Name, Address) VALUES (" + id + ", 'Efrem', 'Lake Street, Rivertown')";
		conn.execute(SQL);
		
		// Query using String Formatting (Post-Stored)
		SQL = "SELECT MAX(ID) + 1 FROM TEmployee";
		id = conn.selectScalarInt(SQL, 1);
		// Placeholders are numbered by position in the Object array passed with them: {0} takes
		// the ID and {3} takes the date.
		SQL = "INSERT INTO TEmployee (ID, Name, Address, Join_Date) VALUES ({0}, {1}, {2}, {3})";
		conn.execute(SQL, new Object[] {
			new Integer(id),
			"Fennick", 
			"East Hill Street, Harborview",
			new TDate(2006, 1, 25)
		});
		
		// Query using String Concatenation
		SQL = "SELECT MAX(ID) + 1 FROM TEmployee";
		id = conn.selectScalarInt(SQL, 1);
		SQL = "INSERT INTO TEmployee (ID, Name, Address) VALUES (" + id + ",'Corwin', 'Maple Street, Rivertown')";
		conn.execute(SQL);
	}
	
	private static void selectTable(DBConnection conn) {
		String SQL = null;

		System.out.println("-----------");
		System.out.println("SELECT DATA");
		System.out.println("-----------");
		// Select Data (Hidden Format)
		SQL = "SELECT ID, ID AS \"Employee ID\", Name, Address, Join_Date AS \"Join Date\" FROM TEmployee ORDER BY Name";
		// ID is selected twice, once under the quoted alias, so the DataSet carries both a plain
		// ID field and one named Employee ID, which is looked up by name at the end.
		DataSet dataSet = conn.selectDataSetHidden(1, SQL);
		
		// Insert Data Manually
		insertDataManually(dataSet);
		
		// Print DataSet
		DataField[] fields = dataSet.getFields();
		// Header names are printed first; the row loop below reads each row by field position, so
		// its columns follow this same order.
		for (int i = 0; i < fields.length; i++) {
			System.out.print(fields[i].getName() + " | ");
		}
		System.out.println();
		DataRow[] data = dataSet.getData();
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < fields.length; j++) {
				System.out.print(data[i].get(j) + " | ");
			}
			System.out.println();
		}
		
		// Print Data
		System.out.println("-------------------------");
		System.out.println("SELECT DATA BY FIELD NAME");
		System.out.println("-------------------------");
		// data[0] is the first element of the row array, so this line needs at least one row; each
		// get by name must match a field name, including the alias with its space.
		System.out.println(data[0].get("Employee ID") + " | " + data[0].get("Name") + " | " + data[0].get("Address")); 
	}
	
	private static void insertDataManually(DataSet dataSet) {
		// Add Data
		dataSet.addData(new DataRow(new Object[] {
			new Integer(4),
			"Manual Inserted Data",
			"Manual Inserted Address",
			new TDate(1994, 12, 7)
		}));

		// Add Field
		dataSet.getHeader().insertField(0, new DataField("No", Types.INTEGER));
		dataSet.getHeader().addField(new DataField("Sex", Types.VARCHAR));
		
		DataRow[] data = dataSet.getData();
		for (int i = 0; i < data.length; i++) {
			// insertField(0) shifted every existing field one position to the right, so each row
			// also gets a value at position 0 to keep values aligned with their fields. The value
			// is the row's array position plus one, giving 1, 2, 3 and so on.
			data[i].insertData(0, new Integer(i + 1));
			// This matches the field appended at the end of the header, giving every row the same
			// value for it.
			data[i].addData("Male");
		}
	}
	
	private static DBConnection getDBConnection() {
		int DB_TYPE = 1;
		
		String serverName   = "";
		String databaseName = "";
		String userName     = "";
		String password     = "";
		// DB_TYPE is fixed above, so only the case matching it assigns settings; a value with no
		// case leaves all four strings empty.
		switch (DB_TYPE) {
			case 1:
				// Connection for Pointbase
				serverName   = "";
				databaseName = "D:/TestDB";
				userName     = "";
				password     = "";
				break;
			case 5:
				// Connection for MySQL
				serverName   = "localhost";
				databaseName = "TESTDB";
				userName     = "root";
				password     = "";
				break;
			case 3:
				// Connection for SQLServer
				serverName   = "localhost";
				databaseName = "TESTDB";
				userName     = "sa";
				password     = "";
				break;
			case 7:
				// Connection for MS Access
				serverName   = "";
				databaseName = "D:/TestDB.mdb";
				userName     = "";
				password     = "";
				break;
			case 6:
				// Connection for PostgreSQL
				serverName   = "localhost";
				databaseName = "TESTDB";
				userName     = "sa";
				password     = "a";
				break;
		}

		// Create Connection
		DBConnection conn = null;
		try {
			// Open Connection to DB
			conn = new DBConnection(DB_TYPE, serverName, databaseName, userName, password);
		}
		catch (DBException e) {
			// If Open Fail, just show the Error and go out from program
			e.printStackTrace();
			// Because the program exits here, the method only ever returns a connection whose
			// constructor completed.
			System.exit(-1);
		}
		return conn;
	}
}
