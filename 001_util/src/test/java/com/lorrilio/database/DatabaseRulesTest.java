/*
 * Runs DBConnection, DataSet and Table against a TPerson table recreated before each test and set
 * as the active connection, so a Table subclass can work without being handed one. The tests check
 * literal quoting, {n} placeholders, hidden leading columns, case-insensitive field names,
 * selectAll results typed as the subclass, and a failed insert that does not throw.
 */
package com.lorrilio.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorrilio.database.dataset.DataRow;
import com.lorrilio.database.field.Value;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseRulesTest {

	private DBConnection conn;

	@BeforeEach
	void open() {
		conn = new DBConnection(13, "", "target/rules", "", "");
		// Dropping first gives every test an empty table, even when an earlier run left one
		// behind.
		conn.execute("DROP TABLE IF EXISTS TPerson");
		conn.execute("CREATE TABLE TPerson (ID INT PRIMARY KEY, Name VARCHAR(50), Note VARCHAR(50))");
		DBConnection.setActiveConnection(conn);
	}

	@AfterEach
	void close() throws Exception {
		conn.closeConnection();
	}

	@Test
	void quotedLiteralRoundTrips() {
		conn.execute("INSERT INTO TPerson (ID, Name) VALUES (1, " + conn.getConverter().format("O'Brien's") + ")");
		assertEquals("O'Brien's", conn.selectScalar("SELECT Name FROM TPerson"));
	}

	@Test
	void placeholdersBindTheArrayPositionTheyName() {
		// A Value of type 1 goes into the SQL as written, so the database evaluates the
		// concatenation instead of storing the quoted text.
		conn.execute("INSERT INTO TPerson (Note, ID, Name) VALUES ({2}, {0}, {1})",
				new Object[] {7, "Alden", new Value("'typed' || 'in'", 1)});
		DataRow row = conn.selectDataSetHidden(0, "SELECT ID, Name, Note FROM TPerson").getData()[0];
		assertArrayEquals(new Object[] {7, "Alden", "typedin"}, row.getData());
	}

	@Test
	void hiddenColumnsAreLeftOutAndNamesMatchAnyCase() {
		conn.execute("INSERT INTO TPerson (ID, Name) VALUES (3, 'Brisco')");
		// One hidden column drops ID, so only Name and Note remain and asking the row for ID by
		// name throws.
		DataSet dataSet = conn.selectDataSetHidden(1, "SELECT ID, Name, Note FROM TPerson");
		assertEquals(2, dataSet.getFields().length);
		assertEquals("NAME", dataSet.getFields()[0].getName());
		DataRow row = dataSet.getData()[0];
		assertEquals("Brisco", row.get("name"));
		assertEquals("Brisco", row.getString("Name"));
		assertThrows(DBException.class, () -> row.get("ID"));
	}

	public static class TPerson extends Table {
		public TPerson() {
			// Ordering by Name puts Alden (ID 2) before Corwin (ID 1), which the checks on index 0
			// and 1 rely on.
			setOrderBy("Name");
		}
	}

	@Test
	void selectAllReturnsAnArrayOfTheSubclass() {
		conn.execute("INSERT INTO TPerson (ID, Name) VALUES (1, 'Corwin'), (2, 'Alden')");
		Table[] rows = new TPerson().selectAll();
		assertSame(TPerson[].class, rows.getClass());
		assertEquals("Alden", rows[0].getString("Name"));
		assertEquals(1, rows[1].getInt("id"));
	}

	@Test
	void failedInsertIsPrintedNotThrown() {
		Table table = new Table("TPerson");
		table.put("ID", 1);
		table.put("Name", "First");
		// The second insert repeats primary key 1 and fails; it must not throw, and the first row
		// must stay.
		table.insert();
		table.put("Name", "Second");
		table.insert();
		assertEquals("First", conn.selectScalar("SELECT Name FROM TPerson"));
	}
}
