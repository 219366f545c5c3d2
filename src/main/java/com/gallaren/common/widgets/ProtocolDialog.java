/*
 * Full-screen dialog that shows a match's terms as HTML in a web view and offers two actions.
 * Joining starts RecordActivity with the match's practice music and a RecordInfo for that match,
 * then finishes the hosting Activity; the cancel button just closes the dialog. setMatch must be
 * called before the join button is tapped, since onClick reads match's fields.
 */
package com.gallaren.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.works.RecordActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Match;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
	NBWebview protocolWebView;
	TextView participateButton;
	private Context context = null;
	ImageView cancelButton;
	Match match;

	public ProtocolDialog(Context ctx) {
		super(ctx, R.style.fullscreenstyle);
		this.context = ctx;
		initView(ctx);
	}

	public void setMatch(Match m) {
		this.match = m;
	}

	public void initView(Context ctx) {
		View view = View.inflate(ctx, R.layout.dialog_match_protocol, null);
		Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// The content is sized to the display's pixel dimensions and centred, so it covers the
		// screen.
		setContentView(view, new ViewGroup.LayoutParams(width, height));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// Outside taps do not close it; the cancel button dismisses it.
		this.setCanceledOnTouchOutside(false);

		participateButton = (TextView) view.findViewById(R.id.participate_button);
		cancelButton = (ImageView) view.findViewById(R.id.cancel);
		protocolWebView = (NBWebview) view.findViewById(R.id.protocol_webview);
		protocolWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		participateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void loadContent(String urlOrContent) {
		// The argument is rendered as an HTML document in UTF-8 rather than fetched as an address,
		// and with no base URL relative links have nothing to resolve against.
		protocolWebView.loadDataWithBaseURL(null, urlOrContent, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.participate_button:
			RecordInfo info = new RecordInfo();
			// Record source 1, the match id and the match title travel in the RecordInfo extra
			// together with the practice music.
			info.setRecordSource(1);
			info.setMatchId(match.getId());
			info.setMatchTitle(match.getTitle());
			PracticeMusic music = match.getPractice_detail();
			Intent intent = new Intent(context, RecordActivity.class);
			intent.putExtra(Keys.IntentKeys.PRACTICE_MUSIC, music);
			intent.putExtra(Keys.IntentKeys.RECORD_INFO, info);
			// The hosting Activity is finished right after the start, so leaving RecordActivity
			// does not return to it.
			context.startActivity(intent);
			((Activity) context).finish();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}
}
