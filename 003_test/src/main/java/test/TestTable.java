/*
 * Demonstrates the Table wrapper on an employee table. main recreates the tables, then inserts,
 * selects, updates, deletes and finally lists the rows. Later steps rely on rows from earlier
 * ones: the update targets ID 4 and the delete targets ID 3, both inserted by the second insert
 * step. Rows are written both through a raw Table named by its table string and through the nested
 * TEmployee subclass, whose typed accessors wrap put and the get methods using column-name
 * constants. No Table object is given a connection, so main registers the active connection before
 * any of them is created.
 */
package test;

import com.lorrilio.database.DBConnection;
import com.lorrilio.database.DBException;
import com.lorrilio.database.Table;
import com.lorrilio.database.field.TDate;
import com.lorrilio.database.field.Value;
import com.lorrilio.database.table.Condition;

import java.sql.SQLException;
import java.util.Date;

/**
 * This class contains samples for the database module
 * <ul>
 * <li>Table Samples (using <code>Table</code> and plain query)</li>
 * </ul>
 */
public class TestTable {
	/**
	 * Run example method on this class.
	 */
	public static void main(String[] args) {
		// Create connection and setActiveConnection
		DBConnection.LOG = true;
		DBConnection conn = new DBConnection(13, "", "Test_DB", "", "");
		
		// Table Example
		DBConnection.setActiveConnection(conn);
		try {
			createTable(conn);

			insertTable1();		
			insertTable2();
			selectTable();
			updateTable();
			deleteTable();
			selectAllTable();
		}
		catch (DBException e) {
			e.printStackTrace();
		}
		
		// Close Connection
		try {
			conn.closeConnection();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		System.out.println();
	}
	
	private static void createTable(DBConnection conn) {
		String SQL = null;
		
		// Drop Existing TEmployee
		try {
			// Dropping first lets each run start from an empty table; a missing table makes the
			// drop throw, and that exception is ignored.
			SQL = "DROP TABLE TEmployee";
			conn.execute(SQL);
		}
		catch (Exception e) {}
		
		// Create New TEmployee
		SQL = "CREATE TABLE TEmployee (ID INT PRIMARY KEY, Name VARCHAR(255), Address VARCHAR(255), Join_Date DATE NULL)";
		conn.execute(SQL);

		// Drop Existing TAuditTable
		try {
			SQL = "DROP TABLE TAuditTable";
			conn.execute(SQL);
		}
		catch (Exception e) {}
		
		// Create New TAuditTable
		SQL = "CREATE TABLE TAuditTable" +
			 "(log_time TIMESTAMP," +
			 " audit_table VARCHAR(25)," +
			 " audit_table_id VARCHAR(100)," +
			 " audit_code VARCHAR(25)," +
			 " audit_desc VARCHAR(100)," +
			 " operator_id INT," +
			 " operator_name VARCHAR(50) )";
		conn.execute(SQL);
	}
	
	private static void insertTable1() {
		System.out.println("================");
		System.out.println("TEST USING TABLE");
		System.out.println("================");
		Table table = new Table("TEmployee");
		// A plain Table with literal column names inserts ID 1; TEmployee below does the same
		// through setters.
		table.put("ID", 1);
		table.put("Name", "Corwin");
		table.put("Address", "School Street, Lakeside");
		table.put("Join_Date", new TDate(2006, 4, 16));
		table.insert();
	}
	
	private static void insertTable2() {
		System.out.println("====================================");
		System.out.println("TEST USING TEMPLOYEE (EXTENDS TABLE)");
		System.out.println("====================================");
		System.out.println("-----------");
		System.out.println("INSERT DATA");
		System.out.println("-----------");
		// Together with ID 1 above, these four inserts give IDs 1 to 5, added out of order as 5,
		// 2, 3, 4.
		TEmployee employee = new TEmployee();
		employee.setID(5);
		employee.setName("Efrem");
		employee.setAddress("Lake Street, Rivertown");
		employee.setJoinDate(new TDate(2004, 8, 5));
		employee.insert();

		employee = new TEmployee();
		employee.setID(2);
		employee.setName("Fennick");
		employee.setAddress("East Hill Street, Harborview");
		// No join date is set, so this row relies on Join_Date being declared NULL-able.
		employee.insert();

		employee = new TEmployee();
		employee.setID(3);
		employee.setName("Test Data");
		employee.setAddress("Will be deleted later");
		employee.setJoinDate(new TDate(2001, 4, 2));
		employee.insert();

		employee = new TEmployee();
		// put with literal names does what the setters do, since each setter is a put on the same
		// column string.
		employee.put("ID", 4);
		employee.put("Name", "Test Update");
		employee.put("Address", "Will be updated later");
		employee.insert();
	}
	
	private static void selectTable() {
		System.out.println("-----------");
		System.out.println("SELECT DATA");
		System.out.println("-----------");
		TEmployee employee = new TEmployee();
		employee.setID(1);
		employee.select();

		// Select Table (Using FieldSet)
		employee = new TEmployee();
		employee.setName("Fennick");
		employee.setAddress("East Hill Street, Harborview");
		// getID is read only on the true branch, because ID was never put on this object and has
		// to come from the matching row.
		if (employee.selectField("ID")) {
			// Kalau ada data dengan kondisi FieldSet (Name, Address) tersebut, bisa dapetin ID nya. :)
			System.out.println("Data with name 'Fennick' is exists with ID = " + employee.getID());
		}
		else {
			System.out.println("Data with name 'Fennick' is not exists");
		}
	}
	
	private static void updateTable() {
		System.out.println("-----------");
		System.out.println("UPDATE DATA");
		System.out.println("-----------");
		TEmployee employee = new TEmployee();
		employee.put("Name", "Delmar");
		employee.put("Address", "Greenfield");
		// The Condition limits the update to ID 4, the row added with put in insertTable2, and
		// replaces its placeholder name and address.
		employee.update(new Condition().put("ID", 4));
	}
	
	private static void deleteTable() {
		System.out.println("-----------");
		System.out.println("DELETE DATA");
		System.out.println("-----------");
		TEmployee employee = new TEmployee();
		employee.put("ID", 3);
		// Only ID 3 is put, matching the row inserted in insertTable2 as the one to delete.
		employee.delete();
	}
	
	private static void selectAllTable() {
		System.out.println("---------------");
		System.out.println("SELECT ALL DATA");
		System.out.println("---------------");
		// The cast succeeds only if selectAll returns an array whose runtime type is TEmployee[],
		// not just a Table[] holding TEmployee objects. After the update and delete, four rows
		// remain, with IDs 1, 2, 4 and 5; with the Name order set in the constructor they would
		// print as IDs 1, 4, 5, 2.
		TEmployee[] employees = (TEmployee[]) new TEmployee().selectAll();
		for (int i = 0; i < employees.length; i++) {
			System.out.print(employees[i].getID() + ", ");
			System.out.print(employees[i].getName() + ", ");
			System.out.print(employees[i].getAddress() + ", ");
			System.out.print(employees[i].getJoinDate());
			System.out.println();
		}

		System.out.println("===========");
		System.out.println("PLAIN TABLE");
		System.out.println("===========");
		// A plain Table is named by its table string here, and its values come back through get
		// with the column names as strings.
		Table[] tables = new Table("TEmployee", "ID").selectAll();
		for (int i = 0; i < tables.length; i++) {
			System.out.print(tables[i].get("ID") + ", ");
			System.out.print(tables[i].get("Name") + ", ");
			System.out.print(tables[i].get("Address") + ", ");
			System.out.print(tables[i].get("Join_Date"));
			System.out.println();
		}
	}
	
	/**
	 * Example for TEmployee table using <code>Table</code> Class
	 */
	public static class TEmployee extends Table {
		/**
		 * These column-name constants are shared by the accessors below, so each getter and setter
		 * pair reads and writes the same key.
		 */
		public static final String ID        = "ID";
		public static final String Name      = "Name";
		public static final String Address   = "Address";
		public static final String Join_Date = "Join_Date";
		
		public TEmployee() {
			super();
			// Each new instance starts with Name as its order.
			setOrderBy(Name);
		}
		
		public int getID() {
			return getInt(ID);
		}
		
		public void setID(int id) {
			put(ID, id);
		}
		
		public String getName() {
			return getString(Name);
		}
		
		public void setName(String name) {
			put(Name, name);
		}
		
		public String getAddress() {
			return getString(Address);
		}
		
		public void setAddress(String address) {
			put(Address, address);
		}
		
		public Date getJoinDate() {
			return getDate(Join_Date);
		}
		
		public void setJoinDate(Date joinDate) {
			// Callers pass TDate values here, so TDate is a Date subtype; the argument is wrapped
			// in a new TDate before being stored.
			put(Join_Date, new TDate(joinDate));
		}
	}

	/**
	 * Example for TAuditTable table using <code>Table</code> Class
	 */
	public static class TAuditTable extends Table {
		public static final String log_time       = "log_time";
		public static final String audit_table    = "audit_table";
		public static final String audit_table_id = "audit_table_id";
		public static final String audit_code    = "audit_code";
		public static final String audit_desc     = "audit_desc";
		public static final String operator_id    = "operator_id";
		public static final String operator_name = "operator_name";
		
		public synchronized void log(String table, String tableID, String auditCode, String description, int operatorID, String operatorName) {
			// Each call starts with clear before putting its columns, so one instance can be
			// reused for successive entries; synchronized keeps clear, the puts and insert from
			// interleaving across threads on the same instance.
			clear();
			// The timestamp goes in as a Value holding function text, unlike the other columns,
			// which receive plain Java values.
			put(log_time, new Value("CURRENT_TIMESTAMP()", 1));
			put(audit_table, table);
			put(audit_table_id, tableID);
			put(audit_code, auditCode);
			put(audit_desc, description);
			put(operator_id, operatorID);
			put(operator_name, operatorName);
			insert();
		}
		
		public synchronized void log(String tableName, String tableID, String auditCode, String description) {
			// Fills the operator ID and name with fixed values, so callers that give no operator
			// still produce complete rows.
			log(tableName, tableID, auditCode, description, 1, "Efrem");
		}
		
		public synchronized void log(String tableName, int tableID, String auditCode, String description) {
			// String.valueOf turns a numeric ID such as 42 into "42", because audit_table_id is a
			// VARCHAR(100) column.
			log(tableName, String.valueOf(tableID), auditCode, description);
		}
	}
	
}
