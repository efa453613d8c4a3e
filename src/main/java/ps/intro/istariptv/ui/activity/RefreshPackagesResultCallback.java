/*
 * Reports the outcome of the package refresh started from settings as a short toast on the
 * settings activity, which it reaches through the confirm listener and its menu entry.
 */
package ps.intro.istariptv.ui.activity;

import android.widget.Toast;

import java.util.List;

import ps.intro.istargo.R;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.model.PackageInfo;

class RefreshPackagesResultCallback implements DataRepository.RefreshCallback {
    final RefreshPackagesConfirmListener listener;

    RefreshPackagesResultCallback(RefreshPackagesConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(listener.item.activity, R.string.txt_packages_updated_failed,Toast.LENGTH_SHORT).show();
    }

    /**
     * This toast is shown for every successful refresh, however many packages come back.
     */
    @Override
    public void onSuccess(List<PackageInfo> packages) {
        Toast.makeText(listener.item.activity, R.string.txt_packages_updated_successfully, Toast.LENGTH_SHORT).show();
    }
}
