// Stand-in for nereo's MultiImageSelectorActivity: lists the device's MediaStore images in a grid and returns the picked paths.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;

    private final List<String> images = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        // This stub ignores EXTRA_SHOW_CAMERA, while the library puts a camera cell first in the
        // grid when it is set.
        final boolean single = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == MODE_SINGLE;
        if (getIntent().getStringArrayListExtra("default_list") != null) {
            selected = new ArrayList<String>(getIntent().getStringArrayListExtra("default_list"));
        }
        // This stub queries on the main thread and shows one flat list, while the library loads
        // images in the background and groups them into folders.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        done.setVisibility(single ? View.GONE : View.VISIBLE);
        root.addView(done);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setPadding(40, 40, 40, 40);
        root.addView(empty);
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setEmptyView(empty);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public String getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(MultiImageSelectorActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(8, 8, 8, 8);
                view.setBackgroundColor(selected.contains(getItem(position)) ? Color.rgb(33, 150, 243) : Color.TRANSPARENT);
                view.setImageBitmap(decode(getItem(position), cell, cell));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (single) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(path);
                    finishWith(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多只能选" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    /** Hands back the paths together with the extras the caller sent (its AttributeKey among them). */
    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    /** The image file scaled down by a power of two to about width x height. */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
