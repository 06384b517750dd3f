/*
 * Keeps a launch count and the first launch time in private preferences and decides on each
 * showIfNeeded call whether the rate prompt is due. register must run on every launch to feed the
 * count, and init must run before showIfNeeded, which reads the thresholds from config. The
 * answered flag, once set, stops any further prompt.
 */
package support.prompt.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once enough launches or days have passed since the first launch.
 * Yes and No end the prompts for good; Later, or cancelling, starts the count again.
 */
public class PromptDialog {
    private static final String PREFS = "prompt_dialog";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAUNCHES = "launches";
    private static final String ANSWERED = "answered";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Set by init; showIfNeeded uses its thresholds without checking for null.
     */
    private static Config config;
    /**
     * May stay null; each button handler checks it before calling.
     */
    private static Callback callback;

    public static class Config {
        /**
         * The prompt is due once whole days since the first launch reach days or the launch count
         * reaches launches, whichever comes first.
         */
        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void init(Config config) {
        PromptDialog.config = config;
    }

    public static void setCallback(Callback callback) {
        PromptDialog.callback = callback;
    }

    /** Counts this launch and keeps the date of the first one. */
    public static void register(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the first register stores the time, so later launches do not move the start of the
        // day count.
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        // The count starts from 0 when the key is absent; one apply writes both values.
        editor.putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    public static void showIfNeeded(final Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        // With no stored first launch the current time stands in, giving 0 days; integer division
        // counts whole days, so 47 hours gives 1.
        long days = (System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis())) / DAY_MILLIS;
        // With Config(3, 5), five launches on day 0 show the prompt, and so does a single launch
        // on day 3; an answered flag returns first in every case.
        if (prefs.getBoolean(ANSWERED, false)
                || (prefs.getInt(LAUNCHES, 0) < config.launches && days < config.days)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(ANSWERED, true).apply();
                        // The answer is saved before the store listing for this package opens, so
                        // it stays recorded even if starting that activity fails.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        if (callback != null) callback.onYesClicked();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(ANSWERED, true).apply();
                        if (callback != null) callback.onNoClicked();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling sends Later through the cancel listener, so Later, a back
                        // press and an outside tap share one reset path.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Removing the first launch time lets the next register store a new one;
                        // the answered flag stays unset, so the prompt can come back.
                        prefs.edit().remove(FIRST_LAUNCH).remove(LAUNCHES).apply();
                        if (callback != null) callback.onCancelClicked();
                    }
                })
                .show();
    }

    /**
     * Every method here reads and writes this one private preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
