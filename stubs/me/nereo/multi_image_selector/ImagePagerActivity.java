// Stand-in for nereo's ImagePagerActivity: pages through the given image paths, lets the user remove some, and hands the rest back as "imgurls".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class ImagePagerActivity extends Activity {
    /** Size the images are decoded at; the caller sets it from the tapped thumbnail. */
    public static ImageSize imageSize;

    private ArrayList<String> urls;
    private ViewPager pager;
    private Button delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra("imgurls");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        delete = new Button(this);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urls.remove(pager.getCurrentItem());
                if (urls.isEmpty()) {
                    finish();
                } else {
                    pager.getAdapter().notifyDataSetChanged();
                    showPage();
                }
            }
        });
        root.addView(delete);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(ImagePagerActivity.this);
                int width = imageSize != null ? imageSize.getWidth() : container.getResources().getDisplayMetrics().widthPixels;
                int height = imageSize != null ? imageSize.getHeight() : container.getResources().getDisplayMetrics().heightPixels;
                view.setImageBitmap(MultiImageSelectorActivity.decode(urls.get(position), width, height));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        showPage();
    }

    private void showPage() {
        delete.setText("删除 " + (pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    /** Every way out hands back the remaining paths and the caller's extras. */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putStringArrayListExtra("imgurls", urls));
        super.finish();
    }
}
