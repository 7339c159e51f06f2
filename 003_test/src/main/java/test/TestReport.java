package test;

import com.lorrilio.database.DBConnection;
import com.lorrilio.database.DataSet;
import com.lorrilio.database.report.Report;
import com.lorrilio.database.ui.DBUI;

/**
 * Testing for JfreeReport Integration
 */
public class TestReport {
	/**
	 * Show JFreeReport based on DataSet in Resultset 
	 */
	public static void main(String[] args) {
		// 1st, Get the DataSet
		DataSet dataSet = getDataSet();

		try {
			// 2nd, Load JFreeReport Class to our System
			Report.initReport(TestReport.class);

			// 3rd, Show Report based on DataSet
			Report report = new Report("TestReport.xml");
			report.setProperty("company_name", "Example Studios");
			report.setProperty("company_address", "Rose Street, Rivertown");
			report.setProperty("company_phone", "+00-000-0000");
			report.setProperty("invoice_number", "#001");
			report.fillReport(dataSet);
			
			// 4th, Show the ReportSet Data
			DBUI.showData(report);
			
			// 5th, Show the JFreeReport
			report.showReport("Test Report");
		}
		catch (Exception ex) {
			System.err.println("ERROR Opening JFreeReport");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Create/Select Table, Insert Data, Query DataSet
	 */
	private static DataSet getDataSet() {
		// Execute TestTable
		TestTable.main(new String[0]);
		
		// Create Connection with Database
		DBConnection.LOG = true;
		DBConnection conn = new DBConnection(13, "", "Test_DB", "", "");
		
		// Select Data to DataSet
		String SQL = "SELECT ID, ID AS \"Employee ID\", Name, Address, Join_Date AS \"Join Date\" FROM TEmployee ORDER BY Name";
		DataSet dataSet = conn.selectDataSetHidden(1, SQL);
		return dataSet;
	}

}
