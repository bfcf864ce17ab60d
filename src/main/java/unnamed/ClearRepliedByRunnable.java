/*
 * For one reply position in the task's topic, clears the reply-to links of each existing post
 * named in its replied-by list. Each cleared index goes into the shared visited set. It then
 * advances the shared counter and publishes a progress value from 73 to 78. A missing post returns
 * early, so the counter does not advance.
 */
package unnamed;

import java.util.Set;

import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class ClearRepliedByRunnable implements Runnable {
	final ReadTopicTask task;
	final int           position;
	final Set           visited;
	final int[]         counter;
	final Set           allReplies;

	public ClearRepliedByRunnable(final ReadTopicTask task, final int position, final Set visited, final int[] counter, final Set allReplies) {
		this.task = task;
		this.position = position;
		this.visited = visited;
		this.counter = counter;
		this.allReplies = allReplies;
	}

	@Override
	public void run() {
		final HKGPost replyFrom = ReadTopicTask.getTopic(task).getReplies().get(position);
		if (replyFrom == null) {
			return;
		}
		try {
			for (final int replyBy: replyFrom.getRepliedBy()) {
				final HKGPost replyToPost = ReadTopicTask.getTopic(task).getReplies().get(replyBy);
				if (replyToPost != null) {
					replyToPost.clearReplyTo();
					visited.add(replyBy);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// The post-increment uses the old count. With 4 of 10 replies counted, 4/10*5+73 is 75.
		ReadTopicTask.invokePublishProgress(task, new Integer[]{(int) ((double) counter[0]++ / allReplies.size() * 5 + 73)});
	}
}
