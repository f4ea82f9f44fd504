/*
 * Edits a time span model (Zeitraum) through four buttons in the given view group. Two buttons
 * open a date-and-time dialog for the start or the end, one applies a start type and one offers a
 * list of durations. Every change is written straight into the Zeitraum passed in: start edits and
 * start-type changes call adjustZeitBis, and duration changes recompute the end. After each
 * change, mapToView refreshes the start and end labels from a ZeitraumDisplay. The duration list
 * is built once and reused, while the date-time dialog is made anew on each open and its pickers
 * are kept in fields for the OK handler.
 */
package de.cyvaza.client.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.anzeige.ZeitraumDisplay;
import de.cyvaza.model.data.anzeige.BeginnTyp;
import de.cyvaza.model.data.anzeige.DauerTyp;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainManager;

public class ZeitraumController {

    /**
     * These flags tell openDateTimeEdit and setValue which end of the span is being edited; the
     * flag travels from one to the other as the OK button's tag.
     */
    private static final int EDIT_VON_FLAG = 1;

    private static final int EDIT_BIS_FLAG = 2;

    private Context ctx;

    private ViewGroup view;

    /**
     * The model being edited is changed in place through this reference, so the caller's instance
     * reflects every edit without a separate save step.
     */
    private Zeitraum zr;

    private Button btnVon;

    private Button btnVonTyp;

    private Button btnBis;

    private Button btnBisTyp;

    private Dialog dateTimeDialog;

    /**
     * These are the pickers of the most recently opened date-time dialog; setValue reads them,
     * which works because each open replaces both fields together with the dialog.
     */
    private DatePicker dp;

    private TimePicker tp;

    private AlertDialog dauerDialog;

    /**
     * These are lookup lists from DomainManager; a row's position in them is the index that
     * setBeginn and setDauer pass to get.
     */
    private Domain<BeginnTyp> bd;

    private Domain<DauerTyp> dd;

    public ZeitraumController(ViewGroup view, Zeitraum zr) {
        this.view = view;
        this.ctx = view.getContext();
        this.zr = zr;
        // The unchecked casts rely on DomainManager returning a domain of the requested class.
        this.bd = (Domain<BeginnTyp>) DomainManager.getDomain(BeginnTyp.class);
        this.dd = (Domain<DauerTyp>) DomainManager.getDomain(DauerTyp.class);
        initView();
    }

    private void initView() {
        btnVon = view.findViewById(R.id.zeitraum_edit_von_btn);
        btnVonTyp = view
                .findViewById(R.id.zeitraum_edit_von_typ_btn);
        btnBis = view.findViewById(R.id.zeitraum_edit_bis_btn);
        btnBisTyp = view
                .findViewById(R.id.zeitraum_edit_bis_typ_btn);

        btnVon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDateTimeEdit(EDIT_VON_FLAG);
            }
        });

        btnVonTyp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openBeginnTyp();
            }
        });

        btnBis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDateTimeEdit(EDIT_BIS_FLAG);
            }
        });

        btnBisTyp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDauerTyp();
            }
        });
    }

    /**
     * Applies the BeginnTyp at index 0 of the domain right away; no choice dialog is shown.
     */
    protected void openBeginnTyp() {
        setBeginn(0);
    }

    protected void openDauerTyp() {

        // The dialog is built only on the first call, so its preselected position is read from
        // zr's duration type at that moment; later calls reuse the same list.
        if (dauerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Dauer festlegen");
            int pos = zr.getDauerTyp().getPos();

            String[] items = dd.valuesToArray();

            builder.setSingleChoiceItems(items, pos,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // dauerDialog is assigned by create() before the dialog can be shown,
                            // so the field is set by the time a row is clicked. The row index goes
                            // to dd.get unchanged, so valuesToArray must list values in dd's index
                            // order.
                            dauerDialog.dismiss();
                            setDauer(item);
                        }
                    });
            dauerDialog = builder.create();
        }
        dauerDialog.show();
    }

    protected void setBeginn(int item) {
        BeginnTyp bt = bd.get(item);
        // bt.set changes zr itself, and adjustZeitBis runs before mapToView so the labels show the
        // adjusted end.
        bt.set(zr);
        zr.adjustZeitBis();
        mapToView();
    }

    protected void setDauer(int item) {
        DauerTyp dt = dd.get(item);
        zr.setDauerTyp(dt);
        // The end is the start plus the duration length: a start of 1,000,000 ms with a DauerTyp
        // of 3,600,000 ms gives an end of 4,600,000 ms, and any earlier end is overwritten.
        zr.setZeitBis(zr.getZeitVon() + dt.getMillis());
        mapToView();
    }

    /**
     * Only the two time buttons are relabelled; the type buttons keep their text.
     */
    public void mapToView() {
        ZeitraumDisplay zrd = new ZeitraumDisplay(zr);
        btnVon.setText(zrd.getZeitVonDisplay());
        btnBis.setText(zrd.getZeitBisDisplay());
    }

    public void mapToModel() {
    }

    private void openDateTimeEdit(int flag) {

        // A new dialog is made on each call and replaces the field and dp/tp, so the OK handler of
        // the newest dialog reads its own pickers.
        dateTimeDialog = new Dialog(ctx);
        dateTimeDialog.setContentView(R.layout.zeitpunkt_edit);
        dateTimeDialog.setTitle("Zeitpunkt eingeben");
        dp = dateTimeDialog
                .findViewById(R.id.zeitpunkt_edit_date_picker);
        tp = dateTimeDialog
                .findViewById(R.id.zeitpunkt_edit_time_picker);

        // Any flag other than EDIT_VON_FLAG edits the end.
        long millis = flag == EDIT_VON_FLAG ? zr.getZeitVon() : zr.getZeitBis();
        Time cal = new Time();
        // Time.month is zero-based like DatePicker's month, so the fields pass across unchanged.
        cal.set(millis);
        cal.normalize(true);
        dp.init(cal.year, cal.month, cal.monthDay, null);

        tp.setCurrentHour(cal.hour);
        tp.setCurrentMinute(cal.minute);

        Button btnCancel = dateTimeDialog
                .findViewById(R.id.zeitpunkt_edit_cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateTimeDialog.cancel();
            }
        });

        Button btnOk = dateTimeDialog
                .findViewById(R.id.zeitpunkt_edit_ok_btn);
        // The flag is boxed into the tag here and unboxed in the handler through the Integer cast.
        btnOk.setTag(flag);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setValue runs before cancel, while dp and tp still hold this dialog's values.
                setValue((Integer) v.getTag());
                dateTimeDialog.cancel();
            }
        });

        dateTimeDialog.show();
    }

    protected void setValue(int flag) {

        Time cal = new Time();
        // The argument order is second, minute, hour, day, month, year; seconds are fixed at 0, so
        // a picked time lands exactly on the minute.
        cal.set(0, tp.getCurrentMinute(), tp.getCurrentHour(), dp
                .getDayOfMonth(), dp.getMonth(), dp.getYear());

        // Only a start edit calls adjustZeitBis; an edited end is stored as picked, without
        // comparing it to the start.
        if (flag == EDIT_VON_FLAG) {
            zr.setZeitVon(cal.toMillis(false));
            zr.adjustZeitBis();
        }
        else {
            zr.setZeitBis(cal.toMillis(false));
        }
        mapToView();
    }

    /**
     * Relabels the buttons whenever the hosting screen resumes, which picks up changes made to zr
     * elsewhere.
     */
    public void onResume() {
        mapToView();
    }

    public void onStop() {
    }

    /**
     * Hilft der Garbage Collection
     */
    public void onDestroy() {
        // After this, mapToView would hit null fields, so call it only once the screen is gone. An
        // open dialog is closed first, so its window does not leak and its handlers do not run.
        if (dateTimeDialog != null) dateTimeDialog.dismiss();
        if (dauerDialog != null) dauerDialog.dismiss();
        ctx = null;
        view = null;
        dateTimeDialog = null;
        btnBis = null;
        btnVon = null;
        dateTimeDialog = null;
        zr = null;
    }
}
