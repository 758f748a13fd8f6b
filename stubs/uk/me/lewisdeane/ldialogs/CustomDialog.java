// Stand-in for L Dialogs' CustomDialog: written from this app's callers. Title, content, an optional custom view
// and confirm/cancel buttons that call the ClickListener (the caller dismisses).
package uk.me.lewisdeane.ldialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Adds an optional content line, a slot for a caller's view and a right-aligned button row to the
 * base layout; taps go to whatever listener is set later, and neither button dismisses the dialog
 * itself.
 */
public class CustomDialog extends BaseDialog {
    public interface ClickListener {
        void onConfirmClick();
        void onCancelClick();
        void onNeutralClick();
    }

    private final FrameLayout custom;
    private ClickListener listener;

    CustomDialog(final Builder b) {
        super(b.context, b);
        Context c = b.context;
        if (b.content != null) root.addView(b.text(c, b.content, b.contentColor, b.contentSize, b.titleAlign));
        custom = new FrameLayout(c);
        root.addView(custom);
        LinearLayout row = new LinearLayout(c);
        row.setGravity(android.view.Gravity.RIGHT);
        if (b.negative != null) row.addView(button(b, b.negative, b.negativeColor, null, false));
        row.addView(button(b, b.positive, b.positiveColor, b.positiveBackground, true));
        root.addView(row);
    }

    private Button button(Builder b, String text, Integer color, Integer background, final boolean confirm) {
        Button v = new Button(b.context);
        v.setText(text);
        v.setTextSize(b.buttonSize);
        v.setTextColor(color != null ? color : b.dark ? Color.WHITE : Color.BLACK);
        if (b.typeface != null) v.setTypeface(b.typeface);
        if (background != null) v.setBackgroundResource(background);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener == null) return;
                if (confirm) listener.onConfirmClick(); else listener.onCancelClick();
            }
        });
        return v;
    }

    public void setCustomView(View view) {
        custom.removeAllViews();
        custom.addView(view);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public static class Builder extends Style {
        final String positive;
        String content, negative;
        Integer contentColor, positiveColor, negativeColor, positiveBackground;
        float contentSize = 16, buttonSize = 14;

        public Builder(Context context, String title, String positiveText) {
            super(context, title);
            positive = positiveText;
        }

        public void content(String content) {
            this.content = content;
        }

        public void negativeText(String text) {
            negative = text;
        }

        public void contentTextSize(int size) {
            contentSize = size;
        }

        public void buttonTextSize(int size) {
            buttonSize = size;
        }

        public void contentColor(int res) {
            contentColor = color(res);
        }

        public void positiveColor(String color) {
            positiveColor = Color.parseColor(color);
        }

        public void negativeColor(String color) {
            negativeColor = Color.parseColor(color);
        }

        public void positiveBackground(int res) {
            positiveBackground = res;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
