package com.pelvorix.ptv;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateInfoHandler implements Function1 {
    public final int kind;
    public final ForceUpdateManager manager;

    /**
     * Kind 0 starts the update when a developer-triggered update is in progress. Any other kind
     * starts it only when an update is available and the immediate update type is allowed. Both
     * branches return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj) {
        AppUpdateInfo info = (AppUpdateInfo) obj;
        if (kind == 0) {
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                manager.startUpdate(info);
            }
            return Unit.INSTANCE;
        } else {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())) {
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
