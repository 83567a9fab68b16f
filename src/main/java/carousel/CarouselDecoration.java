/*
 * Draws debug lines for a carousel as a RecyclerView item decoration. For each entry in keylines
 * it sets a paint colour, asks the CarouselLayoutManager whether it runs vertically, and draws one
 * segment at x 0 or y 0. The segment's ends come from the manager's AnchorState in field p, using
 * that state's anchorMode to pick which manager values bound it. The keylines list starts empty,
 * so nothing is drawn until another list is assigned.
 */
package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import c0.N_2;
import c0.Q_2;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDecoration extends N_2 {
    public final Paint paint = new Paint();
    /**
     * The list starts empty and unmodifiable, so the loop in c() draws nothing until a new list is
     * stored here.
     */
    public List keylines = Collections.unmodifiableList((new ArrayList()));

    public CarouselDecoration() {
        this.paint.setStrokeWidth(5.0F);
        // Start colour; c() replaces both the width and the colour before any line is drawn.
        this.paint.setColor(-65281);
    }

    @Override
    public final void c(Canvas canvas, RecyclerView parent) {
        // The stroke width is read from a dimension resource on every draw, overriding the 5 set
        // in the constructor.
        this.paint.setStrokeWidth(parent.getResources().getDimension(2131165423));

        // The segment's ends depend only on the layout manager, not on the keyline, so each entry
        // redraws the same segment.
        for (KeyLine keyline : (List<KeyLine>) this.keylines) {
            ThreadLocal tempArray = C.a_2.a;

            // Blend magenta towards blue with a fixed fraction of 0
            float weight = 1.0F - 0.0F;
            float a1 = (float) Color.alpha(-65281) * weight;
            float a2 = (float) Color.alpha(-16776961) * 0.0F + a1;
            float r1 = (float) Color.red(-65281) * weight;
            float r2 = (float) Color.red(-16776961) * 0.0F + r1;
            float g1 = (float) Color.green(-65281) * weight;
            float g2 = (float) Color.green(-16776961) * 0.0F + g1;
            float b1 = (float) Color.blue(-65281) * weight;
            float b2 = (float) Color.blue(-16776961) * 0.0F + b1;

            // With a blend weight of 1 and a fraction of 0, each channel is the start colour's own
            // value, e.g. alpha 255 * 1 + blue's alpha * 0 = 255.
            this.paint.setColor(Color.argb((int) a2, (int) r2, (int) g2, (int) b2));
            // A true result from E0() takes the branch that draws along x 0; a false result falls
            // through to the branch that draws along y 0.
            boolean isVertical = ((CarouselLayoutManager) parent.getLayoutManager()).E0();
            int start = 0;
            if (isVertical) {
                AnchorState state = ((CarouselLayoutManager) parent.getLayoutManager()).p;
                // Mode 0 keeps the start at 0; any other mode starts at the manager's E() value.
                switch (state.anchorMode) {
                    case 0:
                        break;
                    default:
                        start = state.manager.E();
                        break;
                }
                float startY = (float) start;
                AnchorState endState = ((CarouselLayoutManager) parent.getLayoutManager()).p;
                int endMode = endState.anchorMode;
                Q_2 manager = endState.manager;
                int end;
                // Mode 0 ends at the manager's o field; other modes subtract B() from it.
                switch (endMode) {
                    case 0:
                        end = manager.o;
                        break;
                    default:
                        end = manager.o - manager.B();
                        break;
                }
                float endY = (float) end;
                canvas.drawLine(0.0F, startY, 0.0F, endY, this.paint);
                // Skips the other branch so each keyline draws exactly one segment.
                continue;
            }

            AnchorState state = ((CarouselLayoutManager) parent.getLayoutManager()).p;
            // Mode 0 starts at the manager's C() value; other modes keep 0. The end reuses
            // getEndScroll(), which has its own mode split.
            switch (state.anchorMode) {
                case 0:
                    start = state.manager.C();
                    break;
                default:
                    break;
            }
            float startX = (float) start;
            float endX = (float) ((CarouselLayoutManager) parent.getLayoutManager()).p.getEndScroll();
            canvas.drawLine(startX, 0.0F, endX, 0.0F, this.paint);
        }

    }
}
