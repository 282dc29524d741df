/*
 * Builds the emoji grid the first time the layout is attached, pins it to the bottom and hides it.
 * On each attach it finds the emoji button anywhere in the window's view tree and makes it a
 * toggle: a tap closes an open panel, or else hides the soft keyboard and shows the panel. A tap
 * in the grid goes into whichever view holds focus at that moment.
 */
package com.elmenia.app.community.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elmenia.app.R;

/**
 * Layout with an emoji panel at its bottom. The screen's emoji button (ll_publish_emoji) opens
 * and closes the panel; a tapped emoji goes into the focused text field at its cursor.
 */
public class FaceRelativeLayout extends RelativeLayout {
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 28;
    private GridView faceView;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard stops a second attach from adding a second grid; the button's listener is
        // still set again each time, replacing the earlier one.
        if (faceView == null) {
            faceView = makeFaceView();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(faceView, params);
        }
        // Searched from the root view, so the button may sit anywhere in the window; without it
        // the panel can never be opened.
        View button = getRootView().findViewById(R.id.ll_publish_emoji);
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hideFaceView()) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        faceView.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    private GridView makeFaceView() {
        final String[] faces = new String[EMOJI_COUNT];
        for (int i = 0; i < EMOJI_COUNT; i++) {
            // Character.toChars gives one or two chars per code point, so each entry is a whole
            // String for the code points FIRST_EMOJI to FIRST_EMOJI + 27.
            faces[i] = new String(Character.toChars(FIRST_EMOJI + i));
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setBackgroundColor(0xFFF2F2F2);
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, faces));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View focus = getRootView().findFocus();
                if (focus instanceof EditText) {
                    EditText editText = (EditText) focus;
                    // getSelectionStart gives -1 when the field has no selection; clamping to 0
                    // inserts at the start instead of throwing.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(start, faces[position]);
                }
            }
        });
        grid.setVisibility(GONE);
        return grid;
    }

    /**
     * Closes the emoji panel. Returns true if it was open.
     */
    public boolean hideFaceView() {
        if (faceView != null && faceView.getVisibility() == VISIBLE) {
            faceView.setVisibility(GONE);
            return true;
        }
        return false;
    }
}
