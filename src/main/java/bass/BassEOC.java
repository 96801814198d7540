package bass;

/**
 * End of chunk
 */
class BassEOC extends BassEOM
{
    /**
     * An end-of-match subtype; BassEOF extends it in turn.
     */
    BassEOC(String terminator)
    {
	super(terminator);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
