/*
 * Describes one step of a showcase tour: the target to highlight, a title and text, and the drawer
 * that paints the highlight. Constructors without a target use Target.NONE. Constructors without a
 * drawer build a MaterialShowcaseDrawer from the static application context, so they need that
 * context to be set. ShowcaseViewOval is another drawer that clears a fixed-size oval centred on
 * the target, and it is created through its Builder, which takes its default size from dimension
 * resources.
 */
package com.ibm.br.epod.util.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.github.amlcurran.showcaseview.MaterialShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.github.amlcurran.showcaseview.targets.Target;
import com.ibm.br.epod.R;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

public class ShowcaseElement {
    private static final String TAG = ShowcaseElement.class.getName();

    private Target target;
    private String title;
    private String text;
    private ShowcaseDrawer showcaseDrawer;

    public ShowcaseElement(Target target, String title, String text) {
        this.target = target;
        this.title = title;
        this.text = text;
        // Reads the static application context, so this needs ApplicationResourceProvider.onCreate
        // to have run first.
        this.showcaseDrawer = new MaterialShowcaseDrawer(ApplicationResourceProvider.getContext().getResources());
    }

    public ShowcaseElement(Target target, String title, String text, ShowcaseDrawer showcaseDrawer) {
        this.target = target;
        this.title = title;
        this.text = text;
        this.showcaseDrawer = showcaseDrawer;
    }

    public ShowcaseElement(String title, String text) {
        // Target.NONE means the step shows only title and text, with no view highlighted.
        this.target = Target.NONE;
        this.title = title;
        this.text = text;
        this.showcaseDrawer = new MaterialShowcaseDrawer(ApplicationResourceProvider.getContext().getResources());
    }

    public ShowcaseElement(String title, String text, ShowcaseDrawer showcaseDrawer) {
        this.target = Target.NONE;
        this.title = title;
        this.text = text;
        this.showcaseDrawer = showcaseDrawer;
    }

    public ShowcaseDrawer getShowcaseDrawer() {
        return showcaseDrawer;
    }

    public Target getTarget() {
        return target;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public static class ShowcaseViewOval implements ShowcaseDrawer {

        private float width;
        private float height;

        private Paint eraserPaint;
        private Paint basicPaint;

        private RectF renderRect;

        private int backgroundColor;


        /**
         * Private, so instances come only from the Builder.
         */
        private ShowcaseViewOval(float width, float height) {
            this.width = width;
            this.height = height;
            init();
        }

        private void init() {
            eraserPaint = new Paint();
            // 0xFFFFFF has alpha 0 in its top byte, and setAlpha(0) keeps it fully transparent.
            eraserPaint.setColor(0xFFFFFF);
            eraserPaint.setAlpha(0);
            // MULTIPLY with a fully transparent source gives a result alpha of source alpha times
            // destination alpha, which is 0, so drawing the oval clears those buffer pixels and
            // lets the screen show through.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            eraserPaint.setAntiAlias(true);
            basicPaint = new Paint();
            renderRect = new RectF();
        }

        @Override
        public void setShowcaseColour(int showcaseColour) {
            // The oval has no coloured ring, so the showcase colour is ignored.
            Log.d(TAG, "Do nothing");
        }

        @Override
        public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
            Canvas bufferCanvas = new Canvas(buffer);
            // The rectangle is centred on the target point; for example width 200 and height 100
            // at (300, 400) give left 200, right 400, top 350 and bottom 450. scaleMultiplier is
            // ignored.
            renderRect.left = x - width / 2;
            renderRect.right = x + width / 2;
            renderRect.top = y - height / 2;
            renderRect.bottom = y + height / 2;
            bufferCanvas.drawOval(renderRect, eraserPaint);
        }

        @Override
        public void erase(Bitmap bitmapBuffer) {
            // Fills the buffer with the colour set through setBackgroundColour; until that call
            // the field is 0, which is fully transparent.
            bitmapBuffer.eraseColor(backgroundColor);
        }

        @Override
        public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
            canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
        }

        @Override
        public float getBlockedRadius() {
            // Reports the full width, not half of it, as the blocked radius.
            return width;
        }

        @Override
        public int getShowcaseHeight() {
            // The float size is truncated when cast to int; for example 120.7 gives 120.
            return (int) height;
        }

        @Override
        public int getShowcaseWidth() {
            return (int) width;
        }

        @Override
        public void setBackgroundColour(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public static class Builder {

            /**
             * These defaults read resources as soon as the Builder is created, so the application
             * context must already be set.
             */
            private float width = ApplicationResourceProvider.getContext().getResources().getDimension(R.dimen.showcase_oval_width);
            private float height = ApplicationResourceProvider.getContext().getResources().getDimension(R.dimen.showcase_oval_height);

            public Builder setWidthOftheScreenWidthSize() {
                // Whichever width setter runs last wins, so a later setWidth overrides this.
                this.width = ScreenUtil.getScreenWidth();
                return this;
            }

            public ShowcaseViewOval build() {
                return new ShowcaseViewOval(width, height);
            }

            public Builder setHeight(float height) {
                this.height = height;
                return this;
            }

            public Builder setWidth(float width) {
                this.width = width;
                return this;
            }
        }


    }
}
