package bass;

/**
 * End of match
 */
class BassEOM extends Exception
{
    private String terminator;

    /**
     * Extends Exception directly, not BassException, so it has no source or line.
     */
    BassEOM(String terminator)
    {
	this.terminator = terminator;
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
