/*
 * Forwards a click on the update-version control to the VersionUpdateIF callback, doing nothing
 * when none is set.
 */
package fi.elrinix.view;

import android.view.View;

public class VersionUpdateViewModel {

    public VersionUpdateIF versionUpdateIF;

    public interface VersionUpdateIF {
        public void updateVersion();
    }

    public VersionUpdateViewModel(final VersionUpdateIF versionUpdateIF) {
        this.versionUpdateIF = versionUpdateIF;
    }

    public void onClickUpdateVersion(View view) {
        if (versionUpdateIF != null) {
            versionUpdateIF.updateVersion();
        }
    }
}
