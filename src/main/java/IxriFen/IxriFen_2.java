/*
 * Reports facts about the running machine and JVM through static helpers: the OS family from the
 * os.name property, core count and memory figures from Runtime, some Windows-style environment
 * variables, the screen size and the current time as text. getSystemInfo and printSystemInfo
 * combine these helpers into one report. The first returns it as a string with a header line, and
 * the second writes a near-identical report to standard output. main just runs the printing
 * version, and the class keeps no state, so every call reads fresh values.
 */
package IxriFen;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * There are methods in here that allow multithreaded code to discover the
 * number of processing cores that are available
 */

public class IxriFen_2
   {
      /**
       * OS codes returned by getOSType and compared by isWindows, isLinux and isMac.
       */
      public static final int MAC = 2;
      public static final int LINUX = 1;
      public static final int WINDOWS = 0;

      public static native long getProcessCPUTime();

      /**
       * Allow OS detection
       */

      public static String getOSName()
         {
            // Value of the os.name system property, which getOSType reads twice per call.
            return System.getProperty("os.name");
         }

      public static boolean isWindows()
         {
            if (getOSType() == WINDOWS)
               return true;
            return false;
         }

      public static boolean isLinux()
         {
            if (getOSType() == LINUX)
               return true;
            return false;
         }

      public static boolean isMac()
         {
            if (getOSType() == MAC)
               return true;
            return false;
         }

      public static int getOSType()
         {
            // The Windows test is case-sensitive while the mac test lowercases first, so "Mac OS
            // X" matches as mac; any name matching neither, not only Linux, falls through to
            // LINUX.
            if (getOSName().contains("Windows"))
               return WINDOWS;
            else if (getOSName().toLowerCase().contains("mac"))
               {
                  return MAC;
               }
            return LINUX;
         }

      public static int getNumberOfAvailableProcessors()
         {
            // Counts the logical processors visible to the JVM, the figure the reports show as
            // cores.
            return Runtime.getRuntime().availableProcessors();
         }

      public static String getReverseDate()
         {
            Date date = new Date();
            // yyyyMMdd puts the year first, so these strings sort in date order as plain text.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            return dateFormat.format(date);
         }

      public static String getFormatDate(String format)
         {
            Date date = new Date();
            // A new SimpleDateFormat is built per call, and a pattern it rejects makes the
            // constructor throw IllegalArgumentException.
            DateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(date);
         }

      public static String getDate()
         {
            Date date = new Date();
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            return dateFormat.format(date);
         }

      public static double getFreeMemory()
         {
            // Bytes free in the JVM's current heap, widened to double so callers can divide down
            // to megabytes without integer truncation.
            final double freeMemory = Runtime.getRuntime().freeMemory();
            System.getenv().keySet();

            return freeMemory;
         }

      public static String getProcessorArchitecture()
         {
            // These environment lookups return null where the variable is unset, which the reports
            // then print as the text null.
            return System.getenv().get("PROCESSOR_ARCHITECTURE");
         }

      public static String getProcessorIdentifier()
         {
            return System.getenv().get("PROCESSOR_IDENTIFIER");
         }

      public static String getOS()
         {
            return System.getenv().get("OS");
         }

      public static double getUsedMemory()
         {
            // Used memory is derived as total heap minus free heap, e.g. 256 MB total and 200 MB
            // free gives 56 MB used.
            return Runtime.getRuntime().totalMemory() - getFreeMemory();
         }

      public static double getTotalMemory()
         {
            return Runtime.getRuntime().totalMemory();
         }

      public static String getUser()
         {
            return System.getenv().get("USERNAME");
         }

      public static Dimension getSreenSize()
         {
            // Toolkit access needs a graphical environment; in a headless JVM this throws
            // HeadlessException.
            return Toolkit.getDefaultToolkit()
                     .getScreenSize();
         }

      public static String getSystemInfo()
         {
            String s = "Optimising System....\n";
            s += "\t...Operating system " + getOS() + "\n";
            s += "\t...OS Name " + getOSName() + "\n";
            s += "\t...Processor architecture " + getProcessorIdentifier() + "\n";
            s += "\t...";
            s += getNumberOfAvailableProcessors();
            s += " cores present";
            s += "\n";
            s += "\t...";
            // Dividing bytes by 1024*1024 gives mebibytes as a double, e.g. 268435456 bytes
            // becomes 256.0.
            s += getFreeMemory() / (1024 * 1024) + "	JVM Free Memory  (Mb)";
            s += "\n";
            s += "\t...";
            s += getUsedMemory() / (1024 * 1024) + "	JVM Used Memory  (Mb)";
            s += "\n";
            s += "\t...";
            s += getTotalMemory() / (1024 * 1024) + "	JVM Total Memory (Mb)";
            s += "\n\n\n";
            // Appends every environment variable as a name, tab, value line, in the order of the
            // map's key set rather than sorted.
            final Set<String> keys = System.getenv().keySet();
            for (String st : keys)
               {
                  s += st + "	" + System.getenv().get(st);
                  s += "\n";
               }
            return s;
         }

      public static void printSystemInfo()
         {
            System.out.println("\t...Operating system " + getOS());
            System.out.println("\t...OS Name " + getOSName());
            System.out.println("\t...Processor architecture " + getProcessorIdentifier());
            System.out.print("\t...");
            System.out.print(getNumberOfAvailableProcessors());
            System.out.print(" cores present");
            System.out.println();
            System.out.print("\t...");
            System.out.print(getFreeMemory() / (1024 * 1024) + "	JVM Free Memory  (Mb)");
            System.out.println();
            System.out.print("\t...");
            System.out.print(getUsedMemory() / (1024 * 1024) + "	JVM Used Memory  (Mb)");
            System.out.println();
            System.out.print("\t...");
            System.out.print(getTotalMemory() / (1024 * 1024) + "	JVM Total Memory (Mb)");
            System.out.println();
            // Same environment dump as getSystemInfo, but with two tabs between name and value.
            final Set<String> keys = System.getenv().keySet();
            for (String s : keys)
               System.out.println(s + "		" + System.getenv().get(s));
         }

      public static void main(String[] args)
         {
            printSystemInfo();
         }
   }
