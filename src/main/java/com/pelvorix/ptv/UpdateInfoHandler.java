package com.pelvorix.ptv;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateInfoHandler implements Function1 {
    public final int kind;
    public final ForceUpdateManager manager;

    /**
     * Kind 0 starts the update when info.a is 3. Any other kind starts it only when info.a is 2
     * and the options for type 1 give a non-null result. Both branches return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj) {
        int schema = this.kind;
        AppUpdateInfo info = (AppUpdateInfo) obj;
        if (schema == 0) {
            if (info.a == 3) {
                manager.startUpdate(info);
            }
            return Unit.INSTANCE;
        } else {
            if (info.a == 2 && info.a(AppUpdateOptions.c(1).a()) != null) {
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
