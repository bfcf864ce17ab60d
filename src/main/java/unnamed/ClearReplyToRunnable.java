/*
 * For one reply position, clears the replied-by links of each existing post it replies to and
 * records those indexes in the shared visited set. It then publishes progress from 68 to 73
 * through the shared counter and marks the position in the done set.
 */
package unnamed;

import java.util.Set;

import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class ClearReplyToRunnable implements Runnable {
	final ReadTopicTask task;
	final int           position;
	final Set           visited;
	final int[]         counter;
	final Set           allReplies;
	/**
	 * This field is the shared set that collects positions whose pass has finished.
	 */
	@SuppressWarnings("FieldCanBeLocal") final Set done;

	public ClearReplyToRunnable(final ReadTopicTask task, final int position, final Set visited, final int[] counter, final Set allReplies, final Set done) {
		this.task = task;
		this.position = position;
		this.visited = visited;
		this.counter = counter;
		this.allReplies = allReplies;
		this.done = done;
	}

	@Override
	public void run() {
		final HKGPost replyFrom = ReadTopicTask.getTopic(task).getReplies().get(position);
		if (replyFrom == null) {
			return;
		}
		try {
			for (final int replyTo: replyFrom.getReplyTo()) {
				final HKGPost replyToPost = ReadTopicTask.getTopic(task).getReplies().get(replyTo);
				if (replyToPost != null) {
					replyToPost.clearRepliedBy();
					visited.add(replyTo);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// With 2 of 8 replies counted, 2/8*5+68 is 69.25, which is truncated to 69.
		ReadTopicTask.invokePublishProgress(task, new Integer[]{(int) ((double) counter[0]++ / allReplies.size() * 5 + 68)});
		// This step is reached only after progress is published, and never when the post was
		// missing.
		done.add(position);
	}
}
