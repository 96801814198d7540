/*
 * Compiler environment shared by one run. It records assembled classes in creation order and maps
 * class names to output files under the destination directory.
 */
package bass;

import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import org.glassfish.rmic.tools.java.ClassDeclaration;
import org.glassfish.rmic.tools.java.ClassPath;
import org.glassfish.rmic.tools.javac.BatchEnvironment;

/**
 * Environment for the local "javac"
 */
class BassEnvironment extends BatchEnvironment
{
    private Vector basses = new Vector();
    private File destDir;
    private PrintStream out;

    BassEnvironment(ClassPath classPath, File destDir)
    {
	super(System.out, classPath);
        this.destDir = destDir;
	out = System.out;
    }

    void addBass(BassClass bc)
    {
	basses.add(bc);
    }

    Enumeration getBasses()
    {
	return basses.elements();
    }

    File createFile(ClassDeclaration cd)
    {
        // Dots become directory separators, so a.b.C goes to destDir/a/b/C.class, and missing
        // parent directories are created.
        String className = 
	  cd.getName().toString().replace('.', File.separatorChar) + ".class" ;
        File file = new File(destDir, className);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Prints to standard output, the same stream handed to the superclass.
     */
    void error(BassException exp)
    {
	out.println(exp.toString());
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
