// Stand-in for xUtils' entry point, which no registry here serves: it hands back the Application
// that the app registers at start.
package org.xutils;

import android.app.Application;

public class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
