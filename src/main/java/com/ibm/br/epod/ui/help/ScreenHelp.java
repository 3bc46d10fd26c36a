/*
 * Builds each step of a help tour as a ShowcaseView with the element's title and text, pointing at
 * its target or at nothing. It applies the element's drawer and the chosen style when given.
 * Clicks go to the base class's listener, and once a built view has hidden, the follow-up help, if
 * any, starts its own tour.
 */
package com.ibm.br.epod.ui.help;

import android.app.Activity;
import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;

/**
 * The help tour of a screen. When it closes, the next help given (a fragment's or a list's own
 * tour) starts.
 */
public class ScreenHelp extends ShowcaseViewHelp {

    /**
     * Fixed at construction; null means the tour simply ends.
     */
    private final ShowcaseViewHelp.Help next;
    /**
     * 0, the default, keeps the library's own style; it must be set before the views are built to
     * take effect.
     */
    private int style;

    public ScreenHelp(Activity activity, String labelClose) {
        this(activity, labelClose, null);
    }

    public ScreenHelp(Activity activity, String labelClose, ShowcaseViewHelp.Help next) {
        super(activity, labelClose);
        this.next = next;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public ShowcaseView buildShowcaseView(ShowcaseElement showcaseElement) {
        // An element without a target falls back to Target.NONE, so the step shows its text with
        // nothing highlighted.
        ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity())
                .setTarget(showcaseElement.getTarget() != null ? showcaseElement.getTarget() : Target.NONE)
                .setContentTitle(showcaseElement.getTitle())
                .setContentText(showcaseElement.getText())
                .setOnClickListener(this)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        // Waits for DidHide rather than Hide, so the next tour starts only after
                        // this view has gone.
                        if (next != null) {
                            next.callShowcaseView();
                        }
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }
                });
        // Without a drawer of its own, the element keeps the library's default highlight shape.
        if (showcaseElement.getShowcaseDrawer() != null) {
            builder.setShowcaseDrawer(showcaseElement.getShowcaseDrawer());
        }
        if (style != 0) {
            builder.setStyle(style);
        }
        return builder.build();
    }
}
