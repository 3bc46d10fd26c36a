package com.ibm.br.epod.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ibm.br.epod.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ImageView with clickable areas read from a map resource in res/xml:
 * <pre>
 * &lt;map width="240" height="160"&gt;
 *     &lt;area shape="rect" coords="left,top,right,bottom" name="..."/&gt;
 *     &lt;area shape="circle" coords="centerX,centerY,radius" name="..."/&gt;
 *     &lt;area shape="poly" coords="x1,y1,x2,y2,x3,y3,..." name="..."/&gt;
 * &lt;/map&gt;
 * </pre>
 * Coordinates are in the map's width x height space, which is stretched over the drawable as
 * shown. An area's id is its index in the map (0 for the first area). Every attribute of an area
 * can be read with getAreaAttribute; "name" is the text of its bubble. In a layout the map is given
 * by the map attribute and the image by android:src.
 */
public class ImageMap extends ImageView {

    private static final String TAG = ImageMap.class.getName();

    private final List<OnImageMapClickedHandler> handlers = new ArrayList<>();

    private final List<Area> areas = new ArrayList<>();

    private float mapWidth;

    private float mapHeight;

    /**
     * -1 while no bubble is shown.
     */
    private int bubbleAreaId = -1;

    private String bubbleText;

    /**
     * Where the bubble was last drawn, in view coordinates. A tap inside it is a bubble click.
     */
    private final RectF bubbleRect = new RectF();

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageMap(Context context) {
        this(context, null);
    }

    public ImageMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageMap, defStyleAttr, 0);
        int mapId = a.getResourceId(R.styleable.ImageMap_map, 0);
        a.recycle();
        if (mapId != 0) {
            loadMap(mapId);
        }
    }

    public void addOnImageMapClickedHandler(OnImageMapClickedHandler handler) {
        handlers.add(handler);
    }

    /**
     * Loads the map resource with this name from res/xml. A missing map leaves no areas, so taps
     * do nothing. Any bubble shown for the previous map is removed.
     */
    @SuppressLint("DiscouragedApi")
    public void loadMap(String name) {
        int mapId = getResources().getIdentifier(name, "xml", getContext().getPackageName());
        if (mapId == 0) {
            Log.d(TAG, "Image map not found: " + name);
            areas.clear();
            hideBubble();
            return;
        }
        loadMap(mapId);
    }

    private void loadMap(int mapId) {
        areas.clear();
        hideBubble();
        mapWidth = 0;
        mapHeight = 0;
        XmlResourceParser parser = getResources().getXml(mapId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("map".equals(parser.getName())) {
                    // Read as text: aapt stores plain numbers as integers.
                    String width = parser.getAttributeValue(null, "width");
                    String height = parser.getAttributeValue(null, "height");
                    mapWidth = width == null ? 0 : Float.parseFloat(width);
                    mapHeight = height == null ? 0 : Float.parseFloat(height);
                } else if ("area".equals(parser.getName())) {
                    Map<String, String> attributes = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    areas.add(new Area(attributes));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Image map could not be read", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Returns the attribute of the area with this id, or null when the area or the attribute does
     * not exist.
     */
    public String getAreaAttribute(int areaId, String attribute) {
        if (areaId < 0 || areaId >= areas.size()) {
            return null;
        }
        return areas.get(areaId).attributes.get(attribute);
    }

    /**
     * Shows a bubble with the area's name over the area.
     */
    public void showBubble(int areaId) {
        showBubble(getAreaAttribute(areaId, "name"), areaId);
    }

    /**
     * Shows a bubble with this text over the area; it replaces any bubble shown before.
     */
    public void showBubble(String text, int areaId) {
        bubbleText = text;
        bubbleAreaId = areaId;
        invalidate();
    }

    private void hideBubble() {
        bubbleAreaId = -1;
        bubbleText = null;
        bubbleRect.setEmpty();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbleAreaId < 0 || bubbleAreaId >= areas.size() || bubbleText == null || getDrawable() == null) {
            bubbleRect.setEmpty();
            return;
        }
        // The bubble is centred on the area, kept inside the view.
        RectF bounds = areas.get(bubbleAreaId).bounds;
        float[] center = toView(bounds.centerX(), bounds.centerY());
        float padding = textPaint.getTextSize() / 2;
        float width = textPaint.measureText(bubbleText) + 2 * padding;
        float height = textPaint.descent() - textPaint.ascent() + 2 * padding;
        float left = Math.max(0, Math.min(center[0] - width / 2, getWidth() - width));
        float top = Math.max(0, Math.min(center[1] - height / 2, getHeight() - height));
        bubbleRect.set(left, top, left + width, top + height);

        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(Color.WHITE);
        canvas.drawRoundRect(bubbleRect, padding, padding, bubblePaint);
        bubblePaint.setStyle(Paint.Style.STROKE);
        bubblePaint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(bubbleRect, padding, padding, bubblePaint);
        canvas.drawText(bubbleText, left + padding, top + padding - textPaint.ascent(), textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        if (bubbleAreaId >= 0 && bubbleRect.contains(event.getX(), event.getY())) {
            int areaId = bubbleAreaId;
            for (OnImageMapClickedHandler handler : handlers) {
                handler.onBubbleClicked(areaId);
            }
            return true;
        }
        float[] point = toMap(event.getX(), event.getY());
        if (point != null) {
            for (int id = 0; id < areas.size(); id++) {
                if (areas.get(id).contains(point[0], point[1])) {
                    for (OnImageMapClickedHandler handler : handlers) {
                        handler.onImageMapClicked(id, this);
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * View coordinates to map coordinates: through the inverse of the image matrix into the
     * drawable's bounds, then scaled from the bounds to the map size. Null without a drawable.
     */
    private float[] toMap(float x, float y) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Rect drawableBounds = drawable.getBounds();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        point[0] = point[0] * getMapWidth(drawable) / drawableBounds.width();
        point[1] = point[1] * getMapHeight(drawable) / drawableBounds.height();
        return point;
    }

    /**
     * The reverse of toMap.
     */
    private float[] toView(float x, float y) {
        Drawable drawable = getDrawable();
        Rect drawableBounds = drawable.getBounds();
        float[] point = {x * drawableBounds.width() / getMapWidth(drawable), y * drawableBounds.height() / getMapHeight(drawable)};
        getImageMatrix().mapPoints(point);
        point[0] += getPaddingLeft();
        point[1] += getPaddingTop();
        return point;
    }

    /**
     * A map without a width uses the drawable's own size.
     */
    private float getMapWidth(Drawable drawable) {
        return mapWidth > 0 ? mapWidth : drawable.getIntrinsicWidth();
    }

    private float getMapHeight(Drawable drawable) {
        return mapHeight > 0 ? mapHeight : drawable.getIntrinsicHeight();
    }

    /**
     * One clickable area: its attributes as written in the map, its shape and its bounds.
     */
    private static class Area {

        private final Map<String, String> attributes;

        private final String shape;

        private final float[] coords;

        private final RectF bounds = new RectF();

        Area(Map<String, String> attributes) {
            this.attributes = attributes;
            this.shape = attributes.get("shape") == null ? "rect" : attributes.get("shape");
            String[] values = attributes.get("coords") == null ? new String[0] : attributes.get("coords").split(",");
            this.coords = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                coords[i] = Float.parseFloat(values[i].trim());
            }
            if ("circle".equals(shape) && coords.length >= 3) {
                bounds.set(coords[0] - coords[2], coords[1] - coords[2], coords[0] + coords[2], coords[1] + coords[2]);
            } else if ("poly".equals(shape) && coords.length >= 2) {
                bounds.set(coords[0], coords[1], coords[0], coords[1]);
                for (int i = 2; i + 1 < coords.length; i += 2) {
                    bounds.union(coords[i], coords[i + 1]);
                }
            } else if (coords.length >= 4) {
                bounds.set(coords[0], coords[1], coords[2], coords[3]);
            }
        }

        boolean contains(float x, float y) {
            if ("circle".equals(shape)) {
                if (coords.length < 3) {
                    return false;
                }
                float dx = x - coords[0];
                float dy = y - coords[1];
                return dx * dx + dy * dy <= coords[2] * coords[2];
            }
            if ("poly".equals(shape)) {
                // Even-odd rule: a ray from the point crosses the edges an odd number of times
                // when the point is inside.
                boolean inside = false;
                int n = coords.length / 2;
                for (int i = 0, j = n - 1; i < n; j = i++) {
                    float xi = coords[2 * i], yi = coords[2 * i + 1];
                    float xj = coords[2 * j], yj = coords[2 * j + 1];
                    if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                        inside = !inside;
                    }
                }
                return inside;
            }
            return bounds.contains(x, y);
        }
    }

    /**
     * Receives taps on the areas and on the bubble. The id is the area's index in the map.
     */
    public interface OnImageMapClickedHandler {

        void onImageMapClicked(int id, ImageMap imageMap);

        void onBubbleClicked(int id);
    }
}
