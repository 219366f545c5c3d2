package com.gallaren.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A text box for a topic's keywords, written as "#word" separated by spaces (or commas). getTags
 * returns the words as typed; setTags writes each word with a leading "#".
 */
public class KeyWordEditView extends EditText {

    private Context context;

    public KeyWordEditView(Context context) {
        super(context);
        this.context = context;
    }

    public KeyWordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyWordEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The screen the box belongs to.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setTags(List<String> tags) {
        StringBuilder sb = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (tag == null || tag.trim().length() == 0) {
                    continue;
                }
                String word = tag.trim();
                sb.append(word.startsWith("#") ? word : "#" + word).append(' ');
            }
        }
        setText(sb.toString());
        setSelection(length());
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<String>();
        String[] words = getText().toString().split("[\\s,，]+");
        for (String word : words) {
            if (word.length() > 0 && !word.equals("#")) {
                tags.add(word);
            }
        }
        return tags;
    }
}
