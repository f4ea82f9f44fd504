package de.cyvaza.client.android.ui.anzeige;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.domain.DomainListAdapter;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.typ.TypName;

/**
 * Anzeige für die Auswahl des TypName, mit dem die neue Anzeige vorbelegt wird.
 * Ergebnis als Intent an Aufrufer 
 */
public class AnzeigeNeuActivity extends Activity {

  public AnzeigeNeuActivity() {
    super();
  }

  private Button btnOk;
  private Button btnCancel;
  private Dialog dialog;
  private Anzeige anzeige;
  private Spinner spTypName;
  /**
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout stays empty because all input happens in the dialog opened next.
    setContentView(R.layout.anzeige_new_empty);
    openDialog();
  }

  /**
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();
  }


  /**
   * The key goes back inside the same intent that started this activity. The caller reads it as a
   * long under "de.cyvaza.model.anzeige", so the name and type must stay in step.
   */
  protected void newOk(String typName) {
    AnzeigeService as = Application.getServiceManager().getAnzeigeService();
    this.anzeige = as.getTemplate(typName);
    // Anfrage.Key an Caller-Activity uebergeben
    getIntent().putExtra("de.cyvaza.model.anzeige", this.anzeige.getID().getKey());
    setResult(RESULT_OK, getIntent());
    finish();
  }

  /**
   * keine neue Anzeige anlegen
   */
  protected void newCancel() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * Dialog mit Knoepfen und Auswahlliste fuer die Typnamen
   */
  protected void openDialog() {
    this.dialog = new Dialog(AnzeigeNeuActivity.this);
    this.dialog.setTitle(R.string.anzeige_neu_titel);
    this.dialog.setContentView(R.layout.anzeige_neu);
    // Back cannot dismiss the dialog, so the activity finishes only through OK or Cancel, each of
    // which sets a result.
    this.dialog.setCancelable(false);
    this.spTypName = this.dialog.findViewById(R.id.anfrage_neu_typ_sp);
    this.spTypName.setAdapter(new DomainListAdapter(this, TypName.class));
    this.btnOk = this.dialog.findViewById(R.id.anfrage_neu_ok_btn);
    this.btnOk.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The dialog is closed before finish so no dialog window stays attached to the finishing
        // activity.
        AnzeigeNeuActivity.this.dialog.cancel();
        TypName tn = (TypName) AnzeigeNeuActivity.this.spTypName.getSelectedItem();
        // neue ServiceAnfrage mit Vorlagedaten wird angelegt
        newOk(tn.getValue());
      }
    });
    this.btnCancel = this.dialog.findViewById(R.id.anfrage_neu_cancel_btn);
    this.btnCancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        AnzeigeNeuActivity.this.dialog.cancel();
        newCancel();
      }
    });

    this.dialog.show();
  }
}
