/*
 * Binds a list of NewsBean items to rows inflated from the item_message layout, showing each
 * item's title and creation time. Each row's views are looked up once and kept in a ViewHolder on
 * the row's tag, so recycled rows skip the lookups. The title is drawn gray when the item's id
 * appears in the read-ids cache held by FloatMessageManager, and orange otherwise.
 */
package com.quadelix.inner.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadelix.inner.bean.NewsBean;
import com.quadelix.inner.maneger.FloatMessageManager;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends ArrayAdapter {

    private ArrayList<NewsBean> newsList;


    public MessageListAdapter(Context context,int resource, List<NewsBean> objects) {
        super(context, resource, objects);
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        newsList = (ArrayList<NewsBean>) objects;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        NewsBean item = (NewsBean) getItem(pos);
        ViewHolder viewHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(PluginResourceUtil.getLayoutResIDByName(getContext(),"item_message"),parent,false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"zw_tv_message_title"));
            viewHolder.dateView = (TextView) convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"zw_tv_message_date"));
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.dateView.setText(item.getCreate_time());
        //判断已读未读
        if(("*" + FloatMessageManager.getInstance().getReadMessageIdsCache()).contains("*" + item.getId() + "*")){//本地保存的已读未读列表
            viewHolder.titleView.setTextColor(Color.GRAY);
        }else{
            viewHolder.titleView.setTextColor(Color.rgb(243, 92, 20));
        }
        return convertView;
    }
    class ViewHolder{
        TextView titleView;
        TextView dateView;

    }

}
