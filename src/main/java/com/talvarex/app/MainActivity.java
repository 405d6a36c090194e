/*
 * Runs the app's only screen, which has a list of device status and USB setting rows, an ad slot,
 * and a button that copies a bundled archive asset to external storage. onCreate wires the views,
 * the adapter and the storage helper, and onStart rebuilds the rows. A click on the extract button
 * starts a background task that runs onPreExecute, then extract, then showResult. The volatile
 * state field is shared between the click handler and that task, so only one run goes at a time.
 */
package com.talvarex.app;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvarex.app.model.MenuItem;
import com.talvarex.app.model.States.ExtractResult;
import com.talvarex.app.model.States.ProcessState;
import com.talvarex.app.ui.adapter.ItemAdapter;
import com.talvarex.app.ui.util.AdHelper;
import com.talvarex.app.ui.util.DividerItemDecoration;
import com.talvarex.app.ui.util.StyleHelper;
import com.talvarex.app.usb.StorageHelper;
import com.talvarex.app.usb.UsbHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ItemAdapter.ItemClickListener {

    TextView titleView;
    TextView statusView;
    TextView moreAppsButton;
    ProgressBar progressBar;
    Button extractButton;
    RecyclerView itemList;

    List<MenuItem> items;
    ItemAdapter adapter;

    NativeExpressAdView adView;
    /**
     * Shows the ad view only after a load succeeds, and sets it to GONE, taking no layout space,
     * when the load fails.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            adView.setVisibility(View.GONE);
            super.onAdFailedToLoad(errorCode);
        }
    };

    Typeface typeface;
    StorageHelper storageHelper;

    /**
     * Written only on the UI thread, in onCreate, onPreExecute and showResult. PROCESSING makes
     * extract clicks do nothing until showResult sets IDLE again.
     */
    volatile ProcessState state;

    /**
     * Rebuilds the list in place. The adapter holds this same list, so notifyDataSetChanged
     * redraws it. Ids 1 to 5 stay fixed per row while positions shift: with the USB id
     * unavailable, the list holds ids 1, 3, 4, 5 and position 1 holds id 3.
     */
    private void refreshItems() {
        items.clear();
        items.add(new MenuItem(
                MenuItem.TYPE_STATUS,
                1,
                0xFF8ABD00,
                getString(R.string.model),
                UsbHelper.getDeviceName(),
                false
        ));
        if (!UsbHelper.isUsbIdUnavailable()) {
            items.add(new MenuItem(
                    MenuItem.TYPE_STATUS,
                    2,
                    0xFF16A5D7,
                    getString(R.string.usb_id),
                    UsbHelper.getUsbDeviceInfo(this),
                    false
            ));
        }
        // For ADB-type rows the adapter binds only colour, title and checkbox, so summary is null
        // here and checked carries the current setting.
        items.add(new MenuItem(
                MenuItem.TYPE_ADB,
                3,
                0xFFA750D3,
                getString(R.string.usb_debugging),
                null,
                UsbHelper.isAdbEnabled(this)
        ));
        if (!UsbHelper.isMtpUnavailable()) {
            items.add(new MenuItem(
                    MenuItem.TYPE_ADB,
                    4,
                    0xFFFFAA00,
                    getString(R.string.mtp),
                    null,
                    UsbHelper.isMtpEnabled(this)
            ));
        }
        items.add(new MenuItem(
                MenuItem.TYPE_MORE,
                5,
                0xFFEC6541,
                getString(R.string.how_to_use),
                null,
                false
        ));
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is attached before loadAd so that load and failure callbacks reach it.
     */
    private void setupAds() {
        adView.setAdListener(adListener);
        AdHelper.loadAd(adView);
    }

    private void startExtraction() {
        // AsyncTask runs onPreExecute on the calling thread inside execute(), so state is
        // PROCESSING before this click returns, and a second click starts nothing.
        if (state != ProcessState.PROCESSING) {
            new AsyncTask<Void, Void, ExtractResult>() {
                @Override
                protected void onPreExecute() {
                    state = ProcessState.PROCESSING;
                    // Progress animates by time alone, from 1 up to the max_progress resource over
                    // 1500 ms, slowing near the end.
                    ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 1, getResources().getInteger(R.integer.max_progress));
                    progressAnimator.setDuration(1500);
                    progressAnimator.setInterpolator(new DecelerateInterpolator());
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The first frame has value 1, and it puts the button back to the
                            // extract label after a done or retry label from an earlier run.
                            if ((Integer) animation.getAnimatedValue() == 1) {
                                extractButton.setText(R.string.extract);
                            }
                        }
                    });
                    progressAnimator.start();
                    super.onPreExecute();
                }

                // Runs on the background thread through doInBackground, and the first failing
                // check decides the result. Storage must be mounted, and the free space at
                // getDriverPath(false) must be at least the asset size. The directory is created
                // only after both checks pass. The asset is then copied to getDriverPath(true),
                // and that path goes to UsbHelper.scanMediaFile. A failed copy gives FAILED.
                protected ExtractResult extract(Void... args) {
                    if (!storageHelper.isExternalStorageMounted()) {
                        return ExtractResult.NOT_MOUNTED;
                    }
                    String driverDir = storageHelper.getDriverPath(false);
                    // The bundled driver archive must fit in the storage's free space
                    if (storageHelper.getExternalAvailableBytes(driverDir) < storageHelper.getAssetSize("talvarex.zip")) {
                        return ExtractResult.INSUFFICIENT_SPACE;
                    }
                    storageHelper.makeDirs(driverDir);
                    String savePath = storageHelper.getDriverPath(true);
                    if (storageHelper.copyAsset("talvarex.zip", savePath)) {
                        UsbHelper.scanMediaFile(MainActivity.this, savePath);
                        return ExtractResult.SUCCESS;
                    }
                    return ExtractResult.FAILED;
                }

                // Runs on the UI thread through onPostExecute. Success shows the saved path, and
                // each failure result sets the retry label and its own message. Only here does
                // state return to IDLE.
                protected void showResult(ExtractResult result) {
                    switch (result) {
                        case SUCCESS:
                            extractButton.setText(R.string.done);
                            statusView.setText(getString(R.string.saved_to, storageHelper.getDriverPath(true)));
                            break;
                        case FAILED:
                            extractButton.setText(R.string.retry);
                            statusView.setText(getString(R.string.fatal_error));
                            break;
                        case INSUFFICIENT_SPACE:
                            extractButton.setText(R.string.retry);
                            statusView.setText(getString(R.string.insufficient_space));
                            break;
                        case NOT_MOUNTED:
                            extractButton.setText(R.string.retry);
                            statusView.setText(getString(R.string.external_storage_not_ready));
                            break;
                    }
                    state = ProcessState.IDLE;
                }

                @Override
                protected ExtractResult doInBackground(Void... voids) {
                    return extract(voids);
                }

                @Override
                protected void onPostExecute(ExtractResult result) {
                    showResult(result);
                }
            }.execute();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Switches on id, not position, because optional rows shift positions. The status rows,
        // ids 1 and 2, have no case.
        switch (items.get(position).id) {
            case 3:
                UsbHelper.openDevelopmentSettings(this);
                break;
            case 4:
                UsbHelper.openUsbSettings(this);
                break;
            case 5:
                UsbHelper.openDriverDocs(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the view id picks the action. The more-apps button
        // opens a store search with a fixed query.
        switch (view.getId()) {
            case R.id.more_apps:
                UsbHelper.openMarketSearch(this, "Mobile+Manager");
                break;
            case R.id.extract:
                startExtraction();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StyleHelper.setStatusBarColor(this, R.color.statusbar);

        state = ProcessState.IDLE;

        typeface = StyleHelper.loadTypeface(this);
        titleView = findViewById(android.R.id.title);
        titleView.setTypeface(typeface);

        statusView = findViewById(android.R.id.summary);

        moreAppsButton = findViewById(R.id.more_apps);
        moreAppsButton.setTypeface(typeface);
        moreAppsButton.setOnClickListener(this);

        progressBar = findViewById(android.R.id.progress);
        // Fills the secondary track, so the animated progress draws over a full background.
        progressBar.setSecondaryProgress(getResources().getInteger(R.integer.max_progress));

        extractButton = findViewById(R.id.extract);
        extractButton.setTypeface(typeface);
        extractButton.setOnClickListener(this);

        adView = findViewById(R.id.adView);

        items = new ArrayList<>();
        adapter = new ItemAdapter(this, items);
        // Must come before setAdapter, because holders copy the adapter's listener when they are
        // created.
        adapter.setClickListener(this);

        setupAds();

        itemList = findViewById(android.R.id.list);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.addItemDecoration(new DividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider_padding)));
        itemList.setAdapter(adapter);

        // Made before any click can start the extraction that uses it.
        storageHelper = new StorageHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the ADB and MTP checkboxes re-read settings changed in the
        // screens that onItemClick opens.
        refreshItems();
    }

}
