package jp.co.dormerex.ccupdsdk;

/**
 * User info
 * Warning code
 */
public class AdtWarningException
	extends AdtException
{
	//------------------------------------------------
	// Constant definition
	//------------------------------------------------
	private static final long serialVersionUID = 1L;


	//------------------------------------------------
	//Member
	//------------------------------------------------
	/* Warning code */
	private AdtWarning	mWarningCode;


	//------------------------------------------------
	//Constructor
	//------------------------------------------------
	/**
	 * Constructor
	 * 
	 * @param message Exception string
	 * @param cause Cause
	 * @param apiNo Return source API number
	 */
	public AdtWarningException(String message, Throwable cause, AdtAPINo apiNo)
	{
        // Without a warning argument the code starts as NO_ERROR, so compare() treats any two such
        // warnings as equal.
        super(message, cause, apiNo);
        mWarningCode	= AdtWarning.NO_ERROR;
    }

	/**
	 * Constructor
	 * 
	 * @param message Exception string
	 * @param apiNo Return source API number
	 */
    public AdtWarningException(String message, AdtAPINo apiNo)
    {
        super(message, apiNo);
        mWarningCode	= AdtWarning.NO_ERROR;
    }

	/**
	 * Constructor
	 * 
	 * @param message 	Exception string
	 * @param warning 	Warning code 
	 * @param apiNo 	Return source API number
	 */
    public AdtWarningException(String message, AdtWarning warning, AdtAPINo apiNo)
    {
    	// The caller's warning is stored as given, and it may be null.
    	super(message, apiNo);
        mWarningCode	= warning;
    }

	/**
	 * Constructor
	 * 
	 * @param cause Cause
	 * @param apiNo Return source API number
	 */
    public AdtWarningException(Throwable cause, AdtAPINo apiNo)
    {
    	super(cause, apiNo);
        mWarningCode	= AdtWarning.NO_ERROR;
    }

	/**
	 * Constructor
	 * 
	 * @param apiNo Return source API number
	 */
    public AdtWarningException(AdtAPINo apiNo)
    {
        super(apiNo);
        mWarningCode	= AdtWarning.NO_ERROR;
    }

	/**
	 * Constructor
	 * 
	 * @param warning 	Warning code 
	 * @param apiNo 	Return source API number
	 */
    public AdtWarningException(AdtWarning warning, AdtAPINo apiNo)
    {
    	// Same as above but with no message, so only the warning code and API number describe the
    	// failure.
    	super(apiNo);
        mWarningCode	= warning;
    }


	//------------------------------------------------
	//Method
	//------------------------------------------------
	/**
	 * Comparison unit in the error code
	 * Both will return true if the same error.
	 * 
	 * @param error The exception to be compared API information and error code.
	 * 
	 * @return True:exception same　False:exception is not the same
	 */
	@Override
	public boolean compare(AdtException error)
	{
		// Only the warning code is compared: the API number, message and cause are ignored, and
		// any error that is not an AdtWarningException is never equal.
		boolean ret	= false;
		if( (error != null) && 
			(error instanceof AdtWarningException) &&
			(((AdtWarningException)error).getWarning() == this.getWarning()) 
		  ){
			ret	= true;
		}
		
		return ret;
	}

	/**
	 * Error major code text
	 * 
	 * @return Major Code text
	 */
	@Override
	public String getCodeString()
	{
		String str;
		// A null warning code makes this switch throw NullPointerException, since it switches on
		// an enum.
		switch (mWarningCode) {
		case NO_ERROR:
			str	= "NO_ERROR";
			break;
		case PARAM_ERROR:
			str	= "PARAM_ERROR";
			break;
		case MEMORY_ERROR:
			str	= "MEMORY_ERROR";
			break;
		case FILE_ERROR:
			str	= "FILE_ERROR";
			break;
		case NOFILE_ERROR:
			str	= "NOFILE_ERROR";
			break;
		case DATA_ERROR:
			str	= "DATA_ERROR";
			break;
		case COMM_ERROR:
			str	= "COMM_ERROR";
			break;
		case SERVER_ERROR:
			str	= "SERVER_ERROR";
			break;
		case TIMEOUT_ERROR:
			str	= "TIMEOUT_ERROR";
			break;
		case CANCEL_ERROR:
			str	= "CANCEL_ERROR";
			break;
		case INVALID:
			str	= "INVALID";
			break;
		case NO_DATA:
			str	= "NO_DATA";
			break;
		case ILLEGALSTATE_ERROR:
			str	= "ILLEGALSTATE_ERROR";
			break;
		case NOT_INITIALIZE:
			str	= "NOT_INITIALIZE";
			break;
		// This branch is reached only by enum constants with no case above, which come back as
		// "UNKNOWN".
		default:
			str	= "UNKNOWN";
			break;
		}
		return str;
	}

	//Return the warning code.
	public AdtWarning getWarning()
	{
		return mWarningCode;
	}

	//Warning code setting
	protected void setError(AdtWarning warning)
	{
		// This replaces the code given to the constructor, so compare() and getCodeString() use
		// the new value from then on.
		mWarningCode = warning;
	}
}
