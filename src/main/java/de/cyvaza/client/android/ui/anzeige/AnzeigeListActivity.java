/*
 * Shows the locally stored Anzeigen as a checkable list and lets the user open, edit, delete,
 * restart, activate or deactivate one or several of them, start a new one, trigger a sync or
 * generate test data. refreshView is the central step: it reloads the list from the
 * AnzeigeService, builds a fresh MyListAdapter, registers the activity as change listener on every
 * entry and clears the selection. Model attribute changes reach the UI thread through
 * updateHandler, which refreshes at once while the activity is resumed and otherwise sets isStale
 * for onResume. Check boxes feed checkedAnzeigen, whose contents drive the counts and enabled
 * state of the button bar.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.AnzeigeListTabAction;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.ModelListAdapter;
import de.cyvaza.client.android.data.anzeige.AnzeigeSyncManager;
import de.cyvaza.client.android.data.anzeige.PositionDisplay;
import de.cyvaza.client.android.data.anzeige.TypDisplay;
import de.cyvaza.client.android.data.anzeige.ZeitraumDisplay;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.UIHelper;
import de.cyvaza.client.android.ui.UserAlert;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.data.anzeige.impl.AnzeigeListImpl;
import de.cyvaza.model.data.treffer.TrefferCount;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

/**
 * Anzeigen-Liste
 * <br> <br>
 * 
 * Implementierte Operationen auf der Smartphone UI:
 * <ul> 
 * <li> User waehlt Anfrage aus: Details anzeigen, loeschen oder bearbeiten.
 * Optional kann die Anfrage auch direkt auf dem Tab <em>Treffer</em>
 * geoeffnet werden</li>
 * 
 * <li> User erstellt neue Service-Anfrage (Menueeintrag <em>Neu</em>) </li>
 * 
 * <li> User loescht ausgewaehlte Anfrage-(s) (Button <em>Loeschen</em>)</li>
 * 
 * <li> User synchronisiert lokalen Stand mit dem Server (Menueeintrag
 * <em>Synchronisation</em>)</li>
 * 
 * <li> User generiert Beispieldaten Menueeintrag <em>Generate Testdata</em>
 * (Action nur zu Test und Demozwecken)</li>
 * 
 *  </ul>
 */
public class AnzeigeListActivity extends ListActivity
  implements AnzeigeActivity, View.OnClickListener, View.OnLongClickListener,
  CompoundButton.OnCheckedChangeListener, ModelChangeListener {

  private static final long serialVersionUID = 1L;
  private static final String TAG = AnzeigeListActivity.class.getSimpleName();
  /**
   * Message code that updateHandler treats as a refresh request; messages with any other what go
   * to the base Handler and never trigger a refresh.
   */
  private static final int WHAT = 457;
  private MenuHandler menuHndl;
  private AnzeigeService as;
  private ListAdapter listAdapter;
  /**
   * Entries whose check box is ticked; the three bar buttons act on this shared list, and every
   * refreshView empties it.
   */
  private AnzeigeList checkedAnzeigen;
  private View buttonBar;
  private Button btnActivate;
  private Button btnDeactivate;
  private Button btnDelete;

  private Handler updateHandler;
  private AnzeigeActivityHelper helper;
  /**
   * True only between onResume and onPause; decides whether a change message refreshes immediately
   * or is deferred.
   */
  private boolean isOnScreen;
  /**
   * Set when a change message arrives while the activity is not resumed; cleared by refreshView.
   */
  private boolean isStale;

  // Generate Testdata Progressdialog
  private ProgressDialog progressDialog;

  public AnzeigeListActivity() {
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created on the UI thread, so refreshes posted here run there even when a model change is
    // reported from elsewhere. A WHAT message while paused is noted, and onResume refreshes.
    this.updateHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // update per Msg von AnzeigeHandler
        if (msg.what == WHAT && AnzeigeListActivity.this.isOnScreen) {
          AnzeigeListActivity.this.refreshView();
        } else {
          // The |= keeps a pending refresh flag set, so a later message with another what code
          // cannot clear it before onResume.
          AnzeigeListActivity.this.isStale |= msg.what == WHAT;
          super.handleMessage(msg);
        }
      }
    };
    // Built before setContentView and the buttons, because the button listeners below delegate to
    // it.
    this.helper = new AnzeigeActivityHelper(this, this);
    setContentView(R.layout.anzeige_list);
    // Must be assigned before the refreshView call at the end of onCreate, which loads the list
    // from this service.
    this.as = Application.getServiceManager().getAnzeigeService();
    this.btnActivate = findViewById(R.id.anfrage_list_btn_activate);
    this.btnActivate.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Reads the field at click time, so the action always covers the selection current at that
        // moment, not the one at creation.
        helper.activate(checkedAnzeigen);
      }
    });
    this.btnDeactivate = findViewById(R.id.anfrage_list_btn_deactivate);
    this.btnDeactivate.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        helper.deactivate(checkedAnzeigen);
      }
    });
    this.btnDelete = findViewById(R.id.anfrage_list_btn_delete);
    this.btnDelete.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        helper.deleteRequest(checkedAnzeigen);
      }
    });
    this.buttonBar = findViewById(R.id.anfrage_list_button_bar);
    // Created before refreshView, which clears it and then reads it in onCheckedChanged.
    this.checkedAnzeigen = new AnzeigeListImpl();
    // Stays false until the first onResume, so change messages arriving during creation only mark
    // the list stale.
    this.isOnScreen = false;
    refreshView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.isOnScreen = true;
    // Rebuilds only if a change was reported while paused; otherwise the list built earlier is
    // kept.
    if (this.isStale) refreshView();
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.isOnScreen = false;
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    // user navigiert zurueck: bestehende Auswahl wird zurueckgesetzt
    if (this.checkedAnzeigen.size() > 0) {
      // With a selection, back only rebuilds the list, which clears every tick and hides the
      // button bar; a second back then leaves the activity.
      refreshView();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Liste mit aktuellen Anzeigen aufbauen
   */
  @Override
  public void refreshView() {
    this.isStale = false;
    AnzeigeList al = this.as.getAnzeigeList(null, false);
    al.sort();
    this.listAdapter = new MyListAdapter(al);

    // Every rebuild registers on the newly loaded entries, so attribute changes on any listed
    // Anzeige arrive in onAttributeChanged.
    for (Anzeige a : al) {
      // sich selbst als Listener fuer update-Msg vom AnzeigeHandler registrieren
      a.registerModelChangeListener(this);
    }
    getListView().setAdapter(this.listAdapter);
    this.checkedAnzeigen.clear();
    // A null button means no entry is added or removed; the call only recomputes the bar, which is
    // hidden because the selection was just cleared.
    this.onCheckedChanged(null, false);
  }
  
 
  // -------------------------- Menu --------------------------

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // A new MenuHandler is built each time the options menu is created; only the three listed ids
    // are offered.
    this.menuHndl = new MenuHandler(this) {

      @Override
      public int[] getMenuIds() {
        return super.getMenuIds(new int[] {
          ANZEIGE_NEU, SYNCHRONIZE, GENERATE_TESTDATA
        });
      }

      @Override
      protected boolean onMenuAnzeigeNeu() {
        return startNew();
      }

      @Override
      protected boolean onMenuSynchronize() {
        startSync();
        return true;
      }

      @Override
      protected boolean onMenuGenerateTestdata() {
        return startGenerate();
      }

    };
    return this.menuHndl.onCreateOptionsMenu(menu);
  }

  // ------------------------ ContextMenu -------------------
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
    ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle("Anzeige");
    // The tag is the Anzeige set by getView on both the row and its text container, so either view
    // can open this menu.
    final Anzeige a = (Anzeige) v.getTag();

    // Hits are offered only for active entries, matching the condition onClick uses.
    if (a.isActive()) {
      MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Treffer anzeigen");
      mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
          helper.startTrefferView(a);
          return true;
        }
      });
    }
    MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Details anzeigen");
    mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      public boolean onMenuItemClick(MenuItem item) {
        helper.startView(a);
        return true;
      }
    });
    mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "bearbeiten");
    mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      public boolean onMenuItemClick(MenuItem item) {
        helper.startEdit(a.getID().getKey());
        return true;
      }
    });
    mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "löschen");
    mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      public boolean onMenuItemClick(MenuItem item) {
        helper.deleteRequest(a);
        return true;
      }
    });
    // A restart is offered only once the time range has expired; see startNeustart.
    if (a.getZeitraum().isExpired()) {
      mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "neustart ...");
      mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
          startNeustart(a);
          return true;
        }
      });
    }
    // Exactly one of deactivate or activate is offered, chosen by the entry's enabled flag.
    if (a.isEnabled()) {
      mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "deaktivieren");
      mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
          helper.deactivate(a);
          return true;
        }
      });
    } else {
      mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "aktivieren");
      mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
          helper.activate(a);
          return true;
        }
      });
    }
  }

  // ------------------------ implements OnCheckedChangeListener

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // A null button marks a call that only recomputes the bar, as refreshView does.
    if (buttonView != null) {
      Anzeige a = (Anzeige) buttonView.getTag();
      if (isChecked) {
        this.checkedAnzeigen.add(a);
      } else {
        this.checkedAnzeigen.remove(a);
      }
    }
    if (!this.checkedAnzeigen.isEmpty()) {
      this.buttonBar.setVisibility(View.VISIBLE);

      // Enabled entries count toward deactivation, disabled ones toward activation. Example: three
      // ticked, two enabled and one disabled, gives labels like Activate (1), Deactivate (2),
      // Delete (3).
      int len_activate = 0;
      int len_deactivate = 0;
      for (Anzeige a : this.checkedAnzeigen) {
        if(a.isEnabled()) {
          len_deactivate = len_deactivate + 1;
        } else {
          len_activate = len_activate + 1;
        }
      }
      CharSequence label_a = getResources().getText(R.string.anzeige_list_btn_activate_label);
      CharSequence label_da = getResources().getText(R.string.anzeige_list_btn_deactivate_label);
      CharSequence label_de = getResources().getText(R.string.anzeige_list_btn_delete_label);
      // A button with nothing to act on shows its plain label and is disabled.
      if (len_activate == 0) {
        this.btnActivate.setText(label_a);
        this.btnActivate.setEnabled(false);
      } else {
        this.btnActivate.setText(label_a + " (" + len_activate + ")");
        this.btnActivate.setEnabled(true);
      }
      if (len_deactivate == 0) {
        this.btnDeactivate.setText(label_da);
        this.btnDeactivate.setEnabled(false);
      } else {
        this.btnDeactivate.setText(label_da + " (" + len_deactivate + ")");
        this.btnDeactivate.setEnabled(true);
      }
      // Delete stays enabled while the bar is visible and counts every selected entry.
      this.btnDelete.setText(label_de + " (" + this.checkedAnzeigen.size() + ")");
    } else {
      // INVISIBLE rather than GONE keeps the bar's space in the layout.
      this.buttonBar.setVisibility(View.INVISIBLE);
    }
  }

  // ------------------------ implements OnClickListener
  @Override
  public void onClick(View v) {
    // Setting chooses whether a tap opens the hits tab; an entry that is not active always opens
    // the details instead.
    AnzeigeListTabAction alta = (AnzeigeListTabAction) Application.settings.getDomainObject("anzeige.list.tabaction");
    Anzeige a = (Anzeige) v.getTag();
    if (alta.showTreffer() && a.isActive()) {
      this.helper.startTrefferView(a);
    } else {
      this.helper.startView(a);
    }
  }

  // ------------------------ implements OnLongClickListener

  @Override
  public boolean onLongClick(View v) {
    // Returning true consumes the long click, so the tap handler onClick does not also fire.
    openContextMenu(v);
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode,
    int resultCode,
    Intent data) {
    // After a successful new-entry dialog, the returned key opens the editor; the extra name must
    // match the one AnzeigeNeuActivity writes.
    if (requestCode == ACTIVITY_NEW
      && resultCode == RESULT_OK) {
      // called from: AnzeigeNeuActivity
      long key = data.getExtras().getLong("de.cyvaza.model.anzeige");
      this.helper.startEdit(key);
    }
    // Runs for every result, including a cancel, so the list also reflects edits made in other
    // started activities.
    refreshView();
    super.onActivityResult(requestCode, resultCode, data);
  }

  // -----------------------ModelChangeListener

  @Override
  public void onAttributeChanged(AttributeChangeEvent ace) {
    // Liste ueber den Handler im UI-Thread neu aufbauen
    this.updateHandler.sendEmptyMessage(WHAT);
  }

  /**
   * Only attribute changes refresh the list; this event is ignored.
   */
  @Override
  public void onModelChanged(ModelChangeEvent ace) {
  }

  // -------------------------------------------------------------------------
  /**
   * Synchronisationsrunde starten
   */
  protected void startSync() {
    // With no entries listed, the menu item does nothing, not even the notice dialog.
    if(!this.listAdapter.isEmpty()) {
      // If syncing is allowed for the account a sync is requested; otherwise the user gets a
      // notice dialog to check the account settings.
      if (AccountHelper.isAnzeigeSyncable(this)) {
        AnzeigeSyncManager.requestSync();
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).
        setTitle("Hinweis").
        setMessage("Die Synchronisation von Anzeigen ist abgeschaltet. Bitte überprüfen sie Ihre Account Einstellungen").
        setNeutralButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      }
    }
  }


  /**
   * Neue Anzeige starten
   */
  protected boolean startNew() {
    // Returns true in both branches, so the menu item always counts as handled.
    if(checkPhoneNumber()) {
      Intent intent = new Intent(getApplicationContext(), AnzeigeNeuActivity.class);
      intent.setAction(Intent.ACTION_EDIT);
      // Request-Code 8: Ergebnis wird in onActivityResult ausgewertet
      startActivityForResult(intent, ACTIVITY_NEW);
    } else {
      UserAlert.show(this, "Hinweis", "Leider konnte die Telefonummer auf ihrem Handy nicht automatisch ermittelt werden. "
        + "Bevor Sie Anzeigen erstellen können, tragen Sie bitte Ihre Tel-Nr. manuell unter \"Settings/Allgemeines\" ein");
    }
    return true;
  }


  /**
   * Restart moves the start of the time range to now, lets the range recompute its end, re-enables
   * the entry and marks it unsynced before persisting; a store failure is logged and shown to the
   * user.
   */
  protected void startNeustart(Anzeige a) {
    try {
      Zeitraum zr = a.getZeitraum();
      zr.setZeitVon(System.currentTimeMillis());
      zr.adjustZeitBis();
      a.setIsEnabled(true);
      a.setIsSynced(false);
      // Marks the stored state as needing an update before the service call that writes it.
      a.getDBState().requestUpdate();
      this.as.update(a, true, true);
    } catch (StoreException e) {
      Application.log.error(TAG, e.getMessage(), null);
      UserAlert.show(this, "Sorry - DB Error", "Die Anzeige kann nicht gespeichert werden.");
    }
  }

  /** Check der lokal im Smartphone gespeicherten Telefonnummer. */
  private boolean checkPhoneNumber() {
    String phone = Application.phone;
    // A number shorter than ten characters is treated as unknown. Example: a nine-character value
    // returns false, and startNew shows the settings hint instead of opening the dialog.
    if(phone == null || phone.length() < 10) {
      return false;
    }
    return true;
  }


  /**
   * Start der Testdaten Generation
   */
  protected boolean startGenerate() {
    // The dialog cannot be cancelled by the user; MyHandler dismisses it when the service reports
    // a result.
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    this.progressDialog.setMessage("generate Data ...");
    this.progressDialog.setCancelable(false);
    this.progressDialog.setProgress(0);
    this.progressDialog.show();
    // The handler is created on the UI thread, so progress and result updates to the dialog run
    // there.
    this.as.generateTestData(new MyHandler(), false);
    refreshView();
    return true;
  }

  // ---------------------- Adapter ---------------------
  /**
   * Adapter fuer die Zeilen der Anzeigen-Liste
   */
  private class MyListAdapter extends ModelListAdapter<Anzeige> {
    public MyListAdapter(AnzeigeList al) {
      super(al);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
      // A new row is inflated on every call, so listeners, tags and the check are set fresh each
      // time.
      View row = View.inflate(parent.getContext(), R.layout.anzeige_list_item,
        null);
      // Each freshly inflated row is registered again, since new views carry no context-menu
      // registration.
      registerForContextMenu(row);
      Anzeige a = (Anzeige) this.getItem(pos);
      row.setTag(a);

      CheckBox cb = row.findViewById(R.id.anzeige_list_item_cb);
      // A checked entry shows checked again when its row is rebuilt, e.g. on scrolling back.
      cb.setChecked(checkedAnzeigen.includes(a));
      // The listener is attached after setChecked, so restoring the tick does not add the entry to
      // the selection a second time.
      cb.setOnCheckedChangeListener(AnzeigeListActivity.this);
      cb.setTag(a);

      View itemContainer = row.findViewById(R.id.anzeige_list_item_text_container);
      itemContainer.setTag(a);
      itemContainer.setOnClickListener(AnzeigeListActivity.this);
      itemContainer.setOnLongClickListener(AnzeigeListActivity.this);

      ViewGroup typContainer = row.findViewById(R.id.anzeige_list_item_typ_container);
      // The row is new, so its type container receives exactly this one line.
      View line = View.inflate(typContainer.getContext(), R.layout.typ_list_item, null);
      typContainer.addView(line);
      TextView tv = line.findViewById(R.id.typ_list_item_name);
      UIHelper.style(tv, a, a.getTyp().getName());
      View sync = line.findViewById(R.id.typ_list_item_sync);
      // The sync indicator is shown only for entries not yet synchronised.
      if (a.isSynced()) {
        sync.setVisibility(View.GONE);
      }
      TextView tv1 = line.findViewById(R.id.typ_list_item_text);
      TypDisplay typDisplay = new TypDisplay(a.getTyp());
      tv1.setText(typDisplay.asListItem());

      tv = row.findViewById(R.id.anzeige_list_item_pos_text);
      PositionDisplay posDisplay =
        new PositionDisplay(a.getSektor(), tv.getResources());
      tv.setText(posDisplay.getBezeichnungDisplay());

      tv = row.findViewById(R.id.anzeige_list_item_radius_text);
      tv.setText(a.getSektor().getRadiusTyp().display());

      tv = row.findViewById(R.id.anzeige_list_item_zeit_rest_text);
      ZeitraumDisplay zDisplay =
        new ZeitraumDisplay(a.getZeitraum());
      tv.setText(zDisplay.getRestzeitDisplay());

      TrefferCount tc = new TrefferCount(a.getTrefferScores());
      tv = row.findViewById(R.id.anzeige_list_item_treffer_text);
      // The hit count display is parsed as HTML markup before it is set on the text view.
      tv.setText(Html.fromHtml(tc.getDisplay()));

      return row;
    }
  }

  /**
   * Handler fuer die Testdaten Generation
   */
  private class MyHandler extends Handler implements ServiceMonitor {

    public MyHandler() {
    }

    @Override
    public void onFinish(Object result) {
      Message msg = Message.obtain();
      Bundle data = new Bundle();
      // The result is sent as its string form, so the service must pass a non-null result.
      data.putString("service.result", result.toString());
      msg.setData(data);
      // Posting through the handler moves the update to the thread the handler was created on.
      this.sendMessage(msg);
    }

    @Override
    public void onProgress(int prozent) {
      Message msg = Message.obtain();
      Bundle data = new Bundle();
      data.putInt("service.progress", prozent);
      msg.setData(data);
      this.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
      // A missing int key reads as 0, so a result message falls into the else branch. Example:
      // onProgress(40) sets the bar to 40, then onFinish puts a string and p is 0, so the dialog
      // is dismissed.
      int p = msg.getData().getInt("service.progress");
      if (p > 0) {
        progressDialog.setProgress(p);
      } else {
        String ok = msg.getData().getString("service.result");
        // A progress report of 0 carries no result string, so it changes nothing.
        if (ok != null) {
          progressDialog.dismiss();
        }
      }
    }
  }


}
