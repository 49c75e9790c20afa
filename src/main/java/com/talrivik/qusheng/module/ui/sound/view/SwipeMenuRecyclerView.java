/*
 * Sits between RecyclerView and the caller's adapter: setAdapter wraps the adapter in Wrapper,
 * which puts the header views first, shifts every inner notification by the header count and, when
 * swipeMenuCreator yields buttons, wraps each new row in a SwipeLayout. SwipeLayout scrolls the
 * row sideways to reveal menus laid out just outside its bounds. A menu click becomes a
 * SwipeMenuBridge for swipeMenuItemClickListener, and setOnItemMoveListener attaches an
 * ItemTouchHelper for dragging. Set the creator before holders are created, since menus are only
 * added at creation.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.qusheng.module.ui.sound.touch.OnItemMoveListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 加上头部 View、左右侧滑菜单（SwipeMenuCreator 建，SwipeMenuItemClickListener 收点击）
 * 和长按拖拽（设了 OnItemMoveListener 即开启）。适配器位置含头部，条目的 getAdapterPosition 也含头部。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * A header's view type is HEADER_TYPE plus its index, so the second header is 100001; inner
     * view types must not fall in that range, or onCreateViewHolder takes them for headers.
     */
    private static final int HEADER_TYPE = 100000;

    /**
     * Shared with Wrapper and SwipeLayout; its size is the offset between wrapper positions and
     * inner positions.
     */
    private final List<View> headers = new ArrayList<>();
    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;
    /**
     * Null until setAdapter gets a non-null adapter.
     */
    private Wrapper wrapper;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Before an adapter is set there is nothing to notify; the wrapper counts the header once
        // it exists.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public int getHeaderItemCount() {
        return headers.size();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    /**
     * 长按条目拖动，换位交给 listener；头部不能拖
     */
    public void setOnItemMoveListener(final OnItemMoveListener listener) {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder holder) {
                // Header rows get no movement flags, so they can be neither dragged nor swiped.
                if (holder.getAdapterPosition() < getHeaderItemCount()) {
                    return 0;
                }
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // A grid also allows sideways drags; a linear list only moves rows up and down.
                if (getLayoutManager() instanceof GridLayoutManager) {
                    drag |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(drag, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder src, ViewHolder target) {
                // The listener's result tells ItemTouchHelper whether the move took place.
                return listener.onItemMove(src, target);
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
                listener.onItemDismiss(holder);
            }
        }).attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is never set on the list directly; null clears both the wrapper and
        // the list.
        wrapper = adapter == null ? null : new Wrapper(adapter);
        super.setAdapter(wrapper);
    }

    /**
     * 在内层适配器前加头部，内层的通知按头部数平移；有菜单时把条目包进 SwipeLayout
     */
    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        Wrapper(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Every inner range is shifted by the header count: with 2 headers, an insert
                    // at inner position 3 is announced at position 5.
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + headers.size(), to + headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Header rows come first, then all inner items.
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return HEADER_TYPE + position;
            }
            // Positions after the headers are translated back, so position 5 with 2 headers asks
            // the inner adapter about position 3.
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types inside the header range map to a header view; any other type, even one
            // above HEADER_TYPE, goes to the inner adapter.
            if (viewType >= HEADER_TYPE && viewType - HEADER_TYPE < headers.size()) {
                View header = headers.get(viewType - HEADER_TYPE);
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, so an empty anonymous subclass wraps the header view
                // itself.
                return new ViewHolder(header) {
                };
            }
            ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            // Menus are requested per new holder with its view type, so all rows of one type get
            // the same buttons.
            if (swipeMenuCreator != null) {
                SwipeMenu left = new SwipeMenu(SwipeMenu.LEFT_DIRECTION);
                SwipeMenu right = new SwipeMenu(SwipeMenu.RIGHT_DIRECTION);
                swipeMenuCreator.onCreateMenu(left, right, viewType);
                // A row is wrapped only if at least one side got an item; otherwise the holder
                // stays as the inner adapter built it.
                if (!left.items.isEmpty() || !right.items.isEmpty()) {
                    SwipeLayout layout = new SwipeLayout(holder, left, right);
                    try {
                        // itemView is final; the row the RecyclerView holds must be the swipe layout
                        Field field = ViewHolder.class.getDeclaredField("itemView");
                        field.setAccessible(true);
                        field.set(holder, layout);
                    } catch (Exception e) {
                        // A failed swap makes holder creation fail instead of showing a row
                        // without its menu.
                        throw new IllegalStateException(e);
                    }
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < headers.size()) {
                // Headers are bound as they are; the inner adapter never sees header positions.
                return;
            }
            // A recycled row may still be scrolled open from its last use, so it is closed before
            // binding.
            holder.itemView.scrollTo(0, 0);
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    /**
     * 条目内容加左右菜单：横向拖动露出菜单，松手过半则展开，否则收起
     */
    private class SwipeLayout extends ViewGroup {
        /**
         * The row the inner adapter built; each menu below is null for a side with no items.
         */
        private final View content;
        private final LinearLayout leftMenu;
        private final LinearLayout rightMenu;
        private final int touchSlop;
        /**
         * The finger position and scroll offset at the start of a gesture; moves are measured from
         * them.
         */
        private float downX;
        private float downY;
        private int downScroll;

        SwipeLayout(ViewHolder holder, SwipeMenu left, SwipeMenu right) {
            super(SwipeMenuRecyclerView.this.getContext());
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The holder's itemView is still the inner row here; it becomes this layout only after
            // the constructor returns.
            content = holder.itemView;
            addView(content);
            leftMenu = createMenu(holder, left);
            rightMenu = createMenu(holder, right);
        }

        private LinearLayout createMenu(final ViewHolder holder, final SwipeMenu menu) {
            // No view is built for an empty side, and width(null) counts it as 0 wide.
            if (menu.items.isEmpty()) {
                return null;
            }
            // A LinearLayout is horizontal by default, so buttons sit side by side in the order
            // they were added.
            LinearLayout menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                LinearLayout itemView = new LinearLayout(item.context);
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(item.width, item.height));
                if (item.background != 0) {
                    itemView.setBackgroundResource(item.background);
                }
                if (item.image != 0) {
                    ImageView image = new ImageView(item.context);
                    image.setImageResource(item.image);
                    itemView.addView(image);
                }
                if (item.text != null) {
                    TextView text = new TextView(item.context);
                    text.setText(item.text);
                    text.setTextColor(item.textColor);
                    itemView.addView(text);
                }
                // The index is captured per button, so the bridge reports which button was hit.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeMenuItemClickListener != null) {
                            swipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(SwipeLayout.this,
                                    menu.direction, holder.getAdapterPosition() - headers.size(), index));
                        }
                    }
                });
                menuView.addView(itemView);
            }
            addView(menuView);
            return menuView;
        }

        private int width(View menu) {
            return menu == null ? 0 : menu.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content takes the full given width, and its height sets the row height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            for (View menu : new View[]{leftMenu, rightMenu}) {
                if (menu != null) {
                    // Menus measure to their natural width at exactly the content height, so
                    // wrap_content buttons set the menu width.
                    menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            int h = b - t;
            content.layout(0, 0, w, h);
            if (leftMenu != null) {
                // The left menu sits just off the left edge and the right menu just off the right
                // edge; neither shows until the layout scrolls.
                leftMenu.layout(-width(leftMenu), 0, 0, h);
            }
            if (rightMenu != null) {
                rightMenu.layout(w, 0, w + width(rightMenu), h);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Recorded here as well because, once a move is intercepted, onTouchEvent only
                // sees the later events.
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(ev.getX() - downX);
                // A move counts as a swipe once it passes the touch slop and is more horizontal
                // than vertical; from then on the parent list may not intercept, so it does not
                // scroll during the swipe.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    downScroll = getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises the scroll: from a closed row, 80 px to the
                    // left gives x = 0 - (-80) = 80, showing 80 px of the right menu. The result
                    // is clamped between minus the left menu width and the right menu width.
                    int x = downScroll - (int) (ev.getX() - downX);
                    scrollTo(Math.max(-width(leftMenu), Math.min(width(rightMenu), x)), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int s = getScrollX();
                    // On release a menu snaps open only when more than half of it shows: with a
                    // 200 px right menu, 120 opens it fully and 80 closes the row.
                    if (s > width(rightMenu) / 2 && s > 0) {
                        scrollTo(width(rightMenu), 0);
                    } else if (-s > width(leftMenu) / 2 && s < 0) {
                        scrollTo(-width(leftMenu), 0);
                    } else {
                        scrollTo(0, 0);
                    }
                    break;
            }
            // Returning true keeps the rest of the gesture coming to this layout.
            return true;
        }
    }
}
