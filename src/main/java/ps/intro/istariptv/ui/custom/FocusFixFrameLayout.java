package ps.intro.istariptv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class FocusFixFrameLayout extends FrameLayout {
    /**
     * Only the inflation constructor exists, so this is built from XML layouts.
     */
    public FocusFixFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Only clears focus while the layout is attached to a parent.
    @Override
    public void clearFocus() {
        ViewParent vp = getParent();
        // With no parent the call is skipped, leaving focus unchanged.
        if (vp != null)
            super.clearFocus();
    }
}
