/*
 * Writes indented lines to a file or standard output, filtered by a global verbosity level that
 * can be pushed and restored, and formats numbers, fractions, percentages and class names for log
 * text.
 */
package api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class Log {

  public static int Verbosity = 0;
  
  public static PrintWriter stdout = new PrintWriter(System.out, true);

  private File logfile;
  private PrintWriter log = stdout;
  private int indent = 0;

  private static int[] vstack = new int[10];
  private static int vsp = 0;
  
  public static DecimalFormat tf = new DecimalFormat("0000.000");

  public static DecimalFormat[] df = {
    new DecimalFormat("0"), new DecimalFormat("0.0"), 
    new DecimalFormat("0.00"), new DecimalFormat("0.000"), 
    new DecimalFormat("0.0000"), new DecimalFormat("0.00000"), 
    new DecimalFormat("0.000000") };
  
  public Log(String fn) throws IOException {
    logfile = new File(fn);
    // Any existing file is deleted first and the writer flushes on each println, so the file
    // starts empty and stays current.
    logfile.delete();
    log = new PrintWriter(new FileWriter(logfile), true);
  }

  public void close() {
    log.close();
    log = null;
  }

  public void begin() {
    indent += 2;
  }
  
  public static void beginVerbose(int verbosity) {
    // Saves the current level so endVerbose can restore it; calls must be paired in last-in,
    // first-out order.
    vstack[vsp++] = Verbosity;
    Verbosity = verbosity;
  }
  
  public static void endVerbose() {
    Verbosity = vstack[--vsp];
  }
  
  public void println(PrintWriter out, String s) {
    for (int i = 0; i < indent; i++) out.print(" ");
    out.println(s);
  }
  
  public void println(String s) {
    println(log, s);
  }

  public void end() {
    indent -= 2;
    if (indent < 0) indent = 0;
  }

  public void println(int verbosity, String s) {
    if (verbosity <= Verbosity) {
      println(log, s);
    }
  }

  public static String precision(int n, double x) {
    // n selects the number of decimals and must lie in 0 to 6; e.g. precision(2, 3.14159) gives
    // 3.14.
    return df[n].format(x);
  }

  public static String fraction(int prec, double frac, double total) {
    if (total == 0.0) return "?";
    return precision(prec, frac / total);
  }

  public static String percentage(double frac, double total) {
    if (total == 0.0) return "?%";
    // Example: frac 1 and total 3 give 33.33%.
    return precision(2, 100.0 * frac / total) + "%";
  }

  public static String getClassName(Object o) {
    String c = o.getClass().toString();
    int i = c.lastIndexOf('.');
    if (i >= 0) {
      // A nested class such as api.SimModel$SimpleEvent yields SimModel$SimpleEvent; with no dot,
      // the text after the space in the "class " prefix is returned.
      return c.substring(i+1);
    } else {
      i = c.lastIndexOf(' ');
      if (i >= 0) {
        return c.substring(i+1);
      } else return c;
    }    
  }
}
