/*
 * Runs a multi-step showcase tour on a single ShowcaseView. Elements are added in order, then show
 * builds the view from the first element through the subclass's buildShowcaseView and adds
 * previous, next and close buttons to it. position indexes the current element: the button
 * listeners move it and call setAnotherShowcase, which swaps title, text, target and drawer on the
 * same view and refreshes the buttons. Calling show again reuses the view and restarts from the
 * first element. Elements must be added before the first show, which throws IllegalStateException
 * on an empty list.
 */
package com.ibm.br.epod.util.showcase;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.ibm.br.epod.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class ShowcaseViewHelp implements View.OnClickListener {

    private static final String TAG = ShowcaseViewHelp.class.getName();

    private Activity activity;
    private List<ShowcaseElement> elements;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private Button btnClose;
    private ShowcaseView showcaseView;
    private String labelClose;
    /**
     * Index of the step on screen; the isFirst and isLast checks in the listeners keep it between
     * 0 and the last index.
     */
    private int position;

    public ShowcaseViewHelp(Activity activity) {
        this(activity, "Close");
    }

    public ShowcaseViewHelp(Activity activity, String labelClose) {
        this.init(activity, labelClose);
    }

    public void addElement(ShowcaseElement showcaseElement) {
        // isLast reads the list size on every click, so elements added after show can still be
        // reached with the next button.
        elements.add(showcaseElement);
    }

    private void init(Activity activity, String labelClose) {
        this.activity = activity;
        this.labelClose = labelClose;
        elements = new ArrayList<>();
        position = 0;
    }

    @Override
    public void onClick(View v) {
        // Hides the tour when this object is registered as a click listener.
        hide();
    }

    public abstract ShowcaseView buildShowcaseView(ShowcaseElement showcaseElement);

    private void updateStatusButtons() {
        // INVISIBLE rather than GONE keeps the button's space, so the next button does not shift
        // on the first or last step.
        btnPrevious.setVisibility(this.isFirst() ? View.INVISIBLE : View.VISIBLE);
        btnPrevious.setEnabled(!this.isFirst());
        btnPrevious.setClickable(!this.isFirst());
        btnNext.setVisibility(this.isLast() ? View.INVISIBLE : View.VISIBLE);
        btnNext.setEnabled(!this.isLast());
        btnNext.setClickable(!this.isLast());
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setEnabled(true);
    }

    private boolean isFirst() {
        return position == 0;
    }

    private boolean isLast() {
        // With a single element, isFirst and isLast are both true, so both arrows are hidden and
        // only the close button remains.
        return position == (elements.size() - 1);
    }

    private void setAnotherShowcase(ShowcaseElement showcaseElement) {
        showcaseView.setContentTitle(showcaseElement.getTitle());
        showcaseView.setContentText(showcaseElement.getText());
        showcaseView.setShowcase(showcaseElement.getTarget(), true);
        try {
            // The drawer setter is not public in ShowcaseView
            Method method = showcaseView.getClass().getDeclaredMethod("setShowcaseDrawer", ShowcaseDrawer.class);
            method.setAccessible(true);
            method.invoke(showcaseView, showcaseElement.getShowcaseDrawer());
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // The buttons are refreshed here because the caller has already moved position before this
        // call.
        updateStatusButtons();
    }

    private void hide() {
        showcaseView.hide();
    }

    public void show() {
        if (showcaseView == null) {
            if (elements.isEmpty()) {
                throw new IllegalStateException("Have to one or more element showcase");
            }
            // The first build uses element 0, which matches position, set to 0 by init.
            showcaseView = this.buildShowcaseView(elements.get(0));
            createAndConfigButtons();
            updateStatusButtons();
        } else {
            // Reopening the tour always starts again from the first step.
            position = 0;
            setAnotherShowcase(elements.get(position));
        }
        // A view that is already on screen is not shown a second time.
        if (!showcaseView.isShowing()) {
            showcaseView.show();
        }
    }

    private void createAndConfigButtons() {
        btnPrevious = (ImageButton) LayoutInflater.from(showcaseView.getContext()).inflate(R.layout.button_showcaseview_previous, null);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFirst()) {
                    // The pre-decrement moves position before the lookup; for example position 2
                    // shows element 1 and leaves position at 1.
                    ShowcaseViewHelp.this.setAnotherShowcase(elements.get(--position));
                }
            }
        });
        btnNext = (ImageButton) LayoutInflater.from(showcaseView.getContext()).inflate(R.layout.button_showcaseview_next, null);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last step, next closes the tour instead of moving past the end of the
                // list.
                if (isLast()) {
                    ShowcaseViewHelp.this.hide();
                    return;
                }
                // For example, position 0 in a three-element tour becomes 1 and shows the second
                // element.
                ShowcaseViewHelp.this.setAnotherShowcase(elements.get(++position));
            }
        });
        btnClose = (Button) LayoutInflater.from(showcaseView.getContext()).inflate(R.layout.showcase_button, null);
        btnClose.setText(labelClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowcaseViewHelp.this.hide();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The margins are in pixels: 12 from the right edge and 60 from the bottom.
        layoutParams.setMargins(0, 0, 12, 60);
        LinearLayout buttonLayout = new LinearLayout(showcaseView.getContext());
        buttonLayout.setLayoutParams(layoutParams);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout oLayoutButtons = new LinearLayout(showcaseView.getContext());
        oLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
        oLayoutButtons.addView(btnPrevious);
        oLayoutButtons.addView(btnNext);
        buttonLayout.addView(oLayoutButtons);
        buttonLayout.addView(btnClose);

        showcaseView.addView(buttonLayout);
        // Hides the ShowcaseView's own button so only the three controls added here are shown.
        showcaseView.hideButton();
    }

    public interface Help {
        void callShowcaseView();
    }

    public Activity getActivity() {
        return activity;
    }

}
