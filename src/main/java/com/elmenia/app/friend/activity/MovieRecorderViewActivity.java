package com.elmenia.app.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenia.app.R;
import com.elmenia.app.view.MovieRecorderView;

import java.io.IOException;

import utils.EchengConstant;
import utils.ScreenUtils;

/**
 * Records a video while the shoot button is held. Pressing starts MovieRecorderView, sliding more
 * than 100 px upward arms a cancel, and releasing either discards the recording or, after more
 * than 3 seconds, sends a message whose handler returns the file path as the activity result. The
 * recorder's finish callback can trigger the same result. success stops the result from being sent
 * twice, and isFinish blocks finishing between onSaveInstanceState and onResume.
 */
public class MovieRecorderViewActivity extends Activity {

	private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    /**
     * False from onSaveInstanceState until onResume, so finishActivity does not set a result or
     * finish after the state has been saved.
     */
    private boolean isFinish=true;
    private float startY;//touch按下的Y坐标
    private TextView movieRecorderView_info_tv;
    
    /**
     * Set before each message is sent, so a second trigger from either the release or the finish
     * callback queues nothing more. finishActivity and resetData clear it.
     */
    private boolean success = false;

    private boolean isTouchOnUpToCancel = false;// 手指上滑动到取消区域

	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Checked again on the main thread, because resetData may clear it between the send
    		// and the handling.
    		if(success){
    			finishActivity();
    		}
    	};
    };
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.moviewrecorderviewlayout);  
        mRecorderView=(MovieRecorderView)findViewById(R.id.movieRecorderView);  
        setmRecorderViewHight(mRecorderView.getLayoutParams());
        mShootBtn=(Button)findViewById(R.id.shoot_button);  
        movieRecorderView_info_tv = (TextView) findViewById(R.id.movieRecorderView_info_tv);
		mShootBtn.setOnTouchListener(new View.OnTouchListener() { // 长按录制监听

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					movieRecorderView_info_tv.setText("上滑取消");
					startY = event.getY(); // 记录手指按下状态时的Y坐标
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isTouchOnUpToCancel) { // 向上滑动手指取消录制，并重置参数
						resetData();
					} else {
						// Exactly 3 counts as too short, and the recording is then discarded.
						if (mRecorderView.getTimeCount() > 3) { // 按住录制时间大于3秒
							if (!success) {
								success = true;
								handler.sendEmptyMessage(1);
							}
						} else {
							Toast.makeText(MovieRecorderViewActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
							resetData();
						}
					}
				} else if(event.getAction() == MotionEvent.ACTION_MOVE){
					// Y grows downward, so a finger pressed at 800 and moved to 650 gives 150 >
					// 100 and arms the cancel; moving back below the threshold disarms it.
					if (startY - event.getY() > 100) {
						isTouchOnUpToCancel = true;
						movieRecorderView_info_tv.setText("松开取消");
					} else {
						isTouchOnUpToCancel = false;
						movieRecorderView_info_tv.setText("上滑取消");
					}
				}
				// Consuming every event keeps the MOVE and UP events coming to this listener.
				return true;
			}
		});
    }  
    /**
	 * 重设界面大小
	 */
	public void setmRecorderViewHight(ViewGroup.LayoutParams params) {
		// Gives a 4:3 preview box; for example a screen 1080 wide gives a height of 810. Set in
		// onCreate before the first layout, so the new height takes effect.
		float hight = ScreenUtils.getScreenWidth(this) * 0.75F;
		params.height = (int) hight;
	}
	/**
	 * 开始录制视频  
	 */
    private void startRecord(){ 
    	if(mRecorderView != null){
    		mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
    			@Override
    			public void onRecordFinish() {
    				// Completes only when the count is at most 10 and no result is already
    				// pending.
    				if(!success && mRecorderView.getTimeCount() <= 10){
    					success = true;
						handler.sendEmptyMessage(1);
					}
    			}
    		});	
			}
    	}
    
    private void resetData(){
    	success = false;
    	// Deletes the partial file, stops the recorder and reopens the camera so the next press
    	// can record again; an IOException is only logged.
    	if(mRecorderView.getRecordFile() != null)
    		mRecorderView.getRecordFile().delete();
    	mRecorderView.stop();  
    	try {
			mRecorderView.initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
		movieRecorderView_info_tv.setText("");
    }
    @Override
    public void onResume() {
    	super.onResume();
    	movieRecorderView_info_tv.setText("");
    	isFinish=true;
    	if(mRecorderView.getRecordFile() != null){
    		mRecorderView.getRecordFile().delete();
		}
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	isFinish=false;
    	success=false;
    	// Stops recording when the state is saved; success is cleared together with isFinish, so
    	// no pending message can finish the activity.
    	mRecorderView.stop();
    }
    @Override  
    public void onPause() {  
        super.onPause();  
    }  
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
    } 
    /**
     * 录制完成回调接口
     */
    public interface OnShootCompletionListener {  
        public void OnShootSuccess(String path, int second);  
        public void OnShootFailure();  
    }

    private void finishActivity(){
    	if(isFinish){
    		mRecorderView.stop();
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		// The result carries the recorded file's path under this key together with the success
    		// result code.
    		bundle.putString("MovieRecorderViewActivityVideoKey", mRecorderView.getRecordFile().toString());
    		intent.putExtras(bundle);
    		setResult(EchengConstant.MovieRecorderViewActivity_SuccessResultCode, intent);
    		finish();
    	}
    	// Cleared even when isFinish blocked finishing, so a later release can try again.
    	success = false;
    }
}
