/*
 * Drives the day-type screens through the UI and checks the rows in the list and the fields stored
 * by RosterDatabase. The first test creates, edits and deletes one type. The others check that a
 * taken abbreviation is refused and that a type assigned to a day cannot be deleted. Times are set
 * through TimePickerDialog, and the colour through the AmbilWarna picker with a synthetic touch.
 */
package com.landerex.cuadraturnos;

import static com.landerex.cuadraturnos.ConfigNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.RosterDatabase;
import com.landerex.util.SpanishCalendar;
import model.DayType2;

/** Day types, from Cuadrante's menu through Configuracion to ListadoTiposDia and DetalleTipoDia. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class TiposDiaTest {

	@Test
	public void createEditAndDeleteADayType() {
		ListadoTiposDia list = openEntry(openConfig(AppDriver.startApp()), ListadoTiposDia.class, R.string.tipoDia);
		ListView rows = list.findViewById(R.id.listaTiposDia);

		click(list, list.getString(R.string.crear_tipo_dia));
		DetalleTipoDia detail = AppDriver.follow(list, DetalleTipoDia.class);
		((EditText) detail.findViewById(R.id.editAbreviatura)).setText("N");
		((EditText) detail.findViewById(R.id.editDescripcion)).setText("Noche");
		click(detail, detail.getString(R.string.cambiar_color));
		AlertDialog colour = (AlertDialog) ShadowDialog.getLatestDialog();
		View square = colour.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A touch 90% across and 20% down the square picks a colour. The check below accepts any
		// lowercase six-digit hex except white, so the exact colour does not matter.
		touch(square, square.getWidth() * 0.9f, square.getHeight() * 0.2f);
		press(DialogInterface.BUTTON_POSITIVE);
		String colourText = ((TextView) detail.findViewById(R.id.colorColor)).getText().toString();
		assertTrue(colourText, colourText.matches("#[0-9a-f]{6}") && !colourText.equals("#ffffff"));
		// The shift runs from 22:00 to 06:00, past midnight, with 8 hours worked; the stored form
		// is checked below.
		pickTime(detail, R.id.editHoraInicioTurno, 22, 0);
		pickTime(detail, R.id.editHoraFinalTurno, 6, 0);
		pickTime(detail, R.id.editHorasTurno, 8, 0);
		// Limiting the days shows the extra block. 5 days with periodicity position 3 is stored as
		// 5 and M. Year position 7 must give 2026, both in the row and in the lookup.
		click(detail, detail.getString(R.string.lbl_limitados));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.definirDiasDisponibles).getVisibility());
		((EditText) detail.findViewById(R.id.editNumDias)).setText("5");
		((Spinner) detail.findViewById(R.id.perioricidadSelector)).setSelection(3);
		((Spinner) detail.findViewById(R.id.DD_AnnoSelector)).setSelection(7);
		click(detail, detail.getString(R.string.lbl_guardar));
		returnResult(list, detail);
		assertTrue(rows(rows), rows(rows).contains("[N][Noche][2026]"));
		DayType2 stored = RosterDatabase.getTipoDia(list, RosterDatabase.currentCuadrante.getRecordId(), "N", 2026);
		// The stored fields joined by "|": start and end as "22 : 00" and "06 : 00", hours as "08
		// h 00 m", then days, periodicity, the worked flag, and the colour text read from the
		// screen.
		assertEquals("22 : 00|06 : 00|08 h 00 m|5|M|true|" + colourText, stored.getHoraInicioTurno() + "|" + stored.getHoraFinTurno()
				+ "|" + stored.getHorasTurno() + "|" + stored.getDisponibles() + "|" + stored.getPeriodicity() + "|" + stored.isTrabajado() + "|" + stored.getColor());

		// Tapping the row reopens the type for editing: the title changes, and the stored start
		// time and monthly periodicity are loaded back.
		clickRow(rows, "N");
		detail = AppDriver.follow(list, DetalleTipoDia.class);
		assertEquals(detail.getString(R.string.modificarTipoDia), ((TextView) detail.findViewById(R.id.titNuevoTipoDia)).getText().toString());
		assertEquals("22 : 00", ((TextView) detail.findViewById(R.id.editHoraInicioTurno)).getText().toString());
		assertEquals(detail.getString(R.string.mensual), ((Spinner) detail.findViewById(R.id.perioricidadSelector)).getSelectedItem());
		((EditText) detail.findViewById(R.id.editDescripcion)).setText("Noche larga");
		click(detail, detail.getString(R.string.lbl_guardar));
		returnResult(list, detail);
		assertTrue(rows(rows), rows(rows).contains("[N][Noche larga][2026]"));

		// The new type is the list's last row. The delete toast puts the abbreviation and the
		// description after a line break, joined by "-".
		contextMenu(rows, rows.getAdapter().getCount() - 1, list.getString(R.string.borrar));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast(list.getString(R.string.tipoDiaBorrado) + "\nN-Noche larga"));
		assertFalse(rows(rows), rows(rows).contains("[N]"));
	}

	@Test
	public void aTakenAbbreviationIsRefused() {
		ListadoTiposDia list = openEntry(openConfig(AppDriver.startApp()), ListadoTiposDia.class, R.string.tipoDia);
		// The count is taken before the attempt, so the check below does not depend on how many
		// types the start data holds.
		int before = RosterDatabase.getTiposDia(list, RosterDatabase.currentCuadrante.getRecordId()).length;
		click(list, list.getString(R.string.crear_tipo_dia));
		DetalleTipoDia detail = AppDriver.follow(list, DetalleTipoDia.class);
		((EditText) detail.findViewById(R.id.editAbreviatura)).setText("L");
		((EditText) detail.findViewById(R.id.editDescripcion)).setText("Otro libre");
		// "L" is taken or reserved, so the save is refused. The toast starts with the check-fields
		// header and the reserved-or-taken line, the form stays open, and the count is unchanged.
		click(detail, detail.getString(R.string.lbl_guardar));
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith(detail.getString(R.string.revise_campos) + "\n- " + detail.getString(R.string.abreviatura_reservada_o_ya_existe)));
		assertFalse(detail.isFinishing());
		assertEquals(before, RosterDatabase.getTiposDia(list, RosterDatabase.currentCuadrante.getRecordId()).length);
	}

	@Test
	public void aTypeInUseIsNotDeleted() throws Exception {
		Cuadrante cuadrante = AppDriver.startApp();
		// Type G is inserted directly and set on today's shift 1, so it is in use before the list
		// opens; the test takes it as the list's last row.
		DayType2 type = new DayType2();
		type.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
		type.setIdTipoDia("G");
		type.setIdShow("G");
		type.setDescripcion("Guardia");
		type.setAnno(-1);
		type.setDisponibles(-1);
		type.setColor("#123456");
		RosterDatabase.insertTipoDia(cuadrante, type);
		RosterDatabase.setTipoDiaTurno(cuadrante, new SpanishCalendar(), true, 1, type);

		ListadoTiposDia list = openEntry(openConfig(cuadrante), ListadoTiposDia.class, R.string.tipoDia);
		ListView rows = list.findViewById(R.id.listaTiposDia);
		contextMenu(rows, rows.getAdapter().getCount() - 1, list.getString(R.string.borrar));
		press(DialogInterface.BUTTON_POSITIVE);
		// The delete is refused with the in-use toast, and the row stays in the list.
		assertTrue(ShadowToast.showedToast(list.getString(R.string.errorTipoDiaEnUso)));
		assertTrue(rows(rows), rows(rows).contains("[G][Guardia]"));
	}

	/**
	 * Opens the time dialog of the given field, sets the hour and minute, and confirms.
	 */
	private static void pickTime(DetalleTipoDia detail, int button, int hour, int minute) {
		detail.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** A finger on AmbilWarna's saturation/value square. */
	private static void touch(View view, float x, float y) {
		// Down and up at the same point and the same time make a tap without movement.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
