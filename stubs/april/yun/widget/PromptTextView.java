package april.yun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for april.yun's PromptTextView (a tab strip library no registry serves): a TextView.
 */
public class PromptTextView extends TextView {

    public PromptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
