package org.zenleza.realbarcode;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.barcode.ui.AboutPageFragment;
import app.barcode.ui.FaqPage;
import app.barcode.ui.PrivacyPolicyPage;
import app.barcode.ui.TermsPage;
import app.niska.layout.DeviceSupportFragment;
import app.lordevio.ActionListener;
import app.lordevio.CustomTabsOpener;
import app.lordevio.FullResult;
import app.lordevio.ProductInfo;
import app.lordevio.ScanCallback;
import app.lordevio.ScanFragment;
import org.zenleza.realbarcode.fragment.ResultFragment;
import org.zenleza.realbarcode.fragment.WebViewFragment;

/**
 * The launcher: its layout holds the containers that the app's screens are added to. It runs the
 * scanner, shows the result screen of each capture and carries out that screen's actions; its app
 * bar's menu shows the About, Terms and Privacy pages.
 */
public class MainActivity extends AppCompatActivity implements ResultModelBuilder.ResultListener {
    /**
     * The app's own entry of the SDK's registry: the one with no customer key (and no customer
     * init id); the keyed entries are the SDK's customers.
     */
    static final String SDK_KEY = "";

    private CustomTabsOpener opener;
    private FullResult result;
    private Runnable resume;
    private ScanFragment scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The scanner works whatever the check finds (offline captures are kept and sent later).
        ScanFragment.Companion.identify(this, SDK_KEY, status -> Unit.INSTANCE);
        if (savedInstanceState == null) {
            // The scanner is the base screen; result screens are added above it, and popping them
            // shows it again.
            scanner = new ScanFragment();
            scanner.setListener(new ScanListener());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, scanner).commit();
        }
        // Back on the scanner, however the screens above it went: the capture's resume runs once.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && resume != null) {
                Runnable scanAgain = resume;
                resume = null;
                scanAgain.run();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (opener != null) opener.unbind();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuAbout) {
            show(new AboutPageFragment());
        } else if (id == R.id.menuTerms) {
            show(new TermsPage());
        } else if (id == R.id.menuPrivacy) {
            show(new PrivacyPolicyPage());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The scanner's listener: each capture's result goes to the result screen. */
    private class ScanListener implements ScanCallback, ActionListener {
        @Override
        public void onCaptureFinished(FullResult result, Runnable resume) {
            showResult(result, resume);
        }

        @Override
        public void onCameraNotAvaliable() {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.camera_not_available)
                    .setPositiveButton(R.string.ok_button, null)
                    .show();
        }

        @Override
        public void onInformation(ProductInfo info) {
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    /** Shows the result screen for a capture; resume runs once the scanner is shown again. */
    public void showResult(FullResult result, Runnable resume) {
        this.result = result;
        this.resume = resume;
        ResultFragment fragment = new ResultFragment();
        fragment.setModel(new ResultModelBuilder(result, this, this).toModel());
        show(fragment);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showProduct() {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setModel(new ProductDetailsState(result, this));
        show(fragment);
    }

    @Override
    public void showLink(String url) {
        if (opener == null) opener = new CustomTabsOpener(this);
        opener.launch(Uri.parse(url));
    }

    @Override
    public void showDevice() {
        showDeviceList();
    }

    /** The report form opens from the themed result page's report button, so that page comes first. */
    @Override
    public void showReport(boolean crossChecked) {
        FaqPage page = new FaqPage();
        page.setResult(result);
        page.setReport((Function2<Bundle, Function0<Unit>, Unit>) (report, done) -> {
            sendReport(report, done);
            return Unit.INSTANCE;
        });
        show(page);
    }

    /** Sends a report of the report form through the SDK's client; done runs once it is sent. */
    void sendReport(Bundle report, Function0<Unit> done) {
        new Thread(() -> {
            scanner.requireSdk().uploadBundle(report);
            runOnUiThread(done::invoke);
        }).start();
    }

    @Override
    public void cancel() {
        getSupportFragmentManager().popBackStack();
    }

    /** Opens the supported-devices list over the current screen (the result screen's showDevice). */
    public void showDeviceList() {
        show(new DeviceSupportFragment());
    }
}
