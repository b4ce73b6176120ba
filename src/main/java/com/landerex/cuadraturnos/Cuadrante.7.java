package com.landerex.cuadraturnos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landerex.util.AppOpenManager;
import com.landerex.util.InitApp;
import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import adapters.CalendarAdapter;
import app.db.RosterDatabase;
import model.AppPreferences;
import model.DayType2;
import model.FieldConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Cuadrante extends Activity {
    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    AdView adView;
    private static boolean firstLaunch = true;
    private static DisplayMetrics displayMetrics;

    ViewPager viewPager;
    CalendarAdapter calendarAdapter;
    public static DayType2[] shifts;
    private static AppPreferences config;
    private static FieldConfig[] baseShifts;
    private static FieldConfig[] cambios;
    private SpanishCalendar startDate;
    private SpanishCalendar endDate;
    private int startYear;
    private int startMonth;
    private int startDay;
    private Button endDateButton;
    private int endDay;
    public CheckBox checkBox;
    // Firebase Analytics
    private FirebaseAnalytics analytics;
    int currentPage = 1;

    View.OnLongClickListener dayLongClickListener2 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return showNoteOptions(view);
        }
    };

    View.OnClickListener indicativosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showIndicativos(view);
        }
    };

    /**
     * Removes the selected look from a day cell: white, non-bold text, and the plain change icon.
     * The view must be the cell's RelativeLayout holding the CI_ child views.
     */
    public void clearFocusOnDay(View view) {
        TextView textoDia;
        TextView textoValorDia;
        TextView hayNotas;
        TextView hayHorasExtra;
        Calendar cal = new SpanishCalendar();
        RelativeLayout rLayout = (RelativeLayout) view;
        // The cast does not fail on null, so a missing cell simply skips all the styling below.
        if (rLayout != null) {
            textoDia = (TextView) view.findViewById(R.id.CI_diaMes);
            textoDia.setTextColor(Color.parseColor("#FFFFFF"));
            textoDia.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            textoValorDia = (TextView) view.findViewById(R.id.CI_valorDia);
            textoValorDia.setTextColor(Color.parseColor("#FFFFFF"));
            textoValorDia.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            hayNotas = (TextView) view.findViewById(R.id.CI_hayNotas);
            hayNotas.setBackgroundColor(Color.parseColor("#FFFFFF"));

            hayHorasExtra = (TextView) view.findViewById(R.id.CI_hayHorasExtra);
            hayHorasExtra.setTextColor(Color.parseColor("#FFFFFF"));
            hayHorasExtra.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // An empty shift value means the day has no shift assigned. Its text and markers are
            // dimmed to grey over a white background instead of staying white.
            if (textoValorDia.getText() == null
                    || textoValorDia.getText().toString().equals("")) {
                // El dia de hoy conserva su fondo
                if ((int) view.getId() != Integer
                        .valueOf(
                                new String(
                                        SpanishCalendar
                                                .twoDigits(cal.get(Calendar.DATE))
                                                + SpanishCalendar
                                                .twoDigits(cal.get(Calendar.MONTH))
                                                + SpanishCalendar
                                                .twoDigits(cal.get(Calendar.YEAR))))
                        .intValue()) {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                ((RelativeLayout) view.findViewById(R.id.CI_colorFondo))
                        .setBackgroundColor(Color.parseColor("#FFFFFF"));
                textoDia.setTextColor(Color.parseColor("#A0A0A0"));
                textoValorDia.setTextColor(Color.parseColor("#A0A0A0"));
                hayNotas.setBackgroundColor(Color.parseColor("#A0A0A0"));
                hayHorasExtra.setTextColor(Color.parseColor("#A0A0A0"));
            }
            ((ImageView) view.findViewById(R.id.CI_hayCambio))
                    .setImageResource(R.drawable.ic_cambio_select2);

        }
    }

    /**
     * Asks for both storage permissions, but only when the write permission has not been granted.
     * Request code 1 is used.
     */
    public void requestStoragePermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    public void introducirCambio(View view) {
        Intent pantallaIntroducir = new Intent(Cuadrante.this,
                CambioDia.class);
        // id -1 tells CambioDia to create a new change. Result code 3 brings the result back to
        // onActivityResult.
        pantallaIntroducir.putExtra("id", -1);
        startActivityForResult(pantallaIntroducir, 3);
    }

    public void introducirHorasExtra(View view) {
        Intent pantallaIntroducir = new Intent(Cuadrante.this,
                HorasExtraDia.class);
        // Empty date extras mean no day has been chosen yet.
        pantallaIntroducir.putExtra("day", "");
        pantallaIntroducir.putExtra("month", "");
        pantallaIntroducir.putExtra("year", "");
        startActivityForResult(pantallaIntroducir, 5);
    }

    public void irCambiosAnnoAnterior(View view) {
        TextView t = (TextView) findViewById(R.id.annoCambios);
        // The year is parsed from the label's text, so the label must hold only digits.
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno - 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesCambiosSelector))
                .getSelectedItemPosition();
        loadChangesList(anno, mes);
    }

    public void irCambiosAnnoSiguiente(View view) {
        TextView t = (TextView) findViewById(R.id.annoCambios);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno + 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesCambiosSelector))
                .getSelectedItemPosition();
        loadChangesList(anno, mes);
    }

    public void irHorasExtraAnnoAnterior(View view) {
        TextView t = (TextView) findViewById(R.id.annoHorasExtra);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno - 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesHorasExtraSelector))
                .getSelectedItemPosition();
        loadOvertimeList(anno, mes);
    }

    public void irHorasExtraAnnoSiguiente(View view) {
        TextView t = (TextView) findViewById(R.id.annoHorasExtra);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno + 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesHorasExtraSelector))
                .getSelectedItemPosition();
        loadOvertimeList(anno, mes);
    }

    public void irProductividadAnnoAnterior(View view) {
        TextView t = (TextView) findViewById(R.id.annoProductividad);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno - 1;
        t.setText(Integer.toString(anno));
        fillProductivityList(anno);
    }

    public void irProductividadAnnoSiguiente(View view) {
        TextView t = (TextView) findViewById(R.id.annoProductividad);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno + 1;
        t.setText(Integer.toString(anno));
        fillProductivityList(anno);
    }

    public void irVistaAnual(View view) {
        TextView t = (TextView) findViewById(R.id.MVY_year);
        Intent i = new Intent(Cuadrante.this, VistaAnual.class);
        i.putExtra("year", t.getText().toString());
        startActivity(i);
    }

    public void nothing(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        switch (requestCode) {
            case 0: {
                // A language change swaps the default Locale and resource configuration and then
                // returns, skipping the calendar refresh at the end.
                if (resultCode == RESULT_FIRST_USER) {
                    // Cambio de idioma
                    Bundle extras = data.getExtras();
                    displayMetrics = getResources().getDisplayMetrics();
                    Configuration configuration = getResources().getConfiguration();
                    String idioma = extras.getString("idioma");
                    String pais = extras.getString("pais");
                    Locale locale = new Locale(idioma, pais);
                    Locale.setDefault(locale);
                    configuration.locale = locale;
                    getResources().updateConfiguration(configuration, displayMetrics);
                    return;
                }
                // Anything other than a language change, cancel or result 2 leaves the calendar as
                // it is. The two accepted results reload the shift symbols, configuration and
                // shift lists before the counters are rebuilt.
                if (resultCode != RESULT_CANCELED && resultCode != 2) {
                    return;
                }
                buildSymbols();
                calendarAdapter.setShifts(shifts);
                config = RosterDatabase.getConfiguracion(this);
                calendarAdapter.setConfig(config);
                baseShifts = RosterDatabase.getColectivosAll(this);
                calendarAdapter.setBaseShifts(baseShifts);
                cambios = RosterDatabase.getColectivos(this);
                calendarAdapter.setCambios(cambios);

                // The counter range comes back as separate day, month and year ints. A missing
                // extra reads as 0.
                Bundle extras = data.getExtras();
                int dayInitCounter = extras.getInt("dayInitCounter");
                int monthInitCounter = extras.getInt("monthInitCounter");
                int yearInitCounter = extras.getInt("yearInitCounter");
                int dayEndCounter = extras.getInt("dayEndCounter");
                int monthEndCounter = extras.getInt("monthEndCounter");
                int yearEndCounter = extras.getInt("yearEndCounter");
                SpanishCalendar startDate = new SpanishCalendar();
                startDate.set(Calendar.DATE, dayInitCounter);
                startDate.set(Calendar.MONTH, monthInitCounter);
                startDate.set(Calendar.YEAR, yearInitCounter);
                SpanishCalendar endDate = new SpanishCalendar();
                endDate.set(Calendar.DATE, dayEndCounter);
                endDate.set(Calendar.MONTH, monthEndCounter);
                endDate.set(Calendar.YEAR, yearEndCounter);
                TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
                // Only the tab on screen is rebuilt. Tabs 1 to 3 are the counter, changes and
                // overtime tabs.
                if (tabhost.getCurrentTab() == 1) {
                    loadCounterTab(startDate, endDate);
                } else if (tabhost.getCurrentTab() == 2) {
                    loadChangesTab();
                } else if (tabhost.getCurrentTab() == 3) {
                    loadOvertimeTab();
                }
                calendarAdapter.refresh();
                break;
            }
            case 1: {
                if (resultCode == RESULT_FIRST_USER) {
                    refreshCalendar();
                }
                return;
            }
            case 2: {
                if (resultCode == RESULT_FIRST_USER) {
                    buildSymbols();
                    calendarAdapter.setShifts(shifts);
                }
                return;
            }
            // Vuelta de la pantalla de modificacion de cambios
            case 3: {
                if (resultCode != RESULT_FIRST_USER) {
                    return;
                }
                TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
                if (tabHost.getCurrentTab() == 2) {
                    loadChangesTab();
                }
                Calendar cal = new SpanishCalendar();
                Bundle bundle = data.getExtras();
                int id = bundle.getInt("id", 0);
                int dayResult = bundle.getInt("day1", 0);
                int monthResult = bundle.getInt("month1", 0);
                int yearResult = bundle.getInt("year1", 0);
                String dayTypeResult = bundle.getString("valor1");
                int dayResult2 = bundle.getInt("day2", 0);
                int monthResult2 = bundle.getInt("month2", 0);
                int yearResult2 = bundle.getInt("year2", 0);
                String dayTypeResult2 = bundle.getString("valor2");

                // id -1 means a new change was saved from introducirCambio. Both affected days are
                // repainted in place in every cached month view that contains them, instead of
                // rebuilding the pager.
                if (id == -1) {
                    Integer idPartido1 = Integer
                            .valueOf(SpanishCalendar.twoDigits(dayResult)
                                    + SpanishCalendar.twoDigits(monthResult)
                                    + SpanishCalendar.twoDigits(yearResult));
                    Integer idPartido2 = Integer
                            .valueOf(SpanishCalendar.twoDigits(dayResult2)
                                    + SpanishCalendar.twoDigits(monthResult2)
                                    + SpanishCalendar.twoDigits(yearResult2));
                    // One date can appear in several cached month views, for example as a
                    // spill-over day of the next or previous month, so every view is searched.
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        View dayView = (View) calendarAdapter.getMonthViews().get(i);
                        RelativeLayout day = (RelativeLayout) dayView.findViewById(idPartido1);
                        if (day != null) {
                            ((ImageView) day.findViewById(R.id.CI_hayCambio))
                                    .setVisibility(View.VISIBLE);
                            for (int j = 0; j < shifts.length; j++) {
                                if (shifts[j].getIdTipoDia().equals(dayTypeResult)) {
                                    // The month view's tag is two-digit month plus two-digit year.
                                    // Only the view that owns that month paints the shift colour;
                                    // spill-over copies get just the label and the change icon.
                                    if (dayView.getTag().equals(
                                            SpanishCalendar.twoDigits(monthResult)
                                                    + SpanishCalendar.twoDigits(yearResult))) {
                                        // Today's cell keeps its own background, but its inner
                                        // colour layer is still set.
                                        if (idPartido1.intValue() != Integer
                                                .valueOf(
                                                        new String(
                                                                SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.DATE))
                                                                        + SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.MONTH))
                                                                        + SpanishCalendar
                                                                        .twoDigits(
                                                                                cal.get(Calendar.YEAR))))
                                                .intValue()) {
                                            day.setBackgroundColor(Color
                                                    .parseColor(shifts[j].getColor()));
                                        }
                                        ((RelativeLayout) day.findViewById(R.id.CI_colorFondo))
                                                .setBackgroundColor(Color.parseColor(shifts[j]
                                                        .getColor()));
                                    }

                                    ((TextView) day.findViewById(R.id.CI_valorDia))
                                            .setText(shifts[j].getIdShow());
                                    // Keeps the selection highlight if this day is the one
                                    // selected in its month; otherwise the cell is given the
                                    // unselected look.
                                    if (calendarAdapter.
                                            getSelectedDay(SpanishCalendar.twoDigits(monthResult)
                                                    + SpanishCalendar.twoDigits(yearResult))
                                            .intValue() == Integer
                                            .valueOf(
                                                    new String(
                                                            SpanishCalendar
                                                                    .twoDigits(dayResult)
                                                                    + SpanishCalendar
                                                                    .twoDigits(monthResult)
                                                                    + SpanishCalendar
                                                                    .twoDigits(yearResult)))
                                            .intValue()) {
                                        setFocusOnDay(day);
                                    } else {
                                        clearFocusOnDay(day);
                                    }
                                    // Stops at the first matching shift type, so if two shifts
                                    // share an id, the first one in shifts wins.
                                    break;
                                }
                            }
                        }
                        // The second day of the change is handled the same way, using the
                        // day2/month2/year2 and valor2 extras.
                        day = (RelativeLayout) dayView.findViewById(idPartido2);
                        if (day != null) {
                            ((ImageView) day.findViewById(R.id.CI_hayCambio))
                                    .setVisibility(View.VISIBLE);
                            for (int j = 0; j < shifts.length; j++) {
                                if (shifts[j].getIdTipoDia().equals(dayTypeResult2)) {
                                    if (dayView.getTag().equals(
                                            SpanishCalendar.twoDigits(monthResult2)
                                                    + SpanishCalendar.twoDigits(yearResult2))) {
                                        if (idPartido2.intValue() != Integer
                                                .valueOf(
                                                        new String(
                                                                SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.DATE))
                                                                        + SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.MONTH))
                                                                        + SpanishCalendar
                                                                        .twoDigits(
                                                                                cal.get(Calendar.YEAR))))
                                                .intValue()) {
                                            day.setBackgroundColor(Color
                                                    .parseColor(shifts[j].getColor()));
                                        }
                                        ((RelativeLayout) day.findViewById(R.id.CI_colorFondo))
                                                .setBackgroundColor(Color.parseColor(shifts[j]
                                                        .getColor()));
                                    }

                                    ((TextView) day.findViewById(R.id.CI_valorDia))
                                            .setText(shifts[j].getIdShow());
                                    if (calendarAdapter.
                                            getSelectedDay(SpanishCalendar.twoDigits(monthResult2)
                                                    + SpanishCalendar.twoDigits(yearResult2))
                                            .intValue() == Integer
                                            .valueOf(
                                                    new String(
                                                            SpanishCalendar
                                                                    .twoDigits(dayResult2)
                                                                    + SpanishCalendar
                                                                    .twoDigits(monthResult2)
                                                                    + SpanishCalendar
                                                                    .twoDigits(yearResult2)))
                                            .intValue()) {
                                        setFocusOnDay(day);
                                    } else {
                                        clearFocusOnDay(day);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    return;
                } else {
                    // borro todos los iconos de cambios del mes
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        // Views without a tag are skipped, because equals would be called on null.
                        if (((View) calendarAdapter.getMonthViews().get(i)).getTag() != null) {

                            if (((View) calendarAdapter.getMonthViews().get(i)).getTag().equals(
                                    SpanishCalendar.twoDigits(monthResult)
                                            + SpanishCalendar.twoDigits(yearResult))) {
                                ((View) calendarAdapter.getMonthViews().get(i)).setTag("");
                            }
                            if (((View) calendarAdapter.getMonthViews().get(i)).getTag().equals(
                                    SpanishCalendar.twoDigits(monthResult2)
                                            + SpanishCalendar.twoDigits(yearResult2))) {
                                ((View) calendarAdapter.getMonthViews().get(i)).setTag("");
                            }
                        }
                    }
                }
                break;
            }
            // Llamada desde la pantalla de introduccion de horas extra
            case 5: {
                if (resultCode != RESULT_FIRST_USER) {
                    return;
                }
                TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
                if (tabhost.getCurrentTab() == 3) {
                    loadOvertimeTab();
                }
                Bundle bundle = data.getExtras();
                Integer dayResult = Integer.valueOf(bundle.getInt("day", 0));
                Integer monthResult = Integer.valueOf(bundle.getInt("month", 0));
                Integer yearResult = Integer.valueOf(bundle.getInt("year", 0));
                String diurnas = bundle.getString("heDiurnas");
                String nocturnas = bundle.getString("heNocturnas");
                String festivas = bundle.getString("heFestivas");
                Integer idPartido = Integer.valueOf(
                        SpanishCalendar.twoDigits(dayResult.intValue())
                                + SpanishCalendar.twoDigits(monthResult.intValue())
                                + SpanishCalendar.twoDigits(yearResult.intValue()));
                // Si hay algun campo de dedicacion extra rellenado
                // hay que mostrar el indicador de horas extra
                if ((diurnas != null && !diurnas.equals("")) || (nocturnas != null && !nocturnas.equals(""))
                        || festivas != null && !festivas.equals("")) {
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        View dayView = (View) calendarAdapter.getMonthViews().get(i);
                        RelativeLayout day = (RelativeLayout) dayView.findViewById(idPartido.intValue());
                        if (day != null) {
                            ((TextView) day.findViewById(R.id.CI_hayHorasExtra)).setVisibility(View.VISIBLE);

                        }
                    }
                } else {
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        View dayView = (View) calendarAdapter.getMonthViews().get(i);
                        RelativeLayout day = (RelativeLayout) dayView.findViewById(idPartido.intValue());
                        if (day != null) {
                            ((TextView) day.findViewById(R.id.CI_hayHorasExtra)).setVisibility(View.GONE);

                        }
                    }
                }
                refreshCalendar();
                return;
            }
            // Vuelta de la pantalla de las notas
            case 4: {
                if (resultCode == RESULT_FIRST_USER) {
                    Bundle extras = data.getExtras();
                    int dayResult = extras.getInt("day", 0);
                    int monthResult = extras.getInt("month", 0);
                    int yearResult = extras.getInt("year", 0);
                    SpanishCalendar date = new SpanishCalendar(dayResult, monthResult, yearResult);
                    Integer idPartido = Integer.valueOf(SpanishCalendar.twoDigits(dayResult)
                            + SpanishCalendar.twoDigits(monthResult) + SpanishCalendar.twoDigits(yearResult));
                    // The selected day is stored under the key of the adapter's current month, and
                    // only then is the adapter moved to the note's month. Keep this order: the
                    // lookup below reads the key of the new month.
                    calendarAdapter.setSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear()), idPartido);
                    calendarAdapter.setMonth(monthResult);
                    calendarAdapter.setYear(yearResult);
                    // hasTurnos decides whether the note marker is shown or hidden for that date
                    // in every cached month view.
                    if (RosterDatabase.hasTurnos(getApplicationContext(), date, config.getCuadranteId())) {
                        Integer emptyId = calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear())).intValue();
                        for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                            View dayView = (View) calendarAdapter.getMonthViews().get(i);
                            RelativeLayout day = (RelativeLayout) dayView.findViewById(emptyId.intValue());
                            if (day != null) {
                                ((TextView) day.findViewById(R.id.CI_hayNotas)).setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        Integer emptyId = calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear())).intValue();
                        for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                            View dayView = (View) calendarAdapter.getMonthViews().get(i);
                            RelativeLayout day = (RelativeLayout) dayView.findViewById(emptyId.intValue());
                            if (day != null) {
                                ((TextView) day.findViewById(R.id.CI_hayNotas)).setVisibility(View.GONE);

                            }
                        }
                    }
                    loadNotes();
                }
                return;
            }

            // Any request code not handled above shows a toast and skips the refresh.
            default:
                Toast.makeText(this, getString(R.string.noEjecucionServicio), Toast.LENGTH_SHORT).show();
                return;
        }
        // Only cases that break out of the switch, not those that return, reach this full refresh.
        refreshCalendar3();
    }

    /**
     * Back does not close the activity directly; it shows dialog 1.
     */
    @Override
    public void onBackPressed() {
        showDialog(1);
    }

    // Manejo los cambios de orientación
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab index is read before setContentView replaces the layout, so the same tab can be
        // restored afterwards.
        int tab = ((TabHost) findViewById(android.R.id.tabhost)).getCurrentTab();
        setContentView(R.layout.main);
        setupTabs(getResources());
        ((TabHost) findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // The pager is rebuilt from the adapter's month, year and selected days, so the selection
        // survives the new layout.
        initCalendarPagerWithData(calendarAdapter.getMonth(), calendarAdapter.getYear(), calendarAdapter.getSelectedDays());
        setupMonthHeader();
        setupNavigationButtons();
        if (tab == 1) {
            // The counter tab reuses the last range if there is one; otherwise it starts from the
            // default range.
            if (startDate != null && endDate != null) {
                loadCounterTab(startDate, endDate);
            } else {
                initCounterRange();
            }
        } else if (tab == 2) {
            loadChangesTab();
        } else if (tab == 3) {
            loadOvertimeTab();
        } else if (tab == 4) {
            syncProductivityYear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);
        adView = (AdView) findViewById(R.id.adView);
        // Inside the listener, f reloads the banner, and l records the event through
        // InterstitialAdHelper.
        adView.setAdListener(new AdListener() {
            @Override
            public void f() {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void l() {
                InterstitialAdHelper.recordChange();
            }
        });

        InterstitialAdHelper.loadInterstitialIfNeeded(this);
        AppOpenManager.setAdEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        displayMetrics = resources.getDisplayMetrics();
        RosterDatabase.loadCuadrante(this);
        ImageView icon = (ImageView) findViewById(R.id.img_perfil);
        // loadCuadrante must run first, because currentCuadrante supplies the profile colour and
        // name.
        icon.setBackgroundColor(Color.parseColor(RosterDatabase.currentCuadrante.getColor()));
        ((TextView) findViewById(R.id.perfil)).setText(RosterDatabase.currentCuadrante.getName());
        config = RosterDatabase.getConfiguracion(this);
        // The weekday setting is passed through RosterDatabase.setDiaSemana, and the returned
        // value replaces the one in config.
        String cfgren = RosterDatabase.setDiaSemana(getApplicationContext(), config.getDiaSemana());
        config.setDiaSemana(cfgren);
        // The mostrar_partners setting arrives as a String. A non-numeric value is ignored and
        // firstLaunch keeps its earlier value.
        if (InitApp.getSettings() != null && InitApp.getSettings().containsKey("mostrar_partners")) {
            try {
                int n = Integer.parseInt((String) InitApp.getSettings().get("mostrar_partners"));
                firstLaunch = n == RosterDatabase.flagOn;
            } catch (NumberFormatException e) {
            }
        }
        // The shift lists and symbols are loaded before setupTabs and initCalendarPager, which
        // read these static fields.
        baseShifts = RosterDatabase.getColectivosAll(this);
        cambios = RosterDatabase.getColectivos(this);
        buildSymbols();
        setupTabs(resources);
        initCalendarPager();
        setupMonthHeader();
        setupNavigationButtons();
        if (RosterDatabase.isMensajeMostrado(this)) {
            showDialog(2);
        }

        requestStoragePermission(this);

        // BEGIN FIRST LAUNCH TIMESTAMP
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // -1 marks "never stored". The first launch time in milliseconds is written once and is
        // never changed afterwards.
        long timestamp = settings.getLong("timestamp", -1);
        if (timestamp == -1) {
            // first launch, so we setup timestamp of first launch.
            timestamp = new Date().getTime();
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("timestamp", timestamp);
            editor.commit();

        }

        // END FIRST LAUNCH TIMESTAMP
    }
}
