/*
 * Edit screen for one Anzeige, loaded by the long key in the launching intent. onCreate snapshots
 * the entry's data state, builds the type-specific view, the position and radius spinners and a
 * time-range controller, then fills the widgets from the model. Save copies the widgets back,
 * validates, stores the entry enabled and unsynced, and returns RESULT_OK. Cancel or back restores
 * the snapshot and returns RESULT_CANCELED. Picking the create-new position entry opens
 * OrtNeuActivity, and its result reloads the position list.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.domain.DomainListAdapter;
import de.cyvaza.client.android.typ.TypController;
import de.cyvaza.client.android.ui.UIHelper;
import de.cyvaza.client.android.ui.UserAlert;
import de.cyvaza.client.android.ui.ValidationHelper;
import de.cyvaza.client.android.ui.ZeitraumController;
import de.cyvaza.client.android.ui.ort.OrtNeuActivity;
import de.cyvaza.model.data.ValidationResult;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.anzeige.impl.PosTypDomain;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.domain.DomainObject;
import de.cyvaza.model.persistent.store.StoreException;

import java.util.HashMap;
import java.util.Map;

public class AnzeigeEditActivity extends Activity {

    private static final String TAG = AnzeigeEditActivity.class.getSimpleName();

    /**
     * Maps validation field names to widgets for ValidationHelper. Only "name" and "ContactTyp"
     * have targets.
     */
    private static Map<String, Integer> nameMap;
    static {
        nameMap = new HashMap<String, Integer>();
        nameMap.put("name", R.id.typ_view_attr_value);
        nameMap.put("ContactTyp", R.id.anzeige_edit_contact_sms_cb);
    }

    private TypController typCtrl;
    private Anzeige anzeige;
    private AnzeigeService anzeigeService;
    private ZeitraumController zeitCtrl;
    private PosTypDomain posTypDomain;
    private Spinner spPosition;
    private Spinner spRadius;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup view = (ViewGroup)View.inflate(this, R.layout.anzeige_edit, null);
        setContentView(view);

        anzeigeService = Application.getServiceManager().getAnzeigeService();
        // Bundle.getLong yields 0 when the extra is missing.
        long key = getIntent().getExtras().getLong("de.cyvaza.model.anzeige");
        anzeige = anzeigeService.get(key);
        // The snapshot must be taken before any widget is mapped into the model, so verwerfen can
        // undo the edits.
        anzeige.saveDataState();

        // A not-yet-persistent entry, i.e. a new one, opens with the keyboard shown and the window
        // panned.
        if (!anzeige.getDBState().isPersistent()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        typCtrl = new TypController(anzeige.getTyp());
        typCtrl.createView(this, (ViewGroup)findViewById(R.id.anzeige_edit_typ_container));

        // custom title...
        TextView titleView = findViewById(R.id.anzeige_edit_title);
        UIHelper.style(titleView, anzeige, anzeige.getTyp().getName());

        posTypDomain = (PosTypDomain)DomainManager.getDomain(PositionTyp.class);
        spPosition = findViewById(R.id.anzeige_edit_pos_typ);
        // The adapter is set before the listener is attached. mapToView later selects entries by
        // position in this adapter.
        refreshPosTypDomain();
        spPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The view can be null; positionSelect checks this.
                positionSelect(view);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spRadius = findViewById(R.id.anzeige_edit_radius);
        spRadius.setAdapter(new DomainListAdapter(this, RadiusTyp.class));

        // zeitCtrl is created here because onResume, onStop and onDestroy call it.
        zeitCtrl = new ZeitraumController(view, anzeige.getZeitraum());

        Button cancelBtn = findViewById(R.id.anzeige_edit_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                verwerfen();
            }
        });
        Button saveBtn = findViewById(R.id.anzeige_edit_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                speichern();
            }
        });

        // Runs last, once all spinners have adapters, because mapSpinner selects by position.
        mapToView();
    }

    private void positionSelect(View view) {
        if (view != null) {
            PositionTyp pTyp = (PositionTyp)view.getTag();
            // Only the special create-new entry opens the new-place screen. Its result is handled
            // in onActivityResult.
            if (pTyp.isCreateNew()) {
                Intent intent = new Intent(getApplicationContext(), OrtNeuActivity.class);
                intent.setAction(Intent.ACTION_EDIT);
                startActivityForResult(intent, AnzeigeActivity.ACTIVITY_NEW);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK is read as a new Ort. The domain is
        // reloaded so the new place is listed, then selected by its Bezeichnung. Any other result
        // selects the Anzeige's own position again.
        if (resultCode == RESULT_OK) {
            Long id = data.getExtras().getLong("de.cyvaza.model.ort");
            Ort ort = Application.getServiceManager().getOrtService().get(id);
            refreshPosTypDomain();
            PositionTyp pt = posTypDomain.getForValue(ort.getBezeichnung());
            // The spinner is set by the new entry's domain position, which matches the freshly
            // built adapter.
            spPosition.setSelection(pt.getPos());
        } else {
            mapSpinner(spPosition, anzeige.getSektor().getPositionTyp(), PositionTyp.class);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Restores the snapshot and sets RESULT_CANCELED before the default back handling runs.
        this.verwerfen();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Lifecycle calls are forwarded to the time-range controller before the superclass call.
        zeitCtrl.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        zeitCtrl.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zeitCtrl.onDestroy();
        super.onDestroy();
    }

    private void verwerfen() {
        // Undoes everything mapToModel wrote, including values from save attempts that failed
        // validation.
        anzeige.restoreDataState();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void speichern() {
        // Notifications are suspended while fields are written; the finally block resets them on
        // success, validation failure and store failure alike.
        anzeige.suspendNotification();
        mapToModel();
        try {
            anzeige.validate();

            anzeige.getDBState().requestUpdate();
            // Saving always enables the entry and marks it unsynced, even if it was switched off
            // before.
            anzeige.setIsEnabled(true);
            anzeige.setIsSynced(false);
            anzeigeService.update(anzeige, true, true);

            setResult(RESULT_OK);
            finish();

        } catch (ValidationResult vr) {
            // On validation failure the screen stays open and the model keeps the mapped values
            // until cancel restores them.
            ValidationHelper.show(vr, nameMap, this);
        } catch (StoreException e) {
            // A store failure is logged and shown, and the screen stays open.
            Log.e(TAG, e.getMessage());
            UserAlert.show(this, "Sorry - DB Error", "Die Anzeige kann nicht gespeichert werden.");
        } finally {
            anzeige.resetNotification();
        }
    }

    private void mapToModel() {
        typCtrl.mapToModel(anzeige.getTyp());
        // The spinners' adapters hold domain objects, so getSelectedItem is cast straight to the
        // model types.
        anzeige.getSektor().setPositionTyp((PositionTyp)spPosition.getSelectedItem());
        anzeige.getSektor().setRadiusTyp((RadiusTyp)spRadius.getSelectedItem());
        // The time-range controller writes into the Zeitraum object it was given in onCreate.
        zeitCtrl.mapToModel();

        CheckBox phoneCb = findViewById(R.id.anzeige_edit_contact_phone_cb);
        anzeige.getContactTyp().setIsPhone(phoneCb.isChecked());
        CheckBox smsCb = findViewById(R.id.anzeige_edit_contact_sms_cb);
        anzeige.getContactTyp().setIsSMS(smsCb.isChecked());
    }

    private void mapToView() {
        typCtrl.mapToView(anzeige.getTyp());

        mapSpinner(spPosition, anzeige.getSektor().getPositionTyp(), PositionTyp.class);
        mapSpinner(spRadius, anzeige.getSektor().getRadiusTyp(), RadiusTyp.class);
        zeitCtrl.mapToView();

        CheckBox phoneCb = findViewById(R.id.anzeige_edit_contact_phone_cb);
        phoneCb.setChecked(anzeige.getContactTyp().isPhone());
        CheckBox smsCb = findViewById(R.id.anzeige_edit_contact_sms_cb);
        smsCb.setChecked(anzeige.getContactTyp().isSMS());
    }

    /**
     * Selects by the object's domain position, or by the domain default's position when the model
     * value is null. Example: with no radius set, the default RadiusTyp's position is selected.
     */
    private void mapSpinner(Spinner spinner, DomainObject dom, Class<?> clazz) {
        int pos;
        if (dom != null) {
            pos = dom.getPos();
        } else {
            pos = DomainManager.getDomain(clazz).getDefault().getPos();
        }
        spinner.setSelection(pos);
    }

    /**
     * Reloads the domain and replaces the adapter. The selection must be set again afterwards, as
     * onActivityResult does.
     */
    public void refreshPosTypDomain() {
        posTypDomain.refresh();
        spPosition.setAdapter(new DomainListAdapter(this, posTypDomain));
    }
}
