/*
 * A search box that inflates an edit field and a clear icon into itself. A keyboard action with
 * non-empty text passes the keyword to the SearchListener and hides the soft keyboard; with empty
 * text it shows a toast asking for input. A text watcher shows the clear icon only while the field
 * has text, and tapping the icon empties the field, which in turn hides the icon again.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;

public class SearchView extends LinearLayout implements View.OnClickListener {
    LayoutInflater inflater = null;
    EditText searchEditText;
    ImageView clearImage;
    Context context;
    SearchListener searchListener = null;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Inflating with this view as root makes the layout's views its children, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.view_search, this);

        searchEditText = (EditText) findViewById(R.id.search_edittext);
        clearImage = (ImageView) findViewById(R.id.clear_img);
        clearImage.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.debug("onEditorAction");
                String keyword = v.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    // With no listener set, a non-empty keyword is dropped and the keyboard stays
                    // open.
                    if (searchListener != null) {
                        Logger.debug("search keyword:" + keyword);
                        searchListener.onSearch(keyword);
                        InputMethodManager imm = (InputMethodManager) SearchView.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SearchView.this.getWindowToken(), 0);
                    }
                } else {
                    ToastUtils.show(SearchView.this.context, R.string.input_search_content);
                }

                return true;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the edit field's width
                // doesn't change as text appears or is cleared.
                String keyword = s.toString();
                if (keyword != null && !keyword.equals("")) {
                    clearImage.setVisibility(VISIBLE);
                } else {
                    clearImage.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * setText fires the text watcher, so the clear icon shows whenever the default keyword is
     * non-empty.
     */
    public void setDefaultKeyword(String defaultKeyword) {
        searchEditText.setText(defaultKeyword);
    }

    public void setSearchActionListener(SearchListener listener) {
        searchListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon registers this view as its click listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.clear_img:
                if (searchEditText != null) {
                    searchEditText.setText("");
                }
                break;
        }
    }

    public interface SearchListener {
        public void onSearch(String keyword);
    }
}
