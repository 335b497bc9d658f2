/*
 * Lists payment channels as selectable rows and fetches the wallet balance shown beside the type
 * "101" channel. The constructor scans the channels once; for a type "101" channel it asks
 * PayService for the balance and stores it in mRedBlance before any row is drawn. getView then
 * fills each recycled row by channel type, shows the recommend tag when getRecommend() is 1, and
 * marks the row at selectedPosition. setSeclectedPosition moves that mark and triggers a redraw.
 */
package com.quadelix.inner.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.bean.PayChannelBean;
import com.quadelix.inner.bean.YouBiBalanceBean;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.PayService;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayListAdapter extends ArrayAdapter<PayChannelBean> {

    private ArrayList<PayChannelBean> mPayChannelList;
    /**
     * Starts at 0, so the first channel shows as selected until setSeclectedPosition is called.
     */
    private int selectedPosition = 0;
    public int mYoubiCoin = 0;
    /**
     * Holds the wallet balance read from the response. It stays 0 when no type "101" channel
     * exists or the request does not succeed.
     */
    public int mRedBlance = 0;
    private String mBalanceResult;
    private YouBiBalanceBean mYoubiBalance;

    public PayListAdapter(Context context,int resource, List<PayChannelBean> objects) {
        super(context, resource, objects);
        // Requires an ArrayList; any other List type throws ClassCastException.
        mPayChannelList = (ArrayList<PayChannelBean>) objects;
        initBalance();
    }
    /**
     * Runs once for each matching channel, so a list with two type "101" entries requests the
     * balance twice.
     */
    private void initBalance(){
        PayChannelBean item;
        for (int i = 0; i < mPayChannelList.size(); i++) {
            item = mPayChannelList.get(i);
            if (item.getType().equals("21")) {//优币支付
                getYoubiBalance();
            }
            if (item.getType().equals("101")) {//红包余额
                getBalance();
            }
        }
    }

    @Nullable
    @Override
    public PayChannelBean getItem(int position) {
        return mPayChannelList.get(position);
    }
    private void getYoubiBalance(){

    }
    /**
     * The balance is read from data.balance only when the response's state.code is 1. An empty
     * response, any other code or a parse error leaves mRedBlance unchanged.
     */
    private void getBalance() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        PayService payService = new PayService();
        // baseInfo.extraData is passed through as the request argument, and the call runs on the
        // thread that constructs the adapter.
        mBalanceResult = payService.getWalletBalance(baseInfo.extraData);
        if (!TextUtils.isEmpty(mBalanceResult)) {
            try {
                JSONObject jsonObject = new JSONObject(mBalanceResult);
                JSONObject state = jsonObject.getJSONObject("state");
                int code = state.getInt("code");
                String msg = state.getString("msg");
                if (code == 1) { //当响应码是1的时候执行方法
                    JSONObject data = jsonObject.getJSONObject("data");
                    // getInt truncates a fractional value, so a balance of 12.5 is stored as 12.
                    mRedBlance = data.getInt("balance");//用户余额
                }
            } catch (Exception e) {

            }
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayChannelBean item = getItem(position);
        ViewHolder viewHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(PluginResourceUtil.getLayoutResIDByName(getContext(),"item_pay"),parent,false);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"iv_pay_icon"));
            viewHolder.nameView = (TextView) convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"tv_pay_name"));
            viewHolder.balanceView = (TextView) convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"tv_pay_balance"));
            viewHolder.selectIconView = (ImageView) convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"iv_pay_selecet"));
            viewHolder.recommendView = (TextView)convertView.findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"tv_recomend"));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Types 3, 10 and 101 get their icon and name here; the balance text is shown only for
        // 101.
        if (item.getType().equals("3")){
            viewHolder.iconView.setImageDrawable(getContext().getResources().getDrawable(PluginResourceUtil.getDrawableResIDByName(getContext(),"pay_charge_alipay")));
            viewHolder.nameView.setText("支付宝支付");
            viewHolder.balanceView.setVisibility(View.GONE);
        }else if(item.getType().equals("10")){
            viewHolder.iconView.setImageDrawable(getContext().getResources().getDrawable(PluginResourceUtil.getDrawableResIDByName(getContext(),"pay_charge_weixin")));
            viewHolder.nameView.setText("微信支付");
            viewHolder.balanceView.setVisibility(View.GONE);
        }else if(item.getType().equals("101")){
            viewHolder.iconView.setImageDrawable(getContext().getResources().getDrawable(PluginResourceUtil.getDrawableResIDByName(getContext(),"pay_charge_wallet")));
            viewHolder.nameView.setText("红包余额支付");
            viewHolder.balanceView.setText("需足够余额，当前余额：" + mRedBlance + "元");
            viewHolder.balanceView.setVisibility(View.VISIBLE);
        }else{
            // Any other channel shows its own name, so a recycled row keeps nothing of the last.
            viewHolder.iconView.setImageDrawable(null);
            viewHolder.nameView.setText(item.getName());
            viewHolder.balanceView.setVisibility(View.GONE);
        }
        // Each visibility below is set on every call because a recycled row may still show the
        // previous channel's state.
        if(item.getRecommend()==1){
            viewHolder.recommendView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.recommendView.setVisibility(View.GONE);
        }
        if(position==selectedPosition){
            viewHolder.selectIconView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectIconView.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Any index is accepted; a value outside the list simply leaves no row marked.
     */
    public void setSeclectedPosition(int pos){
        selectedPosition = pos;
        this.notifyDataSetChanged();
    }
    class ViewHolder{
        ImageView iconView;
        TextView nameView;
        TextView balanceView;
        ImageView selectIconView;
        TextView recommendView;//推荐
    }
}
