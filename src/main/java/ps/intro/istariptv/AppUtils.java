/*
 * Holds app-wide helpers. initialize must run before anything calls getContext, since it stores
 * the application context that ApiClient and DataRepository use to reach preferences. Preferences
 * always come from one private file, and the stored language is applied again on every initialize.
 * The dialog methods only build and show AlertDialogs, and several public methods simply forward
 * to another.
 */
package ps.intro.istariptv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The application context, the one preferences file, the stored language and the app's dialogs.
 */
public class AppUtils {

    /**
     * Null until initialize runs; the application context is kept rather than the caller's, so it
     * stays valid after the calling activity ends.
     */
    private static Context appContext;

    /**
     * Keeps the application context (DataRepository and ApiClient use it) and applies the stored
     * language to the given context.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        // An empty stored language means none was chosen, so the system locale is left alone.
        String language = getPrefs(context).getString("SP_APPLICATION_LANGUAGE", "");
        if (language.length() > 0) {
            applyLanguage(context, language);
        }
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static Context getContext() {
        return appContext;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("istar_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    /**
     * Sets the language ("en", "ar") of the given context's resources and the application's.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Both contexts are updated because strings can be resolved through either; updating only
        // the given one would leave lookups through the application context in the old language.
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            Resources resources = c.getResources();
            // Works on a copy of the current configuration so that only the locale changes.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * With a null listener the button still closes the dialog, doing nothing else.
     */
    public static void showAlert(Context context, String title, String okText, String message,
                                 DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener confirmListener,
                                         DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, confirmListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    /**
     * One button with the platform's OK text and no listener, so it only closes the alert.
     */
    public static void showDialog(Context context, String title, String message) {
        showAlert(context, title, context.getString(android.R.string.ok), message, null);
    }

    public static void showMessageDialog(Context context, String title, String message) {
        showDialog(context, title, message);
    }
}
