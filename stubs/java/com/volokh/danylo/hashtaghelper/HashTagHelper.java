// Stand-in for the HashTagHelper library (com.volokh.danylo.hashtaghelper), which is not served anywhere: a
// small real version. handle(TextView) colours every #tag (letters, digits, '_' after '#') and makes it
// clickable, reporting the tag without '#'; it colours again whenever the text changes.
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public final class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {

        private Creator() {
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    private final int hashTagWordColor;
    private final OnHashTagClickListener onHashTagClickListener;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Once a movement method or watcher is set, TextView keeps its text as a Spannable.
            if (text instanceof Spannable) {
                colorizeAllHashTags((Spannable) text);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.hashTagWordColor = color;
        this.onHashTagClickListener = listener;
    }

    public void handle(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.addTextChangedListener(textWatcher);
        // Set the current text again: it becomes Spannable and the watcher colours it.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
    }

    private void colorizeAllHashTags(Spannable text) {
        for (HashTagSpan span : text.getSpans(0, text.length(), HashTagSpan.class)) {
            text.removeSpan(span);
        }

        int length = text.length();
        int index = 0;
        while (index < length) {
            if (text.charAt(index) == '#') {
                int end = index + 1;
                while (end < length && isHashTagChar(text.charAt(end))) {
                    end++;
                }
                if (end > index + 1) {
                    String hashTag = text.subSequence(index + 1, end).toString();
                    text.setSpan(new HashTagSpan(hashTag), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index = end;
            } else {
                index++;
            }
        }
    }

    private static boolean isHashTagChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private final class HashTagSpan extends ClickableSpan {

        private final String hashTag;

        HashTagSpan(String hashTag) {
            this.hashTag = hashTag;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(hashTagWordColor);
        }

        @Override
        public void onClick(View widget) {
            onHashTagClickListener.onHashTagClicked(hashTag);
        }
    }
}
