/*
 * Shows a month calendar of bookable days and lets the user pick a morning or afternoon slot for
 * the booking held by YodaActivity. Each month is fetched through MonthLoadTask and kept in the
 * months cache. onMonthChanged either starts that load or, when the month is cached, selects its
 * first day with slots; onMonthLoaded does the same once data arrives for the month still on
 * screen. The four day decorators read the same cache, so every cache change is followed by
 * invalidateDecorators. A slot button writes the selected day and slot type into the Booking and
 * asks the activity to go on.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.yoda.model.Booking;
import de.daldazo.servicenative.yoda.model.Day;
import de.daldazo.servicenative.yoda.model.Month;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Listens to its own calendar for day and month changes and to MonthLoadTask for load results; all
 * three callbacks feed the months cache and currentDay.
 */
public class YodaCalendarFragment extends Fragment implements OnDateSelectedListener, OnMonthChangedListener,
        MonthLoadTask.MonthLoadListener {

    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.time)
    View time;
    @BindView(R.id.morning_date)
    TextView morningDate;
    @BindView(R.id.morning_year)
    TextView morningYear;
    @BindView(R.id.afternoon_date)
    TextView afternoonDate;
    @BindView(R.id.afternoon_year)
    TextView afternoonYear;
    @BindView(R.id.morning)
    View morning;
    @BindView(R.id.afternoon)
    View afternoon;
    @BindView(R.id.morningText)
    TextView morningText;
    @BindView(R.id.afternoonText)
    TextView afternoonText;

    /**
     * Day-and-month label format, set in onViewCreated, so it is null until the view exists.
     */
    SimpleDateFormat dateFormat;
    SimpleDateFormat yearFormat;

    // Loaded months, keyed by year * 100 + month
    SparseArray<Month> months = new SparseArray<>();
    /**
     * Day last shown by onDateSelected; the slot buttons copy its date into the Booking. Stays
     * null until a day of a loaded month has been selected.
     */
    Day currentDay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_calendar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // From API 18 the locale's own order and separators for day plus month are used; older
        // versions fall back to the fixed pattern below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(
                    Locale.getDefault(),
                    "ddMM"), Locale.getDefault()
            );
        } else {
            dateFormat = new SimpleDateFormat("dd.MM.", Locale.getDefault());
        }

        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        // Navigation cannot go back before the current month; days of this month before today stay
        // visible and are disabled by OldDayViewDecorator.
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(
                        CalendarDay.today().getYear(),
                        CalendarDay.today().getMonth(),
                        1))
                .commit();

        calendarView.addDecorators(
                new DisabledDayViewDecorator(),
                new OldDayViewDecorator(),
                new EnabledDayViewDecorator(),
                new CurrentDayViewDecorator()
        );

        calendarView.setOnDateChangedListener(YodaCalendarFragment.this);
        calendarView.setOnMonthChangedListener(YodaCalendarFragment.this);
        // Treats today's month as just shown, so its load starts with the view while the cache is
        // still empty.
        onMonthChanged(calendarView, CalendarDay.today());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yoda_calendar_title);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // A selection by the user also scrolls the slot panel into view.
        onDateSelected(date, selected, true);
    }

    /**
     * Fills the slot panel for a day of a cached month and does nothing for a month not yet
     * loaded. The day number indexes the month's days list from zero, so day 1 is days.get(0);
     * selected=false hides the panel.
     */
    void onDateSelected(@NonNull CalendarDay date, boolean selected, boolean scroll) {
        int yearMonth = date.getYear() * 100 + date.getMonth();
        Month month = months.get(yearMonth);
        if (month != null) {
            currentDay = month.days.get(date.getDay() - 1);

            // Each half-day section appears only when it has at least one slot.
            morning.setVisibility(currentDay.morningSlots > 0 ? View.VISIBLE : View.GONE);
            afternoon.setVisibility(currentDay.afternoonSlots > 0 ? View.VISIBLE : View.GONE);

            morningDate.setText(dateFormat.format(date.getDate()));
            morningYear.setText(yearFormat.format(date.getDate()));

            afternoonDate.setText(dateFormat.format(date.getDate()));
            afternoonYear.setText(yearFormat.format(date.getDate()));

            // The notes belong to the month, so every day of it shows the same text.
            morningText.setVisibility(TextUtils.isEmpty(month.morningNote) ? View.GONE : View.VISIBLE);
            morningText.setText(month.morningNote);

            afternoonText.setText(month.afternoonNote);
            afternoonText.setVisibility(TextUtils.isEmpty(month.afternoonNote) ? View.GONE : View.VISIBLE);

            time.setVisibility(selected ? View.VISIBLE : View.GONE);

            // post defers the scroll until after the visibility changes above are laid out, so
            // fullScroll reaches the new bottom.
            if (scroll) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Months are keyed as year * 100 + month index; with indexes below 100 each month gets its
        // own key, e.g. index 11 of year Y gives Y*100+11 and index 0 of the next year gives
        // (Y+1)*100.
        int yearMonth = date.getYear() * 100 + date.getMonth();
        if (months.get(yearMonth) == null) {
            loadMonth(date.getYear(), date.getMonth());
        } else {

            // Cached month: jump straight to its first day with slots, without scrolling; a month
            // with none keeps the current selection.
            CalendarDay calendarDay = months.get(yearMonth).firstSlot();
            if (calendarDay != null) {
                calendarView.setSelectedDate(calendarDay);
                onDateSelected(calendarDay, true, false);
            }
        }
        // The decorators read the cache, so they are recomputed after every month switch.
        calendarView.invalidateDecorators();
    }

    /**
     * Shows the activity's progress indicator and starts the fetch for the booking's dealership;
     * the result comes back through onMonthLoaded or onError, which hide it again. Outside
     * YodaActivity no load starts.
     */
    private void loadMonth(final int year, final int month) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).toggleProgress(true);
            Booking booking = ((YodaActivity) activity).getBooking();
            MonthLoadTask.start(YodaCalendarFragment.this.getActivity(), booking.dealershipId, year, month, this);
        }
    }

    private static final String COMPAT_FORMAT_STRING = "MMMM yyyy";
    /**
     * German month name and year, used in the no-slots message.
     */
    public static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat(COMPAT_FORMAT_STRING, Locale.GERMANY);

    @Override
    public void onMonthLoaded(String dealerId, final int year, final int month, Month monthObject) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).toggleProgress(false);
        }
        int yearMonth = year * 100 + month;
        months.put(yearMonth, monthObject);
        calendarView.invalidateDecorators();
        // Year and month are compared to the displayed month. A load that completes after the
        // user has moved on only fills the cache.
        if (month == calendarView.getCurrentDate().getMonth()
                && year == calendarView.getCurrentDate().getYear()) {
            CalendarDay calendarDay = monthObject.firstSlot();
            if (calendarDay != null) {
                calendarView.setSelectedDate(calendarDay);
                onDateSelected(calendarDay, true, false);
            } else {
                // No slot in this month: a long snackbar names the month and offers an action that
                // moves the calendar to the next one.
                SnackbarUtils.SnackbarTextColor(Snackbar.make(
                        scrollView,
                        getString(R.string.yoda_calendar_no_slots_s, sSimpleDateFormat.format(calendarView.getCurrentDate().getDate())),
                        Snackbar.LENGTH_LONG)).setAction(R.string.yoda_calendar_next_month, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Month indexes run 0 to 11: index 11 wraps to 0 of year + 1, any other
                        // index goes up by one within the same year.
                        int m = month < 11 ? month + 1 : 0;
                        int y = month < 11 ? year : year + 1;
                        calendarView.setCurrentDate(CalendarDay.from(y, m, 1), true);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onError() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).toggleProgress(false);
        }
        SnackbarUtils.SnackbarTextColor(Snackbar.make(scrollView, R.string.yoda_calendar_error_message, Snackbar.LENGTH_LONG)).show();
    }

    @OnClick(R.id.morning_button)
    void onMorningButtonClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            Booking booking = ((YodaActivity) activity).getBooking();
            booking.date = currentDay.date;
            booking.type = "MORNING";
            ((YodaActivity) activity).onNextClick();
        }
    }

    @OnClick(R.id.afternoon_button)
    void onAfternoonButtonClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            Booking booking = ((YodaActivity) activity).getBooking();
            booking.date = currentDay.date;
            booking.type = "AFTERNOON";
            ((YodaActivity) activity).onNextClick();
        }
    }

    /**
     * Disables days of the displayed month that are not loaded yet or have no slot at all (morning
     * plus afternoon below 1), with a grey selection.
     */
    class DisabledDayViewDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return calendarView.getCurrentDate().getMonth() == day.getMonth() &&
                    (months.get(day.getYear() * 100 + day.getMonth()) == null ||
                            months.get(day.getYear() * 100 + day.getMonth())
                                    .days.get(day.getDay() - 1).morningSlots +
                                    months.get(day.getYear() * 100 + day.getMonth())
                                            .days.get(day.getDay() - 1).afternoonSlots < 1);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
            view.setSelectionDrawable(new ColorDrawable(getResources().getColor(R.color.grey_300)));
        }
    }

    /**
     * Disables days of the displayed month that lie before today, with the same grey selection.
     */
    class OldDayViewDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return calendarView.getCurrentDate().getMonth() == day.getMonth() &&
                    day.isBefore(CalendarDay.today());
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
            view.setSelectionDrawable(new ColorDrawable(getResources().getColor(R.color.grey_300)));
        }
    }

    /**
     * Gives days from today on whose cached month lists at least one slot the normal selection
     * background; unlike the other decorators it does not check the displayed month.
     */
    class EnabledDayViewDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return !day.isBefore(CalendarDay.today()) && months.get(day.getYear() * 100 + day.getMonth()) != null &&
                    months.get(day.getYear() * 100 + day.getMonth())
                            .days.get(day.getDay() - 1).morningSlots +
                            months.get(day.getYear() * 100 + day.getMonth())
                                    .days.get(day.getDay() - 1).afternoonSlots > 0;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(getResources().getDrawable(R.drawable.calendar_item_bg));
        }
    }

    /**
     * Gives today its own background and, once today's month is cached, disables it when it has no
     * slot; before that this decorator sets no disabled state.
     */
    class CurrentDayViewDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.equals(CalendarDay.today());
        }

        @Override
        public void decorate(DayViewFacade view) {
            CalendarDay day = CalendarDay.today();
            int yearMonth = day.getYear() * 100 + day.getMonth();
            Month month = months.get(yearMonth);
            if (month != null) {
                view.setDaysDisabled(month.days.get(day.getDay() - 1).morningSlots +
                        month.days.get(day.getDay() - 1).afternoonSlots <= 0);
            }

            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_current_day));
        }
    }
}
