package jp.co.dormerex.ccupdsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Customize CDDB
 */
public final class CustomUpdate
{
	//------------------------------------------------
	// Constant definition
	//------------------------------------------------
	private static final String TAG = "[CustomUpdate]";
	/**
	 * All four log helpers check this constant, so while it is false nothing is logged, including
	 * the load failure message.
	 */
	private static final boolean DBG = false;


	//------------------------------------------------
	//Inner class
	//------------------------------------------------
	/**
	 * Singleton instance 
	 */
	private static class CustomUpdateHolder
	{
		/**
		 * The holder class is first loaded on the first getInstance() call, so the native
		 * libraries are loaded lazily and only once.
		 */
		private static final CustomUpdate instance = new CustomUpdate();
	}


	//------------------------------------------------
	//Member
	//------------------------------------------------
	/* API Information */
	private AdtAPINo 				mAPIState;


	//------------------------------------------------
	//Constructor
	//------------------------------------------------

	/**
	 * Constructor
	 */
	private CustomUpdate()
	{
		//API Status Initialize
		mAPIState = AdtAPINo.NONE;

		//Native library reading, and Native method of binding
		try {
			// The gnsdk libraries load before "ccupd", and classInitNative() runs only after all
			// four loads succeed.
			System.loadLibrary("gnsdk_manager.3.16.8");
			System.loadLibrary("gnsdk_musicid.3.16.8");
			System.loadLibrary("gnsdk_storage_sqlite.3.16.8");
			System.loadLibrary("ccupd");
			classInitNative();
		}
		catch (Error e){
			e.printStackTrace();
		}
		finally {
			logV("System.loadLibrary: finally");
		}
	}

    /**
     * Log(V)
     */
	private static void logV(String log)
	{
		if (DBG) {
			Log.v(TAG, log);
		}
    }

    /**
     * Log(W)
     */
    private static void logW(String log)
    {
		if (DBG) {
			Log.w(TAG, log);
		}
	}

    /**
     * Log(E)
     */
    private static void logE(String log)
    {
		if (DBG) {
			Log.e(TAG, log);
		}
	}

    /**
     * Log
     */
	private static void log(String log)
	{
		if (DBG) {
			Log.d(TAG, log);
		}
	}


	//------------------------------------------------
	//Native method
	//------------------------------------------------
    /**
     * Class initialization (native)
     */
    private native static void classInitNative();

	/**
	 * Initialize
	 * @param config Initialization information 
	 * @return result Processing result
	 */
	private native int CCUInitializeNative(AdtConfig config);
	
	
	/**
	 * Terminate
	 * @return result Processing result
	 */
	private native int CCUTerminateNative();
	
	/**
	 * Cancelling process (Synchronous instructions)
	 * @return result Processing result
	 */
	private native int CCUCancelNative();

	/**
	 * Material ID search processing (Synchronous instructions)
	 * @param param_ToC ToC information
	 * @param size ToC data size
	 * @param candidate_list Candidate list 
	 * @return result Processing result
	 */
	private native int CCUFindOnlineNative(int[] param_ToC, int size, List<AdtCddbList> candidate_list);

	/**
	 * Acquisition of track list processing (Synchronous instructions)
	 * @param param_trackNo Track number
	 * @param param_isGraceNote GraceNote use
	 * @param info Track-related information list
	 * @return result Processing result
	 */
	private native int CCUGetOnlineNative(int param_trackNo, boolean param_isGraceNote, AdtCddbTitle info);

	/**
	 * Custom CDDB update process (Synchronous instructions)
	 * @param id Material ID
	 * @param info Track-related information list
	 * @return result Processing result
	 */
	private native int CCUUpdateCustomNative(AdtId id, AdtCddbTitle info);
	
	/**
	 * Custom CDDB export processing (Synchronous instructions)
	 * @param filepath Export file path
	 * @return result Processing result
	 */
	private native int CCUExportCustomNative(String filepath);
	
	/**
	 * Custom CDDB imports processing (Synchronous instructions)
	 * @param filepath Import file path
	 * @param id_list Successfully imported material ID list 
	 * @return result Processing result
	 */
	private native int CCUImportCustomNative(String filepath, List<AdtId> id_list);

	/**
	 * Warning parameter settings
	 * @param warning Warning code
	 * @param p1 Parameters 1 
	 * @param p2 Parameters 2
	 * @param filename Filename
	 * @return Set result
	 */
	private native int CCUSetWarningParamNative(int warning, int p1, int p2, String filename);

	/**
	 *Acquisition of system information
	 * @param info Acquired information
	 * @return Processing result
	 */
	private native int CCUGetSysInfoNative(AdtSysInfo info);


	//------------------------------------------------
	// Interface (To the public)
	//------------------------------------------------
	/**
	 * Gets the instance
	 * @return CustomUpdate CustomUpdat Instance
	 */
	public static CustomUpdate getInstance()
	{
		return CustomUpdateHolder.instance;
	}

	/**
	 * Initialize
	 * @throws AdtException */
	public void initialize(AdtConfig config)
	{
		//1.Setting API Status
		AdtAPINo apiNo = AdtAPINo.INITIALIZE;
		// Only one guarded API may run at a time; a second call while one runs gets
		// ILLEGALSTATE_ERROR before any native call. The check and the set are not atomic.
		if (mAPIState != AdtAPINo.NONE) {
			AdtException e = new AdtWarningException(AdtWarning.ILLEGALSTATE_ERROR, apiNo);
			throw rethrow(e);
		}
		// This goes back to NONE in the finally block, so a native exception cannot leave the
		// instance locked.
		mAPIState = apiNo;

	    //2.APIexecute 
	    AdtException adtE = null;
		
		try {
			//Initialization
		    int result = CCUInitializeNative(config);
	        if (result == 0) {
	        	logV("CCUInitializeNative: ok");
			}
		    //OtherCCUError (調査必要) 
	        else {
	        	// The error is only recorded here, so the state is reset before it is thrown.
	        	adtE = AdtException.createException(result, apiNo, null);
			}
		}
		//Other errors
		finally {
			//API Status back to
			mAPIState = AdtAPINo.NONE;
		}

	    //3.return value settings
	    if (adtE != null) {
			throw rethrow(adtE);
		}
	}

	/**
	 * Terminate
	 */
	public void terminate()
	{
	    // A non-zero result is only logged, never thrown, so the caller cannot see that terminate
	    // failed.
	    int result = CCUTerminateNative();
        if (result == 0) {
        	logV("CCUTerminateNative: ok");
		}
	    //OtherCCUError (調査necessary) 
        else {
        	logW("CCUTerminateNative: ng");
		}
	}

	/**
	 * Cancel
	 * @throws AdtException 
	 */
	public void cancel()
		throws AdtException
	{
		//CCUCancelNative execution
		int result = CCUCancelNative();
		if (result == 0) {
			logV("CCUCancelNative: ok");
		}
		//OtherCCUError
		else {
			AdtException e = AdtException.createException(result, AdtAPINo.CANCEL,  null);
			throw e;
		}
	}

	/**
	 * searchMaterialID（Onlineonly） 
	 * @param param_ToC ToC Data 
	 * @param size ToC Data size
	 * @throws AdtException 
	 */
	public List<AdtCddbList> findOnline(int[] param_ToC, int size)
    {
		//Candidate list
		List<AdtCddbList> wlist = new ArrayList<AdtCddbList>();

	    //1.Setting API Status
	    AdtAPINo apiNo = AdtAPINo.FIND_ONLINE;
	    if (mAPIState != AdtAPINo.NONE) {
			AdtException e = new AdtWarningException(AdtWarning.ILLEGALSTATE_ERROR, apiNo);
			throw rethrow(e);
		}
	    mAPIState = apiNo;

	    //2.APIexecute 
	    AdtException adtE = null;
		try {
			//searchMaterialID（Onlineonly） processing
	    	int Result = CCUFindOnlineNative(param_ToC, size, wlist);
	        if (Result == 0) {
	        	logV("CCUFindOnlineNative: ok");
	        }
	        //OtherCCUError
	        else {
	        	adtE = AdtException.createException(Result, apiNo, null);
	        }
		}
		//Other errors
		finally {
			//API Status back to
			mAPIState = AdtAPINo.NONE;
		}

	    //3.return value settings
	    if (adtE != null) {
			throw rethrow(adtE);
		}

	    return wlist;
    }

	/**
	 * 	TrackListget
	 * @param param_trackNo Track number 1-width
	 * @param param_isGraceNote Graceon/off
	 * @throws AdtException 
	 */
	public AdtCddbTitle getOnline(int param_trackNo, boolean param_isGraceNote)
    {
		//out情報
		AdtCddbTitle info = new AdtCddbTitle();

	    //1.Setting API Status
	    AdtAPINo apiNo = AdtAPINo.GET_ONLINE;
	    if (mAPIState != AdtAPINo.NONE) {
			AdtException e = new AdtWarningException(AdtWarning.ILLEGALSTATE_ERROR, apiNo);
			throw rethrow(e);
		}
		mAPIState = apiNo;
	    
	    //2.APIexecute 
	    AdtException adtE = null;
		try {
			//TrackListgetprocess
	    	int Result = CCUGetOnlineNative(param_trackNo, param_isGraceNote, info);
	        if (Result == 0) {
	        	logV("CCUGetOnlineNative: ok");
	        }
	        //OtherCCUError
	        else {
	        	adtE = AdtException.createException(Result, apiNo, null);
	        }
		}
		//Other errors
		finally {
			//API Status back to
			mAPIState = AdtAPINo.NONE;
		}

	    //3.return value settings
	    if (adtE != null) {
			throw rethrow(adtE);
		}

	    return info;
    }

	/**
	 * CustomCDDBUpdate
	 * @param id 追加・ChangeMaterialID
	 * @param info 追加・ChangeTrack情報
	 * @throws AdtException 
	 */
	public void updateCustom(AdtId id, AdtCddbTitle info)
    {
	    //1.Setting API Status
	    AdtAPINo apiNo = AdtAPINo.UPDATE_CUSTOM;
	    if (mAPIState != AdtAPINo.NONE) {
			AdtException e = new AdtWarningException(AdtWarning.ILLEGALSTATE_ERROR, apiNo);
			throw rethrow(e);
		}
	    mAPIState = apiNo;
	    
	    //2.APIexecute 
	    AdtException adtE = null;
		try {
			//MusicID-DB Update
	    	int Result = CCUUpdateCustomNative(id, info);
	        if (Result == 0) {
	        	logV("CCUUpdateCustomNative: ok");
	        }
	        //OtherCCUError
	        else {
	        	adtE = AdtException.createException(Result, apiNo, null);
	        }
		}
		//Other errors
		finally {
			//API Status back to
			mAPIState = AdtAPINo.NONE;
		}

	    //3.return value settings
	    if (adtE != null) {
			throw rethrow(adtE);
		}
    }

	/**
	 * CustomCDDBExport
	 * @param filepath エクスポートdeFilepath
	 * @throws AdtException 
	 */
	public void exportCustom(String filepath)
    {
	    //1.Setting API Status
	    AdtAPINo apiNo = AdtAPINo.EXPORT_CUSTOM;
	    if (mAPIState != AdtAPINo.NONE) {
			AdtException e = new AdtWarningException(AdtWarning.ILLEGALSTATE_ERROR, apiNo);
			throw rethrow(e);
		}
	    mAPIState = apiNo;
	    
	    //2.APIexecute 
	    AdtException adtE = null;
		try {
			//MusicID-DBのUpdateview 
	    	int Result = CCUExportCustomNative(filepath);
	        if (Result == 0) {
	        	logV("CCUExportCustomNative: ok");
	        }
	        //OtherCCUError
	        else {
	        	adtE = AdtException.createException(Result, apiNo, null);
	        }
		}
		//Other errors
		finally {
			//API Status back to
			mAPIState = AdtAPINo.NONE;
		}

	    //3.return value settings
	    if (adtE != null) {
			throw rethrow(adtE);
		}
    }

	/**
	 * importCustomCDDB
	 * @param filepath inportdeFilepath
	 * @throws AdtException 
	 */
	public List<AdtId> importCustom(String filepath)
    {
		//対象ID
		List<AdtId> wlist = new ArrayList<AdtId>();

	    //1.Setting API Status
	    AdtAPINo apiNo = AdtAPINo.IMPORT_CUSTOM;
	    if (mAPIState != AdtAPINo.NONE) {
			AdtException e = new AdtWarningException(AdtWarning.ILLEGALSTATE_ERROR, apiNo);
			throw rethrow(e);
		}
	    mAPIState = apiNo;

	    //2.APIexecute 
	    AdtException adtE = null;
		try {
			//インポートprocess・MusicID-DBのUpdateview 
	    	int Result = CCUImportCustomNative(filepath, wlist);
	        if (Result == 0) {
	        	logV("CCUImportCustomNative: ok");
	        }
	        //OtherCCUError
	        else {
	        	adtE = AdtException.createException(Result, apiNo, null);
	        }
		}
		//Other errors
		finally {
			//API Status back to
			mAPIState = AdtAPINo.NONE;
		}

	    //3.return value settings
	    if (adtE != null) {
			throw rethrow(adtE);
		}

	    return wlist;
    }

	/**
	 * SystemInfoGet
	 * @return Systeminfo
	 * @throws AdtException 
	 */
	public AdtSysInfo getSysInfo()
	    throws AdtException
	{
		AdtSysInfo	info;
		AdtException adtE;
        int result;

		//1.Setting API Status 
		AdtAPINo apiNo = AdtAPINo.GET_SYS_INFO;
        info	= new AdtSysInfo();

		//2.API execute 
		result = CCUGetSysInfoNative(info);
        if (result == 0) {
        	logV("getSysInfo: ok");
        }
		//3.Error
        else {
    		adtE	= AdtException.createException(result, apiNo, null);
			throw adtE;
        }
		
		return info;
	}

	/**
	 * Warning parameter settings（例外設定のための
	 * @param warning Warning種別
	 * @param p1 追加情報 1
	 * @param p2 追加情報 2
	 * @param fname エラーdeFilepath
	 * @return Setted true / false
	 */
	public boolean setWarningParam(AdtWarning warning, int p1, int p2, String fname)
	{
		boolean ret	= false;
		int		nerr;
		
		//Warning種別・set
		nerr = AdtException.getNativeError(warning);
		if (nerr >= 0) {
			// The native result is ignored, so true only means a mapping was found.
			CCUSetWarningParamNative(nerr, p1, p2, fname);
			ret = true;
		}
		return ret;
	}

	/**
	 * Warning parameters clear
	 */
	public void clearWarningParam()
	{
		// A code of 0 with a null file name clears the warning parameters.
		CCUSetWarningParamNative(0, 0, 0, null);
	}

	/**
	 * Throws the given exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The generic cast lets checked AdtException escape methods that do not declare it; the
		// RuntimeException return type lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}
}
