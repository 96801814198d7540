package bass;

/**
 * Illegal name
 */
class BassIllNameExp extends BassException
{
    BassIllNameExp(BassFile source, int where, String name)
    {
	// Reason is "illegal name -- " followed by the name.
	super(source, where, "illegal name -- " + name);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
