// Stand-in for L Dialogs' BaseDialog: written from this app's callers. A real Dialog whose views are built in code;
// holds the styling both dialogs share.
package uk.me.lewisdeane.ldialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the shared dialog shell in code: a titleless window holding a padded vertical layout,
 * dark or white per the Style and optionally right-to-left, with the title added first so
 * subclasses append their views below it.
 */
public abstract class BaseDialog extends Dialog {
    public enum Alignment { LEFT, CENTER, RIGHT }

    protected final LinearLayout root;

    protected BaseDialog(Context context, Style s) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(s.dark ? 0xFF303030 : Color.WHITE);
        if (s.rtl) root.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        root.addView(s.text(context, s.title, s.titleColor, s.titleSize, s.titleAlign));
        setContentView(root);
    }

    /** Options shared by both builders; an int colour is a colour resource id, a String a colour code. */
    public static class Style {
        final Context context;
        final String title;
        boolean dark, rtl;
        Typeface typeface;
        Alignment titleAlign = Alignment.LEFT;
        Integer titleColor;
        float titleSize = 20;

        Style(Context context, String title) {
            this.context = context;
            this.title = title;
        }

        int color(int res) {
            return context.getResources().getColor(res);
        }

        TextView text(Context c, CharSequence s, Integer color, float size, Alignment a) {
            TextView t = new TextView(c);
            t.setText(s);
            t.setTextSize(size);
            t.setTextColor(color != null ? color : dark ? Color.WHITE : Color.BLACK);
            if (typeface != null) t.setTypeface(typeface);
            t.setGravity(a == Alignment.CENTER ? Gravity.CENTER_HORIZONTAL : (a == Alignment.RIGHT) != rtl ? Gravity.RIGHT : Gravity.LEFT);
            return t;
        }

        public void darkTheme(boolean dark) {
            this.dark = dark;
        }

        public void rightToLeft(boolean rtl) {
            this.rtl = rtl;
        }

        public void typeface(Typeface typeface) {
            this.typeface = typeface;
        }

        public void titleAlignment(Alignment a) {
            titleAlign = a;
        }

        public void titleColor(String color) {
            titleColor = Color.parseColor(color);
        }

        public void titleTextSize(int size) {
            titleSize = size;
        }
    }
}
