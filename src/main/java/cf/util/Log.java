/*
 * Indented text logger that writes to a file opened by the constructor, with verbosity filtering
 * and static helpers for formatting numbers, ratios and class names. begin and end adjust the
 * indent that every println applies, and close must come last because it drops the writer.
 */
package cf.util;

import cf.common.Param;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class Log {
	public static int Verbosity = Param.Verbosity;
	public static PrintWriter stdout = new PrintWriter(System.out, true);
	public static PrintWriter stderr = new PrintWriter(System.err, true);

	private File logfile = null;
	private PrintWriter log = stdout;
	private int indent = 0;

	public Log(String fn) throws IOException {
		logfile = new File(fn);
		log = new PrintWriter(new FileWriter(logfile), true);
	}

	public void close() {
		if (log != null)
			log.close();
		log = null;
	}

	public void begin() {
		indent += 2;
	}

	private void println(PrintWriter out, String s) {
		for (int i = 0; i < indent; i++)
			out.print(" ");
		out.println(s);
		out.println();
	}

	public void println(String s) {
		println(log, s);
	}

	public void end() {
		indent -= 2;
		if (indent < 0)
			indent = 0;
	}

	/**
	 * With Verbosity 1, levels 0 and 1 reach the file and level 2 does not; level 0 is also echoed
	 * to stdout, without indentation.
	 */
	public void println(int verbosity, String s) {
		if (verbosity <= Verbosity)
			println(log, s);
		if (verbosity == 0)
			stdout.println(s);
	}

	public static final DecimalFormat tf = new DecimalFormat("0000.000");
	public static final DecimalFormat[] df = new DecimalFormat[7];
	static {
		df[0] = new DecimalFormat("0");
		df[1] = new DecimalFormat("0.0");
		df[2] = new DecimalFormat("0.00");
		df[3] = new DecimalFormat("0.000");
		df[4] = new DecimalFormat("0.0000");
		df[5] = new DecimalFormat("0.00000");
		df[6] = new DecimalFormat("0.000000");
	}

	/**
	 * n must be from 0 to 6 to index df; for example, precision(2, 3.14159) gives "3.14".
	 */
	public static String precision(int n, double x) {
		return df[n].format(x);
	}

	public static String fraction(int prec, double frac, double total) {
		if (total == 0.0)
			return "?";
		return precision(prec, frac / total);
	}

	public static String percentage(double frac, double total) {
		if (total == 0.0)
			return "?%";
		return precision(2, 100.0 * frac / total) + "%";
	}

	/**
	 * Class.toString gives "class a.b.C", so the text after the last dot is "C"; with no package,
	 * the text after the space is used instead.
	 */
	public static String getClassName(Object o) {
		String c = o.getClass().toString();
		int i = c.lastIndexOf('.');
		if (i >= 0)
			return c.substring(i + 1);
		int j = c.lastIndexOf(' ');
		if (j >= 0)
			return c.substring(j + 1);
		return c;
	}
}
