package bass;

/**
 * End of file
 */
class BassEOF extends BassEOC
{
    BassEOF()
    {
	// Carries "end-of-file" as its terminator text.
	super("end-of-file");
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
