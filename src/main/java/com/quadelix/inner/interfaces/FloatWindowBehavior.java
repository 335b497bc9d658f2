package com.quadelix.inner.interfaces;

/**
 * 相应指定的操作接口
 */
public interface FloatWindowBehavior {

	/**
	 * 浮窗的展开动作
	 */
	public void show();

	/**
	 * 浮窗的收起动作
	 */
	public void hide();

	/**
	 * 浮窗的更新视图
	 */
	public void updateView();

	/**
	 * 浮窗模拟点击事件
	 */
	public void performClick();

	/**
	 * 显示提示消息Toast
	 */
	public void showToast(String msg);

	/**
	 * 隐藏Toast
	 */
	public void hideToast();

	/**
	 * 设置红点
	 */
	public void setRedPoint(boolean state);


}
