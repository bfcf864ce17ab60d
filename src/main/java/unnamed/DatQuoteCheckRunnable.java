/*
 * First step of the reply-sending chain: it checks the reply text for quote placeholders that are
 * still unresolved before handing off to ReplyBannedWordsCheckRunnable, which leads on to preview
 * and sending.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class DatQuoteCheckRunnable implements Runnable {

    final ViewTopicActivity activity;
    final String subject;
    final String text;

    public DatQuoteCheckRunnable(ViewTopicActivity activity, String subject, String text) {
        this.activity = activity;
        this.subject = subject;
        this.text = text;
    }

    @Override
    public void run() {
        // Built before the check so the prompt's confirm action and the direct path run the same
        // next step, which reads activity, subject and text from this object.
        Runnable okButton = new ReplyBannedWordsCheckRunnable(DatQuoteCheckRunnable.this);
        // Unresolved quote tags are still in the text
        if (text.contains("[datQuote]") && text.contains("[/datQuote]")) {
            // The preference defaults to true when unset; then only a toast appears and sending
            // stops, while false lets the user continue through the prompt.
            if (MainActivity.getSP(activity).getBoolean("force_wait_datquote_datimg", true)) {
                Toast.makeText(activity, 2131165654, Toast.LENGTH_SHORT).show();
            } else {
                MiscUtils.actionPrompt(activity,
                                       activity.getString(2131165654),
                                       activity.getString(2131165631),
                                       2130837668,
                                       okButton);
            }
        } else {
            okButton.run();
        }
    }
}
