/*
 * Shows the message list from FloatMessageManager in a dialog and tracks which messages the
 * current user has opened. Read ids are loaded from shared preferences under a per-user key in
 * onCreate. Each item tap adds to them in memory and mirrors them into the manager's cache. They
 * are written back in onStop, before the red-point callback runs. Tapping an item opens its
 * content in a separate dialog and, on the first read of that id, lowers the manager's new-message
 * count by one.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadelix.inner.bean.NewsBean;
import com.quadelix.inner.callback.IRedPointUpdateCallback;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.FloatMessageManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.ui.adapter.MessageListAdapter;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.util.ArrayList;

public class FloatMessageListDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private ArrayList<NewsBean> newsList;
	private ListView listView;
	private StringBuilder messageBuilder = new StringBuilder();

	/**
	 * Read message ids, each followed by a '*', for example "12*34*"; loaded in onCreate and
	 * extended by item taps.
	 */
	private String   readedMessageIds;
	private String[] messageArray;

	private FloatMessageContentDialog contentDialog;
	private MessageListAdapter adapter;
	private IRedPointUpdateCallback redPointCallback;

	public FloatMessageListDialog(Context context,IRedPointUpdateCallback callback) {
		super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
		this.context = context;
		// The list reference is fetched once here, and onCreate binds the adapter to this same
		// reference.
		newsList = FloatMessageManager.getInstance().getNewsList();
		redPointCallback=callback;
	}

	private void loadReadedIds() {
		// The key appends the logged-in user's login.getU() value, so each user keeps a separate
		// read set; saveReadedIds writes under the same key.
		readedMessageIds = PluginCommonFunctionUtils.getStringKeyForValue(context, "sh_readed_messages_id"+ ControlCenter.getInstance().getBaseInfo().login.getU());
		LogUtil.d("已读信息："+readedMessageIds);
	}

	/**
	 * 未读的放在最前面，已读的排列到底部
	 */
	private void reorderNewsList(){
		newsList=FloatMessageManager.getInstance().getNewsList();
		if(FloatMessageManager.getInstance().getNewMessageSize()==0){
			return;
		}
		String readMessageIdsCache = FloatMessageManager.getInstance().getReadMessageIdsCache();
		// Builds a copy in which every message whose id appears in the manager's read cache is
		// moved to the end, keeping the relative order within each group, then stores the copy in
		// the manager; nothing is reordered when the new-message count is zero.
		ArrayList<NewsBean> tempNewsList=new ArrayList<>(newsList);
		for(int i=0;i<newsList.size();i++){
			NewsBean newsBean = newsList.get(i);
			if(readMessageIdsCache.contains(newsBean.getId())){
				tempNewsList.remove(newsBean);
				tempNewsList.add(newsBean);
			}
		}

		FloatMessageManager.getInstance().setNewsList(tempNewsList);

	}

	private void saveReadedIds() {
		LogUtil.d("保存信息："+readedMessageIds);
		PluginCommonFunctionUtils.setSharePreferences(context, "sh_readed_messages_id"+ControlCenter.getInstance().getBaseInfo().login.getU(), readedMessageIds);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the dialog's context to be an Activity. Landscape uses a content-sized
		// window pinned bottom-left, while portrait spans the full width.
		if(isLand((Activity)context)){
			setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message_land"));
			getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.LEFT|Gravity.BOTTOM);
		}else{
			setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message"));
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
		listView = (ListView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_lv_message"));
		TextView tv = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"tv_message_no"));
		loadReadedIds();
		// With no messages the empty-state text replaces the list and no item listener is set, so
		// nothing can be marked read.
		if (newsList==null||newsList.size() == 0) {
			tv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			adapter = new MessageListAdapter(context, PluginResourceUtil.getLayoutResIDByName(getContext(), "item_message"), newsList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					contentDialog = new FloatMessageContentDialog(context, newsList.get(position));
					contentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					contentDialog.getWindow().setGravity(Gravity.BOTTOM);
					contentDialog.show();
					// The leading '*' makes each stored id delimited on both sides, so only whole
					// ids match: with "12*34*", id "3" is tested as "*3*" against "*12*34*",
					// fails, and the string becomes "12*34*3*".
					if(!("*" + readedMessageIds).contains("*" + newsList.get(position).getId() + "*")){
						readedMessageIds=readedMessageIds+newsList.get(position).getId()+"*";
						// Cache, adapter and counter change only on the first read of an id, so
						// reopening a message does not lower the new-message count again.
						FloatMessageManager.getInstance().setReadMessageIdsCache(readedMessageIds);
						adapter.notifyDataSetChanged();
						FloatMessageManager.getInstance().setNewMessageSize(FloatMessageManager.getInstance().getNewMessageSize()-1);
					}
					
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Read ids are persisted once when the dialog stops, not on each tap; the callback then
		// lets the caller refresh its red point.
		saveReadedIds();
		if(redPointCallback!=null){
			redPointCallback.updateRedPoint();
		}
	}
}
