package bass;

/**
 * Illegal line
 */
class BassIllLineExp extends BassException
{
    BassIllLineExp(BassFile source, int where, String reason)
    {
	// Reason text is passed through unchanged.
	super(source, where, reason);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
