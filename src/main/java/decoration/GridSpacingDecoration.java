/*
 * Every item gets half the spacing on all four sides. Two neighbours therefore sit a full spacing
 * apart, while the outer edges get only half.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the items of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(int spacingPx) {
        this.spacing = spacingPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer division: 16 px gives 8 on each side; 15 px gives 7, so neighbours sit 14 px
        // apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
