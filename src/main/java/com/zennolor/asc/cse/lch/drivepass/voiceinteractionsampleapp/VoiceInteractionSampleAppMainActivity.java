/*
 * Drives a voice interaction test screen: buttons start or end an interaction sequence, start a
 * background logcat reader, save its lines to a file, and read or send the sampling analyze value
 * through a spinner. The activity is also the listener for both the voice interaction client and
 * the voice synthesis client. It is added to both in onResume and removed in onPause, so callbacks
 * reach it only while it is in the foreground. Callbacks update the status label and the two log
 * fields or only log a message. The reader thread and the UI thread share logLines, which is
 * locked on itself, logPaused, which is locked by logLock, and the logStopped and logThread
 * fields.
 */
package com.zennolor.asc.cse.lch.drivepass.voiceinteractionsampleapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppLog;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeResult;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.VoiceInteractionCallback;
import welleza.voicesynthesis.VoiceSynthesisListener;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassBaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import prefs.VoiceInteractionManager;

/**
 * Implementing both callback interfaces lets the same instance be passed to addListener and
 * removeListener on both clients.
 */
public class VoiceInteractionSampleAppMainActivity extends DrivePassBaseActivity implements VoiceInteractionCallback, VoiceSynthesisListener {

    /**
     * Shows whether voice input is accepted; onCreate, onNotifyScenario at SCENARIO_END,
     * onNotifyEnableVoiceInput and onNotifyDisableVoiceInput set its text and color.
     */
    private TextView stateText = null;
    private EditText logText = null;
    private EditText naviLogText = null;
    /**
     * Non-null while a logcat reader runs; button3 starts a reader only when this is null, and the
     * reader sets it back to null in its finally block.
     */
    private Thread logThread = null;
    /**
     * Guards only logPaused; logLines is locked on the list itself.
     */
    private Object logLock = new Object();
    /**
     * Checked under logLock before each read, and the reader leaves its loop when it is true; each
     * new reader sets it to false first.
     */
    private boolean logPaused = false;
    /**
     * Rolling buffer of logcat lines, capped at 30000, filled by the reader thread and written
     * out, then cleared, by button4.
     */
    private List<String> logLines = new ArrayList<>();
    /**
     * Set by button4 and polled by the reader once per loop pass; because readLine blocks, the
     * reader sees it only after the next line or end of stream arrives.
     */
    private boolean logStopped = false;
    /**
     * Lists every VoiceInteractionSamplingAnalyzeValue constant in values() order, so a selection
     * index is a position in that order.
     */
    private Spinner samplingFrequencySpinner;

    /**
     * アプリケーションを取得する
     * @return カスタムアプリケーション
     */
    public CustomDrivePassApplication getDrivePassApplication() {
        // The cast throws ClassCastException unless the manifest's application class is
        // CustomDrivePassApplication.
        return (CustomDrivePassApplication)getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_voice_interaction_sample_app_main);

        // 状態テキストの初期化
        this.stateText = (TextView)findViewById(R.id.state_text);
        // Starts in the same stopped label and light gray color that SCENARIO_END and
        // onNotifyDisableVoiceInput set.
        this.stateText.setText( "受付停止" );
        this.stateText.setBackgroundColor(Color.LTGRAY);

        // ボタンのクリックリスナー登録
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrivePassApplication().getVoiceInteractionClient().startSequence();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the interaction with the OK factor, unlike onPause, which uses
                // NG_APPLICATION_SUSPEND.
                getDrivePassApplication().getVoiceInteractionClient().terminateVoiceInteraction(VoiceInteractionTerminationFactor.OK);
            }
        });
        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while a reader is running does nothing, so at most one reader runs at a
                // time.
                if( VoiceInteractionSampleAppMainActivity.this.logThread == null ) {
                    // A stop pressed before would otherwise end the new reader at once
                    VoiceInteractionSampleAppMainActivity.this.logStopped = false;
                    //ログスレッド起動
                    VoiceInteractionSampleAppMainActivity.this.logThread = new Thread( new Runnable() {
                        @Override
                        public void run() {
                            BufferedReader br = null;
                            // Clears a pause left from an earlier reader, which would otherwise
                            // end this reader on its first pass.
                            synchronized (VoiceInteractionSampleAppMainActivity.this.logLock) {
                                VoiceInteractionSampleAppMainActivity.this.logPaused = false;
                            }
                            try {
                                // Runs logcat with time-stamped output for every tag at verbose
                                // level; its standard output is read line by line below.
                                Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "*:V" });
                                br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                                String line;
                                // The loop ends on logStopped, on logPaused, or when readLine
                                // returns null.
                                while( !VoiceInteractionSampleAppMainActivity.this.logStopped ) {
                                    synchronized (logLock) {
                                        if (VoiceInteractionSampleAppMainActivity.this.logPaused) {
                                            break;
                                        }
                                    }
                                    line = br.readLine();
                                    // logcatの出力が終了した
                                    if( line == null ) {
                                        break;
                                    }
                                    // An empty line makes the reader wait 200 ms before the next
                                    // read; only non-empty lines are stored.
                                    if( line.length() == 0 ) {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) { }
                                    } else {
                                        // The lock keeps saveLogToFile and button4's clear from
                                        // seeing the list halfway through an update.
                                        synchronized (logLines) {
                                            // 保持する行数の上限を超えたら古い行から捨てる
                                            if( VoiceInteractionSampleAppMainActivity.this.logLines.size() >= 30000 ) {
                                                VoiceInteractionSampleAppMainActivity.this.logLines.remove(0);
                                            }
                                            VoiceInteractionSampleAppMainActivity.this.logLines.add(line);
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if( br != null ) {
                                    try {
                                        br.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Cleared on every exit (stop, pause, end of stream or
                                // IOException), so button3 can start a fresh reader.
                                VoiceInteractionSampleAppMainActivity.this.logThread = null;
                            }
                        }
                    } );
                    VoiceInteractionSampleAppMainActivity.this.logThread.start();
                }
            }
        });
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log is written before the stop flag is set and the list is cleared, so the
                // file holds every line collected so far; the lines are kept if it failed.
                int saved = VoiceInteractionSampleAppMainActivity.this.saveLogToFile( "log.txt" );
                VoiceInteractionSampleAppMainActivity.this.logStopped = true;
                synchronized (VoiceInteractionSampleAppMainActivity.this.logLines) {
                    // saveLogToFile returns 0 for an empty list, which also counts as success
                    // here; only -1 keeps the lines.
                    if( saved >= 0 ) {
                        VoiceInteractionSampleAppMainActivity.this.logLines.clear();
                    }
                }
            }
        });
        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceInteractionSamplingAnalyzeValue sav = getDrivePassApplication().getVoiceInteractionClient().getSamplingAnalyzeValue();
                Toast.makeText(VoiceInteractionSampleAppMainActivity.this, "" + sav, Toast.LENGTH_SHORT).show();
                // Selection uses fixed adapter positions: SA_16KHZ selects 0, SA_8KHZ selects 1,
                // and any other value selects 2.
                if( sav == VoiceInteractionSamplingAnalyzeValue.SA_16KHZ) {
                    samplingFrequencySpinner.setSelection(0);
                } else if( sav == VoiceInteractionSamplingAnalyzeValue.SA_8KHZ) {
                    samplingFrequencySpinner.setSelection(1);
                } else {
                    samplingFrequencySpinner.setSelection(2);
                }
            }
        });
        samplingFrequencySpinner = (Spinner) findViewById(R.id.spinnerSamplingFrequency);
        // Each spinner row shows the constant's toString.
        ArrayAdapter<VoiceInteractionSamplingAnalyzeValue> adapter = new ArrayAdapter<VoiceInteractionSamplingAnalyzeValue>(this, android.R.layout.simple_spinner_item, VoiceInteractionSamplingAnalyzeValue.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        samplingFrequencySpinner.setAdapter(adapter);
        // Sets the starting selection with the same mapping that button5 uses.
        VoiceInteractionSamplingAnalyzeValue sav = getDrivePassApplication().getVoiceInteractionClient().getSamplingAnalyzeValue();
        if( sav == VoiceInteractionSamplingAnalyzeValue.SA_16KHZ) {
            samplingFrequencySpinner.setSelection(0);
        } else if( sav == VoiceInteractionSamplingAnalyzeValue.SA_8KHZ) {
            samplingFrequencySpinner.setSelection(1);
        } else {
            samplingFrequencySpinner.setSelection(2);
        }
        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the spinner sends nothing by itself; the selected value goes to the
                // client only when button6 is pressed.
                VoiceInteractionSamplingAnalyzeValue sav = (VoiceInteractionSamplingAnalyzeValue) samplingFrequencySpinner.getSelectedItem();
                getDrivePassApplication().getVoiceInteractionClient().sendSamplingAnalyzeValue(sav);
            }
        });

        // ナビ利用チェックボックス
        CheckBox checkBox = (CheckBox)findViewById(R.id.isUsingNavi_checkBox);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                getDppManager().setUsingNaviForVoiceInteraction(isChecked);
            }
        });
        // setChecked fires the listener only when the state changes, so the manager is told true
        // here only if the layout left the box unchecked.
        checkBox.setChecked(true);

        // ログテキストの取得
        this.logText = (EditText)findViewById(R.id.et_log);
        this.naviLogText = (EditText)findViewById(R.id.et_navi_log);
    }

    /**
     * ログを指定したファイルに保存する
     * @param fileName ローカルファイル名
     * @return 書き込んだ行数　-1:失敗
     */
    public int saveLogToFile( String fileName) {
        // Stays -1 unless every line is written and the writer closes without error; on success it
        // is the line count, e.g. 3 stored lines end the loop with i = 3, and an empty list gives
        // 0.
        int result = -1;
        BufferedWriter bw = null;
        try {
            // Writes Shift_JIS text to the data folder under external storage; a missing folder or
            // an unsupported encoding throws an IOException, and the method returns -1.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Environment.getExternalStorageDirectory() + "/data/" + fileName), "SJIS"));
            int i;
            // The reader thread blocks on adding a line until the whole list has been written.
            synchronized (this.logLines) {
                for (i = 0; i < this.logLines.size(); i++) {
                    bw.write(this.logLines.get(i));
                    bw.newLine();
                }
            }
            bw.flush();
            bw.close();
            // Set only after flush and close succeed, so any failure before this point leaves -1.
            result = i;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the writer on the failure path; after a successful close, a second close on a
            // BufferedWriter does nothing.
            if( bw != null ) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onNotifyStartVoiceInteractionSequenceResult(boolean isStarted, VoiceInteractionFailureReason voiceInteractionFailureReason, VoiceInteractionModeType voiceInteractionModeType) {
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyStartVoiceInteractionSequenceResult:sucess " + isStarted + ",modeType: "+ voiceInteractionModeType);
    }

    @Override
    public void onNotifyScenario(VoiceInteractionPhase voiceInteractionPhase, VoiceInteractionState voiceInteractionState, String[] params) {
        // Only SCENARIO_END resets the label; every phase, including that one, is logged.
        if( voiceInteractionPhase.equals(VoiceInteractionPhase.SCENARIO_END) ) {
            this.stateText.setText("受付停止");
            this.stateText.setBackgroundColor( Color.LTGRAY);
        }
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyScenario: phase:" + voiceInteractionPhase + ",state:" + voiceInteractionState);
    }

    @Override
    public void onNotifyDisplayText(String text) {
        // Each displayed text becomes one line in the log field.
        this.logText.append(text + "\n");
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyDisplayText:" + text);
    }

    @Override
    public void onNotifyCompleteRecognition() {
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyCompleteRecognition");
    }

    @Override
    public void onCopyDbComplete(boolean isSuccess) {
    }

    @Override
    public void onNotifyReceiveLauncherStartupReq() {
        // A launcher startup request closes the screen; the onPause that follows ends the
        // interaction and removes both listeners.
        finish();
    }

    @Override
    public void onNotifyEnableVoiceInput() {
        // Yellow marks the accepting state, and light gray marks the stopped state.
        this.stateText.setText("受付中");
        this.stateText.setBackgroundColor(Color.YELLOW);
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyEnableVoiceInput");
    }

    @Override
    public void onNotifyDisableVoiceInput() {
        this.stateText.setText("受付停止");
        this.stateText.setBackgroundColor( Color.LTGRAY);
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyDisableVoiceInput");
    }

    @Override
    public void onNotifyStartSpeech() {
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyStartSpeech");
    }

    @Override
    public void onNotifyEndSpeech() {
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyEndSpeech");
    }

    @Override
    public void onNotifyDetectSpeech() {
    }

    @Override
    public void onNotifyDestinationInfo(List<DppPOIDataPointModelForVoiceInteraction> list) {
    }

    @Override
    public void onSelectPoint(int pointNumber) {
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onSelectPoint:" + pointNumber);
    }

    @Override
    public void onTelephone(String phoneNumber, String phoneNumberTypeCode) {
    }

    @Override
    public void onNotifyError(VoiceInteractionErrorReason voiceInteractionErrorReason) {
    }

    @Override
    public void onNotifyDisplayNaviLog(String naviLog) {
        // A blank line separates entries, and the field scrolls by its own height to bring new
        // text into view.
        this.naviLogText.append(naviLog + "\n\n");
        this.naviLogText.scrollTo(0, this.naviLogText.getHeight());
    }

    @Override
    public void onCreatePcmRes(String text) {
        // VoiceInteractionManager's listener speaks the text, once for the whole app.
    }

    @Override
    public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestRegistrationPointDataList() {
        return null;
    }

    @Override
    public void onNotifySearchResult(List<DppDetailPointModelForVoiceInteraction> list) {
    }

    @Override
    public void onNotifyVoiceLevel(int level) {
        AppLog.debugMessage("VoiceInteractionSampleAppMainActivity_onNotifyVoiceLevel:" + level);
    }

    @Override
    public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestHistoryDataList() {
        return null;
    }

    @Override
    public DppAppInfo getDppAppInfo() {
        return null;
    }

    @Override
    public void onNotifyJudgingBandSpeechResult(VoiceInteractionSamplingAnalyzeResult voiceInteractionSamplingAnalyzeResult) {
    }

    @Override
    public void onPcmData(byte[] bytes) {
        // VoiceInteractionManager's synthesis callback sends the PCM to the voice service.
    }

    /**
     * Recomputed on every onResume from the synthesis client's initialization state.
     */
    private boolean voiceSynthesisReady = false;

    @Override
    protected void returnToSingleMode() {
        // 処理なし
    }

    @Override
    protected void onResume() {
        // Registration lives here and removal lives in onPause, so callbacks stop while the screen
        // is not in the foreground.
        super.onResume();

        // The app-wide VoiceInteractionManager speaks and sends the PCM; this makes sure it exists.
        VoiceInteractionManager.getInstance(getDrivePassApplication()).prepare();
        // サポートするコールバックを登録する
        this.getDrivePassApplication().getVoiceInteractionClient().addListener(this);
        this.getDrivePassApplication().getVoiceSynthesisClient().addListener(this);

        // 音声合成の初期化に失敗しているかチェックする
        this.voiceSynthesisReady = this.getDrivePassApplication().getVoiceSynthesisClient().isVoiceSynthesisInitialized();
        // The error is reported to the manager on each resume while synthesis remains
        // uninitialized.
        if (!voiceSynthesisReady) {
            getDppManager().setVoiceSynthesisInitError();
        }
    }

    @Override
    protected void onPause() {
        // The interaction is terminated and playback cancelled while this activity is still
        // registered, and only then are both listeners removed.
        super.onPause();

        // 音声対話を終了する
        this.getDrivePassApplication().getVoiceInteractionClient().terminateVoiceInteraction(VoiceInteractionTerminationFactor.NG_APPLICATION_SUSPEND);

        // 再生中の音声合成を停止する
        this.getDrivePassApplication().getVoiceSynthesisClient().cancel();

        // サポートするコールバックを登録解除する
        this.getDrivePassApplication().getVoiceInteractionClient().removeListener(this);
        // Removing from both clients matches the two adds in onResume.
        this.getDrivePassApplication().getVoiceSynthesisClient().removeListener(this);
    }
}
