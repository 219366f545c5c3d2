/*
 * Shows a ticket's attributes as a two-line list. initWidgets binds the list to a SimpleAdapter
 * over items. sendRequest asks for the ticket's comments using the "ticket_id" extra. buildContent
 * turns the "request" object of the answer into one row per ATTRIBUTES entry. items is shared with
 * the adapter, so changes to it appear after notifyDataSetChanged. A missing layout or view stops
 * the chain before the request is sent.
 */
package com.valvavia.kf5sdk;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.kf5sdk.g.HttpCallback;
import com.kf5sdk.g.HttpRequest;
import com.kf5sdk.h.a.JsonParser;
import com.kf5sdk.i.ResourceUtils;
import com.kf5sdk.i.Tools;
import com.kf5sdk.view.AlertBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单属性：编号、标题、状态和时间（extra "ticket_id"）
 */
public class OrderAttributeActivity extends BaseActivity implements View.OnClickListener {
	private static final String layoutName = "activity_order_attribute";
	/** 工单字段与显示的名称 */
	private static final String[][] ATTRIBUTES = { { "id", "工单编号" }, { "title", "标题" }, { "status", "状态" },
			{ "created_at", "创建时间" }, { "updated_at", "更新时间" } };
	private ImageView imgBack;
	private ListView listview;
	/**
	 * The adapter holds this list from initWidgets on. It is refilled in place rather than
	 * replaced, so the adapter keeps seeing the same list.
	 */
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private HttpRequest httpRequest;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		if (layoutId > 0) {
			setContentView(layoutId);
			httpRequest = HttpRequest.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();
		} else {
			Tools.showMessage(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is null when the layout was missing, because onCreate then never creates it.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(this);
		}
	}

	private void initWidgets() {
		int returnId = ResourceUtils.getId("return_img");
		if (returnId == 0) {
			Tools.showMissingWidget(activity, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(returnId);
		imgBack.setOnClickListener(this);
		int listId = ResourceUtils.getId("order_attribute_listview");
		if (listId == 0) {
			Tools.showMissingWidget(activity, layoutName, "order_attribute_listview", "ListView");
			return;
		}
		listview = (ListView) findViewById(listId);
		// Each map's "name" goes to text1, the upper line, and its "value" goes to text2 of the
		// platform's two-line item.
		adapter = new SimpleAdapter(activity, items, android.R.layout.simple_list_item_2, new String[] { "name", "value" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		listview.setAdapter(adapter);
		sendRequest();
	}

	/**
	 * 工单的属性随评论一起返回（"request"），取第一页一条即可
	 */
	private void sendRequest() {
		showDialog("正在加载...");
		httpRequest.requestTicketComments(activity, getIntent().getStringExtra("ticket_id"), 1, 1, mRequestQueue,
				new HttpCallback() {
					@Override
					public void onSuccess(String result) {
						closeDialog();
						buildContent(result);
					}

					@Override
					public void onFailure(String message) {
						closeDialog();
						Tools.showMessage(activity, message);
					}
				});
	}

	private void buildContent(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (!object.has("error")) {
				// A missing "request" object leaves the list as it was.
				JSONObject request = JsonParser.getObject(object, "request");
				if (request != null) {
					// The list is cleared first, so a repeated answer gives five rows, not ten.
					items.clear();
					for (String[] attribute : ATTRIBUTES) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("name", attribute[1]);
						item.put("value", JsonParser.getString(request, attribute[0]));
						items.add(item);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				new AlertBuilder(activity).setTitle("温馨提示").setMessage(JsonParser.getString(object, "message"))
						.setLeftButton("确定", null).show();
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; the callback has already closed the dialog.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}
}
