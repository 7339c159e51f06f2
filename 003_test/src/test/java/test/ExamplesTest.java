/*
 * Runs the example programs' main methods in-process and checks their console output, and for the
 * report example also the windows it opens. run captures System.out while main runs, restores it
 * even on failure, and echoes the captured text so it still shows in the test log. The
 * million-records test fills its table in H2 before the example reads it back. The report test
 * waits for the preview's background pagination before counting pages, then renders the report to
 * report.html and checks that text.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.gui.base.ReportPane;
import org.jfree.report.modules.output.table.html.HtmlReportUtil;
import org.junit.jupiter.api.Test;

/**
 * Runs each example program, in target/, and checks what it prints.
 */
class ExamplesTest {

	/**
	 * The capture stream flushes automatically and encodes UTF-8, and the buffer is decoded with
	 * the same charset, so non-ASCII output comes back unchanged.
	 */
	static String run(String[] args, ThrowingMain main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			main.run(args);
		} finally {
			// Restored in finally, so a failing example does not leave later tests writing into
			// this buffer.
			System.setOut(out);
		}
		String text = buffer.toString("UTF-8");
		out.print(text);
		return text;
	}

	interface ThrowingMain {
		void run(String[] args) throws Exception;
	}

	@Test
	void converterPrintsLiteralsAndTheObjectOverloadAgrees() throws Exception {
		String out = run(new String[0], TestConverter::main);
		assertTrue(out.contains("String    = 'Hel''lo Wo''rld'"));
		assertTrue(out.contains("Multiple  = 'Hello', 'World'"));
		assertTrue(out.contains("Function  = CURRENT_TIMESTAMP()"));
		for (String typed : new String[] {"Time", "Date", "Timestamp"}) {
			// For each of Time, Date and Timestamp, the text after the equals sign on its line is
			// captured, leading space included. The Object line must then print exactly the same
			// literal.
			Matcher m = Pattern.compile(typed + " +=( .*)").matcher(out);
			assertTrue(m.find());
			assertTrue(out.contains("Object    =" + m.group(1)), typed);
		}
		assertTrue(out.contains("IN        = IN ('Alden', 'Brisco', 'Corwin', 'Delmar')"));
		assertTrue(out.contains("BETWEEN   = BETWEEN 'Alden' AND 'Corwin'"));
	}

	@Test
	void dataSetPrintsHiddenFormatWithManualRowAndFields() throws Exception {
		String out = run(new String[0], TestDataSet::main);
		// No counts 1 to 4 while Employee ID runs 3, 1, 2, 4, so the rows appear in the example's
		// own order and not in ID order.
		assertTrue(out.contains("No | Employee ID | NAME | ADDRESS | Join Date | Sex | \n"
				+ "1 | 3 | Corwin | Maple Street, Rivertown | null | Male | \n"
				+ "2 | 1 | Efrem | Lake Street, Rivertown | null | Male | \n"
				+ "3 | 2 | Fennick | East Hill Street, Harborview | 2006-01-25 | Male | \n"
				+ "4 | 4 | Manual Inserted Data | Manual Inserted Address | 1994-12-07 | Male | \n"), out);
		assertTrue(out.contains("3 | Corwin | Maple Street, Rivertown"));
	}

	@Test
	void tableInsertsSelectsUpdatesAndDeletes() throws Exception {
		String out = run(new String[0], TestTable::main);
		assertTrue(out.contains("Data with name 'Fennick' is exists with ID = 2"));
		// The first listing follows the order the example prints after its changes. The final
		// listing, sorted by ID, must close the output and be followed by a blank line.
		assertTrue(out.contains("1, Corwin, School Street, Lakeside, 2006-04-16\n"
				+ "4, Delmar, Greenfield, null\n"
				+ "5, Efrem, Lake Street, Rivertown, 2004-08-05\n"
				+ "2, Fennick, East Hill Street, Harborview, null\n"), out);
		assertTrue(out.endsWith("1, Corwin, School Street, Lakeside, 2006-04-16\n"
				+ "2, Fennick, East Hill Street, Harborview, null\n"
				+ "4, Delmar, Greenfield, null\n"
				+ "5, Efrem, Lake Street, Rivertown, 2004-08-05\n\n"), out);
	}

	@Test
	void millionRecordsReadsThroughPointbaseWhatH2Wrote() throws Exception {
		// Filled as the README does, in H2 itself at db/TestDB; read back through the Pointbase URL.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:./db/TestDB", "a", "b");
				Statement stat = conn.createStatement()) {
			stat.execute("DROP TABLE IF EXISTS TEmployee");
			stat.execute("CREATE TABLE TEmployee (ID INT AUTO_INCREMENT PRIMARY KEY, Name VARCHAR(255))");
			// SYSTEM_RANGE(0, 1099) yields 1100 rows, named Efrem 0 through Efrem 1099, which
			// matches the Actual Data count checked below.
			stat.execute("INSERT INTO TEmployee (Name) SELECT 'Efrem ' || X FROM SYSTEM_RANGE(0, 1099)");
		}
		String out = run(new String[0], TestMillionRecords::main);
		assertTrue(out.contains("Actual Data  = 1100"));
		Matcher m = Pattern.compile(">> Name = (.*)").matcher(out);
		int names = 0;
		// Exactly ten Name lines must be printed, and each of them must contain 100.
		while (m.find()) {
			assertTrue(m.group(1).contains("100"));
			names++;
		}
		assertEquals(10, names);
	}

	@Test
	void reportShowsItsDataWindowAndPreviewWithHeaderValuesAndEmployees() throws Exception {
		run(new String[0], TestReport::main);
		JTable data = null;
		PreviewFrame preview = null;
		// The preview is the PreviewFrame. The data window is the showing JFrame whose first
		// content component is a scroll pane around the table.
		for (Window window : Window.getWindows()) {
			if (window instanceof PreviewFrame) {
				preview = (PreviewFrame) window;
			} else if (window instanceof JFrame && window.isShowing()) {
				data = (JTable) ((JScrollPane) ((JFrame) window).getContentPane().getComponent(0)).getViewport().getView();
			}
		}
		assertEquals("Corwin Delmar Efrem Fennick",
				data.getValueAt(0, 1) + " " + data.getValueAt(1, 1) + " " + data.getValueAt(2, 1) + " " + data.getValueAt(3, 1));
		assertEquals("Test Report", preview.getTitle());
		// The preview paginates on a worker thread of its own: its pages count once it says so.
		ReportPane pane = preview.getBase().getReportPane();
		CountDownLatch paginated = new CountDownLatch(1);
		// The listener is added before isPaginated is read, so a pagination that finishes between
		// the two steps cannot be missed. The wait is capped at 60 seconds.
		pane.addPropertyChangeListener(ReportPane.PAGINATED_PROPERTY, e -> {
			if (pane.isPaginated()) {
				paginated.countDown();
			}
		});
		assertTrue(pane.isPaginated() || paginated.await(60, TimeUnit.SECONDS), "the preview paginated");
		assertEquals(1, pane.getNumberOfPages());

		HtmlReportUtil.createStreamHTML(preview.getBase().getReport(), "report.html");
		String html = Files.readString(Path.of("report.html"));
		for (String text : new String[] {"Example Studios", "Rose Street, Rivertown", "+00-000-0000", "Invoice #001",
				"School Street, Lakeside", "2006-04-16", "Greenfield", "East Hill Street, Harborview"}) {
			assertTrue(html.contains(text), text);
		}
		// The employees must appear in the HTML in the order Corwin, Delmar, Efrem, Fennick.
		assertTrue(html.indexOf("Corwin") < html.indexOf("Delmar") && html.indexOf("Delmar") < html.indexOf("Efrem")
				&& html.indexOf("Efrem") < html.indexOf("Fennick"));
		// Every window is disposed, so later tests do not find this test's frames through
		// getWindows.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}
}
