package uk.fenverel.arl;

import android.app.Application;

import kotlin.Unit;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContextKt;

import uk.fenverel.arl.commons.AndroidLogSink;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.ReminderHelper;

/**
 * The app's start: Koin with the Android context and the app module, the log layer, and the
 * open-app reminder.
 */
public class ArlApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContextKt.startKoin(koinApplication -> {
            KoinExtKt.androidContext(koinApplication, this);
            koinApplication.modules(AppModule.getModule());
            return Unit.INSTANCE;
        });
        ArlLog.INSTANCE.setLayer(new AndroidLogSink());
        ReminderHelper.scheduleReminder(this);
    }
}
