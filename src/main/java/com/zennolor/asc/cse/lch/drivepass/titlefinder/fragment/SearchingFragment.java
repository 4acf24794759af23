/*
 * Shows a three-dot progress display while TOC data is fetched from a connected device and a title
 * search runs on it, then passes the outcome to the hosting activity through SearchListener.
 * onActivityCreated asks the DppManager for TOC data. Its onFinish writes the data to EXPORT.DAT
 * in internal storage, and initAdt configures the AdtController with credentials decoded from byte
 * arrays chosen by model type. A TitleSearchTask then runs with searchCallback. Each stage
 * replaces one shared Timer that posts image changes through uiHandler, with blinkPhase as the
 * shared animation state. onPause and onFinished stop the timer and drop the handler, and paused
 * stops searchCallback from restarting the animation or reporting a finished search.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.welleza.IDppManagerFileReceiveListener;
import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.util.fragment.BaseFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import controller.AdtController;

import app.device.ModelType;

import result.SearchResultItem;

import titlesearch.TitleSearchTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.dormerex.ccupdsdk.AdtConfig;
import jp.co.dormerex.ccupdsdk.AdtErrorException;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtWarningException;

public class SearchingFragment extends BaseFragment {

    /**
     * Implemented by the host activity, which onAttach casts to this type. prepareSearch is called
     * once the dot views are found. showResult receives every reported outcome: resultList is null
     * on failures, and stringRsc is a message resource id, 0 when only an error code applies, or
     * -1 on success. errorCode may be null, and isCancel is true only for a cancelled TOC
     * transfer.
     */
    public interface SearchListener {
        void prepareSearch();
        void showResult(List<SearchResultItem> resultList, TitleFinderMainActivity.SearchResultCode resultCode, int stringRsc, TitleFinderMainActivity.SearchErrorCode errorCode, boolean isCancel);
    }

    /**
     * Gates debugLog; it is false here and nothing in this class changes it, so the TOC transfer
     * messages are not written to the log.
     */
    private boolean loggingEnabled = false;

    private DppManager dppManager = null;
    /**
     * Chooses which credential set initAdt decodes; only MARKETING_13 and MARKETING_14 select one.
     */
    private ModelType marketType = null;
    private AdtController adtController = null;

    /**
     * The three progress dots; each stage blinks the next one and holds the earlier ones on.
     */
    private ImageView blinkImage1 = null;
    private ImageView blinkImage2 = null;
    private ImageView blinkImage3 = null;

    private SearchListener listener = null;

    /**
     * Animation state shared by all three stage timers. Phase 0 turns the blinking dot on and
     * moves to 1, then phases 1 and 2 alternate off and on. Each stage resets it to 0.
     */
    private int blinkPhase = 0;
    /**
     * At most one timer is held. Each stage cancels the previous timer before scheduling its own,
     * so only one dot blinks at a time.
     */
    private Timer blinkTimer = null;
    /**
     * Created in onAttach and set to null by onPause and onFinished. It is volatile because timer
     * threads read it, and each task copies it to a local before checking and posting.
     */
    private volatile Handler uiHandler = null;

    /**
     * Created only after the TOC data is written and the controller is initialised. It stays null
     * before that, so cancelSearch does nothing earlier.
     */
    private TitleSearchTask searchTask = null;
    /**
     * Set by onPause; nothing in this class sets it back to false.
     */
    private boolean paused = false;

    /**
     * Leaves dppManager, adtController and marketType null, yet onActivityCreated and initAdt
     * dereference the first two, so this form needs them set some other way before use.
     */
    public SearchingFragment() {
    }

    public SearchingFragment(DppManager dppManager, AdtController adtController, ModelType marketType) {
        this.dppManager = dppManager;
        this.adtController = adtController;
        this.marketType = marketType;
    }

    /**
     * Client id bytes for MARKETING_13, turned into a string by decryptString with the
     * package-name key in initAdt.
     */
    private static final byte[] clientIdData13 = {
            (byte)84,(byte)94,(byte)93,(byte)31,
            (byte)68,(byte)85,(byte)94
    };

    /**
     * Client id tag bytes for MARKETING_13, decoded the same way in initAdt.
     */
    private static final byte[] clientIdTagData13 = {
            (byte)37,(byte)91,(byte)47,(byte)109,
            (byte)54,(byte)87,(byte)90,(byte)80,
            (byte)67,(byte)45,(byte)91,(byte)40,
            (byte)81,(byte)22,(byte)87,(byte)68,
            (byte)83,(byte)29,(byte)85,(byte)67,
            (byte)36,(byte)31,(byte)47,(byte)38,
            (byte)94,(byte)26,(byte)32,(byte)51,
            (byte)45,(byte)68,(byte)39,(byte)65
    };

    /**
     * Licence bytes for MARKETING_13, decoded with the same key and passed to
     * AdtConfig.setLicenceData.
     */
    private static final byte[] licenceData13 = {
            (byte)78,(byte)66,(byte)77,(byte)108,
            (byte)53,(byte)38,(byte)39,(byte)47,
            (byte)83,(byte)35,(byte)39,(byte)42,
            (byte)38,(byte)96,(byte)50,(byte)54,
            (byte)67,(byte)88,(byte)82,(byte)93,
            (byte)85,(byte)14,(byte)92,(byte)87,
            (byte)45,(byte)24,(byte)33,(byte)49,
            (byte)93,(byte)65,(byte)69,(byte)93,
            (byte)76,(byte)121,(byte)31,(byte)10,
            (byte)12,(byte)8,(byte)64,(byte)3,
            (byte)4,(byte)11,(byte)91,(byte)83,
            (byte)40,(byte)28,(byte)8,(byte)0,
            (byte)75,(byte)15,(byte)28,(byte)23,
            (byte)75,(byte)79,(byte)83,(byte)44,
            (byte)64,(byte)15,(byte)77,(byte)98,
            (byte)64,(byte)5,(byte)31,(byte)12,
            (byte)76,(byte)69,(byte)32,(byte)0,
            (byte)29,(byte)18,(byte)16,(byte)0,
            (byte)3,(byte)71,(byte)19,(byte)65,
            (byte)53,(byte)0,(byte)7,(byte)66,
            (byte)95,(byte)89,(byte)85,(byte)23,
            (byte)81,(byte)46,(byte)67,(byte)125,
            (byte)23,(byte)1,(byte)4,(byte)74,
            (byte)13,(byte)82,(byte)91,(byte)14,
            (byte)37,(byte)20,(byte)29,(byte)59,
            (byte)14,(byte)4,(byte)76,(byte)48,
            (byte)6,(byte)16,(byte)27,(byte)2,
            (byte)67,(byte)80,(byte)52,(byte)30,
            (byte)5,(byte)83,(byte)14,(byte)30,
            (byte)25,(byte)67,(byte)65,(byte)15,
            (byte)83,(byte)34,(byte)64,(byte)7,
            (byte)1,(byte)10,(byte)71,(byte)8,
            (byte)105,(byte)98,(byte)77,(byte)8,
            (byte)27,(byte)12,(byte)24,(byte)17,
            (byte)47,(byte)8,(byte)23,(byte)73,
            (byte)67,(byte)88,(byte)92,(byte)30,
            (byte)65,(byte)85,(byte)90,(byte)81,
            (byte)121,(byte)2,(byte)27,(byte)26,
            (byte)10,(byte)77,(byte)8,(byte)23,
            (byte)60,(byte)77,(byte)7,(byte)73,
            (byte)69,(byte)75,(byte)2,(byte)2,
            (byte)10,(byte)66,(byte)1,(byte)22,
            (byte)99,(byte)23,(byte)12,(byte)29,
            (byte)62,(byte)23,(byte)18,(byte)23,
            (byte)14,(byte)87,(byte)14,(byte)21,
            (byte)15,(byte)15,(byte)3,(byte)31,
            (byte)10,(byte)10,(byte)99,(byte)105,
            (byte)3,(byte)76,(byte)83,(byte)48,
            (byte)103,(byte)36,(byte)61,(byte)36,
            (byte)122,(byte)57,(byte)49,(byte)45,
            (byte)14,(byte)84,(byte)70,(byte)44,
            (byte)64,(byte)32,(byte)51,(byte)85,
            (byte)68,(byte)83,(byte)78,(byte)66,
            (byte)103,(byte)66,(byte)49,(byte)32,
            (byte)42,(byte)32,(byte)20,(byte)46,
            (byte)11,(byte)16,(byte)47,(byte)111,
            (byte)50,(byte)60,(byte)16,(byte)124,
            (byte)36,(byte)57,(byte)84,(byte)79,
            (byte)71,(byte)32,(byte)4,(byte)106,
            (byte)17,(byte)49,(byte)95,(byte)17,
            (byte)34,(byte)37,(byte)49,(byte)27,
            (byte)63,(byte)23,(byte)64,(byte)66,
            (byte)111,(byte)52,(byte)6,(byte)59,
            (byte)57,(byte)31,(byte)93,(byte)13,
            (byte)1,(byte)4,(byte)93,(byte)44,
            (byte)39,(byte)34,(byte)108,(byte)91,
            (byte)49,(byte)50,(byte)127,(byte)37,
            (byte)39,(byte)4,(byte)75,(byte)37,
            (byte)22,(byte)17,(byte)68,(byte)34,
            (byte)1,(byte)15,(byte)41,(byte)75,
            (byte)38,(byte)35,(byte)56,(byte)23,
            (byte)39,(byte)81,(byte)4,(byte)88,
            (byte)20,(byte)40,(byte)42,(byte)62,
            (byte)53,(byte)90,(byte)83,(byte)63,
            (byte)46,(byte)1,(byte)8,(byte)67,
            (byte)1,(byte)108,(byte)56,(byte)85,
            (byte)80,(byte)36,(byte)73,(byte)95,
            (byte)73,(byte)51,(byte)43,(byte)52,
            (byte)65,(byte)63,(byte)58,(byte)32,
            (byte)42,(byte)35,(byte)125,(byte)53,
            (byte)65,(byte)94,(byte)85,(byte)54,
            (byte)89,(byte)43,(byte)42,(byte)87,
            (byte)25,(byte)65,(byte)94,(byte)78,
            (byte)30,(byte)105
    };

    /**
     * Client id bytes for MARKETING_14, decoded in initAdt.
     */
    private static final byte[] clientIdData14 = {
            (byte)82,(byte)94,(byte)84,(byte)25,
            (byte)68,(byte)88,(byte)95,(byte)83
    };

    /**
     * Client id tag bytes for MARKETING_14, decoded in initAdt.
     */
    private static final byte[] clientIdTagData14 = {
            (byte)84,(byte)91,(byte)89,(byte)108,
            (byte)51,(byte)35,(byte)40,(byte)32,
            (byte)48,(byte)46,(byte)42,(byte)88,
            (byte)85,(byte)27,(byte)81,(byte)67,
            (byte)86,(byte)109,(byte)34,(byte)50,
            (byte)85,(byte)109,(byte)90,(byte)34,
            (byte)43,(byte)25,(byte)84,(byte)55,
            (byte)94,(byte)65,(byte)36,(byte)52
    };


    /**
     * Licence bytes for MARKETING_14, decoded with the same key and passed to
     * AdtConfig.setLicenceData.
     */
    private static final byte[] licenceData14 = {
            (byte)78,(byte)66,(byte)77,(byte)108,
            (byte)53,(byte)38,(byte)39,(byte)47,
            (byte)83,(byte)35,(byte)39,(byte)42,
            (byte)38,(byte)96,(byte)50,(byte)54,
            (byte)67,(byte)88,(byte)82,(byte)93,
            (byte)85,(byte)14,(byte)92,(byte)32,
            (byte)43,(byte)28,(byte)34,(byte)74,
            (byte)90,(byte)50,(byte)69,(byte)93,
            (byte)76,(byte)121,(byte)31,(byte)10,
            (byte)12,(byte)8,(byte)64,(byte)3,
            (byte)4,(byte)11,(byte)91,(byte)83,
            (byte)40,(byte)28,(byte)8,(byte)0,
            (byte)75,(byte)15,(byte)28,(byte)23,
            (byte)75,(byte)79,(byte)83,(byte)44,
            (byte)64,(byte)15,(byte)77,(byte)98,
            (byte)64,(byte)5,(byte)31,(byte)12,
            (byte)76,(byte)69,(byte)32,(byte)0,
            (byte)29,(byte)18,(byte)16,(byte)0,
            (byte)3,(byte)71,(byte)19,(byte)65,
            (byte)53,(byte)0,(byte)7,(byte)66,
            (byte)95,(byte)90,(byte)84,(byte)24,
            (byte)83,(byte)46,(byte)67,(byte)125,
            (byte)23,(byte)1,(byte)4,(byte)74,
            (byte)13,(byte)82,(byte)92,(byte)14,
            (byte)37,(byte)20,(byte)29,(byte)59,
            (byte)14,(byte)4,(byte)76,(byte)48,
            (byte)6,(byte)16,(byte)27,(byte)2,
            (byte)67,(byte)80,(byte)52,(byte)30,
            (byte)5,(byte)83,(byte)14,(byte)30,
            (byte)25,(byte)67,(byte)65,(byte)15,
            (byte)83,(byte)34,(byte)64,(byte)7,
            (byte)1,(byte)10,(byte)71,(byte)8,
            (byte)105,(byte)98,(byte)77,(byte)8,
            (byte)27,(byte)12,(byte)24,(byte)17,
            (byte)47,(byte)8,(byte)23,(byte)73,
            (byte)67,(byte)94,(byte)92,(byte)23,
            (byte)71,(byte)85,(byte)87,(byte)80,
            (byte)65,(byte)101,(byte)3,(byte)28,
            (byte)16,(byte)71,(byte)2,(byte)26,
            (byte)7,(byte)113,(byte)0,(byte)23,
            (byte)95,(byte)14,(byte)9,(byte)13,
            (byte)9,(byte)76,(byte)8,(byte)23,
            (byte)13,(byte)124,(byte)4,(byte)25,
            (byte)12,(byte)44,(byte)23,(byte)2,
            (byte)27,(byte)12,(byte)20,(byte)80,
            (byte)4,(byte)0,(byte)0,(byte)17,
            (byte)3,(byte)11,(byte)13,(byte)105,
            (byte)36,(byte)76,(byte)94,(byte)67,
            (byte)125,(byte)42,(byte)52,(byte)43,
            (byte)111,(byte)56,(byte)54,(byte)58,
            (byte)107,(byte)68,(byte)66,(byte)42,
            (byte)53,(byte)87,(byte)54,(byte)89,
            (byte)64,(byte)55,(byte)67,(byte)66,
            (byte)64,(byte)36,(byte)28,(byte)32,
            (byte)47,(byte)37,(byte)50,(byte)8,
            (byte)47,(byte)12,(byte)81,(byte)90,
            (byte)86,(byte)32,(byte)9,(byte)125,
            (byte)14,(byte)60,(byte)51,(byte)91,
            (byte)57,(byte)11,(byte)50,(byte)109,
            (byte)81,(byte)7,(byte)34,(byte)79,
            (byte)9,(byte)95,(byte)78,(byte)39,
            (byte)5,(byte)23,(byte)43,(byte)84,
            (byte)94,(byte)5,(byte)51,(byte)86,
            (byte)36,(byte)55,(byte)46,(byte)59,
            (byte)48,(byte)37,(byte)124,(byte)43,
            (byte)56,(byte)20,(byte)111,(byte)33,
            (byte)70,(byte)47,(byte)121,(byte)56,
            (byte)81,(byte)49,(byte)64,(byte)10,
            (byte)21,(byte)58,(byte)44,(byte)34,
            (byte)23,(byte)83,(byte)43,(byte)63,
            (byte)11,(byte)41,(byte)37,(byte)31,
            (byte)68,(byte)40,(byte)32,(byte)5,
            (byte)20,(byte)32,(byte)91,(byte)58,
            (byte)25,(byte)89,(byte)12,(byte)29,
            (byte)51,(byte)84,(byte)6,(byte)49,
            (byte)0,(byte)27,(byte)9,(byte)8,
            (byte)88,(byte)19,(byte)110,(byte)95,
            (byte)68,(byte)86,(byte)32,(byte)62,
            (byte)37,(byte)83,(byte)63,(byte)42,
            (byte)44,(byte)40,(byte)96,(byte)35,
            (byte)36,(byte)78,(byte)81,(byte)48,
            (byte)44,(byte)92,(byte)47,(byte)91,
            (byte)29,(byte)37,(byte)83,(byte)78,
            (byte)3,(byte)83,(byte)121
    };

    // XORs the data with the key repeated up to the data's length.
    private String decryptString(byte[] cipher, String key) {
        // Starts empty so the loop builds the repeated key. For empty input the loop never runs
        // and an empty string is returned.
        byte[] repeatKey = new byte[0];

        // Appends one full copy of the key per pass until the key covers the data. With the
        // 34-byte key, 8 bytes need one pass. 40 bytes need two passes, giving 68 bytes, and data
        // byte 34 is then paired with key byte 0.
        while (repeatKey.length < cipher.length) {
            repeatKey = (new String(repeatKey) + key).getBytes();
        }

        byte[] plainBytes = new byte[cipher.length];
        // Each output byte depends only on the data byte and key byte at the same index, so
        // applying the same key a second time gives back the input.
        for (int ii = 0; ii < plainBytes.length; ii++) {
            plainBytes[ii] = (byte) (cipher[ii] ^ repeatKey[ii]);
        }

        // Bytes become characters with the platform default charset, the same charset getBytes
        // used for the key.
        return new String(plainBytes);
    }

    /**
     * Prepares adtController for a search and reports its own failure. When initialize throws the
     * warning or error exception, it sends TLF306 to the listener and returns false; otherwise it
     * returns true.
     */
    private boolean initAdt() {
        try {
            // Ends any earlier session first. An AdtException from terminate is ignored so that
            // reset and initialize still run.
            adtController.terminate();
        } catch (AdtException e) {}

        adtController.reset();

        String clientId = null;
        String clientIdTag = null;
        String licenceData = null;

        // Any other model type, or null, leaves all three credentials null in the config.
        if (marketType != null) {
            if (marketType.equals(ModelType.MARKETING_13)) {
                clientId = decryptString(clientIdData13, "com.zennolor.asc.cse.lch.drivepass");
                clientIdTag = decryptString(clientIdTagData13, "com.zennolor.asc.cse.lch.drivepass");
                licenceData = decryptString(licenceData13, "com.zennolor.asc.cse.lch.drivepass");
            } else if (marketType.equals(ModelType.MARKETING_14)) {
                clientId = decryptString(clientIdData14, "com.zennolor.asc.cse.lch.drivepass");
                clientIdTag = decryptString(clientIdTagData14, "com.zennolor.asc.cse.lch.drivepass");
                licenceData = decryptString(licenceData14, "com.zennolor.asc.cse.lch.drivepass");
            }
        }

        AdtConfig adtConfig = new AdtConfig();
        // The app's internal files directory, the same place onFinish writes EXPORT.DAT through
        // openFileOutput.
        adtConfig.setCCUPath(DrivePassApplication.getAppContext().getFilesDir().getPath());
        adtConfig.setClientID(clientId);
        adtConfig.setClientIDTag(clientIdTag);
        adtConfig.setLicenceData(licenceData);

        try {
            adtController.initialize(adtConfig);
        } catch (AdtWarningException | AdtErrorException e) {
            // Reports TLF306 with no result list and no message resource.
            listener.showResult(null,
                    TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                    0,
                    TitleFinderMainActivity.SearchErrorCode.TLF306, false);
            return false;
        } catch (AdtException e) {

        }
        return true;
    }

    private void debugLog(String msg) {
        if (loggingEnabled) {
            Log.d("DrivePass", msg);
        }
    }

    /**
     * Receives the search task's stage changes and its result. onPrepare and onStart each move the
     * animation one dot further, and onFinished stops it and forwards the outcome.
     */
    private TitleSearchTask.SearchCallback searchCallback = new TitleSearchTask.SearchCallback(){

        @Override
        public void onPrepare() {
            // Restarts the phase so the second dot begins its blinking turned on.
            blinkPhase = 0;
            // Cancels the first-stage timer from onActivityCreated, so the first dot stops
            // blinking.
            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }

            // Once paused, no new timer is made. onPause has already cleared uiHandler, so a
            // timer task would have nothing to post to.
            if (paused) {
                return;
            }

            blinkTimer = new Timer();
            // Ticks every 400 ms, starting at once. Each tick holds the first dot on and steps the
            // second through phases 0, 1, 2, 1, 2…, which shows on, off, on, off.
            blinkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Read once into a local because onPause or onFinished may null the field
                    // between the check and the post.
                    Handler handler = uiHandler;
                    if (handler == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Set on every tick so the finished first stage shows solid, even if
                            // its last tick left it off.
                            blinkImage1.setImageResource(R.drawable.dp_04_progress_on);
                            switch (blinkPhase) {
                                case 0:
                                    blinkImage2.setImageResource(R.drawable.dp_04_progress_on);
                                    blinkPhase = 1;
                                    break;
                                case 1:
                                    blinkImage2.setImageResource(R.drawable.dp_04_progress_off);
                                    blinkPhase = 2;
                                    break;
                                case 2:
                                    blinkImage2.setImageResource(R.drawable.dp_04_progress_on);
                                    blinkPhase = 1;
                                    break;
                                default:
                                    break;
                            }
                            blinkImage2.invalidate();
                        }
                    });
                }
            }, 0, 400);
        }

        @Override
        public void onStart() {
            // Same pattern as onPrepare, one dot further: the first two dots are held on and the
            // third blinks.
            blinkPhase = 0;
            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }

            if (paused) {
                return;
            }

            blinkTimer = new Timer();
            blinkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Handler handler = uiHandler;
                    if (handler == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            blinkImage1.setImageResource(R.drawable.dp_04_progress_on);
                            blinkImage2.setImageResource(R.drawable.dp_04_progress_on);
                            switch (blinkPhase) {
                                case 0:
                                    blinkImage3.setImageResource(R.drawable.dp_04_progress_on);
                                    blinkPhase = 1;
                                    break;
                                case 1:
                                    blinkImage3.setImageResource(R.drawable.dp_04_progress_off);
                                    blinkPhase = 2;
                                    break;
                                case 2:
                                    blinkImage3.setImageResource(R.drawable.dp_04_progress_on);
                                    blinkPhase = 1;
                                    break;
                                default:
                                    break;
                            }
                            blinkImage3.invalidate();
                        }
                    });
                }
            }, 0, 400);
        }

        // Progress counts are not shown; the dots reflect only the stage.
        @Override
        public void onProgress(int position, int total) {

        }

        @Override
        public void onFinished(List<SearchResultItem> resultList, TitleFinderMainActivity.SearchResultCode result, TitleFinderMainActivity.SearchErrorCode errorCode, boolean isCancel) {

            // Stops the animation first, whatever the outcome.
            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }

            // After this, a timer tick still running reads null and posts nothing.
            if (uiHandler != null) {
                uiHandler = null;
            }

            // After onPause no result is forwarded, so the host gets no showResult for this
            // search.
            if (paused) {
                return;
            }

            // A cancelled search reports nothing here. In this class, the report with isCancel
            // true comes only from the TOC listener.
            if(isCancel){
                return;
            }

            // A failed search sends its own error code together with the no-title message. Any
            // other result code forwards the list with -1 as the message id and no error code.
            if(result==TitleFinderMainActivity.SearchResultCode.SEARCH_NG){
                listener.showResult(null,
                        TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                        R.string.titlefinder_no_title_info,
                        errorCode, false);
            }else{
                listener.showResult(resultList,result,-1,null,false);
            }
        }
    };

    /**
     * Cancels only the title search task. The TOC transfer is not touched, and before the data
     * arrives searchTask is null, so nothing happens.
     */
    public void cancelSearch(){
        if(searchTask!=null){
            searchTask.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up on the activity, which works because onCreateView has already
        // inflated the layout by this point in the fragment lifecycle.
        blinkImage1 = (ImageView) getActivity().findViewById(R.id.titlefinder_searching_blink_image1);
        blinkImage2 = (ImageView) getActivity().findViewById(R.id.titlefinder_searching_blink_image2);
        blinkImage3 = (ImageView) getActivity().findViewById(R.id.titlefinder_searching_blink_image3);

        // The host is told before the TOC request starts.
        listener.prepareSearch();

        // First stage: only the first dot blinks, every 400 ms, until onPrepare replaces this
        // timer.
        blinkTimer = new Timer();
        blinkTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Handler handler = uiHandler;
                if (handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (blinkPhase) {
                            case 0:
                                blinkImage1.setImageResource(R.drawable.dp_04_progress_on);
                                blinkPhase = 1;
                                break;
                            case 1:
                                blinkImage1.setImageResource(R.drawable.dp_04_progress_off);
                                blinkPhase = 2;
                                break;
                            case 2:
                                blinkImage1.setImageResource(R.drawable.dp_04_progress_on);
                                blinkPhase = 1;
                                break;
                            default:
                                break;
                        }
                        blinkImage1.invalidate();
                    }
                });
            }
        }, 0, 400);

        // Starts the TOC transfer, and the returned id is stored in a static field on the activity
        // class. The listener logs progress, hands the data on to the search, or maps a transfer
        // failure to a showResult call.
        TitleFinderMainActivity.pendingInterruptId = dppManager.requestReceiveTocDataSequence(new IDppManagerFileReceiveListener() {
            @Override
            public void onProgressUpdate(int progress, int bytes) {
                debugLog("TOC情報受信#onProgressUpdate(" + progress + "," + bytes + ")");
            }

            @Override
            public void onFinish(byte[] data) {
                debugLog("TOC情報受信#onFinish(byte[" + data.length + "])");

                // The stream is closed before the controller reads the file. A failed write ends
                // the search with TLF306, as a refused initialize does.
                try (FileOutputStream out = getActivity().openFileOutput("EXPORT.DAT", Context.MODE_PRIVATE)) {
                    out.write(data, 0, data.length);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.showResult(null,
                            TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                            0,
                            TitleFinderMainActivity.SearchErrorCode.TLF306, false);
                    return;
                }

                // The controller is initialised only after the TOC file exists, and the task is
                // created afterwards so it starts with the configured controller. A refused
                // initialize has already been reported, so no task starts.
                if (!initAdt()) {
                    return;
                }

                // Each arrival of TOC data creates and starts a new task, and the field keeps only
                // the latest one for cancelSearch.
                searchTask = new TitleSearchTask(adtController, searchCallback);
                searchTask.execute();
            }

            @Override
            public void onFailed(TransferErrorCode errorCode, int option) {
                debugLog("TOC情報受信#onFailed(" + errorCode + "," + option + ")");

                // Failures map to messages by code and option. For the two TOC codes only options
                // 1 and 2 are reported, and for any other option, or any code not listed, no
                // showResult call is made.
                if (errorCode == TransferErrorCode.NO_NOTITLE_TOC_FOUND) {
                    if (option == 1) {
                        //音楽が入っていない
                        listener.showResult(null,
                                TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                                R.string.titlefinder_no_track,
                                null, false);
                    } else if (option == 2) {
                        //タイトル情報入っておらず、NoTitleTOCも存在しない
                        listener.showResult(null,
                                TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                                R.string.titlefinder_no_title_no_toc,
                                null, false);
                    }
                } else if (errorCode == TransferErrorCode.NOTITLE_TOC_NOT_CREATABLE) {
                    // Option 1 maps to TLF308 and option 2 to TLF304, both without a message
                    // resource.
                    if (option == 1) {
                        listener.showResult(null,
                                TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                                0,
                                TitleFinderMainActivity.SearchErrorCode.TLF308, false);
                    } else if (option == 2) {
                        //タイトル情報はないが、NoTitleTOCが作れない
                        listener.showResult(null,
                                TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                                0,
                                TitleFinderMainActivity.SearchErrorCode.TLF304, false);
                    }
                } else if (errorCode == TransferErrorCode.CANCELED_FROM_REMOTE
                        || errorCode == TransferErrorCode.CANCELED_FROM_LOCAL) {
                    //中断
                    listener.showResult(null, TitleFinderMainActivity.SearchResultCode.SEARCH_NG, 0, null, true);
                } else if (errorCode == TransferErrorCode.UNKNOWN) {
                    //不明なエラー
                    listener.showResult(null,
                            TitleFinderMainActivity.SearchResultCode.SEARCH_NG,
                            0,
                            TitleFinderMainActivity.SearchErrorCode.TLF306, false);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement SearchListener, or this cast throws ClassCastException.
        listener = (SearchListener) activity;
        // Bound to the main looper, so timer ticks, which run on the timer's own thread, change
        // the views on the UI thread.
        uiHandler = new Handler(activity.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_titlefinder_searching, container, false);
    }

    @Override
    public void onPause() {
        // Stops the animation and drops the handler but leaves the TOC transfer and search
        // running. Their later callbacks in searchCallback then see paused and neither animate nor
        // report.
        super.onPause();

        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }

        if (uiHandler != null) {
            uiHandler = null;
        }

        paused = true;
    }
}
