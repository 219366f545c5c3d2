/*
 * Shows the top three and the two recommended works of the original list, and opens other screens
 * when they are tapped. setupViews finds every slot view in mInflaterView and registers this
 * fragment as the click handler on the two header buttons and the five photos. initialized sends
 * two GET requests whose responses go to OriginalTopListener and OriginalRecommendListener; both
 * are built with this fragment and can reach its package-private slot fields. onClick opens
 * Top100Activity or RecommendpageActivity with the "original" value, or opens WorkPlayActivity for
 * a photo whose video id is no longer 0.
 */
package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.logic.net.request.RequestManager;
import com.gallaren.logic.net.request.RequestParams;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;
import com.gallaren.ui.base.BaseFragment;

public class ShowOriginalFragmengt extends BaseFragment implements View.OnClickListener {

	private TextView top100Button;
	private TextView recommendButton;
	/**
	 * Views for the three top slots: a photo and an Mv icon for each, plus the singer, song name
	 * and praise text views on the next line.
	 */
	ImageView top1Photo,top2Photo,top3Photo,top1Mv,top2Mv,top3Mv;
	TextView top1Singer,top2Singer,top3Singer,top1SongName,top2SongName,top3SongName,top1Praise,top2Praise,top3Praise;
	/**
	 * Video ids for the top slots. They start at 0, and a tap on a photo is ignored while its id
	 * is still 0.
	 */
	int top1VideoId,top2VideoId,top3VideoId;
	ImageView recommend1Photo,recommend2Photo;
	TextView recommend1Role,recommend2Role,recommend1Singer,recommend2Singer,recommend1SongName,recommend2SongName,recommend1Praise,recommend2Praise;
	ImageView recommend1Mv,recommend2Mv ;
	/**
	 * Video ids for the two recommend slots, with the same rule: 0 means the tap does nothing.
	 */
	int recommend1VideoId,recommend2VideoId;
	/**
	 * Sent as the "VideoType" extra for every slot tapped in this fragment; the practice fragment
	 * sends 1 instead.
	 */
	private int videoType=2;
	@Override
	protected int getFrameLayoutId() {
		return R.layout.fragemnet_show_original_list;
	}

	@Override
	protected void setupViews() {
		// mInflaterView must already hold the inflated layout. An id missing from that layout
		// leaves its field null, and the setOnClickListener calls below would then throw.
		top100Button = (TextView) mInflaterView.findViewById(R.id.show_original_tv_top100);
		top1Photo=(ImageView) mInflaterView.findViewById(R.id.show_original_top1_iv_photo);
		top2Photo=(ImageView) mInflaterView.findViewById(R.id.show_original_top2_iv_photo);
		top3Photo=(ImageView) mInflaterView.findViewById(R.id.show_original_top3_iv_photo);
		
		top1Singer=(TextView) mInflaterView.findViewById(R.id.show_original_top1_tv_singperson);
		top2Singer=(TextView) mInflaterView.findViewById(R.id.show_original_top2_tv_singperson);
		top3Singer=(TextView) mInflaterView.findViewById(R.id.show_original_top3_tv_singperson);
		top1SongName=(TextView) mInflaterView.findViewById(R.id.show_original_top1_tv_singname);
		top2SongName=(TextView) mInflaterView.findViewById(R.id.show_original_top2_tv_singname);
		top3SongName=(TextView) mInflaterView.findViewById(R.id.show_original_top3_tv_singname);
		top1Praise=(TextView) mInflaterView.findViewById(R.id.show_original_top1_tv_praise);
		top2Praise=(TextView) mInflaterView.findViewById(R.id.show_original_top2_tv_praise);
		top3Praise=(TextView) mInflaterView.findViewById(R.id.show_original_top3_tv_praise);
		
		top1Mv=(ImageView) mInflaterView.findViewById(R.id.show_original_top1_iv_mv);
		top2Mv=(ImageView) mInflaterView.findViewById(R.id.show_original_top2_iv_mv);
		top3Mv=(ImageView) mInflaterView.findViewById(R.id.show_original_top3_iv_mv);
		
		recommendButton = (TextView) mInflaterView.findViewById(R.id.show_original_tv_recommend);
		recommend1Role=(TextView) mInflaterView.findViewById(R.id.show_original_recommend1_tv_role);
		recommend2Role=(TextView) mInflaterView.findViewById(R.id.show_original_recommend2_tv_role);
		recommend1Photo=(ImageView) mInflaterView.findViewById(R.id.show_original_recommend1_iv_photo);
		recommend2Photo=(ImageView) mInflaterView.findViewById(R.id.show_original_recommend2_iv_photo);
		recommend1Singer=(TextView) mInflaterView.findViewById(R.id.show_original_recommend1_tv_singperson);
		recommend2Singer=(TextView) mInflaterView.findViewById(R.id.show_original_recommend2_tv_singperson);
		recommend1SongName=(TextView) mInflaterView.findViewById(R.id.show_original_recommend1_tv_singname);
		recommend2SongName=(TextView) mInflaterView.findViewById(R.id.show_original_recommend2_tv_singname);
		recommend1Praise=(TextView) mInflaterView.findViewById(R.id.show_original_recommend1_tv_praise);
		recommend2Praise=(TextView) mInflaterView.findViewById(R.id.show_original_recommend2_tv_praise);
		recommend1Mv=(ImageView) mInflaterView.findViewById(R.id.show_original_recommend1_iv_mv);
		recommend2Mv=(ImageView) mInflaterView.findViewById(R.id.show_original_recommend2_iv_mv);
		// Only the two buttons and the five photos get this listener; the singer, song, praise,
		// role and Mv views take no taps here.
		top100Button.setOnClickListener(this);
		top1Photo.setOnClickListener(this);
		top2Photo.setOnClickListener(this);
		top3Photo.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		recommend1Photo.setOnClickListener(this);
		recommend2Photo.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
		// The two requests are sent one after the other, each with its own callback field, and
		// neither waits for the other's response.
		loadTopList();
		loadRecommendList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_original_tv_top100:
			Intent top100Intent = new Intent(getActivity(), Top100Activity.class);
			top100Intent.putExtra("top", "original");
			getActivity().startActivity(top100Intent);
			break;
		case R.id.show_original_top1_iv_photo:
			// If this slot's id is still 0, the tap does nothing. Otherwise WorkPlayActivity
			// starts with this fragment's videoType and the slot's id, and the same pattern
			// repeats for the other photos.
			if (top1VideoId!=0) {
				Intent intent=new Intent(getActivity(),WorkPlayActivity.class);
				intent.putExtra("VideoType", videoType);
				intent.putExtra("VideoId", top1VideoId);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.show_original_top2_iv_photo:
			if (top2VideoId!=0) {
				Intent intent=new Intent(getActivity(),WorkPlayActivity.class);
				intent.putExtra("VideoType", videoType);
				intent.putExtra("VideoId", top2VideoId);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.show_original_top3_iv_photo:
			if (top3VideoId!=0) {
				Intent intent=new Intent(getActivity(),WorkPlayActivity.class);
				intent.putExtra("VideoType", videoType);
				intent.putExtra("VideoId", top3VideoId);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.show_original_tv_recommend:
			Intent recommendIntent = new Intent(getActivity(), RecommendpageActivity.class);
			// RecommendpageActivity maps "original" to the original recommend endpoint and
			// listType 2; any other value would give the practice list.
			recommendIntent.putExtra("recommend", "original");
			getActivity().startActivity(recommendIntent);
			break;
		case R.id.show_original_recommend1_iv_photo:
			if (recommend1VideoId!=0) {
       Intent intent=new Intent(getActivity(),WorkPlayActivity.class);
	   intent.putExtra("VideoType", videoType);
	   intent.putExtra("VideoId", recommend1VideoId);
	   getActivity().startActivity(intent);
			}
			break;
		case R.id.show_original_recommend2_iv_photo:
			if (recommend2VideoId!=0) {
				Intent intent=new Intent(getActivity(),WorkPlayActivity.class);
				intent.putExtra("VideoType", videoType);
				intent.putExtra("VideoId", recommend2VideoId);
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 推荐列表请求.
	 */
	private void loadRecommendList() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// After the encoded space, the path asks for page 1 with size 2, one entry for each
		// recommend slot.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetShowRecommendOriginalList/%20/1/2";
		RequestManager.getInstance().execute(getActivity(), params, recommendListener);
	}

	/**
	 * top列表请求.
	 */
	private void loadTopList() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// Page 1 with size 3, one entry for each of the three top slots.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetShowOriginalList/%20/1/3";
		RequestManager.getInstance().execute(getActivity(), params, topListener);
	}

	/**
	 * 返回推荐列表处理.
	 */
	private RequestCallback recommendListener = new OriginalRecommendListener(this);

	/**
	 * 返回top列表处理.
	 */
	private RequestCallback topListener = new OriginalTopListener(this);

}
