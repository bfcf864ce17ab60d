/*
 * Shows a new-version notice by passing DatStringUtils.copyMe a title built from a string resource
 * and the version, a fixed multi-line changelog text and a URL.
 */
package unnamed;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class NewVersionRunnable implements Runnable {
    final MainActivity activity;
    final String       version;

    public NewVersionRunnable(MainActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void run() {
        String changLog = "- 預設設定: 嘗試修復舊API icon\n" +
                "- 預設設定: 強制等待引用/上載圖片\n\n" +
                "以下功能有待實作:\n" +
                "- RSA加密\n" +
                "- Unlimited Bug Works\n\n" +
                "作者: Mika";
        // MessageFormat puts the resource string at {0} and the version at {1}, so version "2.1"
        // gives a title ending in " v2.1".
        DatStringUtils.copyMe(activity, null,
                MessageFormat.format("{0} v{1}", activity.getString(2131165258), version),
                changLog, "https://page.example/devteam");
    }
}
