/*
 * Shows a draggable floating ball for a host activity as an extra window attached to that
 * activity, along with an optional centred message window and a guidance tip. A bound client gets
 * a FloatWindowBinder, and some of its calls are posted to mHandler. The ball's state is kept in
 * mParams (window position) and isShowTotalFloatWindow (1 when expanded, 0 when half tucked behind
 * an edge). Touch handling, the slide animations and the animator callbacks all read and flip that
 * shared state. Views exist only after onBind has run initView and initVariable in that order,
 * because initVariable's views are placed with the params that initView builds.
 */
package com.quadelix.inner.ui.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.core.utils.SDKTools;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.interfaces.FloatWindowBehavior;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.FloatWindowManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.DLBaseService;
import com.quadelix.inner.ui.activity.EmptyActivity;
import com.quadelix.inner.utils.PluginResourceUtil;

/**
 * Exposed as a bound service: onBind builds the views once, and each later call from a client
 * works on that single set of views and params.
 */
@Keep
public class FloatWindowService extends DLBaseService implements View.OnClickListener, View.OnTouchListener, Animator.AnimatorListener {

    //显示整个悬浮球
    private static  final   int SHOW_TOTAL_FLOAT_WINDOW = 1;
    //显示红点
    private static final int SHOW_RED_POINT = 0x0010;
    //红包
    private static final int RED_PACK = 0x1000;
    //不显示红点
    private static  final int SHOW_NOT = 0;
    private static  final int SHOW_RIGHT = 1;

    //是否展示整个悬浮窗
    private int isShowTotalFloatWindow ;
    /**
     * Holds either SHOW_NOT (0) or SHOW_RED_POINT (0x0010), because the value is added straight
     * into the image level in setFloatWindowImg.
     */
    private int     isShowRedPoint = SHOW_NOT;

    /**
     * While true, every touch event cancels any running collapse or show animator set, so a drag
     * never fights a half-finished slide.
     */
    private boolean isDownShowNot = true;
    //记录触摸时的位置
    private int startX;
    private int startY;

    //悬浮球是否被加到窗体当中
    private boolean isAdded = false;

    /**
     * Raw screen pixels from initView, used as the bound for dragging, edge snapping and centring
     * the message window.
     */
    private Point mDisplaySize; // 屏幕宽高
    private boolean isIntercept; // 是否拦截掉点击事件( 在悬浮球拖动开始时不调用点击事件)

    private ObjectAnimator translateAnimation = null;//收起到边缘的动画
    private ObjectAnimator translateAnimationShow = null;//平移到显示位置的动画
    private AnimationDrawable animationDrawable;
    private WindowManager mWM;
    private ViewGroup mView;
    private WindowManager.LayoutParams mParams;
    private Activity mActivity;
    private AnimatorSet animatorSet,animatorSetShow;

    //提示布局
    private ViewGroup mTipView;

    //提示布局的参数
    private WindowManager.LayoutParams mTipParams;

    //记录提醒框宽高
    private int tipHeight;
    private int tipWidth;
    private ImageView       floatWindowImgBtn;
    private ImageView       floatRedBtn;
    private RelativeLayout            floatWindowLayout;
    //用于判断提示框是否显示
    boolean tipIsAdded = false;
    //手指抬起时是否移除悬浮球
    private boolean isShouldRemove = false;
    private String floatType;//悬浮球的样式
    private String floatOrientation;//悬浮球位置方向
    /**
     * Boolean mirror of isShowRedPoint, read by the frame-animation and red-dot-view styles, which
     * need a flag rather than a level offset.
     */
    private boolean  isRedPoint;//红点状态
    /**
     * While true, updateViewLayoutToHide skips the collapse animation; cancelTip clears it.
     */
    private boolean  isFirstInstall;//首次安装
    private boolean isUserHide = false;//用户是否手动隐藏了悬浮球
    private boolean isUserShow = false;//用户是否手动显示了悬浮球


    /**
     * Client-facing handle: show, showToast and hideToast go through mHandler, while hide,
     * updateView and setRedPoint run directly on the caller's thread.
     */
    public class FloatWindowBinder extends Binder implements FloatWindowBehavior {

        @Override
        public void performClick() {
            if (null != floatWindowImgBtn) {
                floatWindowImgBtn.performClick();
            }
        }

        @Override
        public void show() {
            // Message 101 makes mHandler call showFloatWindow on the thread whose Looper the
            // handler was built on, so addView runs there.
            Message message = new Message();
            message.what = 101;
            mHandler.sendMessage(message);
        }

        @Override
        public void hide() {
            hideFloatWindow();
        }

        @Override
        public void updateView() {
            FloatWindowService.this.updateView();
        }

        @Override
        public void setRedPoint(boolean isShow) {
            setShowRedPoint(isShow);
        }

        @Override
        public void showToast(String msg) {
            // Any message window already on screen is removed first, and toastMsg is stored before
            // posting 102, because the handler reads the field rather than the message.
            hideToast();
            toastMsg = msg;
            Message message = new Message();
            message.what = 102;
            mHandler.sendMessage(message);
        }

        @Override
        public void hideToast() {
            Message msg = new Message();
            msg.what = 103;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Needs the activity that ControlCenter holds, because its window token anchors the ball. If
     * that activity is null, no views are built, yet a binder is still returned.
     */
    @Nullable
    public IBinder onBind(Intent intent) {
        LogUtil.d("FloatWindowService onBind");
        Activity activity = ControlCenter.getInstance().getmContext();
        if (null != activity){
            mActivity = activity;
            initView();
            initVariable();
            initListener();
        }else{
            LogUtil.e("FloatWindowService Activity is null:" + activity);
        }
        return new FloatWindowBinder();
    }

    /**
     * The ImageView gets both listeners; onTouch returns false on most events, so the view's own
     * click handling can still fire onClick after a tap.
     */
    private void initListener() {
        /*悬浮球触摸监听事件*/
        floatWindowImgBtn.setOnTouchListener(this);
        floatWindowImgBtn.setOnClickListener(this);
    }

    /**
     * Builds the ball's window params once per bind. The type TYPE_APPLICATION_ATTACHED_DIALOG
     * plus the decor view token ties the window to the host activity instead of a system overlay.
     */
    private void initView() {
        mWM = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();

        mDisplaySize = new Point();

        // getRealSize includes system bars, so drag limits cover the whole panel; older releases
        // fall back to the usable display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWM.getDefaultDisplay().getRealSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }
        // 设置参数
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // When the host draws into the display cutout, the ball copies that mode and drops layout
        // limits, so its coordinates line up with the real size measured above.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) &&
                (mActivity.getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mParams.layoutInDisplayCutoutMode = mActivity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = 0;//第一次显示的位置从最左侧显示，
        //需要将dp转换为像素显示在屏幕中
        mParams.y = dip2px(24);
    }

    /**
     * The layout and view ids are looked up by name in the plugin package, so a missing resource
     * fails here. The two meta-data values pick the ball style and its starting side.
     */
    private void initVariable() {

        mView = (ViewGroup) View.inflate(getProxyService(),
                getResources().getIdentifier("uc_server_float_window","layout",ControlCenter.mPluginPackageName),null) ;
        floatWindowImgBtn = (ImageView)mView.findViewById(getResources().getIdentifier("zw_imgBtn_float_window","id",ControlCenter.mPluginPackageName));
        floatWindowImgBtn.setTag("sdk_user_open");
        floatRedBtn = (ImageView)mView.findViewById(getResources().getIdentifier("bx_floatview_icon_red","id",ControlCenter.mPluginPackageName));
        //悬浮控制显示偏移量的控件
        floatWindowLayout = (RelativeLayout)mView.findViewById(getResources().getIdentifier("rl_float_window","id",ControlCenter.mPluginPackageName));
        floatType = SDKTools.getMetaData(getProxyService(),"SH_PACKET_TYPE");
        floatOrientation = SDKTools.getMetaData(getProxyService(),"SH_FB_ORIENTATION");
        LogUtil.d("Acme悬浮球 initVariable");
    }

    /**
     * 展示悬浮窗
     */
    public void showFloatWindow(){
        // Each show starts at the left edge, 24dp from the top, with any leftover translation,
        // rotation or dimming cleared.
        mParams.x = 0;
        mParams.y = dip2px(24);
        try {
            LogUtil.w("showFloatWindow");
            floatWindowImgBtn.setTranslationX(0);
            floatWindowImgBtn.setRotation(0);
            floatWindowImgBtn.setAlpha(1f);
            LogUtil.w("showFloatWindow-------------------------------------");
            // The flag is set before addView; the catch below resets it, so a failed add is
            // retried on the next call instead of being skipped.
            if (!isAdded){
                isAdded = true;
                mWM.addView(mView,mParams);
            }
            // Measured with UNSPECIFIED specs so the width is known before the first layout pass.
            // For example, a 1080 px wide screen and a 120 px button put a right-side ball at x =
            // 1080 - 60 = 1020.
            floatWindowImgBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (floatOrientation != null && floatOrientation.contains("right")){
                mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth() / 2;
            }
            // Marks the ball expanded before choosing the image, and then schedules the first
            // collapse 3 s later.
            isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW;
            FloatWindowManager.getInstance().updateRedPoint();
            setFloatWindowImg();
            updateViewLayoutToHide(3000);
        } catch (Exception e) {
            e.printStackTrace();
            isAdded = false;
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow(){
        // isAdded is cleared before removeViewImmediate, so even if the remove throws, the next
        // showFloatWindow adds the view again.
        isShouldRemove = false;
        LogUtil.d("hideFloatWindow");
        if (mView != null) {
            try {
                isAdded = false;
                mWM.removeViewImmediate(mView);
            }catch (Exception e){
                LogUtil.w(e.toString());
            }
        }
        cancelTip();
    }

    /**
     * 更新悬浮窗
     */
    public void updateView() {
        // Does nothing until the user is logged in; otherwise it refreshes the red dot and image,
        // then pushes mParams to the window.
        if (ControlCenter.getInstance().isLogin()) {
            LogUtil.d("悬浮球updateView");

            FloatWindowManager.getInstance().updateRedPoint();
            setFloatWindowImg();
            //界面更新
            mWM.updateViewLayout(mView,mParams);
        }
    }

    /**
     * Stores the state only; the drawable changes on the next setFloatWindowImg or updateView
     * call.
     */
    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint ? SHOW_RED_POINT : SHOW_NOT;
        isRedPoint = showRedPoint;
        LogUtil.d("红点状态：isShowRedPoint=" + isShowRedPoint);
    }

    /*设置悬浮球*/
    public void setFloatWindowImg() {
        // Style "1" selects a drawable level, style "2" plays a two-frame animation, and any other
        // value shows or hides a separate red-dot view.
        LogUtil.d("悬浮球设置图片：isShowRedPoint="+isShowRedPoint);
        /*按悬浮球样式设置图标等级、帧动画或红点*/
        if ("1".equals(floatType)){
            // Level = 0x1000 + red offset + expanded flag. For example, red dot shown and expanded
            // gives 0x1000 + 0x0010 + 1 = 0x1011 (4113), and collapsed with no dot gives 0x1000
            // (4096).
            floatWindowImgBtn.setImageLevel(RED_PACK + isShowRedPoint + isShowTotalFloatWindow);
        }else if ("2".equals(floatType)){
            startAnim(isRedPoint);
        }else{
            if (isRedPoint){
                floatRedBtn.setVisibility(View.VISIBLE);
            }else{
                floatRedBtn.setVisibility(View.GONE);
            }
        }
        LogUtil.d("悬浮球设置图片：isShowRedPoint + isShowTotalFloatWindow=" + (RED_PACK + isShowRedPoint + isShowTotalFloatWindow));
    }

    /**
     * A tap refreshes the image and then starts EmptyActivity through the plugin manager, using
     * the activity held by ControlCenter as the context.
     */
    @Override
    public void onClick(View view) {
        LogUtil.d("点击悬浮球");
        if (view.getId() == floatWindowImgBtn.getId()) {
            setFloatWindowImg();
            DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, EmptyActivity.class);
            DLPluginManager.getInstance(ControlCenter.getInstance().getmContext())
                    .startPluginActivity(ControlCenter.getInstance().getmContext(), intent);
        }
    }

    //更新悬浮球位置  控制是否拦截滑动事件
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // For style "2", any touch restarts the frame animation that onAnimationEnd stopped when
        // the ball collapsed.
        if ("2".equals(floatType)){
            continueAnim();
        }
        cancelTip();
        if (isDownShowNot) {
            if (null != animatorSet && animatorSet.isStarted()){
                animatorSet.cancel();
            }
            if (null != animatorSetShow && animatorSetShow.isStarted()){
                animatorSetShow.cancel();
            }
        }

        switch (event.getAction()) {
            //用户手指按下
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("ACTION_DOWN");
                // 第一次响应down 获取getXY
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                // A press on a collapsed ball slides it fully out; updateViewLayoutToShow also
                // queues the next collapse.
                if (isShowTotalFloatWindow == SHOW_NOT){
                    isDownShowNot = false;
                    LogUtil.d("展示整个~~~~");
                    updateViewLayoutToHide(3000);
                    updateViewLayoutToShow();
                    isIntercept = true;
                }
                isDownShowNot = true;
                isIntercept = false;
                floatWindowImgBtn.setClickable(true);
                break;
            //用户手指离开屏幕
            case MotionEvent.ACTION_UP:
                if (tipIsAdded){
                    LogUtil.d("关闭提示");
                    cancelTip();
                }
                isDownShowNot = true;
                // Returning true consumes the up event, so no click fires after an edge collapse
                // began during the move.
                if (isIntercept) {
                    // 被拦截了，就不调用点击事件
                    return true;
                }
                if (isShouldRemove) {
                    hideFloatWindow();
                    isUserHide = true;
                } else if (event.getRawX() < mDisplaySize.x / 2) {//监听手指抬起事件设置图标显示在边界
                    LogUtil.d("图标icon吸附在左边");
                    mParams.x = 0;
                    setFloatWindowImg();
                    updateViewLayoutToHide(3000);
                }else {
                    LogUtil.d("图标icon吸附在右边");
                    mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth();
                    setFloatWindowImg();
                    updateViewLayoutToHide(3000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("move+++++");
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();

                int dx = newX - startX;
                int dy = newY - startY;

                LogUtil.d("ViewConfiguration.get(this).getScaledTouchSlop() = " + ViewConfiguration.get(mActivity).getScaledTouchSlop());
                // Squared distance is compared with four times the touch slop. With a slop of 8
                // px, a move beyond about 5.7 px (32 squared) turns a tap into a drag by making
                // the button unclickable.
                if(dx *dx+ dy * dy >ViewConfiguration.get(mActivity).getScaledTouchSlop()*4){
                    LogUtil.d("禁止点击事件");
                    floatWindowImgBtn.setClickable(false);
                }
                //已贴在边缘时继续向屏幕外拖动，则收起悬浮球
                if ((mParams.x == 0 && dx < -Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop()))||
                        (mParams.x == mDisplaySize.x - floatWindowImgBtn.getWidth() && dx > Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop()))){
                    LogUtil.d("动画收起来");
                    floatWindowImgBtn.setEnabled(false);
                    this.updateViewLayoutToHide(10);
                    //进行动画的时候，不响应点击事件
                    isIntercept = true;
                    if (tipIsAdded){
                        cancelTip();
                    }
                }else {
                    LogUtil.d("拖动");
                    // Positions grow by the delta since the last event; a negative value left by
                    // the previous step is reset to 0 rather than moved further.
                    mParams.x =mParams.x < 0 ? 0 :mParams.x + dx;
                    mParams.y = mParams.y < 0 ? 0 : mParams.y + dy;
                    //限制不能被拖动出屏幕
                    if (mParams.x > mDisplaySize.x - floatWindowImgBtn.getWidth()){
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getWidth();
                    }
                    if (mParams.y > mDisplaySize.y - floatWindowImgBtn.getHeight()){
                        mParams.y = mDisplaySize.y - floatWindowImgBtn.getHeight();
                    }
                    mWM.updateViewLayout(mView,mParams);
                    //记录当前坐标作为下一次计算的初始点
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    LogUtil.e("start x = "+startX + "startY = "+startY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tipIsAdded){
                    LogUtil.d("关闭提示");
                    cancelTip();
                }
                break;
        }
        return false;
    }



    /**
     * 显示
     */
    public void showToastMsg( String msg) {
        LogUtil.d("hideFloatWindow");
        createToast(msg);
    }

    /**
     * Builds the guidance tip and its params only once, then adds the view on every call. It sits
     * 55dp right of the ball and is centred on the ball's y, minus 20 px.
     */
    public void createTips() {
        //填充提示布局
        if (mTipParams == null || mTipView == null) {
            mTipView = (ViewGroup) View.inflate(getProxyService(),PluginResourceUtil.getLayoutResIDByName(getProxyService(),"windows_float_guidance"), null);
            mTipParams = new WindowManager.LayoutParams();
            mTipParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mTipParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mTipParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mTipParams.format = PixelFormat.TRANSLUCENT;
            mTipParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mTipParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            mTipParams.gravity = Gravity.START | Gravity.TOP;
            //获取控件的宽高
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the natural size before the view is attached,
            // which the y offset needs.
            mTipView.measure(widthSpec, heightSpec);
            tipWidth = mTipView.getMeasuredWidth();
            mTipView.measure(widthSpec, heightSpec);
            tipHeight = mTipView.getMeasuredHeight();
            LogUtil.e("ll_sendHeight = " + tipWidth);
            mTipParams.x = mParams.x + dip2px(55);
            mTipParams.y = mParams.y - (tipHeight / 2) - 20;
        }
        mWM.addView(mTipView, mTipParams);
        // Nudges the tip sideways through 30 and 20 px and back, over 5 s with a bounce, repeating
        // forever after a 1 s delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator
                    .ofFloat(mTipView, "translationX", 0f, 30, 0, 20, 0f);
            animation.setDuration(5000);
            animation.setInterpolator(new BounceInterpolator());
            animation.setRepeatCount(ValueAnimator.INFINITE);
            animation.setStartDelay(1000);
            animation.start();
        }
        tipIsAdded = true;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 24dp at density 2.0 gives 48, and
     * at density 1.5 gives 36.5, truncated to 36.
     */
    private int dip2px(int dpValue) {
        float scale = getProxyService().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * Only clears isFirstInstall, which lets the next updateViewLayoutToHide run its collapse
     * animation.
     */
    public void cancelTip() {
        isFirstInstall = false;
    }



    //AnimatorListener----------------------------------动画监听事件---------------------------------------------------------
    @Override
    public void onAnimationStart(Animator animator) {
        // Runs for every slide animation that has this listener. It flips between expanded (1) and
        // collapsed (0), so the state stays right only if each collapse is paired with a show.
        LogUtil.d("开始动画是否展示全部悬浮窗 isShowTotalFloatWindow = " + isShowTotalFloatWindow);
        //每次动画开始时切换展开/收起状态
        isShowTotalFloatWindow = 1 - isShowTotalFloatWindow;
        // Disabled while moving, so a tap mid-slide is ignored; onAnimationEnd turns it back on.
        floatWindowImgBtn.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Once collapsed, the ball is dimmed to half alpha, and style "2" pauses its frame
        // animation to match.
        if(isShowTotalFloatWindow == 0){
            floatWindowImgBtn.setAlpha(0.5f);
            if ("2".equals(floatType)){
                stopAnim();
            }
        }
        floatWindowImgBtn.setEnabled(true);
        LogUtil.d("结束动画偏移值getTranslationX>>>>>>>>>>>>>>>>>>" + floatWindowImgBtn.getTranslationX());
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Pushes the current params first, then waits 20 ms so the button's measured width is ready.
     * After that it builds a slide of half that width toward the edge the ball sits on, starting
     * after the given delay.
     */
    public void updateViewLayoutToHide(final int delay) {
        LogUtil.d("updateViewLayoutToHide");
        LogUtil.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);
        mWM.updateViewLayout(mView,mParams);
        //不设置延迟，取值不准确
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any non-zero x counts as the right edge; for example, a 120 px button slides by
                // -60 at x = 0 and by +60 anywhere else.
                if (mParams.x == 0) {
                    LogUtil.d("floatWindowImgBtn.getWidth()>>>>>>>>>>>>>>" + floatWindowImgBtn.getMeasuredWidth());
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowLayout, "translationX", 0f, -floatWindowImgBtn.getMeasuredWidth() / 2);
                    LogUtil.d("左移");
                } else {
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowLayout, "translationX", 0f, floatWindowImgBtn.getMeasuredWidth() / 2);
                    LogUtil.d("右移");
                }
                // Only one collapse set drives floatWindowLayout at a time. A pending one is cancelled
                // before a new one is built.
                if (null != animatorSet && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }
                //首次安装时不播放收起动画
                if (isFirstInstall){
                    return;
                }
                // A fresh set and translation are made for each call, so the listener is added
                // once per animator and never stacks on a reused one.
                animatorSet = new AnimatorSet();
                animatorSet.setTarget(floatWindowLayout);
                animatorSet.playTogether(translateAnimation);
                animatorSet.setDuration(200);
                animatorSet.setStartDelay(delay);
                animatorSet.start();
                translateAnimation.addListener(FloatWindowService.this);
            }
        },20);
    }

    //平移动画展示整个悬浮球
    public void updateViewLayoutToShow() {
        // Slides floatWindowLayout from the button's current translationX back to 0 with zero
        // duration, so the ball appears expanded at once, and then queues a collapse 3 s later.
        LogUtil.d("updateViewLayoutToShow");

        floatWindowImgBtn.setAlpha(1f);
        floatWindowImgBtn.setEnabled(false);
        mWM.updateViewLayout(mView,mParams);

        translateAnimationShow = ObjectAnimator.ofFloat(floatWindowLayout, "translationX", floatWindowImgBtn.getTranslationX(),0f);
        animatorSetShow = new AnimatorSet();
        animatorSetShow.setTarget(floatWindowLayout);
        animatorSetShow.playTogether(translateAnimationShow);
        animatorSetShow.setDuration(0);
        animatorSetShow.setStartDelay(1);
        animatorSetShow.start();
        // The listener lets onAnimationStart mark the ball expanded again, pairing with the
        // earlier collapse.
        translateAnimationShow.addListener(this);
        updateViewLayoutToHide(3000);
    }

    //帧动画----------------------------------------------------------------------------------------------------------------
    private void startAnim(boolean isShow) {
        // A new two-frame drawable is built on each call, at 500 ms a frame, so one loop takes 1
        // s. Red variants are used when the dot is on, and it plays only while the ball is
        // expanded.
        animationDrawable = new AnimationDrawable();
        int[] imageid;
        if (isShow){
            imageid = new int[]{PluginResourceUtil.getDrawableResIDByName(getProxyService(),"floatview_icon_logo_red_1"),
                    PluginResourceUtil.getDrawableResIDByName(getProxyService(),"floatview_icon_logo_red_2")};
        }else{
            imageid = new int[]{PluginResourceUtil.getDrawableResIDByName(getProxyService(),"floatview_icon_logo_1"),
                    PluginResourceUtil.getDrawableResIDByName(getProxyService(),"floatview_icon_logo_2")};
        }
        for (int i = 0; i < imageid.length; i++) {
            Drawable drawable = getResources().getDrawable(imageid[i]);
            animationDrawable.addFrame(drawable, 500);
        }
        animationDrawable.setOneShot(false);
        floatWindowImgBtn.setImageDrawable(animationDrawable);
        if (isShowTotalFloatWindow != SHOW_NOT){
            animationDrawable.start();
        }
    }
    /**
     * Both helpers are no-ops until startAnim has created a drawable.
     */
    private void stopAnim(){
        if (null != animationDrawable){
            animationDrawable.stop();
        }
    }

    private void continueAnim(){
        if (null != animationDrawable){
            animationDrawable.start();
        }
    }

    //Toast展示tips----------------------------------------------------------------------------------------------------------
    //Toast 成员变量
    private  ViewGroup mToastView;
    /**
     * The message window's params are built once and reused, so the position is computed only on
     * the first build.
     */
    private  WindowManager.LayoutParams mToastParams;
    //Toast壳布局
    private  TextView mTvToastMsg;
    private int mToastWidth;
    private int mToastHeight;
    /**
     * Set by the binder before message 102 is posted, and read by the handler when it runs.
     */
    private String toastMsg;

    //配合线程传递 msg.what
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Message codes: 101 shows the ball, 102 shows the message window with toastMsg, and 103
        // removes it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    showFloatWindow();
                    break;
                case 102:
                    createToast(toastMsg);
                    break;
                case 103:
                    hideToastView();
                    break;
            }
        }
    };

    public void hideToastView() {
        hideToast();
    }

    /**
     * When the params or the tip view are missing, inflates the message layout, sets its text,
     * measures it and centres it. For example, on a 1080x1920 screen a 400x100 view lands at x =
     * 340, y = 910.
     */
    public void createToast(String msg) {
        //填充提示布局
        if (mToastParams == null || mTipView == null) {
            mToastView = (ViewGroup) View.inflate(this, PluginResourceUtil.getLayoutResIDByName(this, "toast_layout"), null);
            mTvToastMsg = (TextView) mToastView.findViewById(PluginResourceUtil.getIdResIDByName(this, "toast_msg"));
            mTvToastMsg.setText(msg);
            mToastParams = new WindowManager.LayoutParams();
            mToastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mToastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mToastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mToastParams.format = PixelFormat.TRANSLUCENT;
            mToastParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mToastParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            mToastParams.gravity = Gravity.START | Gravity.TOP;
            //获取控件的宽高
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mToastView.measure(widthSpec, heightSpec);
            mToastWidth = mToastView.getMeasuredWidth();
            mToastView.measure(widthSpec, heightSpec);
            mToastHeight = mToastView.getMeasuredHeight();
            //将提示框放在屏幕的中心位置
            mToastParams.x = mDisplaySize.x / 2 - mToastWidth / 2;
            mToastParams.y = mDisplaySize.y / 2 - mToastHeight / 2;
        }
        mWM.addView(mToastView, mToastParams);
    }


    /**
     * Nulls the view only after a successful remove, so a failed remove leaves it in place for
     * another try.
     */
    public  void hideToast() {
        if (mToastView != null) {
            try {
                mWM.removeViewImmediate(mToastView);
                mToastView = null;
            }catch (Exception e){
                LogUtil.w(e.toString());
            }
        }
    }




    //悬浮球屏幕适配-------------------------------------------------------------------------------------------------------------------
    public static float getRealScreenWidth(Activity activity) {
        // getRealMetrics counts system bars, so the width is the full panel width in pixels,
        // returned as a float.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }


}
