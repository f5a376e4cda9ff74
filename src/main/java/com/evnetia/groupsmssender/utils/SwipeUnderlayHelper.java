/*
 * Adds left-swipe buttons to a RecyclerView's rows. ItemTouchHelper drives the swipe and calls
 * back here: onChildDraw clamps the row and paints the buttons beneath it, and onSwiped records
 * the row as swipedPosition and lays out its buttons at full width. A separate item-touch listener
 * then catches taps over those buttons. Buttons are made lazily for each adapter position and
 * cached in buttonsByPosition until the row is put back. Putting the row back clears the cache and
 * rebinds the row, so only one row is swiped at a time.
 */
package com.evnetia.groupsmssender.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row of recyclerView to the left reveals the buttons that createUnderlayButtons gives
 * for it, drawn beneath the row. Tapping one calls its listener with the row's adapter position and
 * puts the row back; a touch anywhere else also puts it back. It attaches itself on construction.
 */
public abstract class SwipeUnderlayHelper extends ItemTouchHelper.SimpleCallback {
    private final RecyclerView recyclerView;
    /**
     * 80 dp per button, in pixels; at density 2.0 this is 160 px.
     */
    private final float buttonWidth;
    // The buttons of each row that has been swiped, by adapter position
    private final Map<Integer, List<UnderlayButton>> buttonsByPosition = new HashMap<>();
    /**
     * NO_POSITION means no row is swiped. onTouch and recoverSwipedRow test for that with a check
     * below zero.
     */
    private int swipedPosition = RecyclerView.NO_POSITION;
    /**
     * The button under the last ACTION_DOWN, or null. A release counts as a click only on that
     * same button.
     */
    private UnderlayButton pressedButton;

    public SwipeUnderlayHelper(Context context, RecyclerView recyclerView) {
        // No drag directions, and swipes to the left only.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.buttonWidth = 80 * context.getResources().getDisplayMetrics().density;
        // Added before the ItemTouchHelper, so taps on the buttons reach this listener first.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                return onTouch(event);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent event) {
                onTouch(event);
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Called with an empty list for each adapter position until the cache is cleared. The buttons
     * are added in left-to-right order.
     */
    public abstract void createUnderlayButtons(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> buttons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is off, so a move is never accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // When a different row is swiped, the previous row is put back first. That clears the
        // cache, so getButtons below builds this row's buttons again.
        if (swipedPosition != position) {
            recoverSwipedRow();
        }
        swipedPosition = position;
        List<UnderlayButton> buttons = getButtons(viewHolder);
        // Laid out at full width here, so taps can be matched even if no further frame is drawn.
        // Two buttons of 160 px put the first one's left edge at right minus 320.
        layoutButtons(viewHolder.itemView, -buttonWidth * buttons.size(), buttons);
    }

    // Half the buttons' width swipes the row
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // Example: two 160 px buttons in a 720 px row give 0.5 × 320 / 720 ≈ 0.22, so sliding
        // about 160 px swipes the row. A row not yet measured (width 0) falls back to the default
        // threshold.
        float width = viewHolder.itemView.getWidth();
        return width > 0 ? 0.5f * buttonWidth * getButtons(viewHolder).size() / width : super.getSwipeThreshold(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only drawing during a leftward swipe is changed; every other case goes straight to the
        // default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buttons = getButtons(viewHolder);
            // The row moves no further than the buttons' width
            dX = Math.max(dX, -buttonWidth * buttons.size());
            // Laid out again on every frame, so the buttons fill exactly the strip revealed so
            // far.
            layoutButtons(viewHolder.itemView, dX, buttons);
            for (UnderlayButton button : buttons) {
                button.draw(canvas);
            }
        }
        // The clamped dX is passed on, so the row itself never slides past its buttons.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private List<UnderlayButton> getButtons(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        List<UnderlayButton> buttons = buttonsByPosition.get(position);
        if (buttons == null) {
            buttons = new ArrayList<>();
            createUnderlayButtons(viewHolder, buttons);
            buttonsByPosition.put(position, buttons);
        }
        return buttons;
    }

    // Shares the revealed width (-dX) at the row's right edge among the buttons, left to right
    private void layoutButtons(View itemView, float dX, List<UnderlayButton> buttons) {
        // Example: dX of -320 with two buttons gives a width of 160. With the row's right edge at
        // 720, the buttons span 400 to 560 and 560 to 720.
        float width = -dX / buttons.size();
        float left = itemView.getRight() + dX;
        for (UnderlayButton button : buttons) {
            button.rect = new RectF(left, itemView.getTop(), left + width, itemView.getBottom());
            left += width;
        }
    }

    private UnderlayButton findButton(float x, float y) {
        // Only the swiped row's buttons are tested, against their last laid-out rects. Those are
        // in the RecyclerView's coordinates, the same as the touch events.
        List<UnderlayButton> buttons = buttonsByPosition.get(swipedPosition);
        if (buttons != null) {
            for (UnderlayButton button : buttons) {
                if (button.rect != null && button.rect.contains(x, y)) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * A press and a release on the same button of the swiped row click it. A press elsewhere puts
     * the row back and goes on to the rows as usual.
     */
    private boolean onTouch(MotionEvent event) {
        // With no row swiped, every touch passes through unhandled.
        if (swipedPosition < 0) {
            return false;
        }
        UnderlayButton button = findButton(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedButton = button;
            if (button == null) {
                recoverSwipedRow();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (button != null && button == pressedButton) {
                int position = swipedPosition;
                // The row is put back before the listener runs, which may remove it
                recoverSwipedRow();
                button.listener.onClick(position);
            }
            pressedButton = null;
        }
        // Returning true whenever the event lands on a button intercepts it, so neither the row
        // beneath nor the ItemTouchHelper handles it.
        return button != null;
    }

    private void recoverSwipedRow() {
        if (swipedPosition < 0) {
            return;
        }
        int position = swipedPosition;
        swipedPosition = RecyclerView.NO_POSITION;
        // Emptying the cache makes createUnderlayButtons run fresh for the next swipe, so buttons
        // reflect the row's current data.
        buttonsByPosition.clear();
        // Rebinding the row makes the ItemTouchHelper let go of it, so it slides back
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    /**
     * One button beneath a row: its text on its colour. imageResId is not drawn.
     */
    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonListener listener;
        private final float textSize;
        /**
         * Set by layoutButtons. It stays null until the row has been laid out, which findButton
         * checks for.
         */
        private RectF rect;

        public UnderlayButton(Context context, String text, int imageResId, int color, UnderlayButtonListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
            // 14 sp in pixels, so the text follows the user's font scale.
            this.textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        }

        private void draw(Canvas canvas) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically in
            // the rect.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    public interface UnderlayButtonListener {
        void onClick(int pos);
    }
}
