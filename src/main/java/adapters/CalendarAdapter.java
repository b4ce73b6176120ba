package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.landerex.cuadraturnos.R;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import model.AppPreferences;
import model.DayType2;
import model.FieldConfig;
import model.ShiftDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Adaptador del paginador del cuadrante: tres páginas de mes, la anterior (0), la mostrada (1) y
 * la siguiente (2). Cada página lleva como tag su mes y año, twoDigits(mes)+twoDigits(año) con el
 * mes empezando en 0, y su rejilla se rellena con CalendarAdapter2.
 */
public class CalendarAdapter extends PagerAdapter {

	/**
	 * Pages 0, 1 and 2 show the month before, the month in month/year, and the month after. Each
	 * page's tag holds its month key, so a page is rebuilt only when the key changes.
	 */
	private Context context;
	private final ArrayList<View> pages;
	private DayType2[] shifts;
	private FieldConfig[] baseShifts;
	private FieldConfig[] cambios;
	private AppPreferences config;
	private int month, year;

	// Selected cell id of each month, keyed by twoDigits(month)+twoDigits(year)
	private HashMap<String, Integer> selectedDays = new HashMap<String, Integer>();

	/**
	 * The pages are inflated by the activity (getPageCount() of them). They are filled here for the
	 * current month, so their month and year texts can be read before the pager lays them out.
	 */
	public CalendarAdapter(Context context, ArrayList<View> pages, DayType2[] shifts,
			FieldConfig[] baseShifts, FieldConfig[] cambios, AppPreferences config) {

		this.context = context;
		this.pages = pages;
		this.shifts = shifts;
		this.baseShifts = baseShifts;
		this.cambios = cambios;
		this.config = config;

		// The pager starts on today's month. Months are 0 to 11, as Calendar.MONTH gives them.
		Calendar now = new SpanishCalendar();
		this.month = now.get(Calendar.MONTH);
		this.year = now.get(Calendar.YEAR);

		// Every page is filled now, so its month and year texts are right before the pager first
		// asks for it.
		for (int i = 0; i < pages.size(); i++) {
			fillPage(i);
		}
	}

	public static int getPageCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);

		// A page whose tag still names the month it has to show keeps its cells
		if (!monthKey(position).equals(page.getTag())) {
			fillPage(position);
		}
		container.addView(page);

		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * A page is rebuilt when its tag is not the key of the month it has to show: after the month
	 * changes, after refresh(), or when the activity clears the tag of a month to redraw.
	 */
	@Override
	public int getItemPosition(Object object) {
		// indexOf gives -1 for a view that is not one of the pages, and such a view is always
		// reported as POSITION_NONE.
		int position = pages.indexOf(object);

		if (position >= 0 && monthKey(position).equals(((View) object).getTag())) {
			return POSITION_UNCHANGED;
		}
		return POSITION_NONE;
	}

	/**
	 * Vuelve a pintar las tres páginas.
	 */
	public void refresh() {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setTag("");
		}
		notifyDataSetChanged();
	}

	public ArrayList<View> getMonthViews() {
		return pages;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void previousMonth() {
		// Wraps across the year boundary: month 0 of year y becomes month 11 of y-1. Neither this
		// nor the setters refill any page; the tags only mismatch once the pager is notified.
		month--;
		if (month < 0) {
			month = 11;
			year--;
		}
	}

	public void nextMonth() {
		// Month 11 of year y becomes month 0 of y+1.
		month++;
		if (month > 11) {
			month = 0;
			year++;
		}
	}

	/**
	 * Selected cell id of the month with the given key. A month with no selection yet gives today
	 * when it is the current month, and its first day otherwise.
	 */
	public Integer getSelectedDay(String key) {
		Integer cellId = selectedDays.get(key);

		// The default is only computed, never stored. The map keeps only cells the user actually
		// chose.
		if (cellId == null) {
			Calendar today = new SpanishCalendar();
			if (key.equals(SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(today.get(Calendar.YEAR)))) {
				cellId = Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH))
						+ SpanishCalendar.twoDigits(today.get(Calendar.MONTH))
						+ SpanishCalendar.twoDigits(today.get(Calendar.YEAR)));
			} else {
				// The cell id of the first day is the day's two digits followed by the month key.
				// Integer.valueOf throws if the key is not all digits.
				cellId = Integer.valueOf(SpanishCalendar.twoDigits(1) + key);
			}
		}
		return cellId;
	}

	public void setSelectedDay(String key, int cellId) {
		selectedDays.put(key, cellId);
	}

	public HashMap<String, Integer> getSelectedDays() {
		return selectedDays;
	}

	/**
	 * Restores the selected days; the pages are redrawn so they show them.
	 */
	public void setModifications(HashMap<String, Integer> modifications) {
		// The caller's map is kept, not copied, so later selections also go into that map.
		selectedDays = modifications;
		for (int i = 0; i < pages.size(); i++) {
			fillPage(i);
		}
	}

	public void setShifts(DayType2[] shifts) {
		this.shifts = shifts;
	}

	public void setConfig(AppPreferences config) {
		this.config = config;
	}

	public void setBaseShifts(FieldConfig[] baseShifts) {
		this.baseShifts = baseShifts;
	}

	public void setCambios(FieldConfig[] cambios) {
		this.cambios = cambios;
	}

	// Key of the month shown by the page at this position: page 1 is the adapter's month
	private String monthKey(int position) {
		Calendar pageMonth = new SpanishCalendar(month, year);
		// Calendar.add carries into the year: for month 0, page 0 gets month 11 of the year
		// before.
		pageMonth.add(Calendar.MONTH, position - 1);

		return SpanishCalendar.twoDigits(pageMonth.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(pageMonth.get(Calendar.YEAR));
	}

	private void fillPage(int position) {
		View page = pages.get(position);

		SpanishCalendar firstDay = new SpanishCalendar(month, year);
		firstDay.add(Calendar.MONTH, position - 1);
		int pageMonth = firstDay.get(Calendar.MONTH);
		int pageYear = firstDay.get(Calendar.YEAR);
		String key = SpanishCalendar.twoDigits(pageMonth) + SpanishCalendar.twoDigits(pageYear);

		page.setTag(key);
		((TextView) page.findViewById(R.id.MVM_month)).setText(SpanishCalendar.getMonthName(context.getResources(), pageMonth));
		((TextView) page.findViewById(R.id.MVY_year)).setText(Integer.toString(pageYear));

		// The grid shows six whole weeks, from the configured first day of the week
		int weekStart = SpanishCalendar.getDayNumber(context.getResources(), config.getWeekStartDay());
		// Values below 1 fall back to 1. The walk below ends only if weekStart is a value
		// getDayOfWeekMondayFirst can return.
		if (weekStart < 1) {
			weekStart = 1;
		}
		SpanishCalendar startDate = (SpanishCalendar) firstDay.clone();
		while (startDate.getDayOfWeekMondayFirst() != weekStart) {
			startDate.add(Calendar.DATE, -1);
		}

		// Each row shows the week number of its first day; "1" in the country field hides them
		LinearLayout weeks = (LinearLayout) page.findViewById(R.id.MV_semanas);
		weeks.setVisibility("1".equals(config.getCountry()) ? View.GONE : View.VISIBLE);
		SpanishCalendar rowStart = (SpanishCalendar) startDate.clone();
		// Each row starts 7 days after the previous row, so row r labels the week of cell 7r.
		for (int row = 0; row < weeks.getChildCount(); row++, rowStart.add(Calendar.DATE, 7)) {
			((TextView) weeks.getChildAt(row)).setText(Integer.toString(rowStart.getWeekOfYear()));
		}

		ArrayList<String> dates = new ArrayList<String>();
		SpanishCalendar endDate = (SpanishCalendar) startDate.clone();
		// 42 cells are six weeks of seven days. After the loop, endDate is the last cell, so the
		// query below covers the neighbouring months' days that the grid also shows.
		for (int i = 0; i < 42; i++) {
			if (i > 0) {
				endDate.add(Calendar.DATE, 1);
			}
			dates.add(SpanishCalendar.dateTimeFormat.format(endDate.getTime()));
		}

		// One record per day (the first shift), keyed by its date as the grid's dates are
		ShiftDetail[] days = RosterDatabase.getDiasRango(context, RosterDatabase.currentCuadrante.getRecordId(), startDate, endDate, config.getVisibleNotes());
		HashMap<String, ShiftDetail> dayInfo = new HashMap<String, ShiftDetail>();
		for (int i = 0; i < days.length; i++) {
			// When a day has several records, the first one returned is kept and the later ones
			// are dropped.
			if (!dayInfo.containsKey(days[i].getDay())) {
				dayInfo.put(days[i].getDay(), days[i]);
			}
		}

		// The month's selected cell gets the highlighted look
		GridView grid = (GridView) page.findViewById(R.id.gridview_calendario);
		grid.setAdapter(new CalendarAdapter2(context, shifts, dayInfo, dates, pageMonth, pageYear,
				getSelectedDay(key).intValue(), config.getVisibleNotes(), config.getTodayBorderColor(), config.getLanguage()));
	}
}
