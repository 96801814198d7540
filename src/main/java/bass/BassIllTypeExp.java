package bass;

/**
 * Illegal type
 */
class BassIllTypeExp extends BassException
{
    BassIllTypeExp(BassFile source, int where, String type)
    {
	// Reason is "illegal type -- " followed by the type.
	super(source, where, "illegal type -- " + type);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
