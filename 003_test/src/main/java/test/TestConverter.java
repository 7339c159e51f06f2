/*
 * Prints what the connection's converter produces for a range of Java values, so its SQL text can
 * be checked by eye. The first block passes values with their concrete static types. The second
 * passes the same kinds of values through variables typed as Object. The last builds Values
 * objects with text around their items and asks them to render themselves through the converter.
 */
package test;

import com.lorrilio.database.DBConnection;
import com.lorrilio.database.field.TDate;
import com.lorrilio.database.field.TDateTime;
import com.lorrilio.database.field.TTime;
import com.lorrilio.database.field.Value;
import com.lorrilio.database.field.Values;

public class TestConverter {
	public static void main(String[] args) {
		// LOG is static, so it is shared by every DBConnection, and it is set before the
		// connection is constructed.
		DBConnection.LOG = true;
		DBConnection conn = new DBConnection();
		
		System.out.println("==============");
		System.out.println("SQL FORMATTING");
		System.out.println("==============");
		// Concatenated String
		System.out.println("String    = " + conn.getConverter().format("Hel'lo Wo'rld"));
		System.out.println("Character = " + conn.getConverter().format('c'));
		
		// Concatenated Number
		System.out.println("Long      = " + conn.getConverter().format(2131231L));
		System.out.println("Float     = " + conn.getConverter().format(30.25F));
		System.out.println("Boolean   = " + conn.getConverter().format(true));
		
		// Concatenated Date Literals
		System.out.println("Time      = " + conn.getConverter().format(new TTime(22, 30, 55)));
		System.out.println("Date      = " + conn.getConverter().format(new TDate(2006, 1, 1)));
		System.out.println("Timestamp = " + conn.getConverter().format(new TDateTime(2006, 1, 1, 22, 30, 55)));
		
		// Concatenated Value
		System.out.println("Function  = " + conn.getConverter().format(new Value("CURRENT_TIMESTAMP()", 1)));
		System.out.println("Multiple  = " + conn.getConverter().format(new Values(new Object[]{"Hello", "World"}, 2)));
		
		System.out.println("-----------------");
		System.out.println("OBJECT FORMATTING");
		System.out.println("-----------------");
		// Typing these as Object makes the compiler pick format's Object-accepting overload, so
		// this block shows whether the converter tells the values apart by their runtime class
		// rather than by the static types used above.
		Object string = "Hello World";
		Object time = new TTime(22, 30, 55);
		Object date = new TDate(2006, 1, 1);
		Object timestamp = new TDateTime(2006, 1, 1, 22, 30, 55);
		// Concatenated Object
		System.out.println("Object    = " + conn.getConverter().format(string));
		System.out.println("Object    = " + conn.getConverter().format(time));
		System.out.println("Object    = " + conn.getConverter().format(date));
		System.out.println("Object    = " + conn.getConverter().format(timestamp));
		
		System.out.println("-------------------");
		System.out.println("ADVANCED FORMATTING");
		System.out.println("-------------------");
		// Advanced Value using Values
		Values values = new Values("IN (", new Object[]{"Alden", "Brisco", "Corwin", "Delmar"}, ")", 2);
		System.out.println("IN        = " + values.getQuery(conn.getConverter(), 100));
		
		// Advanced Value using Values
		values = new Values("BETWEEN", new Object[]{"Alden", "Corwin"}, "AND", "", 2);
		System.out.println("BETWEEN   = " + values.getQuery(conn.getConverter(), 100));
	}
}
