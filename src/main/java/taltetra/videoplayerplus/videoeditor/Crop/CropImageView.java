package taltetra.videoplayerplus.videoeditor.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop rectangle over it. The rectangle starts as the
 * whole picture; a corner dragged by touch resizes it and a drag inside moves it. getCropRect
 * gives it in the bitmap's pixel space.
 */
public class CropImageView extends View {

    /**
     * The object is kept, not copied, so changes to a passed CropParam apply from the next touch.
     */
    public static class CropParam {
        /** Smallest side of the rectangle, in bitmap pixels. */
        public int minSize = 32;
        /** How far from a corner, in dp, a touch still takes that corner. */
        public int touchRadius = 24;
    }

    /**
     * Modes share hitTest's results: 0–3 are corners, 4 is a move and -1 is nothing. drag relies
     * on the corner numbering: an even number is a left corner, and a number below 2 is a top
     * corner.
     */
    static final int NONE = -1, MOVE = 4;

    Bitmap m_bitmap;
    CropParam m_param = new CropParam();
    /** The rectangle in bitmap pixels. */
    RectF m_crop = new RectF();
    /** Where the bitmap is drawn in the view: view = offset + bitmap * scale. */
    float m_fScale = 1f, m_fOffsetX, m_fOffsetY;
    int m_nMode = NONE;
    float m_fLastX, m_fLastY;

    Paint m_paintDim = new Paint();
    Paint m_paintLine = new Paint();
    Paint m_paintCorner = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paintDim.setColor(0x99000000);
        m_paintLine.setColor(Color.WHITE);
        m_paintLine.setStyle(Paint.Style.STROKE);
        // 2 dp converted to pixels for this screen.
        m_paintLine.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        m_paintCorner.setColor(0xFF29B6F6);
    }

    /**
     * A null param keeps the current parameters. The rectangle resets to the whole bitmap, or to
     * empty when the bitmap is null.
     */
    public void initialize(Bitmap bitmap, CropParam param) {
        m_bitmap = bitmap;
        if (param != null)
            m_param = param;
        if (bitmap != null)
            m_crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        else
            m_crop.setEmpty();
        // This drops a gesture in progress, so the new bitmap is not moved by the old drag.
        m_nMode = NONE;
        invalidate();
    }

    /**
     * The rectangle in the bitmap's pixels, inside the bitmap, with even width and height as
     * video encoders need them; empty when there is no bitmap.
     */
    public Rect getCropRect() {
        if (m_bitmap == null)
            return new Rect();
        // Left and top are rounded on their own. The width is then capped at what remains of the
        // bitmap, and & ~1 clears its low bit. For example, left 10 on a 101-wide bitmap caps the
        // width at 91, which becomes 90.
        int left = Math.max(0, Math.round(m_crop.left));
        int top = Math.max(0, Math.round(m_crop.top));
        int width = Math.min(Math.round(m_crop.width()), m_bitmap.getWidth() - left) & ~1;
        int height = Math.min(Math.round(m_crop.height()), m_bitmap.getHeight() - top) & ~1;
        return new Rect(left, top, left + width, top + height);
    }

    void updateFit() {
        // A zero bitmap side would give an infinite scale, so the last fit is kept.
        if (m_bitmap == null || m_bitmap.getWidth() == 0 || m_bitmap.getHeight() == 0)
            return;
        // Fit-centre: a 1000×500 bitmap in a 400×400 view gets scale min(0.4, 0.8) = 0.4. It is
        // drawn 400×200 with offsetY (400 − 200) / 2 = 100.
        m_fScale = Math.min((float) getWidth() / m_bitmap.getWidth(), (float) getHeight() / m_bitmap.getHeight());
        m_fOffsetX = (getWidth() - m_bitmap.getWidth() * m_fScale) / 2f;
        m_fOffsetY = (getHeight() - m_bitmap.getHeight() * m_fScale) / 2f;
    }

    RectF toView(RectF r) {
        return new RectF(m_fOffsetX + r.left * m_fScale, m_fOffsetY + r.top * m_fScale,
                m_fOffsetX + r.right * m_fScale, m_fOffsetY + r.bottom * m_fScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_bitmap == null || m_bitmap.isRecycled())
            return;
        // Recomputed on each draw, because the view's size may have changed since the last one.
        updateFit();
        RectF image = toView(new RectF(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight()));
        canvas.drawBitmap(m_bitmap, null, image, null);

        RectF crop = toView(m_crop);
        // dim what falls outside the rectangle
        canvas.drawRect(image.left, image.top, image.right, crop.top, m_paintDim);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, m_paintDim);
        // The side strips cover only the rectangle's height, so nothing is darkened twice where
        // they meet the top and bottom strips.
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, m_paintDim);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, m_paintDim);
        canvas.drawRect(crop, m_paintLine);

        // A 6 dp dot on each corner.
        float r = 6 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            // i follows hitTest's numbering: an even i is the left edge, and i < 2 is the top
            // edge.
            canvas.drawCircle(i % 2 == 0 ? crop.left : crop.right, i < 2 ? crop.top : crop.bottom, r, m_paintCorner);
        }
    }

    /**
     * Corner 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; MOVE inside; NONE elsewhere.
     */
    int hitTest(float x, float y) {
        RectF crop = toView(m_crop);
        float radius = m_param.touchRadius * getResources().getDisplayMetrics().density;
        int nearest = NONE;
        // Only corners within touchRadius qualify, and the closest of them wins. Squared distances
        // are compared, so no square root is needed. With <=, a tie goes to the later corner.
        float best = radius * radius;
        for (int i = 0; i < 4; i++) {
            float dx = x - (i % 2 == 0 ? crop.left : crop.right);
            float dy = y - (i < 2 ? crop.top : crop.bottom);
            if (dx * dx + dy * dy <= best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        // A corner takes priority over a move, even when the touch is inside the rectangle.
        if (nearest == NONE && crop.contains(x, y))
            return MOVE;
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_bitmap == null)
            return false;
        // The scale is refreshed here too, so a touch maps correctly even before the first draw
        // after a resize.
        updateFit();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_nMode = hitTest(x, y);
                m_fLastX = x;
                m_fLastY = y;
                // Returning false on a miss means this view receives no further events of the
                // gesture.
                return m_nMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (m_nMode == NONE)
                    return false;
                // Dividing by the scale turns view pixels into bitmap pixels: at scale 0.4, a 10
                // px finger move is 25 px.
                drag((x - m_fLastX) / m_fScale, (y - m_fLastY) / m_fScale);
                // The last point is updated even when drag clamps the change. The rectangle
                // therefore follows the finger's relative motion, not its position.
                m_fLastX = x;
                m_fLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_nMode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Applies a drag of (dx, dy) bitmap pixels to the grabbed part, keeping the rectangle inside
     * the bitmap and no smaller than minSize.
     */
    void drag(float dx, float dy) {
        float w = m_bitmap.getWidth(), h = m_bitmap.getHeight();
        // The minimum never exceeds the bitmap's shorter side. A 20×100 bitmap gets 20, so the
        // full-bitmap start already meets it.
        float min = Math.min(m_param.minSize, Math.min(w, h));
        RectF r = m_crop;
        if (m_nMode == MOVE) {
            // The step is clamped so the whole rectangle stays inside the bitmap. With left 5, a
            // dx of −10 becomes −5, and the size never changes.
            dx = Math.max(-r.left, Math.min(dx, w - r.right));
            dy = Math.max(-r.top, Math.min(dy, h - r.bottom));
            r.offset(dx, dy);
            return;
        }
        // Only the grabbed corner's two edges move. Each stays inside the bitmap and at least min
        // away from the opposite edge, so width and height never fall below min.
        if (m_nMode % 2 == 0)
            r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
        else
            r.right = Math.min(w, Math.max(r.right + dx, r.left + min));
        if (m_nMode < 2)
            r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
        else
            r.bottom = Math.min(h, Math.max(r.bottom + dy, r.top + min));
    }
}
