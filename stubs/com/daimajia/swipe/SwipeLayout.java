// Small replacement for the daimajia swipe library's SwipeLayout (not served here): a row whose first
// child lies under its last child (the surface); open() slides the surface aside to reveal the child
// under it, close() puts it back.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {
        LayDown, PullOut
    }

    private ShowMode showMode = ShowMode.PullOut;
    private boolean open;
    private Runnable onOpenListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public boolean isOpen() {
        return open;
    }

    /** Called when this row opens; the swipe adapter's item manager uses it to close the others. */
    public void setOnOpenListener(Runnable onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    public void open() {
        View bottom = getChildAt(0);
        View surface = getChildAt(getChildCount() - 1);
        if (onOpenListener != null) onOpenListener.run();
        open = true;
        surface.setTranslationX(-bottom.getWidth());
    }

    public void close() {
        open = false;
        getChildAt(getChildCount() - 1).setTranslationX(0);
    }
}
