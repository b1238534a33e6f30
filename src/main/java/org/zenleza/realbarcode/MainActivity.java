package org.zenleza.realbarcode;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.barcode.ui.FaqPage;
import app.niska.layout.DeviceSupportFragment;
import app.lordevio.CustomTabsOpener;
import app.lordevio.FullResult;
import org.zenleza.realbarcode.fragment.ResultFragment;

/**
 * The launcher: its layout holds the containers that the app's screens are added to. It shows the
 * result screen of a capture and carries out that screen's actions.
 */
public class MainActivity extends FragmentActivity implements ResultModelBuilder.ResultListener {
    private CustomTabsOpener opener;
    private FullResult result;
    private Runnable resume;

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
        // The product details page (WebViewFragment) is wired in by its own issue.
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
        show(page);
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
