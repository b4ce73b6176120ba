package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import adapters.CalendarAdapter;
import androidx.viewpager.widget.ViewPager;
import app.db.RosterDatabase;
import exceptions.DataException;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider2x1;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x1;
import com.landerex.util.AppCleanup;
import com.landerex.util.BackupManager;
import com.landerex.util.SpanishCalendar;

import java.text.ParseException;
import java.util.Calendar;

public class Cuadrante extends Activity {

	/**
	 * The cell whose value dialogs 6 to 9 read and write. It must be set before any of those
	 * dialogs is shown, since they dereference it without a null check.
	 */
	private static TextView cellTextView;
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;
	public CheckBox checkBox;

	CalendarAdapter mAdapter;

	ViewPager mPager;
	int currentPageIndex = 1;

	View.OnLongClickListener primaryLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			return onPrimaryLongClick(view);
		}
	};
	View.OnLongClickListener secondaryLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			return onSecondaryLongClick(view);
		}
	};
	View.OnClickListener indicativosClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showIndicativos(view);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// This date is computed for every dialog id, so mAdapter must already exist even for the
		// exit or info dialogs. Only dialogs 8 and 9 use it, as the date key for the saved field.
		int posicionHoy =(int) mAdapter.getPosition(SpanishCalendar.twoDigits(mAdapter.getYear()) + SpanishCalendar.twoDigits(mAdapter.getMonth()));
		// The position is read as decimal digits yyyy…MMdd. The last four digits are month and
		// day, and the rest is the year. For example 20240315 gives anio "2024", mes "03" and dia
		// "15". Fewer than seven digits makes substring throw.
		String mes  = Integer.valueOf(posicionHoy).toString().substring( Integer.valueOf(posicionHoy).toString().length() - 6, Integer.valueOf(posicionHoy).toString().length() - 4);
		String anio = Integer.valueOf(posicionHoy).toString().substring(0, Integer.valueOf(posicionHoy).toString().length() - 6);
		String dia  = Integer.valueOf(posicionHoy).toString().substring( Integer.valueOf(posicionHoy).toString().length() - 4);
		final SpanishCalendar fecha = new SpanishCalendar(Integer.valueOf(anio),Integer.valueOf(mes),Integer.valueOf(dia));

		switch (id) {
		case 0:
			// Month values passed to DatePickerDialog are zero-based, following
			// java.util.Calendar.
			return new DatePickerDialog(this, onStartDateSetListener, startYear, startMonth, startDay);
		//Diálogo de confirmación de salida
		case 1: {
			AlertDialog.Builder builderSalir = new AlertDialog.Builder(this);
			builderSalir.setIcon(R.drawable.dialog_alert);
			builderSalir.setTitle(getString(R.string.salir));
			builderSalir.setMessage(getString(R.string.mensaje_salir));
			builderSalir.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerSalir = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// removeDialog drops the cached instance, so the next showDialog(1) builds
						// a fresh one. The dismiss and cancel paths of every dialog here do the
						// same for their own id.
						dialog.dismiss();
						removeDialog(1);
						Calendar ahora = Calendar.getInstance();
						// A timestamped backup name keeps each exit from overwriting the previous
						// copy.
						String nombreCopia = "ctpmm_free_data_" + BackupManager.backupDateFormat.format(ahora.getTime());
						BackupManager.createBackup(getApplicationContext(), nombreCopia);
						//Actualiza los widgets que haya en pantalla
						AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
						int[] widgetIds2x1 = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), CuadraTurnosWidgetProvider2x1.class));
						if (widgetIds2x1.length > 0) {
							new CuadraTurnosWidgetProvider2x1().onUpdate(getApplicationContext(), widgetManager, widgetIds2x1);
						}
						int[] widgetIds4x1 = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), CuadraTurnosWidgetProvider4x1.class));
						if (widgetIds4x1.length > 0) {
							new CuadraTurnosWidgetProvider4x1().onUpdate(getApplicationContext(), widgetManager, widgetIds4x1);
						}
						// Resources are released and the cache is cleared only after the backup
						// and the widget updates, because those steps run before them.
						AppCleanup.releaseResources();
						AppCleanup.clearCache();
						finish();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						removeDialog(1);
						break;
					}
				}
			};
			builderSalir.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(1);
				}
			});
			builderSalir.setPositiveButton(android.R.string.yes, onClickListenerSalir);
			builderSalir.setNegativeButton(android.R.string.no, onClickListenerSalir);
			return builderSalir.create();
		}
		//Diálogo de mensaje inicial
		case 2: {
			final Dialog dialogInicial = new Dialog(this);
			dialogInicial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The layout is set before setContentView so the dialog spans the full width and wraps
			// its height.
			dialogInicial.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View viewInicial = LayoutInflater.from(this).inflate(R.layout.mensaje_inicial, null);
			checkBox = (CheckBox)viewInicial.findViewById(R.id.dontShowAgain);
			TextView textoPromocional = (TextView)viewInicial.findViewById(R.id.MI_texto_promocional_PRO);
			TextView texto = (TextView)viewInicial.findViewById(R.id.MI_texto);
			String promocional = getString(R.string.mensaje_inicial_promocional);
			texto.setText(Html.fromHtml(getString(R.string.mensaje_inicial)));
			textoPromocional.setText(Html.fromHtml(promocional));
			((ImageView)viewInicial.findViewById(R.id.MI_partner_pla)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Cuadrante.this, Partner.class);
					intent.putExtra("url", "https://www.partner.example/");
					startActivity(intent);
				}
			});
			((ImageView)viewInicial.findViewById(R.id.MI_google_play)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_valora)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_siguenosFacebook)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sample_page"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_siguenosTwitter)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/sample_user"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_comparte)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// The flag lets the chooser's target activity be cleared when the task is
					// reset, rather than staying in this app's task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareBody));
					Context context = Cuadrante.this;
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.howToShare)));
				}
			});
			dialogInicial.setContentView(viewInicial);
			dialogInicial.setCancelable(true);
			((Button)viewInicial.findViewById(R.id.MI_cerrar)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The "don't show again" choice is saved only when the box is ticked. If
					// saving fails, the error is ignored and the message keeps appearing on later
					// launches.
					if (checkBox.isChecked()) {
						try {
							RosterDatabase.setShowInitialMessage(getApplicationContext(), false);
						} catch (DataException ex) { }
					}
					dialogInicial.dismiss();
					removeDialog(2);
				}
			});
			dialogInicial.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(2);
				}
			});
			return dialogInicial;
		}
		//Diálogo de información
		case 3: {
			final Dialog dialogInfo = new Dialog(this);
			dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View viewInfo = LayoutInflater.from(this).inflate(R.layout.mensaje_info, null);
			TextView textoPromocional = (TextView)viewInfo.findViewById(R.id.MINFO_texto_promocional_PRO);
			TextView texto = (TextView)viewInfo.findViewById(R.id.MINFO_texto);
			String promocional = getString(R.string.mensaje_info_promocional);
			texto.setText(Html.fromHtml(getString(R.string.mensaje_info)));
			textoPromocional.setText(Html.fromHtml(promocional));
			((ImageView)viewInfo.findViewById(R.id.MINFO_partner_pla)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Cuadrante.this, Partner.class);
					intent.putExtra("url", "https://www.partner.example/");
					startActivity(intent);
				}
			});
			((ImageView)viewInfo.findViewById(R.id.MINFO_google_play)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_valora)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_siguenosFacebook)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sample_page"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_siguenosTwitter)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/sample_user"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_comparte)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareBody));
					Context context = Cuadrante.this;
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.howToShare)));
				}
			});
			dialogInfo.setContentView(viewInfo);
			dialogInfo.setCancelable(true);
			((Button)viewInfo.findViewById(R.id.MINFO_cerrar)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogInfo.dismiss();
					removeDialog(3);
				}
			});
			dialogInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(3);
				}
			});
			return dialogInfo;
		}
		case 4:
			return new DatePickerDialog(this, onEndDateSetListener, endYear, endMonth, endDay);
		case 5:
			// The period picker always opens on today's date rather than on any stored value.
			java.util.Calendar c = new SpanishCalendar();
			return new DatePickerDialog(this, onPeriodSetListener, c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DATE));
		//Diálogo seleccion de fecha
		case 6:
			// If the cell text does not match SpanishCalendar.dateFormat, the ParseException is
			// swallowed and the picker opens on the current date.
			String todayDate = (String) cellTextView.getText().toString();
			java.util.Calendar currentDate = new SpanishCalendar();
			try {
				currentDate.setTime(SpanishCalendar.dateFormat.parse(todayDate));
			} catch (ParseException e) { }
			return new DatePickerDialog(this, onEventDateSetListener, currentDate.get(java.util.Calendar.YEAR), currentDate.get(java.util.Calendar.MONTH), currentDate.get(java.util.Calendar.DATE));
		//Diálogo seleccion de Hora
		case 7:
			String todayTime = (String) cellTextView.getText().toString();
			int todayHora = 0;
			int todayMinutos = 0;
			// Only a seven-character text with spaces around the colon is parsed. For example, "08
			// : 30" gives the hour from substring(0, 2) = "08" and the minutes from substring(5) =
			// "30". Any other shape, or a parse error, leaves the picker at 00:00.
			if (todayTime != null && !todayTime.equals("") && todayTime.length() == 7) {
				try {
					// indexOf(":") - 1 skips the space before the colon, and the +2 below skips
					// the colon and the space after it.
					String time_hora = todayTime.substring(0, todayTime.indexOf(":")-1);
					String time_minutos = todayTime.substring(todayTime.indexOf(":")+2);
					todayHora = Integer.valueOf(time_hora);
					todayMinutos = Integer.valueOf(time_minutos);	
				} catch (Exception ex) {
					todayHora = 0;
					todayMinutos = 0;
				}
			}
			return new TimePickerDialog(this, onEventTimeSetListener, todayHora, todayMinutos, true);
		//Diálogo Rellenar Campo Indicativo
		case 8:
			final String tituloRellenaCampoIndicativo;
			AlertDialog.Builder builderIndicativo = new AlertDialog.Builder(this);
			View viewIndicativo = LayoutInflater.from(this).inflate(R.layout.rellena_campo, null);
			TextView guion = (TextView)viewIndicativo.findViewById(R.id.RC_guion);
			final Button botonIndicativo = (Button)viewIndicativo.findViewById(R.id.RC_botonIndicativo);
			botonIndicativo.setOnClickListener(indicativosClickListener);
			final EditText editCampo = (EditText)viewIndicativo.findViewById(R.id.RC_editCampo);
			editCampo.setInputType(InputType.TYPE_CLASS_TEXT);
			String stringCampo;
			try {
				// The cell tag is tried as the name of a string resource for the title. When no
				// such resource exists, the raw tag text itself becomes the title.
				stringCampo = this.getResources().getString(this.getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
			}
			catch(Resources.NotFoundException ex) {
				stringCampo = (String) cellTextView.getTag();
			}
			tituloRellenaCampoIndicativo = stringCampo;
			// The indicative field is edited in two parts. The button holds the text before the
			// first separator, and the edit box holds the text after it.
			if (stringCampo.equals(getString(R.string.indicativo))) {
				String parte1 = "";
				String parte2 = "";
				if (cellTextView.getText() != null) {
					if (cellTextView.getText().toString().indexOf(getString(R.string.guion)) >= 0) {
						// Only the first occurrence of the separator splits the value. Any later
						// separators stay inside the second part.
						parte1 = cellTextView.getText().toString().substring(0, cellTextView.getText().toString().indexOf(getString(R.string.guion)));
						parte2 = cellTextView.getText().toString().substring(cellTextView.getText().toString().indexOf(getString(R.string.guion))+1);
					}
					else
						parte2 = cellTextView.getText().toString();
				}
				botonIndicativo.setText(parte1);
				// A value that is only whitespace is shown as an empty box, so the required-field
				// check below treats it as missing.
				editCampo.setText(parte2.trim().equals("") ? "" : parte2);
				botonIndicativo.setVisibility(View.VISIBLE);
				guion.setVisibility(View.VISIBLE);

			}
			else { //si no es indicativo
				String contenido = "";

				if (cellTextView.getText() != null) {
					contenido = cellTextView.getText().toString();
				}
				botonIndicativo.setText("");
				editCampo.setText(contenido.trim().equals("") ? "" : contenido);
				// Outside the indicative case, the button and separator are hidden, and only the
				// edit box is used and validated.
				botonIndicativo.setVisibility(View.GONE);
				guion.setVisibility(View.GONE);
			}
			builderIndicativo.setView(viewIndicativo);
			builderIndicativo.setTitle(tituloRellenaCampoIndicativo);
			builderIndicativo.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerIndicativo = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String errores = "";
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						/*
						 * Validaciones IMPORTANTES EN PANTALLA
						 * 
						 * Si es indicativo el campo
						 * - el campo indicativo es obligatorio
						 * - el campo texto2 es obligatorio
						 * Si no es indicativo
						 * - el campo texto siempre es obligatorio
						 */
						if (tituloRellenaCampoIndicativo.equals(getString(R.string.indicativo))) {
							if (botonIndicativo.getText() == null || botonIndicativo.getText().toString().equals("")) {
								errores += "\n- "+getString(R.string.campo_parte1_indicativo_obligatorio);
							}
							if ((editCampo.getText() == null ? "" : editCampo.getText().toString().trim()).trim().equals("")) {
								errores = "\n- "+getString(R.string.campo_parte2_indicativo_obligatorio);
							}
						}
						else if ((editCampo.getText() == null ? "" : editCampo.getText().toString().trim()).trim().equals("")) {
							errores += "\n- "+tituloRellenaCampoIndicativo;
						}
						// Any validation message aborts the save with a toast. Nothing is written
						// to the database in that case.
						if (!errores.equals("")) {
							String error = getString(R.string.revise_campos)+"\n"+errores;
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							// The trimmed text from the edit box is stored under the cell tag,
							// keyed by the date formatted with dateTimeFormat.
							RosterDatabase.saveDatoCampo(getApplicationContext(), 
									SpanishCalendar.dateTimeFormat.format(fecha.getTime()),
									cellTextView.getTag().toString(),
									1, 
									editCampo.getText().toString().trim());
							if (tituloRellenaCampoIndicativo.equals(getString(R.string.indicativo))) {
								// The cell shows "part1-part2", joined with a literal hyphen. The
								// first part is also passed to updateDiaNota for the same date.
								cellTextView.setText(botonIndicativo.getText().toString()+"-"+editCampo.getText().toString());
								RosterDatabase.updateDiaNota(getApplicationContext(), fecha, 1, botonIndicativo.getText().toString());
							}
							else 
								cellTextView.setText(editCampo.getText().toString().trim());
						}
						catch (DataException ex) {
							Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					// The positive branch has no break, so after saving, or after showing a
					// DataException toast, it continues here to dismiss and remove the dialog.
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						removeDialog(8);
						break;										
					}
				}
			};
			builderIndicativo.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();	
					removeDialog(8);
				}		
			});
			builderIndicativo.setPositiveButton(getString(android.R.string.ok), onClickListenerIndicativo);
			builderIndicativo.setNegativeButton(getString(android.R.string.cancel), onClickListenerIndicativo);		
			return builderIndicativo.create();
		//Diálogo Rellenar Campo (sólo números)
		case 9:
			final String tituloNumerosCampo1;
			AlertDialog.Builder builderNumero = new AlertDialog.Builder(this);
			View viewNumero = LayoutInflater.from(this).inflate(R.layout.rellena_campo, null);
			final EditText editNumero = (EditText)viewNumero.findViewById(R.id.RC_editCampo);
			// The number-only keyboard is set here because this case reuses the same layout as the
			// text field in case 8.
			editNumero.setInputType(InputType.TYPE_CLASS_NUMBER);
			builderNumero.setView(viewNumero);
			try {
				tituloNumerosCampo1 = this.getResources().getString(this.getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
				builderNumero.setTitle(tituloNumerosCampo1);
			}
			catch(Resources.NotFoundException ex) {
				builderNumero.setTitle((String) cellTextView.getTag());
			}
			builderNumero.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerNumeros = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						try {
							// The number is stored exactly as typed, without trimming, under the
							// cell tag and date.
							RosterDatabase.saveDatoCampo(getApplicationContext(), SpanishCalendar.dateTimeFormat.format(fecha.getTime()), 
									cellTextView.getTag().toString(), 1, 
									editNumero.getText().toString());	
							cellTextView.setText(editNumero.getText().toString());
						}
						catch (DataException ex) {
							Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					// The positive branch continues into this branch, so the dialog is always
					// dismissed and removed after OK.
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						removeDialog(9);
						break;										
					}
				}
			};
			builderNumero.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();	
					removeDialog(9);
				}		
			});
			builderNumero.setPositiveButton(getString(android.R.string.ok), onClickListenerNumeros);
			builderNumero.setNegativeButton(getString(android.R.string.cancel), onClickListenerNumeros);		
			return builderNumero.create();

		case 10:
			AlertDialog.Builder builderTurnoPropuesto = new AlertDialog.Builder(this);
			builderTurnoPropuesto.setIcon(R.drawable.dialog_alert);
			builderTurnoPropuesto.setTitle(getString(R.string.opcion_no_disponible));
			// This dialog only reports that the option is unavailable. Its single button just
			// closes it.
			builderTurnoPropuesto.setMessage(getString(R.string.opcion)+" \""+getString(R.string.turno2)+"\" "+getString(R.string.disponible_cuadraturnos_pro)+"\n"+getString(R.string.proximamente_google_play));
			builderTurnoPropuesto.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerTurnoPropuesto = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
					removeDialog(10);
				}
			};
			builderTurnoPropuesto.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();	
					removeDialog(10);
				}		
			});				
			builderTurnoPropuesto.setNeutralButton(R.string.cerrarDialog, onClickListenerTurnoPropuesto);			
			return builderTurnoPropuesto.create();
		}
		// Unknown ids return null, so showDialog with any other id shows nothing.
		return null;
	}

}
