package bass;

/**
 * Not a simple name
 */
class BassNotSimpleNameExp extends BassException
{
    BassNotSimpleNameExp(BassFile source, int where, String name)
    {
	// Reason is "illegal simple name -- " followed by the name.
	super(source, where, "illegal simple name -- " + name);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
