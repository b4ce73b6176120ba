package com.landerex.cuadraturnos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.landerex.util.BackupManager;
import com.landerex.util.InterstitialAdHelper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import adapters.AccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the two backup destinations, Dropbox and Google Drive, and lets the user link, unlink or
 * switch each one from a context menu. The account names are static, so they outlive this instance
 * and are reset to the "no linked account" text on every onCreate.
 */
public class ListadoCuentas extends Activity {
  public static final String TAG = ListadoCuentas.class.getName();
  private DbxClientV2 dropboxClient;
  private static String dropboxAccountName;
  private static String googleAccountName;
  private ListView listView;
  private GoogleSignInAccount googleAccount;
  GoogleSignInClient signInClient;
  /**
   * Passed to requestPermissions with request code 1, which onRequestPermissionsResult matches to
   * start the Google sign-in.
   */
  public static String[] permissions = new String[] {
    Manifest.permission.GET_ACCOUNTS
  };

  /**
   * @brief       Desvincula y vuelve a vincular la cuenta de Google asociada al dispositivo
   * @param
   * @action      Pide volver a vincular la cuenta de google usada para hacer backups
   * @return
   */

  private void switchGoogleAccount() {
    // Non-cancelable spinner that is dismissed only inside the delayed runnable, and only when
    // googleAccount is non-null; if the account is cleared before the 2000 ms delay ends, the
    // dialog stays on screen.
    final ProgressDialog dialog = new ProgressDialog(this);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setTitle(getString(R.string.desvinculandoCuenta));
    dialog.setMessage(getString(R.string.esperePorFavor));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.show();
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if(googleAccount != null) {
          // The callback runs after the sign-in client call completes; only then is the local
          // state cleared and a fresh sign-in started, so the list never shows the old name beside
          // a new sign-in flow.
          BackupManager.getGoogleSignInClient(getApplicationContext()).v().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
              googleAccountName = getString(R.string.no_hay_cuenta_vinculada);
              googleAccount = null;
              startSignIn();
              populateAccountList();
            }
          });
          // Dismissed right after the asynchronous call is queued, not when it completes, so the
          // list can still show the old account for a moment.
          dialog.dismiss();
        }
      }
    }, 2000);
  }

  /**
   * @brief       Menu de opciones para una cuenta de backup
   * @param       Es el elemento seleccionado
   * @action      Selecciona una opcion del menu de opciones de la cuenta de backup
   * @return      Devuelve true cuando la opcion ha sido creada
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
    // Each row is a map keyed "text1" (account type), "text2" (linked name) and "text3", as built
    // in populateAccountList.
    HashMap<String, Object> opcionSeleccionada = (HashMap<String, Object>) (listView.getAdapter().getItem(info.position));
    String nombreTemp = (String) opcionSeleccionada.get("text1");
    String cuentaSeleccionada = (String) opcionSeleccionada.get("text2");
    // -1 indica que no hay que mostrar ningun dialogo
    int dialogo_a_mostrar = -1;
    Bundle bundle = new Bundle();

    bundle.putCharSequence("TIPO_CUENTA_SELECTED", nombreTemp);
    bundle.putCharSequence("NOMBRE_CUENTA_SELECTED", cuentaSeleccionada);
    // The choice is matched by its displayed title rather than its item id, because the two option
    // arrays share ids 0..n.
    String texto = (String) item.getTitle();

    // Dropbox
    if (nombreTemp.equals("Dropbox")) {
      if (texto.equals(getString(R.string.vincular))) {
        // Opens the Dropbox OAuth flow; the token it returns is read back in createDropboxClient
        // when onResume runs.
        Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
      }

      if (texto.equals(getString(R.string.desvincular)))
        dialogo_a_mostrar = 0;
      else if (texto.equals(getString(R.string.cambiar_cuenta))) {
        dialogo_a_mostrar = 1;
      }
    }
    // Google drive
    else if (nombreTemp.equals("Google Drive")) {
      if (texto.equals(getString(R.string.vincular))) {
        // Either asks for GET_ACCOUNTS (result code 1) or, when it is already granted, starts
        // sign-in right away.
        requestAccountPermission(this);
      }
      if (texto.equals(getString(R.string.desvincular)))
        dialogo_a_mostrar = 3;
      else if (texto.equals(getString(R.string.cambiar_cuenta)))
        dialogo_a_mostrar = 4;
    }
    if (dialogo_a_mostrar != -1) {
      // The bundle reaches onCreateDialog only the first time a given id is created, so every
      // dialog handler calls removeDialog(id) to make the next showing rebuild the message with
      // the current account.
      showDialog(dialogo_a_mostrar, bundle);
    }
    return true;
  }

  /**
   * @brief       Se ejecuta cuando se muestra la lista de cuentas
   * @param
   * @action      Muestra todas las cuentas que se pueden utilizar para hacer backups
   * @return
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.cuentas);
    listView = (ListView) findViewById(R.id.listaCuentas);
    dropboxAccountName = getString(R.string.no_hay_cuenta_vinculada);
    googleAccountName = getString(R.string.no_hay_cuenta_vinculada);
  }

  /**
   * @brief       Crea el elemento del menu de opciones de una cuenta de backup
   * @param       menu son instrucciones para crear el menu, view es la vista que muestra el menu, menuInfo es la información adicional
   * @action      Selecciona una opcion del menu de opciones de la cuenta de backup
   * @return
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
    String nombreTemp;
    boolean cuentaVinculada = false;
    String[] listadoOpcionesActualizado;

    menu.setHeaderTitle(getString(R.string.opciones));
    AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

    // Obtengo qué tipo de cuenta he seleccionado
    HashMap<String, Object> item = (HashMap<String, Object>) (listView.getAdapter().getItem(info.position));
    nombreTemp = (String) item.get("text1");

    // Para cada cuanta compruebo si está vinculada o no
    if (nombreTemp.equals("Dropbox")) {
      // Linked state is read from the live client and account objects, not from the displayed
      // names, so the menu reflects what onResume last loaded.
      if (dropboxClient != null) {
        cuentaVinculada = true;
      }
    } else if (nombreTemp.equals("Google Drive")) {
      if (googleAccount != null) {
        cuentaVinculada = true;
      }
    }


    // Si está vinculada, enseño la opción para desvincularla, en caso contrario enseño el estándar

    listadoOpcionesActualizado = getResources().getStringArray(R.array.listado_opciones_cuenta_vincular);
    if (cuentaVinculada) {
      listadoOpcionesActualizado = getResources().getStringArray(R.array.listado_opciones_cuenta_desvincular);
    }

    // Menu
    for (int i = 0; i < listadoOpcionesActualizado.length; i++) {
      // The item id and order are the array index; onContextItemSelected compares titles, so the
      // two arrays must use the same vincular/desvincular/cambiar_cuenta strings.
      menu.add(Menu.NONE, i, i, listadoOpcionesActualizado[i]);
    }
  }

  /**
   * @brief       Crea los dialogos de ListadoCuentas
   * @param       idDialog indica el id del dialogo valores:
   *                                                    - 0 quiere decir que queremos crear el dialogo para desvincular una cuenta de Dropbox.
   *                                                    - 1 quiere decir que queremos crear el dialogo para cambiar la cuenta de Dropbox.
   *                                                    - 3 quiere decir que queremos crear el dialogo para desvincular una cuenta de Google Drive.
   *                                                    - 4 quiere decir que queremos crear el dialogo para cambiar la cuenta de Google Drive.
   * @param       bundle son adicionales que le pasamos desde otras clases
   * @action      Crea un dialogo especifico dependiendo del id que le pasemos como parametro
   * @return      Devuelve un dialogo
   *
   */
  protected Dialog onCreateDialog(int idDialog, Bundle bundle) {
    Builder builder;
    DialogInterface.OnClickListener dialogOnClick;
    DialogInterface.OnCancelListener dialogCancelListener;
    // Both keys are filled in onContextItemSelected; a bundle without them gives null here and the
    // message shows "null".
    String nombreCuenta = bundle.getString("TIPO_CUENTA_SELECTED");
    String cuentaSeleccionada = bundle.getString("NOMBRE_CUENTA_SELECTED");

    switch(idDialog) {
      case 0:
        builder = new Builder(this);
        builder.setMessage(getString(R.string.desvincular_cuenta) + "\n"  + nombreCuenta + " - " + cuentaSeleccionada);
        builder.setCancelable(false);
        dialogOnClick = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch(which) {
              case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                removeDialog(0);
                unlinkDropboxAccount();
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                removeDialog(0);
                break;
            }
          }
        };
        dialogCancelListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            removeDialog(0);
          }
        };
        break;
      case 1:
        builder = new Builder(this);
        builder.setMessage(getString(R.string.cambiar_cuenta) + ":\n"  + nombreCuenta + " - " + cuentaSeleccionada);
        builder.setCancelable(false);
        dialogOnClick = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch(which) {
              case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                removeDialog(1);
                // Switching drops the stored token and re-runs OAuth, so createDropboxClient picks up
                // the new token when the activity resumes after the auth screen.
                getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE).edit().remove("access-token").apply();
                Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                removeDialog(1);
                break;
            }
          }
        };
        dialogCancelListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            removeDialog(1);
          }
        };
        break;
      case 3:
        builder = new Builder(this);
        builder.setMessage(getString(R.string.desvincular_cuenta) + "\n"  + nombreCuenta + " - " + cuentaSeleccionada);
        builder.setCancelable(false);
        dialogOnClick = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch(which) {
              case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                removeDialog(3);
                unlinkGoogleAccount();
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                removeDialog(3);
                break;
            }
          }
        };
        dialogCancelListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            removeDialog(3);
          }
        };
        break;
      case 4:
        builder = new Builder(this);
        builder.setMessage(getString(R.string.cambiar_cuenta) + ":\n"  + nombreCuenta + " - " + cuentaSeleccionada);
        builder.setCancelable(false);
        dialogOnClick = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch(which) {
              case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                removeDialog(4);
                if(googleAccount != null) {
                  switchGoogleAccount();// Es un popup que desaparece pasados 2 segundos y realiza la desvinculación y vinculación de una cuenta de Google.
                }
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                removeDialog(4);
                break;
            }
          }
        };
        dialogCancelListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            // Removes id 0 rather than 4, so the cached Drive switch dialog survives a cancel;
            // cancel cannot fire anyway because setCancelable(false) is set.
            removeDialog(0);
          }
        };
        break;
      default:
        return super.onCreateDialog(idDialog, bundle);
    }
    // Positive and negative share one listener, which branches on `which`.
    builder.setOnCancelListener(dialogCancelListener);
    builder.setPositiveButton(android.R.string.yes, dialogOnClick);
    builder.setNegativeButton(android.R.string.no, dialogOnClick);
    return builder.create();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 1:
        // Request code 1 matches requestAccountPermission. An empty result array, which Android
        // sends when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startSignIn();
        } else {
          Toast.makeText(this, getString(R.string.permiso_denegado_para_obtener_la_cuenta), Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }

  /**
   * @brief       Se ejecuta cuando se recupera el estado anterior de la activity
   * @param
   * @action      Muestra todas las cuentas que se pueden utilizar para hacer backups
   * @return
   */
  @Override
  protected void onResume() {
    super.onResume();

    // Rebuilt on every resume so a token returned by the Dropbox OAuth screen is stored and used
    // as soon as the user comes back.
    dropboxClient = createDropboxClient();
    if (dropboxClient != null) {
      // Shows its own spinner and refreshes the list when it finishes; populateAccountList below
      // also draws the current names right away.
      loadDropboxAccount();
    }

    googleAccount = GoogleSignIn.getLastSignedInAccount(this);
    if (googleAccount != null) {
      // When getLastSignedInAccount returns null, googleAccountName keeps its previous value,
      // which is the placeholder unless sign-in succeeded earlier.
      googleAccountName  = googleAccount.r0();
    }

    populateAccountList();

    InterstitialAdHelper.onChangeMade(this, false);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Check for existing Google Sign In account, if the user is already signed in
    // the GoogleSignInAccount will be non-null.
    googleAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
  }

  /**
   * @brief       Crea el cliente de Dropbox
   * @action      Crea el cliente de Dropbox o se lo solicita a la clase manejadora de backups
   * @return      Devuelve el cliente de Dropbox
   */

  public DbxClientV2 createDropboxClient() {
    String accessToken;
    // El token de dropbox no se carga
    if (!BackupManager.hasDropboxToken(getApplicationContext())) {
      accessToken = Auth.getOAuth2Token(); // generate Access Token
      // Si no lo puede generar por su cuenta, entonces es porque se ha denegado el acceso
      if (accessToken != null) {
        // apply() writes asynchronously; the client is built from the local string, so it does not
        // wait for the write.
        getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE).edit().putString("access-token", accessToken).apply();
        return BackupManager.createDropboxClient(accessToken);
      }
    } else {
      accessToken = BackupManager.getDropboxAccessToken(getApplicationContext());
      if (accessToken != null) {
        return BackupManager.createDropboxClient(accessToken);
      }
    }
    return null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 100:
        // 100 is the request code startSignIn uses for the Google sign-in intent.
        handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * @brief       Carga la información de la cuenta de Dropbox
   * @param
   * @action      Carga la información de la cuenta de dropbox desde dropboxClient
   * @return
   */
  private void loadDropboxAccount() {
    final ProgressDialog dialog = new ProgressDialog(this);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setTitle(getString(R.string.cargando));
    dialog.setMessage(getString(R.string.esperePorFavor));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.show();

    // The account lookup is a network call and must stay off the UI thread; the spinner blocks
    // input until onPostExecute.
    new AsyncTask<Void, Void, Object>() {
      @Override
      protected Object doInBackground(Void[] params) {

        try {
          FullAccount currentAccount = dropboxClient.users().getCurrentAccount();
          System.out.println(currentAccount.getName().getDisplayName());
          return currentAccount;
        }
        catch (InvalidAccessTokenException e) {
          e.printStackTrace();
          // Borro el token
          getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE).edit().remove("access-token").apply();
          dropboxClient = null;
        }
        catch (DbxException e) {
          e.printStackTrace();
        }

        return null;
      }

      @Override
      protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        if (object != null) {
          FullAccount currentAccount = (FullAccount) object;
          dropboxAccountName = currentAccount.getName().getDisplayName();
        }
        // Runs on both success and failure, so the list also redraws after the token is dropped; a
        // failed lookup leaves the previous dropboxAccountName.
        populateAccountList();
        dialog.dismiss();
      }
    }.execute(null, null, null);
  }

  /**
   * @brief       Crea la lista de cuentas de BackUp
   * @param
   * @action      Crea la lista de cuentas de backup con un nombre y un estado
   * @return
   */

  private void populateAccountList() {
    List<HashMap<String, String>> listaFinalCuentas;
    HashMap<String, String> nuevoElemento;


    // Keys and view ids pair up by index: text1 → tipo_cuenta, text2 → nombre_cuenta, text3 →
    // txt_tipo_cuenta. onContextItemSelected and onCreateContextMenu read "text1"/"text2", so
    // these keys must stay in step with those methods.
    String mapKeys[] = {"text1", "text2", "text3"};
    int mapValues[] = {R.id.tipo_cuenta, R.id.nombre_cuenta, R.id.txt_tipo_cuenta};
    listaFinalCuentas = new ArrayList<HashMap<String, String>>();
    AccountAdapter accountAdapter;

    // Dropbox
    nuevoElemento = new HashMap<String, String>();
    nuevoElemento.put (mapKeys[0], "Dropbox");
    nuevoElemento.put (mapKeys[1], dropboxAccountName);
    nuevoElemento.put (mapKeys[2], "Dropbox");
    listaFinalCuentas.add(nuevoElemento);

    // Google Drive
    nuevoElemento = new HashMap<String, String>();
    nuevoElemento.put (mapKeys[0], "Google Drive");
    nuevoElemento.put (mapKeys[1], googleAccountName);
    nuevoElemento.put (mapKeys[2], "Google Drive");
    listaFinalCuentas.add(nuevoElemento);

    accountAdapter = new AccountAdapter(this, listaFinalCuentas, R.layout.two_textviews_account, mapKeys, mapValues);
    listView.setAdapter(accountAdapter);
    listView.setClickable(true);
    listView.setLongClickable(true);
    // Called on every refresh; registering the same view again only sets the listener again.
    registerForContextMenu(listView);

    listView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain tap opens the same menu as a long press.
        openContextMenu(view);
      }
    });
  }

  /**
   * @brief       Desvincula la cuenta de Dropbox
   * @param
   * @action      Borra el token guardado y lo revoca en Dropbox
   * @return
   */

  private void unlinkDropboxAccount() {
    final ProgressDialog dialog = new ProgressDialog(this);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setTitle(getString(R.string.desvinculandoCuenta));
    dialog.setMessage(getString(R.string.esperePorFavor));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.show();

    // Borro el token
    getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE).edit().remove("access-token").apply();

    new AsyncTask<Void, Void, Object>() {
      @Override

      protected Object doInBackground(Void[] params) {
        boolean revocationFlag = false;
        try {
          dropboxClient.auth().tokenRevoke();
          dropboxClient = null;
          revocationFlag = true;
        }
        catch (DbxException e) {
          e.printStackTrace();
        }
        // Boxed as Object because the task's result type is Object; onPostExecute unboxes it.
        return Boolean.valueOf(revocationFlag);
      }

      @Override
      protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        boolean revocationFlag = ((Boolean)object).booleanValue();
        // On a failed revoke the name and client stay as they are until the next resume, when no
        // token is found.
        if(revocationFlag == true) {
          dropboxAccountName = getString(R.string.no_hay_cuenta_vinculada);
          populateAccountList();
        }
        dialog.dismiss();
      }
    }.execute(null, null, null);
  }

  /**
   * @brief       Desvincula la cuenta de Google asociada al dispositivo
   * @param
   * @action      Pide desvincular la cuenta seleccionada y realiza la acción
   * @return
   */

  private void unlinkGoogleAccount() {
    final ProgressDialog dialog = new ProgressDialog(this);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setTitle(getString(R.string.desvinculandoCuenta));
    dialog.setMessage(getString(R.string.esperePorFavor));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.show();
    final Handler handler = new Handler();
    // Same flow as switchGoogleAccount with a 1000 ms delay and no new sign-in afterwards.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if(googleAccount != null) {
          BackupManager.getGoogleSignInClient(getApplicationContext()).v().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
              googleAccountName = getString(R.string.no_hay_cuenta_vinculada);
              googleAccount = null;
              populateAccountList();
            }
          });
          dialog.dismiss();
        }
      }
    }, 1000);
  }

  /**
   * @brief       Solicita el permiso para obtener las cuentas del dispositivo
   * @param       activity es la activity que solicita el permiso
   * @action      Si el permiso no está concedido lo solicita, en caso contrario inicia sesión en Google
   * @return
   */

  public void requestAccountPermission(Activity activity) {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
      != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(activity,
        permissions,
        1);
    }
    else {
      startSignIn();
    }
  }

  /**
   * @brief       GoogleDrive sign in result
   * @param
   * @action      The Task returned from this call is always completed, no need to attach
   *              a listener.
   * @return
   */
  private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      // The result passed in is already complete, so this returns the account or throws; the
      // exception class is named explicitly as the checked type to rethrow.
      final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

      // Signed in successfully, show authenticated UI.

      googleAccount = account;
      if(googleAccount != null) {
        Log.d(TAG, "Iniciada sesion como " + googleAccount.r0());
        googleAccountName = googleAccount.r0();
      }
      populateAccountList();
    } catch (ApiException e) {
      // The ApiException status code indicates the detailed failure reason.
      // Please refer to the GoogleSignInStatusCodes class reference for more information.
      e.printStackTrace();
      // The code logged here is the sign-in status code; the list keeps its previous state.
      Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
    }
  }


  /**
   * @brief       Log in a un servicio de google drive.
   * @param
   * @action      Crea sigInClient y comienza la actividad correspondiente al codeGoogleDriveSignin
   * @return
   */
  private void startSignIn() {
    signInClient = BackupManager.getGoogleSignInClient(this.getApplicationContext());
    Intent signInIntent = signInClient.getSignInIntent();

    // 100 must match the case in onActivityResult.
    startActivityForResult(signInIntent, 100);
  }

}
