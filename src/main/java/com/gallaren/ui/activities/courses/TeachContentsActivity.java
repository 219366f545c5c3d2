/*
 * Shows one teaching item's details, read from the "TeachContent" entry of the
 * "TeachContentBundle" intent extra and cast to CourseTeachDeData. bindViews looks up the seven
 * views and fills them only when that data is present: text fields through string concatenation,
 * the picture through the shared ImageLoader with the app's options, and the teaching points as
 * HTML in a scrollable TextView. With no bundle or entry, the views keep their layout contents.
 */
package com.gallaren.ui.activities.courses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.CourseTeachDeData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeachContentsActivity extends Activity {

	private Intent intent;
	private Bundle bundle; 
	private CourseTeachDeData teachData;
	private TextView songNameView;
	private TextView timeView;
	private TextView popularityView;
	private ImageView userPicView;
	private TextView starNameView;
	private TextView introductionView;
	private TextView pointView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses_teachcontent);
		intent = getIntent();
		bundle = intent.getBundleExtra("TeachContentBundle");
		// Without the bundle, teachData stays null and bindViews skips filling the views.
		if (bundle!=null) {
			teachData = (CourseTeachDeData) bundle.get("TeachContent");
		}
		
		bindViews();
	}

	private void bindViews() {
		songNameView = (TextView) findViewById(R.id.tv_teachcontent_songname);
		timeView = (TextView) findViewById(R.id.tv_teachcontent_time);
		popularityView = (TextView) findViewById(R.id.tv_teachcontent_num);
		userPicView = (ImageView) findViewById(R.id.iv_teachcontent_userpic);
		starNameView = (TextView) findViewById(R.id.tv_teachcontent_starname);
		introductionView = (TextView) findViewById(R.id.tv_teachcontent_introduction);
		pointView = (TextView) findViewById(R.id.tv_teachcontent_point);
		
		
		if (teachData!=null) {
			songNameView.setText(""+teachData.getKeyWord());
			timeView.setText(""+teachData.getCreateTime());
			popularityView.setText(""+teachData.getPopularity());
			ImageLoader.getInstance().displayImage(
					"" + teachData.getPicUrl2(),
					userPicView,
					NBApplication.options);
			starNameView.setText(""+
					teachData.getStarName());
			introductionView.setText(""
					+ teachData.getTeachIntroduction());
			// Lets the points text scroll inside its own view.
			pointView.setMovementMethod(ScrollingMovementMethod.getInstance());
			// The points are parsed as HTML markup; unlike the other fields, this value gets no ""
			// prefix before use.
			pointView.setText(Html.fromHtml(teachData.getTeachPoint()));
		}
	}

}
