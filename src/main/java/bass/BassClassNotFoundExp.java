package bass;

/**
 * ClassNotFound
 */
class BassClassNotFoundExp extends BassException
{
    BassClassNotFoundExp(BassFile source, int where, String className)
    {
	// Reason is "class not found -- " followed by the name, with no action.
	super(source, where, "class not found -- " + className);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
