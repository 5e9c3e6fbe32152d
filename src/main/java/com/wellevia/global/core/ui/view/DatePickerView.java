/*
 * A three-part date picker. Year, month and day are held as plain ints, with 0 meaning not chosen,
 * and each part is picked from a popup list anchored under its own box. Each list is built from
 * the current year and month and the minDate/maxDate bounds, so picking a year or month first
 * narrows the lists shown later. After a pick, fixDayOverflow clamps the date, the boxes are
 * redrawn, and the listener gets a yyyyMMdd string once all three parts are set. setDate,
 * setMinDate and setMaxDate go through the same clamp, but only setDate redraws the boxes.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.adapter.RegisterAgreementAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePickerView extends ConstraintLayout {

    private View layoutDay;
    private View layoutMonth;
    private View layoutYear;
    private TextView tvDay;
    private TextView tvMonth;
    private TextView tvYear;
    private TextView tvDayLabel;
    private TextView tvMonthLabel;
    private TextView tvYearLabel;

    /**
     * Month is 1-based (1..12), unlike Calendar.MONTH. A 0 in any of the three fields marks that
     * part as unset, which keeps getDate empty and makes the popup lists offer their full default
     * ranges.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    /**
     * Default bounds run from 1970-01-01 to 2100-12-31. The year popup lists every year between
     * the two YEAR fields, inclusive.
     */
    private Calendar minDate = DateUtils.parse("19700101", "yyyyMMdd");
    private Calendar maxDate = DateUtils.parse("21001231", "yyyyMMdd");

    private OnDateSelectedListener dateSelectedListener;

    /**
     * In the click handlers this is only called once year, month and day are all set, with an
     * eight-digit string such as 20240305.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String yyyyMMdd);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener l) {
        this.dateSelectedListener = l;
    }


    /* ---------------- 初始化视图 ----------------------------------------- */
    private void init() {

        // Views are found by resource name. Each select_* box must contain its own tv_value and
        // tv_label, because those ids are looked up inside each box.
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "global_date_picker"), this);

        layoutDay = findViewById(ResourceHelper.getId(getContext(), "select_day"));
        layoutMonth = findViewById(ResourceHelper.getId(getContext(), "select_month"));
        layoutYear = findViewById(ResourceHelper.getId(getContext(), "select_year"));

        tvDay = layoutDay.findViewById(ResourceHelper.getId(getContext(), "tv_value"));
        tvMonth = layoutMonth.findViewById(ResourceHelper.getId(getContext(), "tv_value"));
        tvYear = layoutYear.findViewById(ResourceHelper.getId(getContext(), "tv_value"));

        tvDayLabel = layoutDay.findViewById(ResourceHelper.getId(getContext(), "tv_label"));
        tvMonthLabel = layoutMonth.findViewById(ResourceHelper.getId(getContext(), "tv_label"));
        tvYearLabel = layoutYear.findViewById(ResourceHelper.getId(getContext(), "tv_label"));

        tvYearLabel.setText("YYYY");
        tvMonthLabel.setText("MM");
        tvDayLabel.setText("DD");


        // All three boxes start blank, because every field starts at 0.
        updateDisplay();

        /* 点击监听 --------------------------------------------------- */
        layoutDay.setOnClickListener(v ->  showList(v, getDayList(), day, d -> {
            // Day picks skip fixDayOverflow. When year and month are set, the offered list is
            // already bounded; when they are not, a later month or year pick clamps the day.
            day = d;
            updateDisplay();
            if (!TextUtils.isEmpty(getDate())) {
                dateSelectedListener.onDateSelected(getDate());
            }
        }));

        layoutMonth.setOnClickListener(v -> showList(v, getMonthList(), month, m -> {
            month = m;
            // Clamps before the redraw. For example, day 31 followed by month 4 gives day 30. It
            // also pulls a date that falls outside minDate/maxDate back to the nearer bound.
            fixDayOverflow();
            updateDisplay();
            if (!TextUtils.isEmpty(getDate())) {
                dateSelectedListener.onDateSelected(getDate());
            }
        }));

        layoutYear.setOnClickListener(v -> showList(v, getYearList(), year, y -> {
            year = y;
            fixDayOverflow();
            updateDisplay();
            if (!TextUtils.isEmpty(getDate())) {
                dateSelectedListener.onDateSelected(getDate());
            }
        }));
    }
    /* ---------------- RV 弹窗列表 --------------------------------------- */
    private interface OnSelectListener{
        void onSelect(int value);
    }
    /**
     * Each call builds a fresh RecyclerView inside a focusable PopupWindow that is as wide as the
     * anchor box and 180 dp tall. A tapped value goes to cb, and then the popup closes.
     */
    private void showList(View anchor, List<Integer> data, int current,
                          OnSelectListener cb) {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        RegisterAgreementAdapter adp = RegisterAgreementAdapter.createForIntegers(getContext(), data);
        rv.setAdapter(adp);

        PopupWindow popup = new PopupWindow(rv, anchor.getWidth(),
                DensityUtil.dpToPx(180.0F), true);
        adp.setIntegerClickListener(e -> {
            cb.onSelect(e);
            popup.dismiss();
        });
        popup.setBackgroundDrawable(DrawableUtil.getDrawable(getContext(), ResourceHelper.getDrawableId(getContext(), "global_base_corners_white_background")));
        popup.setOutsideTouchable(true);

        // Scrolls the current value to the top of the list. The scroll is posted so it runs after
        // the list is laid out. If current is 0 or not in the list, indexOf gives -1 and the list
        // opens at its start.
        int idx = data.indexOf(current);
        if (idx >= 0) {
            rv.post(() -> ((LinearLayoutManager) rv.getLayoutManager())
                    .scrollToPositionWithOffset(idx, 0));
        }
        // Drops the popup 1 px below the anchor's bottom edge, aligned with its left edge.
        popup.showAsDropDown(anchor, 0, 1);
    }
    /* ---------------- 各列数据生成 ------------------------------------- */
    private List<Integer> getYearList() {
        List<Integer> l = new ArrayList<>();
        for (int y = minDate.get(Calendar.YEAR); y <= maxDate.get(Calendar.YEAR); y++) {
            l.add(y);
        }
        return l;
    }

    /**
     * With no year chosen, all 12 months are offered. Otherwise a bound's month limits the list
     * only in that bound's year; for example, minDate 1970-03-15 with year 1970 gives 3..12.
     */
    private List<Integer> getMonthList() {
        if (year == 0) {
            List<Integer> months = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                months.add(m);
            }
            return months;
        }

        List<Integer> l = new ArrayList<>();
        int start = (year == minDate.get(Calendar.YEAR)) ? minDate.get(Calendar.MONTH) + 1 : 1;
        int end = (year == maxDate.get(Calendar.YEAR)) ? maxDate.get(Calendar.MONTH) + 1 : 12;
        for (int m = start; m <= end; m++) l.add(m);
        return l;
    }

    /**
     * With year or month unset, days 1..31 are offered. Otherwise the month length comes from
     * getDaysInMonth and is cut to a bound's day only in that bound's year and month. For example,
     * 2100/2 gives 1..28 because 2100 is not a leap year.
     */
    private List<Integer> getDayList() {
        if (year == 0 || month == 0) {
            List<Integer> days = new ArrayList<>();
            for (int d = 1; d <= 31; d++) {
                days.add(d);
            }
            return days;
        }

        List<Integer> l = new ArrayList<>();
        int maxDay = getDaysInMonth(year, month);
        int minD = (year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH) + 1)
                ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxD = (year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH) + 1)
                ? Math.min(maxDay, maxDate.get(Calendar.DAY_OF_MONTH))
                : maxDay;
        for (int d = minD; d <= maxD; d++) l.add(d);
        return l;
    }

    /* ---------------- 日期溢出修正 ------------------------------------- */
    private void fixDayOverflow() {
        // Nothing is clamped until both year and month are set. The day may still be 0 at this
        // point.
        if (year == 0 || month == 0) {
            return;
        }
        int maxDay = getDaysInMonth(year, month);
        // A day of 0 passes through here, and Calendar's lenient set then rolls it to the last day
        // of the previous month for the range test below.
        if (day > maxDay) day = maxDay;
        /* 保证在 min/max 区间内 */
        Calendar check = Calendar.getInstance();
        check.set(year, month - 1, day);
        // An out-of-range date snaps to the whole bound date, not just the day. For example, with
        // minDate 2000-06-10, picking month 5 and then year 2000 with day 20 yields 2000/6/10.
        // Both tests use the same check value, taken before either snap.
        if (check.getTimeInMillis() < minDate.getTimeInMillis()) {
            year = minDate.get(Calendar.YEAR);
            month = minDate.get(Calendar.MONTH) + 1;
            day = minDate.get(Calendar.DAY_OF_MONTH);
        }
        if (check.getTimeInMillis() > maxDate.getTimeInMillis()) {
            year = maxDate.get(Calendar.YEAR);
            month = maxDate.get(Calendar.MONTH) + 1;
            day = maxDate.get(Calendar.DAY_OF_MONTH);
        }
    }

    /* ---------------- UI 更新与数据回调 --------------------------------- */
    private void updateDisplay() {
        // A 0 shows as an empty box, so unset parts stay blank.
        tvDay.setText(day == 0 ? "" : String.valueOf(day));
        tvMonth.setText(month == 0 ? "" : String.valueOf(month));
        tvYear.setText(year == 0 ? "" : String.valueOf(year));
    }

    /* ---------------- 对外 API ----------------------------------------- */
    public String getDate() {
        // Returns "" until all three parts are set. Otherwise 2024, 3 and 5 format as 20240305;
        // Locale.US keeps the digits ASCII.
        if (year == 0 || month == 0 || day == 0) return "";

        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    /**
     * A null Calendar clears all three parts. A non-null one is turned into a 1-based month and
     * clamped into the current bounds before the redraw.
     */
    public void setDate(Calendar c) {
        year = c == null ? 0 : c.get(Calendar.YEAR);
        month = c == null ? 0 : c.get(Calendar.MONTH) + 1;
        day = c == null ? 0 : c.get(Calendar.DAY_OF_MONTH);
        fixDayOverflow();
        updateDisplay();
    }

    public void setMinDate(Calendar min) {
        // Null restores the 1970-01-01 default. The new bound clamps the current date at once, but
        // the boxes are not redrawn here.
        minDate = min == null ? DateUtils.parse("19700101", "yyyyMMdd") : min;
        fixDayOverflow();
    }

    public void setMaxDate(Calendar max) {
        // Null restores the 2100-12-31 default; the display is not refreshed here even if the
        // clamp changes the fields.
        maxDate = max == null ? DateUtils.parse("21001231", "yyyyMMdd") : max;
        fixDayOverflow();
    }

    /* ---------------- 工具方法 ----------------------------------------- */
    private boolean isLeap(int y) {
        // Gregorian rule: 2000 and 2024 are leap years, while 1900 and 2100 are not.
        return (y % 4 == 0 && y % 100 != 0) || (y % 400 == 0);
    }

    /**
     * m is 1-based; any value outside 1..12 falls through to 30.
     */
    private int getDaysInMonth(int y, int m) {
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeap(y) ? 29 : 28;
            default:
                return 30;
        }
    }
}
