/*
 * Command-line entry point that reads options, assembles every listed .bass file, then writes all
 * collected classes. Parsing registers classes in the shared environment, and only after every
 * file is read does the second loop write each registered class. A failure in one file or one
 * class is reported, and the loop moves on to the next.
 */
package bass;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.glassfish.rmic.tools.java.ClassPath;

/**
 * Stand alone assembler
 */
public class Main
{
    public static void main(String[] argv)
    {

	// Get ".bass" files at arguments
	Vector v = new Vector();
	File destDir = new File(".");
	// Starts as the current directory plus the boot class path, joined with File.pathSeparator.
	String classPathString =
	    "." + File.pathSeparator + System.getProperty("sun.boot.class.path");
	for (int i = 0; i < argv.length; i++) {
	    if (argv[i].equals("-cp")) {
		if (i + 1 >= argv.length) {
		    System.out.println("-cp requires argument");
		    return;
		}
		// Each -cp is prepended, so a later -cp is searched before an earlier one.
		classPathString = argv[++i] + File.pathSeparator + classPathString;
	    } else if (argv[i].equals("-d")) {
		if (i + 1 >= argv.length) {
		    System.out.println("-d requires argument");
		    return;
		}
		destDir = new File(argv[++i]);
		if (!destDir.exists()) {
		    System.out.print(destDir.getPath());
		    System.out.println(" does not exist.");
		    return;
	        }
            } else if (argv[i].startsWith("-")) {
		System.out.println("invalid flag: " + argv[i]);
		return;
	    } else if (!argv[i].endsWith(".bass")) {
	        System.out.println("invalid argument: " + argv[i]);
	        return;
	    } else {
		v.addElement(argv[i]);
	    }
	}
	// With no .bass files nothing more happens, and no environment is created.
	if (v.size() == 0) return;

	ClassPath classPath = new ClassPath(classPathString.split(File.pathSeparator));
	BassEnvironment env = new BassEnvironment(classPath, destDir);

	// Assemble
	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
	    String bassFileName = (String)e.nextElement();
	    File file = new File(bassFileName);
            System.out.println("Assembling " + bassFileName);
	    try {
		BassFile bf = new BassFile(env, file);
		bf.parse();
	    } catch (Exception exp) {
		exp.printStackTrace();
	        System.out.println("\nAbort assembling of " + file + "\n");
	    }
        }

	// Generate
	e = env.getBasses();
	while (e.hasMoreElements()) {
	    BassClass bc = (BassClass)e.nextElement();
	    System.out.println("Generating " + bc);
	    try {
		bc.write();
	    } catch (BassStackExp exp) {
		// setAction adds the abort note only when the exception carries no action yet.
		env.error(exp.setAction("Abort generation of " + bc));
	    } catch (IOException exp) {
		exp.printStackTrace();
	        System.out.println("\nAbort generation of " + bc + "\n");
	    }
	}
    }
}
