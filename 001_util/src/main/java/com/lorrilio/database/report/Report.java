package com.lorrilio.database.report;

import com.lorrilio.database.DataSet;
import com.lorrilio.database.dataset.DataField;
import com.lorrilio.database.dataset.DataRow;

import java.io.IOException;
import java.net.URL;

import javax.swing.table.DefaultTableModel;

import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.xml.ElementDefinitionException;

/**
 * A JFreeReport report, read from a definition in the package of the class given to initReport,
 * and filled from a DataSet.
 */
public class Report {

	/**
	 * The class whose package holds the report definitions.
	 */
	private static Class<?> definitions;

	private JFreeReport report;

	/**
	 * Starts the report engine.
	 */
	public static void initReport(Class<?> definitionsClass) {
		JFreeReportBoot.getInstance().start();
		definitions = definitionsClass;
	}

	public Report(String definition) throws IOException, ElementDefinitionException {
		URL url = definitions.getResource(definition);
		if (url == null) {
			throw new IOException("Report definition not found: " + definition);
		}
		report = ReportGenerator.getInstance().parseReport(url);
	}

	public JFreeReport getReport() {
		return report;
	}

	public void setProperty(String name, Object value) {
		report.setProperty(name, value);
	}

	/**
	 * The data set's rows become the report's rows, its field names the column names.
	 */
	public void fillReport(DataSet dataSet) {
		DataField[] fields = dataSet.getFields();
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		DefaultTableModel model = new DefaultTableModel(names, 0);
		for (DataRow row : dataSet.getData()) {
			model.addRow(row.getData());
		}
		report.setData(model);
	}

	/**
	 * Opens the report's preview window.
	 */
	public void showReport(String title) throws ReportProcessingException {
		PreviewFrame frame = new PreviewFrame(report);
		frame.setTitle(title);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
