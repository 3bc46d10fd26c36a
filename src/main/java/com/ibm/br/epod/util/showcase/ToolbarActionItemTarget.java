/*
 * Showcase target that points at a control inside a Toolbar. With a menu item id it targets that
 * item's view; the one-argument constructor stores -1, which selects the navigation button
 * instead. The view is looked up again on every getPoint call, so the point follows the toolbar's
 * current layout.
 */
package com.ibm.br.epod.util.showcase;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.lang.reflect.Field;

public class ToolbarActionItemTarget implements Target {
    private final Toolbar toolbar;
    private final int menuItemId;

    public ToolbarActionItemTarget(Toolbar toolbar) {
        this.toolbar = toolbar;
        // -1 selects the navigation button in getPoint.
        this.menuItemId = -1;
    }

    public ToolbarActionItemTarget(Toolbar toolbar, int menuItemId) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    @Override
    public Point getPoint() {
        // The view is looked up on each call, so the menu item must already be in the toolbar when
        // the showcase asks for its point.
        ViewTarget targetView = menuItemId == -1
                ? navigationButtonViewTarget(toolbar)
                : new ViewTarget(toolbar.findViewById(menuItemId));
        return targetView.getPoint();
    }

    private ViewTarget navigationButtonViewTarget(Toolbar toolbar) throws MissingViewException {
        try {
            // The navigation button is only reachable through the private Toolbar field
            Field field = Toolbar.class.getDeclaredField("mNavButtonView");
            field.setAccessible(true);
            View view = (View) field.get(toolbar);
            return new ViewTarget(view);
        } catch (NoSuchFieldException nsfe) {
            // Both reflection failures are wrapped in the unchecked MissingViewException, so
            // getPoint needs no throws clause and callers see a runtime exception.
            throw new MissingViewException(nsfe);
        } catch (IllegalAccessException iea) {
            throw new MissingViewException(iea);
        }
    }

    public static class MissingViewException extends RuntimeException {
        public MissingViewException(Throwable cause) {
            super(cause);
        }
    }
}
