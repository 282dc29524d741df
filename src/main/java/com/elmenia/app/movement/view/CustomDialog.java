/*
 * Shows a share-and-actions sheet whose rows all feed one click handler, and it is built entirely
 * in the constructor. There, initView inflates layoutRes, looks up every row, applies the
 * other-layout flag and registers this dialog as their listener. Each show() first runs
 * upDateView, which sets the collect row's icon and label from iscollect and hides rows according
 * to the from code. A click on the font row slides the two main panels out and scales the
 * font-size panel in; a click on the cancel text while it reads "返回" reverses that. Any other
 * click updates the author or sort toggle if it hit one of those, passes the view to the
 * MyDialogListener and dismisses the dialog.
 */
package com.elmenia.app.movement.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * 设置点击的回调
     */
    public interface MyDialogListener {
        void onClick(View v);
    }

    /**
     * Receives every click except the font row and the cancel text in font mode. Only the
     * six-argument constructor or setListener(MyDialogListener) sets it, and onClick calls it
     * without a null check.
     */
    private MyDialogListener listener;
    /**
     * Text code read by upDateView: "0", "1" and "2" hide different row sets; null or any other
     * value hides nothing.
     */
    private String from;
    /**
     * Chooses between the collected and the normal icon and label for the collect row.
     */
    private boolean iscollect;
    /**
     * Default layout. The first constructor keeps it and the other two overwrite it before
     * initView, which must see the final value because it inflates immediately.
     */
    int layoutRes = R.layout.focus_dialog_layout;
    Context context;
    private ImageView collectroundImageView;
    /**
     * 屏幕宽度
     */
    int screenWidth;
    //控件
    private LinearLayout ll_focus_dialog_moments, ll_focus_dialog_qq, ll_focus_dialog_sina, ll_focus_dialog_wechat, ll_focus_dialog_zone,
        ll_focus_dialog_link, ll_focus_dialog_report, ll_focus_dialog_font, ll_focus_dialog_collect, dialog_other_layout
    ,ll_focus_layout1,ll_focus_dialog_browser,ll_focus_dialog_author,ll_focus_dialog_topage,ll_focus_dialog_sort,ll_focus_dialog_refresh,
    ll_focus_dialog_fontsetting;
    private Button font_smallsize,font_middlesize,font_bigsize,font_xxlsize;
    private TextView tv_focus_dialog_cancle,ll_focus_dialog_collect_tv,ll_focus_dialog_sort_tv,ll_focus_dialog_author_tv;
    private ImageView ll_focus_dialog_sort_img,ll_focus_dialog_author_img;

    /**
     * Read in initView, which runs inside the constructor, and applied again by
     * setOtherLayoutVISIBLE. The default true shows dialog_other_layout.
     */
    private boolean otherlayoutisshow = true;


    /**
     * Uses the customDialog style and the default layout. No listener is set, so
     * setListener(MyDialogListener) must be called before a row click reaches onClick.
     */
    public CustomDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        initView();
    }

    /**
     * Uses the platform's default dialog theme rather than customDialog, with a caller-chosen
     * layout that must contain every id initView looks up.
     */
    public CustomDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
        initView();
    }

    /**
     * The only constructor that sets listener, from and iscollect. upDateView applies from and
     * iscollect only at show(), not during initView.
     */
    public CustomDialog(Context context, int theme, int resLayout, String from,boolean iscollect, MyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        this.listener = listener;
        this.from = from;
        this.iscollect = iscollect;
        initView();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void show() {
        // Refreshing before super.show() makes the collect label and the hidden rows reflect the
        // latest setIsCollected and setFrom calls by the time the dialog appears.
        upDateView();
        super.show();

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Each view here must exist in layoutRes, because findViewById yields null for a missing
        // id and setOnClickListener on null throws. ll_focus_dialog_fontsetting and
        // dialog_other_layout get no listener.
        ll_focus_dialog_moments.setOnClickListener(this);
        ll_focus_dialog_qq.setOnClickListener(this);
        ll_focus_dialog_sina.setOnClickListener(this);
        ll_focus_dialog_wechat.setOnClickListener(this);
        ll_focus_dialog_zone.setOnClickListener(this);
        ll_focus_dialog_link.setOnClickListener(this);
        ll_focus_dialog_report.setOnClickListener(this);
        ll_focus_dialog_font.setOnClickListener(this);
        ll_focus_dialog_collect.setOnClickListener(this);
        tv_focus_dialog_cancle.setOnClickListener(this);
        font_smallsize.setOnClickListener(this);
        font_middlesize.setOnClickListener(this);
        font_bigsize.setOnClickListener(this);
        font_xxlsize.setOnClickListener(this);
        ll_focus_dialog_browser.setOnClickListener(this);
        ll_focus_dialog_author.setOnClickListener(this);
        ll_focus_dialog_topage.setOnClickListener(this);
        ll_focus_dialog_sort.setOnClickListener(this);
        ll_focus_dialog_refresh.setOnClickListener(this);
    }

    public void setOtherLayoutVISIBLE(boolean isshow){
        otherlayoutisshow = isshow;
        // The view is null when layoutRes lacks that id, and then only the flag changes. After
        // construction the view already exists, so the new visibility applies at once.
        if(dialog_other_layout != null){
            dialog_other_layout.setVisibility(isshow ? View.VISIBLE : View.GONE);
        }
    }
    public void setIsCollected(boolean IsCollected){
        // Only stored. upDateView applies it on the next show(), so calling this while the dialog
        // is showing changes nothing until it is shown again.
        iscollect = IsCollected;
    }
    /**
     * @return 来源显示值
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        // Takes effect at the next show(). Rows hidden by an earlier code stay hidden, because
        // upDateView never makes them visible again.
        this.from = from;
    }

    public MyDialogListener getListener() {
        return listener;
    }

    public void setListener(MyDialogListener listener) {
        this.listener = listener;
    }

    private void  upDateView(){

        // The icon and the label are set together in each branch, so the two always agree.
        if(iscollect){
            collectroundImageView.setImageResource(R.mipmap.icon_collected);
            ll_focus_dialog_collect_tv.setText("取消收藏");
        }else{
            collectroundImageView.setImageResource(R.mipmap.icon_collect_normal);
            ll_focus_dialog_collect_tv.setText("添加收藏");
        }
        // Visibility is only ever set to GONE here. For example, "1" followed by "0" still leaves
        // author, topage, sort and refresh hidden. A null or unmatched code skips the switch.
        if (from != null) {
            switch (from) {
                case "0":
                    ll_focus_layout1.setVisibility(View.GONE);
                    break;
                // Code "1" hides everything "0" does, plus the author, page, sort and refresh
                // rows.
                case "1":
                    ll_focus_layout1.setVisibility(View.GONE);
                    ll_focus_dialog_author.setVisibility(View.GONE);
                    ll_focus_dialog_topage.setVisibility(View.GONE);
                    ll_focus_dialog_sort.setVisibility(View.GONE);
                    ll_focus_dialog_refresh.setVisibility(View.GONE);
                    break;
                // Unlike "1", this code keeps ll_focus_layout1 visible and hides the collect row
                // instead.
                case "2":
                    //隐藏只看作者 ，跳页 ，排序 ，刷新 ，收藏
                    ll_focus_dialog_author.setVisibility(View.GONE);
                    ll_focus_dialog_topage.setVisibility(View.GONE);
                    ll_focus_dialog_sort.setVisibility(View.GONE);
                    ll_focus_dialog_refresh.setVisibility(View.GONE);
                    ll_focus_dialog_collect.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 初始化弹窗Layout
     */
    private void initView() {
        // Inflated in the constructor rather than in onCreate, so the views below exist and can be
        // configured before show().
        setContentView(layoutRes);
        //屏幕宽度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the default display, read once. Both animations move panels by half of
        // it; a width of 1080 gives 540.0 either way.
        screenWidth = wm.getDefaultDisplay().getWidth();

        dialog_other_layout = (LinearLayout) findViewById(R.id.dialog_other_layout);
        if(dialog_other_layout != null){
            if(!otherlayoutisshow){
                dialog_other_layout.setVisibility(View.GONE);
            }else{
                dialog_other_layout.setVisibility(View.VISIBLE);
            }
        }
        ll_focus_dialog_moments = (LinearLayout) findViewById(R.id.ll_focus_dialog_moments);
        ll_focus_dialog_qq = (LinearLayout) findViewById(R.id.ll_focus_dialog_qq);
        ll_focus_dialog_sina = (LinearLayout) findViewById(R.id.ll_focus_dialog_sina);
        ll_focus_dialog_wechat = (LinearLayout) findViewById(R.id.ll_focus_dialog_wechat);
        ll_focus_dialog_zone = (LinearLayout) findViewById(R.id.ll_focus_dialog_zone);
        ll_focus_dialog_link = (LinearLayout) findViewById(R.id.ll_focus_dialog_link);
        ll_focus_dialog_report = (LinearLayout) findViewById(R.id.ll_focus_dialog_report);
        ll_focus_dialog_font = (LinearLayout) findViewById(R.id.ll_focus_dialog_font);
        ll_focus_dialog_collect = (LinearLayout) findViewById(R.id.ll_focus_dialog_collect);
        tv_focus_dialog_cancle = (TextView) findViewById(R.id.tv_focus_dialog_cancle);

        ll_focus_dialog_collect_tv = (TextView) findViewById(R.id.ll_focus_dialog_collect_tv);

        ll_focus_layout1 = (LinearLayout) findViewById(R.id.ll_focus_layout1);
        ll_focus_dialog_browser = (LinearLayout) findViewById(R.id.ll_focus_dialog_browser);
        ll_focus_dialog_author = (LinearLayout) findViewById(R.id.ll_focus_dialog_author);
        ll_focus_dialog_topage = (LinearLayout) findViewById(R.id.ll_focus_dialog_topage);
        ll_focus_dialog_sort = (LinearLayout) findViewById(R.id.ll_focus_dialog_sort);
        ll_focus_dialog_refresh = (LinearLayout) findViewById(R.id.ll_focus_dialog_refresh);
        ll_focus_dialog_sort_tv = (TextView) findViewById(R.id.ll_focus_dialog_sort_tv);
        ll_focus_dialog_author_tv = (TextView) findViewById(R.id.ll_focus_dialog_author_tv);
        ll_focus_dialog_sort_img = (ImageView) findViewById(R.id.ll_focus_dialog_sort_img);
        ll_focus_dialog_author_img = (ImageView) findViewById(R.id.ll_focus_dialog_author_img);
        // The field collectroundImageView binds to the id ll_focus_dialog_collect_img; upDateView
        // swaps its icon.
        collectroundImageView = (ImageView) findViewById(R.id.ll_focus_dialog_collect_img);


        ll_focus_dialog_fontsetting = (LinearLayout) findViewById(R.id.ll_focus_dialog_fontsetting) ;
        font_smallsize = (Button) findViewById(R.id.font_smallsize);
        font_middlesize = (Button) findViewById(R.id.font_middlesize);
        font_bigsize = (Button) findViewById(R.id.font_bigsize);
        // The field font_xxlsize binds to the id font_xxsize.
        font_xxlsize = (Button) findViewById(R.id.font_xxsize);





        setListener();
    }

    /**
     * 回调方法
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        // Three-way dispatch. The font row, and the cancel text in font mode, only run animations
        // and keep the dialog open. Every other click, including cancel outside font mode, goes to
        // the listener and dismisses the dialog.
        if (view.getId()==R.id.ll_focus_dialog_font) //字体大小选择
        {
            openAnimation();
        } else if (view.getId() == R.id.tv_focus_dialog_cancle && "返回".equals(tv_focus_dialog_cancle.getText().toString())) {

            // The text check is what identifies font mode: openAnimation sets 返回 and
            // closeAnimation sets 取消分享. The same view therefore either closes the font panel or
            // falls through to the listener.
            closeAnimation();
        } else {

            // Only the author and sort rows need local changes before the callback; other ids
            // match no case.
            switch (view.getId()){
                // Toggles between the two labels. The tag stores the drawable id that was paired
                // with the label before the click; for example, clicking 只看楼主 sets the tag to
                // icon_view_author, so the listener can read the chosen mode from view.getTag().
                // Any label other than 只看楼主 counts as the second state.
                case R.id.ll_focus_dialog_author:
                    //只看楼主查看全部
                    if(ll_focus_dialog_author_tv.getText().toString().equals("只看楼主")){
                        ll_focus_dialog_author_tv.setText("查看全部");
                        ll_focus_dialog_author_img.setImageResource(R.mipmap.icon_view_all);
                        view.setTag(R.mipmap.icon_view_author);
                    }else{
                        ll_focus_dialog_author_tv.setText("只看楼主");
                        ll_focus_dialog_author_img.setImageResource(R.mipmap.icon_view_author);
                        view.setTag(R.mipmap.icon_view_all);
                    }
                    break;
                case R.id.ll_focus_dialog_sort:
                    // Same scheme: clicking 倒序排列 switches to 正序查看 and tags icon_sort_desc, and the
                    // reverse tags icon_sort_asc.
                    if(ll_focus_dialog_sort_tv.getText().toString().equals("倒序排列")){
                        ll_focus_dialog_sort_tv.setText("正序查看");
                        ll_focus_dialog_sort_img.setImageResource(R.mipmap.icon_sort_asc);
                        view.setTag(R.mipmap.icon_sort_desc);
                    }else{
                        ll_focus_dialog_sort_tv.setText("倒序排列");
                        ll_focus_dialog_sort_img.setImageResource(R.mipmap.icon_sort_desc);
                        view.setTag(R.mipmap.icon_sort_asc);
                    }
                    break;



            }
            // Called without a null check, so listener must be set by this point. The toggled
            // labels persist for the next show(), because the dialog is dismissed rather than
            // rebuilt.
            listener.onClick(view);
            dismiss();
        }


    }

    /**
     * 动画显示
     */
    private void openAnimation()
    {
        // Slides ll_focus_layout1 left by half the screen; with a width of 1080, translationX goes
        // from 0 to -540.0.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_focus_layout1,
                "translationX", new float[] { 0,-screenWidth/2.0F });
        // The right panel is looked up on each call rather than kept in a field, and it moves
        // right by the same amount.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(R.id.ll_focus_dialog_rightlayout), "translationX", new float[] {0, screenWidth/2.0F });
        // Scaling scaleX up from 0 makes the font panel grow horizontally from its pivot, which is
        // the view's center by default.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(ll_focus_dialog_fontsetting, "scaleX", new float[] {0, 1 });


        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden only after the slide ends so the movement stays visible; closeAnimation
                // makes it visible again when it starts.
                ll_focus_layout1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hides the report row, not the right panel that moved. closeAnimation restores it
                // when its own animator2 starts.
                ll_focus_dialog_report.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible at the start, since a GONE view would not show the scale-in.
                ll_focus_dialog_fontsetting.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        AnimatorSet animSet = new AnimatorSet();
        // animator1 and animator2 run together, then animator3 follows. setDuration(300) applies
        // to each child, so the whole sequence takes about 600 ms.
        animSet.play(animator1).with(animator2);
        animSet.play(animator3).after(animator2);
        animSet.setDuration(300);
        animSet.start();

        // Set immediately rather than at the animation's end, so a cancel click during the
        // animation already triggers closeAnimation.
        tv_focus_dialog_cancle.setText("返回");
    }


    /**
     * 关闭动画显示
     */
    private void closeAnimation()
    {
        // The inverse of openAnimation: each panel starts from its moved position and returns to
        // 0.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_focus_layout1,
                "translationX", new float[] { -screenWidth/2.0F, 0 });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(R.id.ll_focus_dialog_rightlayout), "translationX", new float[] {screenWidth/2.0F, 0 });
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(ll_focus_dialog_fontsetting, "scaleX", new float[] {1, 0 });

        AnimatorSet animSet = new AnimatorSet();
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


                // Shown at the start so it is visible while sliding back.
                ll_focus_layout1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                ll_focus_dialog_report.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {


                // Hidden only after the scale reaches 0.
                ll_focus_dialog_fontsetting.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.setDuration(300);
        // These builder calls reverse openAnimation's order. animator3 shrinks the font panel
        // first, then animator1 and animator2 slide back together; at 300 ms each, this takes
        // about 600 ms in total.
        animSet.play(animator2).with(animator1);
        animSet.play(animator2).after(animator3);
        animSet.start();

        // Restoring this label makes the next cancel click fall through to the listener and
        // dismiss the dialog.
        tv_focus_dialog_cancle.setText("取消分享");
    }

}
