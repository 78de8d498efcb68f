// Small replacement for the daimajia swipe library's RecyclerSwipeAdapter (not served here): its item
// manager knows the rows' SwipeLayouts and, in Single mode, keeps at most one of them open.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the library's adapter, which also offers the item manager's open, close and query calls
 * itself, this one only holds the mode and a manager that closes rows through the open listener
 * set in bindView.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected ItemManager mItemManger = new ItemManager();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public abstract int getSwipeLayoutResourceId(int position);

    public Attributes.Mode getMode() {
        return mode;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    public class ItemManager {
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.setOnOpenListener(() -> {
                if (mode == Attributes.Mode.Single) closeAllExcept(swipeLayout);
                shownLayouts.add(swipeLayout);
            });
        }

        public void closeAllItems() {
            closeAllExcept(null);
        }

        private void closeAllExcept(SwipeLayout keep) {
            for (SwipeLayout layout : shownLayouts) {
                if (layout != keep) layout.close();
            }
            shownLayouts.clear();
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shownLayouts.remove(layout);
        }
    }
}
