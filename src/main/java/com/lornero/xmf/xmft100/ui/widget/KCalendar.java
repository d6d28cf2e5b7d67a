/*
 * A month grid built once in the constructor: a weekday header row plus 42 day cells, tagged with
 * yyyy-MM-dd dates. showMonth, selectDate and addMarks change year/month, the selection or the
 * mark set, and each calls refresh to repaint every cell. Only showMonth notifies the month
 * listener, and it does so after repainting. A cell click hands its tag date to the day listener,
 * which can be a date from an adjacent month.
 */
package com.lornero.xmf.xmft100.ui.widget;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;

/**
 * 月历：一行星期标题加 6 行 x 7 列日期，相邻月份的日期灰色显示，今天和选中日期标底色，标记日期加下划线。
 * 日期格式 yyyy-MM-dd，月份 1-12。
 */
public class KCalendar extends LinearLayout implements View.OnClickListener {

	public interface OnDayClickListener {
		void onDayClick(String date);
	}

	public interface OnMonthChangeListener {
		void onMonthChange(int year, int month);
	}

	/**
	 * Indexed row-major from the first Sunday shown: six weeks of seven days, enough for any
	 * month. For example, a 31-day month starting on Saturday needs 6 + 31 = 37 cells.
	 */
	private final TextView[] cells = new TextView[42];
	/**
	 * Marks only accumulate: addMarks adds dates, and nothing in this class removes them.
	 */
	private final Set<String> marks = new HashSet<String>();
	private int year;
	private int month;
	private String selectedDate;
	private OnDayClickListener dayClickListener;
	private OnMonthChangeListener monthChangeListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The calendar_week string must hold at least seven characters, because each header cell
		// takes one character by column.
		String week = context.getString(R.string.calendar_week);
		for (int r = 0; r < 7; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 16, 0, 16);
				row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				if (r == 0) {
					cell.setText(week.substring(c, c + 1));
				} else {
					// Header row 0 holds no day cell, so row 1, column 0 maps to index 0 and row
					// 6, column 6 maps to index 41.
					cells[r * 7 + c - 7] = cell;
					cell.setOnClickListener(this);
				}
			}
			addView(row);
		}
		Calendar now = Calendar.getInstance();
		// No month listener can be set yet, so this first showMonth only paints the grid.
		showMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCurrentYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public void showMonth(int year, int month) {
		this.year = year;
		this.month = month;
		refresh();
		if (monthChangeListener != null) {
			monthChangeListener.onMonthChange(year, month);
		}
	}

	/**
	 * Crossing January goes back to December of the previous year.
	 */
	public void previousMonth() {
		if (month == 1) {
			showMonth(year - 1, 12);
		} else {
			showMonth(year, month - 1);
		}
	}

	public void nextMonth() {
		if (month == 12) {
			showMonth(year + 1, 1);
		} else {
			showMonth(year, month + 1);
		}
	}

	public void selectDate(String date) {
		selectedDate = date;
		refresh();
	}

	public void clearSelection() {
		selectDate(null);
	}

	public void addMarks(List<String> dates) {
		marks.addAll(dates);
		refresh();
	}

	public void setOnCalendarClickListener(OnDayClickListener listener) {
		dayClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnMonthChangeListener listener) {
		monthChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (dayClickListener != null) {
			dayClickListener.onDayClick((String) v.getTag());
		}
	}

	private void refresh() {
		Calendar c = Calendar.getInstance();
		String today = format(c);
		c.set(year, month - 1, 1);
		// 从本月 1 日所在周的星期日开始
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			String date = format(c);
			cell.setTag(date);
			cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			cell.setTextColor(c.get(Calendar.MONTH) + 1 == month ? Color.BLACK : Color.GRAY);
			// The selected-date colour wins over the today colour when the two dates coincide.
			cell.setBackgroundColor(date.equals(selectedDate) ? 0xFF7EC8F0
					: date.equals(today) ? 0xFFFFE0A0 : Color.TRANSPARENT);
			cell.setPaintFlags(marks.contains(date) ? Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG
					: Paint.ANTI_ALIAS_FLAG);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Months and days are zero-padded, so tags compare equal to the yyyy-MM-dd strings passed to
	 * selectDate and addMarks.
	 */
	private static String format(Calendar c) {
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}
}
