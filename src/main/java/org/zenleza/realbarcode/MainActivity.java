package org.zenleza.realbarcode;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayDeque;
import java.util.Queue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.barcode.ui.FaqPage;
import app.niska.layout.DeviceSupportFragment;
import app.lordevio.CustomTabsOpener;
import app.lordevio.FullResult;
import org.zenleza.realbarcode.fragment.ResultFragment;
import org.zenleza.realbarcode.fragment.WebViewFragment;

/**
 * The launcher: its layout holds the containers that the app's screens are added to. It shows the
 * result screen of a capture and carries out that screen's actions.
 */
public class MainActivity extends FragmentActivity implements ResultModelBuilder.ResultListener {
    private CustomTabsOpener opener;
    private FullResult result;
    private Runnable resume;
    /** Reports from the report form, handed on to the SDK client's upload. */
    final Queue<Bundle> reports = new ArrayDeque<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** Shows the result screen for a capture; its cancel runs resume to scan again. */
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

    /** Sends a report of the report form; done runs once it is handed on. */
    void sendReport(Bundle report, Function0<Unit> done) {
        reports.add(report);
        done.invoke();
    }

    @Override
    public void cancel() {
        getSupportFragmentManager().popBackStack();
        if (resume != null) resume.run();
    }

    /** Opens the supported-devices list over the current screen (the result screen's showDevice). */
    public void showDeviceList() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, new DeviceSupportFragment())
                .addToBackStack(null)
                .commit();
    }
}
