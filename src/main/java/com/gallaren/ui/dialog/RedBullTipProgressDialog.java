/*
 * A progress dialog with its own layout of tip message, progress bar, number and percent text, and
 * loading label. A message or label set before onCreate is kept in a pending field and applied
 * once the views are found. Progress changes post message 0 to the handler built in onCreate.
 * onStart marks the dialog started and sends message 1, and onStop removes both messages.
 */
package com.gallaren.ui.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;

import java.text.NumberFormat;

@SuppressLint("HandlerLeak")
public class RedBullTipProgressDialog extends ProgressDialog{
	
	Handler handler;
    ProgressBar progressBar;
    TextView progressNumberView;
    String progressFormat;
    TextView progressPercentView;
    NumberFormat percentFormat;
    private boolean started;
    private int max;
    private CharSequence pendingMessage;
    private int pendingProgress;
    private TextView loadingView;
	private String pendingLabel;
	private TextView messageView;
	private final int MIN_PROGRESS = 0;
	private final int STEP_SIZE = 1;
    private final int UPDATE_INTERVAL_MS = 10000;
    
	public RedBullTipProgressDialog(Context context) {
		super(context);
		initFormats();
	}
	
    public RedBullTipProgressDialog(Context context, int theme) {
        super(context, theme);
        initFormats();
    }

    /**
     * cancelable: whether back (or a touch outside) may close the dialog.
     */
    public RedBullTipProgressDialog(Context context, int theme, boolean cancelable) {
        this(context, theme);
        setCancelable(cancelable);
    }

    /**
     * The tip shown above the progress: the dialog's message.
     */
    public void setTipText(String tip) {
        setMessage(tip);
    }

    private void initFormats() {
        progressFormat = "%1d/%2d";
        // The percent format rounds to whole percents, so in an English locale a fraction of 0.456
        // prints as 46%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_bull_tip);
        messageView  = (TextView) findViewById(R.id.dlg_tip_txt_msg);
        progressBar = (ProgressBar) findViewById(R.id.dlg_tip_progressBar);
        progressNumberView = (TextView) findViewById(R.id.dlg_tip_txt_progress_number);
        progressPercentView = (TextView) findViewById(R.id.dlg_tip_txt_progress_percent);
        loadingView = (TextView) findViewById(R.id.dlg_tip_txt_loading);
        
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        if (pendingLabel != null && pendingLabel != "") {
        	setLabel(pendingLabel);
		}
        
        // The handler exists only from here on, so sendProgressUpdate calls made before onCreate
        // send nothing.
        handler = new ProgressHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        handler.removeMessages(0);
        // MIN_PROGRESS + STEP_SIZE is 0 + 1 = 1, so this removes the message sent in onStart; the
        // line above drops any queued progress update.
        handler.removeMessages(MIN_PROGRESS + STEP_SIZE);
    }

    public static RedBullTipProgressDialog showDialog(Context context){
    	// Builds the dialog with the TipDialog style and shows it at once. Callers use the
    	// returned instance to set the tip and progress later.
    	RedBullTipProgressDialog dialog = new RedBullTipProgressDialog(context, R.style.TipDialog);
    	dialog.show();
    	return dialog;
    }

    public void setProgress(int value) {
        // Before onStart the value is only stored in pendingProgress. After onStart the bar is
        // updated and an update message is queued.
        if (started) {
            progressBar.setProgress(value);
            sendProgressUpdate();
        } else {
            pendingProgress = value;
        }
    }

    public int getProgress() {
        return (progressBar != null) ? progressBar.getProgress() : pendingProgress;
    }

    public int getMax() {
        return (progressBar != null) ? progressBar.getMax() : max;
    }
    
    public void setMax(int newMax) {
        // Before onCreate the new maximum is kept only in max, which getMax returns until the bar
        // exists.
        if (progressBar != null) {
            progressBar.setMax(newMax);
            sendProgressUpdate();
        } else {
            max = newMax;
        }
    }
    
    public void setMessage(CharSequence message){
    	if (progressBar != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Send an update message to the progress dialog handler to update the dialog's state.
     */
    private void sendProgressUpdate() {
        // MIN_PROGRESS is 0. The hasMessages check keeps at most one update message queued, so ten
        // setProgress calls in a row before the handler runs post just one.
        if (handler != null && !handler.hasMessages(MIN_PROGRESS)) {
            handler.sendEmptyMessage(MIN_PROGRESS);
        }
    }
    
	public void setLabel(String label) {
        if (loadingView != null) {
            loadingView.setText(label);
        }
        else{
        	pendingLabel = label;
        }
    }
	
	@Override
    public void setIndeterminate(boolean indeterminate) {
        // Unlike the other setters, a call made before onCreate is not stored and has no effect.
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }
}
