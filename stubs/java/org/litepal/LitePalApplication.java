// Stands in for LitePal 1.x org.litepal.LitePalApplication.
package org.litepal;

import android.app.Application;
import android.content.Context;

/** The application whose context the database is opened with. */
public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Application context is null: the application must extend org.litepal.LitePalApplication");
        }
        return sContext;
    }
}
