/*
 * Gives tests a way to work the browser's Swing windows from the test thread. Calls that touch
 * components go through edt, which runs them on the event dispatch thread and hands back their
 * result or their exception. waitFor polls a condition there until it holds, and window, dialog
 * and answer build on it to find a showing window and close an option pane. Alongside, db, sql and
 * rows open and query the H2 databases that the browser's profiles point at. profile and
 * saveProfiles write those profiles into the settings file before the browser reads it.
 */
package com.lorrilio.dbbrowser;

import com.lorrilio.common.Settings;
import com.lorrilio.database.core.ConnectionBuilder;
import com.lorrilio.dbbrowser.core.ConnectionProfile;
import com.lorrilio.dbbrowser.core.HackClassPath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Drives the browser's windows from the test thread: the actions that open a modal dialog are
 * started with later(), and the dialogs are answered once they show.
 */
class Gui {

	/**
	 * Path of the H2 driver jar, read from the h2.jar system property; it is null when that
	 * property is unset.
	 */
	static final String H2_JAR = System.getProperty("h2.jar");
	static final File SETTINGS = new File("databasebrowser.dat");

	/**
	 * When already on the event thread the call runs directly, because invokeAndWait cannot be
	 * called from there. Otherwise the result and any exception come back through the two
	 * references, and the exception is rethrown on the caller's thread.
	 */
	static <T> T edt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static void run(Callable<?> call) throws Exception {
		edt(call);
	}

	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/**
	 * Polls up to 200 times with 50 ms pauses, about ten seconds in all, and evaluates the
	 * condition on the event thread each time.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (edt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/**
	 * Searches depth-first in component order and returns the first component of the type, or null
	 * when the tree holds none.
	 */
	static <T extends Component> T find(Container root, Class<T> type) {
		for (Component comp : root.getComponents()) {
			if (type.isInstance(comp)) {
				return type.cast(comp);
			}
			if (comp instanceof Container) {
				T found = find((Container) comp, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		return window(type, w -> true);
	}

	static JDialog dialog(String title) throws Exception {
		return window(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/**
	 * Waits for a showing window of the type that matches.
	 */
	private static <T extends Window> T window(Class<T> type, Predicate<T> match) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		// Every window is scanned on each poll, so when several match, the last one in getWindows
		// order is the one kept.
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) {
					found.set(type.cast(w));
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/**
	 * Answers the option pane of the dialog with that title: 0 is yes or OK.
	 */
	static void answer(String title, int value) throws Exception {
		JDialog dialog = dialog(title);
		run(() -> {
			find(dialog.getContentPane(), javax.swing.JOptionPane.class).setValue(value);
			return null;
		});
		// Waits until the dialog has closed, so the caller's next step sees the state that the
		// answer led to.
		waitFor(() -> !dialog.isShowing());
	}

	/**
	 * A connection on the event thread's H2, the one the browser's connections reach.
	 */
	static Connection db(String name) throws Exception {
		return edt(() -> {
			try {
				// The driver class is loaded without being initialised, only to test whether it
				// can be reached; if it cannot, the jar is handed to HackClassPath.addFile before
				// the connection is opened.
				Class.forName("org.h2.Driver", false, Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				HackClassPath.addFile(H2_JAR);
			}
			return new ConnectionBuilder("org.h2.Driver", "jdbc:h2:./" + name).openConnection("sa", "pw");
		});
	}

	static void sql(Connection conn, String sql) throws Exception {
		try (Statement stat = conn.createStatement()) {
			stat.execute(sql);
		}
	}

	static List<String> rows(Connection conn, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Statement stat = conn.createStatement(); ResultSet rs = stat.executeQuery(sql)) {
			while (rs.next()) {
				String row = "";
				// Columns are joined with a bar and SQL NULL prints as null, so a row holding 1
				// and NULL becomes 1|null.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row += (i > 1 ? "|" : "") + rs.getString(i);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static ConnectionProfile profile(String name, String db, boolean savePassword, HashMap<String, String> properties) {
		// The password pw is stored only when savePassword is set; otherwise the profile carries
		// an empty password.
		return new ConnectionProfile(name, name + " database", db, "org.h2.Driver", "jdbc:h2:./" + db, H2_JAR, "sa",
				savePassword ? "pw" : "", savePassword, properties, new HashMap<String, Object>());
	}

	/**
	 * Saves the profiles as the browser's settings file.
	 */
	@SuppressWarnings("unchecked")
	static void saveProfiles(ConnectionProfile... profiles) {
		// The file is deleted first, so profiles written by an earlier test cannot be read back
		// into these settings.
		SETTINGS.delete();
		Settings settings = Settings.loadIgnoreException(SETTINGS);
		((List<ConnectionProfile>) settings.getObject("Connection Profiles", new ArrayList<ConnectionProfile>()))
				.addAll(List.of(profiles));
		Settings.saveIgnoreException(settings);
	}
}
