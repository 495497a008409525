package helpers;

import java.util.Calendar;

/**
 * What the saved-transactions list is narrowed by: the search text, the type filter (0 all,
 * 1 income, 2 expense), the date filter (0 all, 1 today, 2 this week, 3 this month, 4 custom range,
 * 5 to 7 older than a week, a month, six months) and the custom range's two days.
 */
public class FilterState {
    public String query;
    public int dateFilter;
    public int typeFilter;
    public Calendar customStart;
    public Calendar customEnd;
}
