package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 月份显示
 */
public class MonthTitleFotmatter implements TitleFormatter {

    private final DateFormat dateFormat;

    public MonthTitleFotmatter() {
        // Pattern "M月" prints the month number without a leading zero, so March shows as 3月 and
        // December as 12月.
        dateFormat = new SimpleDateFormat("M月",Locale.getDefault());
    }

    /**
     * Create a new MonthFotmatter using the provided formatter
     *
     * @param format formatter expecting dates to show
     */
    public MonthTitleFotmatter(DateFormat format) {
        this.dateFormat = format;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // Formats whichever DateFormat was set in the constructor.
        return dateFormat.format(day.getDate());
    }
}
