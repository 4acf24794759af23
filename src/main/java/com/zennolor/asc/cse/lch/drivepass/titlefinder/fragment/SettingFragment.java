/*
 * Runs a two-stage send and shows its progress. First a SendTask runs over the controller. Then a
 * file from app storage is read whole and its bytes are handed to the DppManager album-data
 * sequence. Three indicator images blink on a java.util.Timer every 400 ms: each stage restarts
 * the shared timer and blinkPhase to blink the next image, posting view changes through uiHandler
 * onto the main looper. Results reach the hosting activity through SettingCallback, and onPause
 * nulls the handler and sets paused so no further blink starts.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.welleza.IDppManagerFileSendListener;
import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.util.fragment.BaseFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import titlesearch.SendTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingFragment extends BaseFragment {

    /**
     * Gates log(); while false, messages passed to log() are dropped.
     */
    private boolean logEnabled =  false;

    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves this and
     * adtController null.
     */
    private DppManager dppManager = null;
    private controller.AdtController adtController = null;

    private ImageView blinkImage1 = null;
    private ImageView blinkImage2 = null;
    private ImageView blinkImage3 = null;
    private ImageView cancelButton = null;

    /**
     * Assigned in onAttach from the host activity; every result, start and cancel notification
     * goes through it.
     */
    private SettingCallback callback = null;

    /**
     * 0:点灯開始前
     * 1:消灯待ち
     * 2:点灯待ち
     */
    private int blinkPhase = 0;
    /**
     * At most one timer is kept: each starter cancels and nulls the previous one before creating a
     * new one.
     */
    private java.util.Timer blinkTimer = null;
    /**
     * Volatile because timer threads read it while the main thread sets it in onAttach and clears
     * it in finishAlbumSend and onPause; null means timer ticks post nothing.
     */
    private volatile Handler uiHandler = null;
    private SendTask sendTask = null;
    /**
     * Set in onPause and not cleared anywhere in this class, so once paused no new blink timer
     * starts and onCompleted stops before the second stage.
     */
    private boolean paused = false;
    /**
     * Set by requestCancel and cleared in onActivityCreated; cancelSend, onSendFailed and
     * onSendFinished check it to report onCancelled instead of a result.
     */
    private boolean cancelRequested = false;

    public SettingFragment() {
    }

    public SettingFragment(DppManager dppManager, controller.AdtController adtController) {
        this.dppManager = dppManager;
        this.adtController = adtController;
    }

    /**
     * The click only notifies the callback; nothing is stopped by this listener itself.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callback.onCancelRequested();
        }
    };

    /**
     * Shared end point for results: stops the blink and drops the handler so later timer ticks
     * return early. Runnables already posted still run, and uiHandler is only recreated in
     * onAttach.
     */
    private void finishAlbumSend(TitleFinderMainActivity.SearchResultCode resultStatus, TitleFinderMainActivity.SearchErrorCode errorCode, boolean cancelled) {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (uiHandler != null) {
            uiHandler = null;
        }
        callback.onAlbumSendFinished(resultStatus, errorCode, cancelled);
    }

    /**
     * Listener for the first stage; onCompleted chains into sendAlbumData when no error code is
     * given.
     */
    private SendTask.SendListener sendListener = new SendTask.SendListener() {
        @Override
        public void onStarted() {
            // Resetting the phase makes the first tick show the lit image.
            blinkPhase = 0;
            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }
            if (paused) return;
            blinkTimer = new java.util.Timer();
            // First tick at delay 0, then every 400 ms; phases go 0→1, then alternate 1→2→1, so
            // ticks at 0, 400 and 800 ms show on, off, on.
            blinkTimer.scheduleAtFixedRate(new java.util.TimerTask() {
                @Override
                public void run() {
                    // The volatile field is read once into a local, so a concurrent reset to null
                    // after the check cannot cause a null dereference.
                    Handler handler = uiHandler;
                    if (handler == null) return;
                    // View updates must run on the main thread, while TimerTask.run runs on the
                    // timer's own thread.
                    handler.post(new Runnable() {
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
                            }
                            blinkImage1.invalidate();
                        }
                    });
                }
            }, 0, 400);
        }

        @Override
        public void onCompleted(TitleFinderMainActivity.SearchErrorCode errorCode, boolean cancelled) {
            // The controller is released here, after the send task has finished with it and
            // before the album data is sent.
            adtController.release();
            // Clearing sendTask makes later cancelSend calls do nothing, since the first stage is
            // over.
            sendTask = null;
            blinkPhase = 0;
            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }
            if (paused) return;
            // A cancelled task neither blinks nor reports here; onCancelled is reported by
            // cancelSend when cancelRequested was set first.
            if (cancelled) return;
            blinkTimer = new java.util.Timer();
            blinkTimer.scheduleAtFixedRate(new java.util.TimerTask() {
                @Override
                public void run() {
                    Handler handler = uiHandler;
                    if (handler == null) return;
                    handler.post(new Runnable() {
                        public void run() {
                            // Keeps the first image steadily lit while the second one blinks.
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
                            }
                            blinkImage2.invalidate();
                        }
                    });
                }
            }, 0, 400);
            // The blink starts before this branch, so an error result still calls finishAlbumSend,
            // which stops the new timer.
            if (errorCode != null) {
                finishAlbumSend(TitleFinderMainActivity.SearchResultCode.SEARCH_NG, errorCode, false);
            } else {
                sendAlbumData();
            }
        }
    };

    private void log(final String logMsg) {
        if (logEnabled) {
            android.util.Log.d("DrivePass", logMsg);
        }
    }

    /**
     * Passes true to the task's cancel; onCancelled is reported here only if requestCancel ran
     * before.
     */
    public void cancelSend() {
        if (sendTask != null) {
            sendTask.cancel(true);
            if (cancelRequested) {
                callback.onCancelled();
            }
        }
    }

    /**
     * Only when progress equals the total, for example 10 of 10, does the third indicator start
     * blinking; earlier updates only log.
     */
    protected void updateProgress(int progress, int ofProgress) {
        log("アルバム情報送信#onProgressUpdate(" + progress + "," + ofProgress + ")");

        if (progress == ofProgress) {
            // 探索中点滅開始
            startBlink();
        }
    }

    /**
     * Second stage: loads the whole file into memory, then starts the manager's album-data
     * sequence, whose listener routes back to onSendFailed, onSendFinished and updateProgress.
     */
    protected void sendAlbumData() {
        InputStream infile = null;
        byte buffer[] = null;
        boolean isError = true;

        try {
            ByteArrayOutputStream outbuffer = new ByteArrayOutputStream();
            String fileFullPath = DrivePassApplication.getAppContext().getFilesDir() + File.separator + "import.dat";
            infile = new FileInputStream(fileFullPath);

            byte[] tmpBuf = new byte[4096];
            int len;
            // The loop ends when read returns -1 at end of file; each pass copies only the len
            // bytes actually read.
            while ((len = infile.read(tmpBuf)) > 0) {
                outbuffer.write(tmpBuf, 0, len);
            }
            buffer = outbuffer.toByteArray();

            // Set only after the whole file is read, so a missing or unreadable file leaves
            // isError true and ends the send with TLF307.
            isError = false;
        } catch (IOException e) {
            // 何もしない
        } finally {
            // The stream is closed whether reading succeeded or not; a close failure is only
            // logged and does not change isError.
            if (infile != null) {
                try {
                    infile.close();
                } catch (IOException e) {
                    Log.w("DrivePass", e.getMessage(), e);
                }
            }
        }
        if (isError) {
            finishAlbumSend(TitleFinderMainActivity.SearchResultCode.SEARCH_NG, TitleFinderMainActivity.SearchErrorCode.TLF307, false); // 異常終了
            return;
        }

        // The id returned by the manager is stored in a static field of the activity, not in this
        // fragment.
        TitleFinderMainActivity.pendingInterruptId = dppManager.requestSendAlbumDataSequence(new IDppManagerFileSendListener() {
            @Override
            public void onFailed(TransferErrorCode errorCode, int remoteErrorCode) {
                onSendFailed(errorCode, remoteErrorCode);
            }

            @Override
            public void onFinish() {
                onSendFinished();
            }

            @Override
            public void onProgressUpdate(int progress, int ofProgress) {
                updateProgress(progress, ofProgress);
            }
        }, buffer);
    }

    /**
     * A pending cancel request wins over any error code. A null code, or any code outside the
     * listed cases, reports nothing and leaves the current blink running.
     */
    protected void onSendFailed(TransferErrorCode errorCode, int remoteErrorCode) {
        log("アルバム情報送信#onFailed(" + errorCode + "," + remoteErrorCode + ")");
        if (cancelRequested) {
            callback.onCancelled();
            return;
        }
        if (errorCode == null) {
            return;
        }

        switch (errorCode) {
            case NOT_READY_TO_RECEIVE:
                TitleFinderMainActivity.SearchErrorCode finishCode = null;

                // A remote code of 0 maps to TLF304; any other value, for example 5, maps to
                // TLF307.
                if (remoteErrorCode == 0) {
                    finishCode = TitleFinderMainActivity.SearchErrorCode.TLF304;
                } else {
                    finishCode = TitleFinderMainActivity.SearchErrorCode.TLF307;
                    Log.e("TFError:NOT_READY", "ONS307");
                }
                finishAlbumSend(TitleFinderMainActivity.SearchResultCode.SEARCH_NG, finishCode, false);
                break;
            case CANCELED_FROM_LOCAL:
            case CANCELED_FROM_REMOTE:
                // Local and remote cancellations are reported as a cancelled result with no error
                // code, through onAlbumSendFinished rather than onCancelled.
                finishAlbumSend(TitleFinderMainActivity.SearchResultCode.SEARCH_NG, null, true);
                break;
            case UNKNOWN:
                Log.e("TFError:UNKNOWN", "ONS307");
                finishAlbumSend(TitleFinderMainActivity.SearchResultCode.SEARCH_NG, TitleFinderMainActivity.SearchErrorCode.TLF307, false);
                break;
            default:
                break;
        }
    }

    /**
     * As in onSendFailed, a cancel request turns success into onCancelled.
     */
    protected void onSendFinished() {
        log("アルバム情報送信#onFinish()");
        if (cancelRequested) {
            callback.onCancelled();
            return;
        }

        finishAlbumSend(TitleFinderMainActivity.SearchResultCode.SEARCH_OK, null, false);
    }

    /**
     * Only sets the flag; stopping the task needs a separate cancelSend call.
     */
    public void requestCancel() {
        cancelRequested = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement SettingCallback.
        callback = (SettingCallback) activity;
        // Posting through the main looper lets timer threads update views safely.
        uiHandler = new Handler(activity.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_titlefinder_setting, container, false);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Views are looked up in the activity's hierarchy, which requires the inflated layout to
        // be attached by now.
        blinkImage1 = (ImageView) getActivity().findViewById(R.id.titlefinder_setting_blink_image1);
        blinkImage2 = (ImageView) getActivity().findViewById(R.id.titlefinder_setting_blink_image2);
        blinkImage3 = (ImageView) getActivity().findViewById(R.id.titlefinder_setting_blink_image3);
        cancelButton = (ImageView) getActivity().findViewById(R.id.titlefinder_setting_cancel_button);
        cancelButton.setOnClickListener(cancelClickListener);

        // The first stage starts here, so each call of onActivityCreated starts a new send.
        sendTask =  new SendTask(adtController, sendListener);
        sendTask.execute();

        callback.onAlbumSendStarted();
        // The flag is cleared after onAlbumSendStarted, so a cancel requested before this point is
        // not kept.
        cancelRequested = false;
	}

    /**
     * Third stage: the first two images are held lit while the third blinks, using the same phase
     * rules as the earlier stages.
     */
    protected void startBlink() {
        blinkPhase = 0;
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (paused) return;
        blinkTimer = new java.util.Timer();
        blinkTimer.scheduleAtFixedRate(new java.util.TimerTask() {
            @Override
            public void run() {
                Handler handler = uiHandler;
                if (handler == null) return;
                handler.post(new Runnable() {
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
                        }
                        blinkImage3.invalidate();
                    }
                });
            }
        }, 0, 400);
    }

    /**
     * Stopping the timer and dropping the handler together prevent both new ticks and posts from
     * existing ones.
     */
    @Override
    public void onPause() {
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

    /**
     * Implemented by the host activity; onAlbumSendFinished carries SEARCH_OK with a null code on
     * success, or SEARCH_NG with a code or the cancelled flag.
     */
    public interface SettingCallback {
        void onAlbumSendStarted();
        void onAlbumSendFinished(TitleFinderMainActivity.SearchResultCode resultStatus, TitleFinderMainActivity.SearchErrorCode errorCode, boolean isCancelled);
        void onCancelled();
        void onCancelRequested();
    }
}
