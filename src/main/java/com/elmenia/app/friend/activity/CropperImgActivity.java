/*
 * Lets the user crop and rotate one image, then saves it and returns its path. The image path and
 * a crop type arrive in the launching intent. Type 1 locks the crop to 16:9, type 2 locks it to
 * 1:1, and any other value leaves it free. The crop type is returned unchanged with the saved
 * path, so the caller knows what the crop was for.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.edmodo.cropper.CropImageView;
import com.lidroid.xutils.ViewUtils;

import utils.BitmapUtil;
import utils.L;
import utils.SaveBitmapUtil;
import utils.ScreenUtils;
import utils.ToastUtils;

public class CropperImgActivity extends BaseActivity {
    CropImageView mCropImageView;
    /**
     * Bounds used when decoding the source bitmap, so it fits the screen width and the height
     * between the title bar and bottom bar.
     */
    float maxhight, ScreenWidth;
    int cropType;

    @Override
    protected void initView() {
        setContentView(R.layout.cropperimagelayout);
        ViewUtils.inject(this);
        mCropImageView = (CropImageView) findViewById(R.id.cropperimglayout_CropImageView);
        // Screen height minus the status bar and the heights of the title and bottom layouts.
        maxhight = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this)
                - findViewById(R.id.cropperimglayout_titlelayout).getHeight() - findViewById(R.id.cropperimglayout_bottomlayout).getHeight();
        ScreenWidth = ScreenUtils.getScreenWidth(this);
        L.e("maxhight===" + maxhight);
        findViewById(R.id.cropperimglayout_cropp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saves the cropped bitmap to a file and gets back its path. Any exception
                    // here is reported with a toast asking for a different image.
                    String url = BitmapUtil.saveBitmapFile(mCropImageView.getCroppedImage());
                    L.e("裁剪后得到的url="+url);
                    Intent data = new Intent();
                    data.putExtra("imgurl", url);
                    data.putExtra("CropperImageType", cropType);
                    // Returns RESULT_OK with the path and the same CropperImageType it received.
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(CropperImgActivity.this,"图片过小，请换张图片再试");
                }
            }
        });
        findViewById(R.id.cropperimglayout_rotate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates the image by a further 90 degrees.
                mCropImageView.rotateImage(90);
            }
        });
        // Must run after maxhight and ScreenWidth are set, because decoding uses them as limits.
        setView(getIntent());
    }

    @Override
    protected void setView() {

    }

    protected void setView(Intent intent) {
        if (intent != null) {
            String imgurl = intent.getStringExtra("imgurl");
            // Decodes the file within the width and height limits before it is handed to the crop
            // view.
            Bitmap bm = SaveBitmapUtil.getBitmapFromFile(imgurl, ScreenWidth, maxhight);
            cropType = intent.getIntExtra("CropperImageType", 0);
            switch (cropType) {
                case 1:
                    mCropImageView.setFixedAspectRatio(true);
                    mCropImageView.setAspectRatio(16, 9);

                    break;
                case 2:
                    mCropImageView.setFixedAspectRatio(true);
                    mCropImageView.setAspectRatio(1, 1);

                    break;
            }

            mCropImageView.setImageBitmap(bm);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean setIsCanSwipe() {
        // Returns false, so BaseActivity does not allow swiping on this screen, unlike the other
        // screens here.
        return false;
    }
}
