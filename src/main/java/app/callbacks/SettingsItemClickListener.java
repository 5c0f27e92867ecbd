/*
 * Handles taps on settings rows, with index choosing the action. Index 0 asks for confirmation
 * before opening the output folder picker, and 1 inverts the use-last-parameters switch. Index 2
 * opens the app's store page, and any other value starts a feedback email with the time, device
 * details and app version. If no activity can handle the store or mail intent, a long toast
 * appears. Any other throwable, checked ones included, is rethrown unchanged.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.checks.NullChecks;
import app.databinding.ActivitySettingsBinding;
import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.SettingsActivity;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.DateFormat;

public final class SettingsItemClickListener implements View.OnClickListener {
    public final int index;

    public final SettingsActivity settings;

    public SettingsItemClickListener(SettingsActivity settingsActivity, int index) {
        this.index = index;
        this.settings = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        PackageInfo packageInfo;
        try {
            int index2 = this.index;
            SettingsActivity activity = this.settings;
            boolean checked = false;
            switch (index2) {
                case 0: {
                    NullChecks.checkParameter(activity, "this$0");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.out_folder_sel);
                    builder.setMessage(R.string.out_folder_sel_msg);
                    // Cancel's listener only checks its argument, so the dialog just closes. OK
                    // goes through OpenTreeDialogListener kind 2, which starts the folder picker
                    // on this activity.
                    SimpleDialogClickListener cancelListener = new SimpleDialogClickListener(1);
                    builder.setNegativeButton(R.string.cancel, cancelListener);
                    builder.setPositiveButton(R.string.ok, new OpenTreeDialogListener(activity, 2));
                    builder.create().show();
                    break;
                }
                case 1: {
                    NullChecks.checkParameter(activity, "this$0");
                    ActivitySettingsBinding binding = activity.binding;
                    if (binding != null) {
                        SwitchMaterial switchMaterial = (SwitchMaterial) binding.useLastParamsSwitch;
                        // The switch is inverted instead of writing the preference here. Saving is
                        // left to any OnCheckedChangeListener on the switch, which setChecked
                        // calls when the state changes; for example, false becomes true and the
                        // listener receives true.
                        if (!switchMaterial.isChecked()) {
                            checked = true;
                        }
                        switchMaterial.setChecked(checked);
                        break;
                    } else {
                        // Reached when binding was never set. This branch always ends by throwing.
                        NullChecks.throwUninitialized("binding");
                        throw null;
                    }
                }
                case 2: {
                    NullChecks.checkParameter(activity, "this$0");
                    try {
                        // If no installed app handles this store link, the
                        // ActivityNotFoundException just below turns it into a toast.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.imageconverter")));
                        break;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                default: {
                    NullChecks.checkParameter(activity, "this$0");
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:feedback@apps.example"));
                    // 3 and 2 are DateFormat.SHORT for the date and DateFormat.MEDIUM for the
                    // time, formatted in the default locale at the moment of the tap.
                    String format = DateFormat.getDateTimeInstance(3, 2).format(Long.valueOf(System.currentTimeMillis()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("FEEDBACK: Image Converter X (");
                    CharSequence charSequence = format;
                    sb.append(charSequence);
                    sb.append(')');
                    intent.putExtra("android.intent.extra.SUBJECT", sb.toString());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("~~~~~~~~~~\nAndroid: ");
                    sb2.append(Build.VERSION.RELEASE);
                    sb2.append(" (");
                    sb2.append(Build.VERSION.SDK_INT);
                    sb2.append(")\nDevice: ");
                    sb2.append(Build.MANUFACTURER);
                    sb2.append("\nModel: ");
                    sb2.append(Build.MODEL);
                    sb2.append("\nApp version: ");
                    PackageManager packageManager = activity.getPackageManager();
                    // getPackageInfo can throw the checked NameNotFoundException. It leaves
                    // onClick through the outer catch and sneakyThrow, not through the toast.
                    packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                    sb2.append(packageInfo.versionName);
                    sb2.append("\n~~~~~~~~~~\n");
                    intent.putExtra("android.intent.extra.TEXT", sb2.toString());
                    try {
                        // The chooser makes the user pick a target app each time. An
                        // ActivityNotFoundException still ends in the toast below.
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
                        break;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the caught throwable propagates as it was.
        throw (T) thrown;
    }
}
