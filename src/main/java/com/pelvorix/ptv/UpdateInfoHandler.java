package com.pelvorix.ptv;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateInfoHandler implements Function1 {
    public final int kind;
    public final ForceUpdateManager manager;

    /**
     * Kind 0 starts the update when the update availability is 3. Any other kind starts it only when
     * it is 2 and update type 1 is allowed. Both branches return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj) {
        int schema = this.kind;
        AppUpdateInfo info = (AppUpdateInfo) obj;
        if (schema == 0) {
            if (info.updateAvailability() == 3) {
                manager.startUpdate(info);
            }
            return Unit.INSTANCE;
        } else {
            if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(1).build())) {
                manager.startUpdate(info);
            }
            return Unit.INSTANCE;
        }
    }

    public UpdateInfoHandler(ForceUpdateManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }
}
