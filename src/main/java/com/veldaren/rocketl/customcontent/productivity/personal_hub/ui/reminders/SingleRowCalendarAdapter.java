/*
 * Draws the dates held by SingleRowCalendar and sends taps back to it. It keeps no state of its
 * own: dates, selection and layouts are read from the calendar on each call.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

/**
 * One item per date of the calendar. The view type is the layout the CalendarViewManager picks
 * for the item, so selected and unselected days can look different; a tap selects the day.
 */
public class SingleRowCalendarAdapter extends RecyclerView.Adapter<SingleRowCalendarAdapter.CalendarViewHolder> {

    private final SingleRowCalendar calendar;

    public SingleRowCalendarAdapter(SingleRowCalendar calendar) {
        this.calendar = calendar;
        // Ids are positions (see getItemId), so an item keeps its id for as long as the date list
        // is not reordered.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        Date date = calendar.getDates().get(position);
        // The layout resource id the manager returns serves as the view type and is inflated in
        // onCreateViewHolder.
        return calendar.getCalendarViewManager().setCalendarViewResourceId(position, date, calendar.isSelected(position));
    }

    @NonNull
    @Override
    public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CalendarViewHolder holder, int position) {
        Date date = calendar.getDates().get(position);
        calendar.getCalendarViewManager().bindDataToCalendarView(holder, date, position, calendar.isSelected(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at bind time. A holder that
            // is being removed reports NO_POSITION and is ignored.
            int current = holder.getBindingAdapterPosition();
            if (current != RecyclerView.NO_POSITION) calendar.select(current);
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return calendar.getDates().size();
    }

    public static class CalendarViewHolder extends RecyclerView.ViewHolder {
        public CalendarViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
