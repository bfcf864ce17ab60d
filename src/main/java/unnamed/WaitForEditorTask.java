/*
 * Waits off the UI thread for the reply editor to exist, then fills it on the UI thread. It clears
 * the editor and writes one quote placeholder per post, starting a fetch for each through
 * insertQuote with 3 retries.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPMPost;
import net.seltera.dathkg_reborn.data.HKGPost;

class WaitForEditorTask extends AsyncTask<Void, Void, Boolean> {

    final QuoteReplyRunnable quoteReplyRunnable;

    WaitForEditorTask(QuoteReplyRunnable quoteReplyRunnable) {
        this.quoteReplyRunnable = quoteReplyRunnable;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return waitForEditor(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        insertQuotes(result);
    }

    // Polls until the reply fragment has created its editor
    protected Boolean waitForEditor(Void... params) {
        // There is no time limit; an interrupt returns false, and then nothing is inserted.
        while (ViewTopicActivity.getReplyFragmentOf(quoteReplyRunnable.activity).getContentEditText() == null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    protected void insertQuotes(Boolean result) {
        if (result) {
            // Any earlier editor text is discarded.
            ViewTopicActivity.getReplyFragmentOf(quoteReplyRunnable.activity).getContentEditText().getText().clear();
            // The progress total is the number of posts; the response handlers advance it as each
            // fetch completes.
            ViewTopicActivity.getReplyFragmentOf(quoteReplyRunnable.activity).setProcessingTotalItems(quoteReplyRunnable.postsToQuote.size()).updateActionProgress();
            for (Object iHKGPost : quoteReplyRunnable.postsToQuote) {
                HKGPost hkgPost = (HKGPost) iHKGPost;
                // Post id 42 gives "[datQuote]42[/datQuote]".
                String quote = String.format("[datQuote]%s[/datQuote]", hkgPost.getId());
                ViewTopicActivity.getReplyFragmentOf(quoteReplyRunnable.activity).getContentEditText().getText()
                        .insert(ViewTopicActivity.getReplyFragmentOf(quoteReplyRunnable.activity).getContentEditText().length(),
                                quote.concat(quoteReplyRunnable.postsToQuote.indexOf(hkgPost) != quoteReplyRunnable.postsToQuote.size() - 1 ? "\n\n" : "\n"));
                ViewTopicActivity.insertQuote(quoteReplyRunnable.activity, hkgPost.getId(), 3);
                // The title is set to "Re: <title>" only when a single private-message post is
                // quoted.
                if (quoteReplyRunnable.postsToQuote.size() == 1 && hkgPost instanceof HKGPMPost) {
                    ViewTopicActivity.getReplyFragmentOf(quoteReplyRunnable.activity).setTitle(String.format("Re: %s", ((HKGPMPost) hkgPost).getTitle()));
                }
            }
            if (quoteReplyRunnable.activity.getCurrentActionMode() != null) {
                quoteReplyRunnable.activity.getCurrentActionMode().finish();
            }
        }
    }
}
