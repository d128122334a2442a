/*
 * Chooses the assistance plugin implementation from a class name stored in a string resource. It
 * builds that class by reflection through a constructor taking an Activity, and falls back to
 * DefaultAssistancePlugin on any failure.
 */
package de.daldazo.servicenative.assistance;

import android.app.Activity;

import java.lang.reflect.Constructor;

import de.daldazo.servicenative.R;

public class AssistancePluginFactory {

    public static AssistancePlugin getInstance(Activity activity) {
        AssistancePlugin ap;
        String className = activity.getResources().getString(R.string.assistance_plugin_class);
        try {
            Class<?> c = Class.forName(className);
            Class[] argTypes = {Activity.class};
            // getDeclaredConstructor also finds non-public constructors. The plugin must declare
            // one whose only parameter is exactly Activity.
            Constructor constructor = c.getDeclaredConstructor(argTypes);

            ap = (AssistancePlugin) constructor.newInstance(activity);

        } catch (Throwable e) {
            // Any failure gives the default plugin: a wrong name, a missing constructor, a class
            // of another type, or a constructor that throws.
            ap = new DefaultAssistancePlugin(activity);
        }

        return ap;
    }
}
