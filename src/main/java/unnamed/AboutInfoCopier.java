/*
 * Builds an about text from the app's Chinese display name and its installed version name, then
 * hands it to DatStringUtils.copyMe when run.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class AboutInfoCopier implements Runnable {

    final MainActivity activity;

    public AboutInfoCopier(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        try {
            // Flags 0 ask only for the basic PackageInfo, which is enough to read versionName for
            // this app's own package.
            PackageInfo pInfo = activity.getActivity().getPackageManager().getPackageInfo(
                    activity.getActivity().getPackageName(), 0);

            // Arguments in order: the activity, null, a title of 關於 followed by the app name, a
            // first line of name plus space plus v and the version, then an author line, and a
            // fixed link string.
            DatStringUtils.copyMe(activity.getActivity(),
                    null,
                    MessageFormat.format("關於{0}",
                            activity.getString(R.string.app_name_ch)),
                    MessageFormat.format("{0} v{1}\n", activity.getString(R.string.app_name_ch),
                            pInfo.versionName).concat("作者: Kit Harlow"),
                    "https://developer.example/about");

        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails nothing is copied, and only the stack trace is printed.
            e.printStackTrace();
        }
    }
}
