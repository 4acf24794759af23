package com.zennolor.asc.cse.lch.drivepass.speechrecognition.bluetoothconnection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.zennolor.asc.cse.lch.drivepass.R;

/**
 * The type Bluetooth connection view.
 */
public class BluetoothConnectionView extends FrameLayout implements Checkable {

    /**
     * Check state is delegated to this radio button, so a list checking this view shows it on the
     * button.
     */
    private RadioButton radioButton;

    /**
     * Instantiates a new Bluetooth connection view.
     *
     * @param context
     *      the context
     * @param attrs
     *      the attrs
     */
    public BluetoothConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so radioButton is set before any Checkable call.
     */
    private void initView() {
        addView(View.inflate(getContext(), R.layout.frgm_bluetooth_connection_list_item_view, null));
        radioButton = findViewById(R.id.radio_button);
    }

    /**
     * Instantiates a new Bluetooth connection view.
     *
     * @param context
     *      the context
     * @param attrs
     *      the attrs
     * @param defStyleAttr
     *      the default style attribute
     */
    public BluetoothConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    /**
     * Left empty, so the state changes only through setChecked.
     */
    @Override
    public void toggle() {
        // Nothing to do
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

}
