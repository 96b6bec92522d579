/*
 * A RecyclerView that holds the calendar's whole state: the date list, the selected index, and the
 * view manager, selection manager and observer. SingleRowCalendarAdapter reads that state to build
 * and bind one item per date. Taps come back from the adapter into select(), which updates the
 * index, redraws the old and new items, then tells the observer. The view manager and dates must
 * be set before init(), because the adapter asks the view manager about every item.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A horizontal row of days with one selected day. The host sets the managers, the observer and
 * the dates, then calls init(); select(position) selects a day as a tap on it does.
 */
public class SingleRowCalendar extends RecyclerView {

    private CalendarViewManager calendarViewManager;
    private CalendarSelectionManager calendarSelectionManager;
    private CalendarChangesObserver calendarChangesObserver;
    private int pastDaysCount = 0;
    private int futureDaysCount = 30;
    private boolean includeCurrentDate = true;
    /**
     * The days shown. It starts as an empty list until setDates replaces it.
     */
    private List<Date> dates = new ArrayList<>();
    /**
     * NO_POSITION means no day is selected.
     */
    private int selectedPosition = NO_POSITION;

    public SingleRowCalendar(@NonNull Context context) {
        super(context);
    }

    public SingleRowCalendar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleRowCalendar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the row from the dates set before; a previous selection is dropped.
     */
    public void init() {
        // Cleared so that an old index cannot point into a new date list.
        selectedPosition = NO_POSITION;
        // Each call installs a new layout manager and adapter, so all items are rebuilt from the
        // current dates.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new SingleRowCalendarAdapter(this));
    }

    /**
     * Selects the day at position unless the selection manager refuses it. The observer hears of
     * the deselected day first, then of the selected one.
     */
    public void select(int position) {
        // Out-of-range positions are ignored, and so is selecting the current day again; neither
        // redraws nor notifies. With 5 dates, select(5) returns here.
        if (position < 0 || position >= dates.size() || position == selectedPosition) return;
        Date date = dates.get(position);
        // Without a selection manager every day can be selected. A refusal leaves the selection
        // and the views unchanged.
        if (calendarSelectionManager != null && !calendarSelectionManager.canBeItemSelected(position, date)) return;
        int previous = selectedPosition;
        selectedPosition = position;
        Adapter<?> adapter = getAdapter();
        // Before init() there is no adapter. The index still changes and the observer is still
        // told.
        if (adapter != null) {
            // Only the two affected items are rebound. Their view type is recomputed too, so a
            // selected day can switch layout.
            if (previous != NO_POSITION) adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(position);
        }
        if (calendarChangesObserver != null) {
            if (previous != NO_POSITION) {
                // For example, moving from 2 to 4 calls (false, 2, dates[2]) and then (true, 4,
                // dates[4]).
                calendarChangesObserver.whenSelectionChanged(false, previous, dates.get(previous));
            }
            calendarChangesObserver.whenSelectionChanged(true, position, date);
        }
    }

    public boolean isSelected(int position) {
        // Compared with the single stored index, so at most one valid position is selected.
        return position == selectedPosition;
    }

    public CalendarViewManager getCalendarViewManager() {
        return calendarViewManager;
    }

    public void setCalendarViewManager(CalendarViewManager calendarViewManager) {
        this.calendarViewManager = calendarViewManager;
    }

    public CalendarSelectionManager getCalendarSelectionManager() {
        return calendarSelectionManager;
    }

    public void setCalendarSelectionManager(CalendarSelectionManager calendarSelectionManager) {
        this.calendarSelectionManager = calendarSelectionManager;
    }

    public CalendarChangesObserver getCalendarChangesObserver() {
        return calendarChangesObserver;
    }

    public void setCalendarChangesObserver(CalendarChangesObserver calendarChangesObserver) {
        this.calendarChangesObserver = calendarChangesObserver;
    }

    public int getPastDaysCount() {
        return pastDaysCount;
    }

    public void setPastDaysCount(int pastDaysCount) {
        this.pastDaysCount = pastDaysCount;
    }

    public int getFutureDaysCount() {
        return futureDaysCount;
    }

    public void setFutureDaysCount(int futureDaysCount) {
        this.futureDaysCount = futureDaysCount;
    }

    public boolean getIncludeCurrentDate() {
        return includeCurrentDate;
    }

    public void setIncludeCurrentDate(boolean includeCurrentDate) {
        this.includeCurrentDate = includeCurrentDate;
    }

    public List<Date> getDates() {
        // Returns the live list that the adapter reads from.
        return dates;
    }

    public void setDates(List<Date> dates) {
        // Copied, so later changes to the caller's list do not reach the calendar. The selected
        // index is kept until init() resets it.
        this.dates = new ArrayList<>(dates);
    }
}
